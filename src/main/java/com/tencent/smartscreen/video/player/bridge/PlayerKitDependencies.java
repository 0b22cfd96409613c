/*
 * Supplies the host-side implementations that KTPlayerKitApi.init receives from PlayerKitService.
 * Each dependency is created once, when this object is constructed, and kept in a public final
 * field. The matching getter returns that same instance every time, so one PlayerKitDependencies
 * gives the kit one logger, executor, account bridge and so on. PlayerKitService builds it only
 * inside its locked, one-time init block. The account dependency is provided by
 * AccountLoginListener rather than an Impl class.
 */
package com.tencent.smartscreen.video.player.bridge;

import com.tencent.ktsdk.ktplayerkit.base.dependence.IAccount;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IExecutor;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IHostConfig;
import com.tencent.ktsdk.ktplayerkit.base.dependence.ILog;
import com.tencent.ktsdk.ktplayerkit.base.dependence.INetWorkConfig;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IP2pMemCalculator;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IPlayerKitDependenceList;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IPrivacyConfig;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IQrCode;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IReport;
import com.tencent.ktsdk.ktplayerkit.base.dependence.ISdkConfig;
import com.tencent.smartscreen.video.player.bridge.impl.AccountLoginListener;
import com.tencent.smartscreen.video.player.bridge.impl.ExecutorImpl;
import com.tencent.smartscreen.video.player.bridge.impl.HostConfigImpl;
import com.tencent.smartscreen.video.player.bridge.impl.LogImpl;
import com.tencent.smartscreen.video.player.bridge.impl.NetWorkConfigImpl;
import com.tencent.smartscreen.video.player.bridge.impl.P2pMemCalculatorImpl;
import com.tencent.smartscreen.video.player.bridge.impl.PrivacyConfigImpl;
import com.tencent.smartscreen.video.player.bridge.impl.QrCodeImpl;
import com.tencent.smartscreen.video.player.bridge.impl.ReportImpl;
import com.tencent.smartscreen.video.player.bridge.impl.SdkConfigImpl;

public class PlayerKitDependencies implements IPlayerKitDependenceList {
    /**
     * Field initializers run in declaration order when the object is built, so every
     * implementation exists before any getter can be called.
     */
    public final ILog logger = new LogImpl();
    public final IExecutor executor = new ExecutorImpl();
    public final IHostConfig hostConfig = new HostConfigImpl();
    public final IP2pMemCalculator p2pMemCalculator = new P2pMemCalculatorImpl();
    public final IReport report = new ReportImpl();
    public final ISdkConfig sdkConfig = new SdkConfigImpl();
    public final IQrCode qrCode = new QrCodeImpl();
    public final INetWorkConfig netWorkConfig = new NetWorkConfigImpl();
    public final IAccount account = new AccountLoginListener();
    public final IPrivacyConfig privacyConfig = new PrivacyConfigImpl();

    /**
     * Each getter returns its field unchanged and builds nothing, so repeated calls hand out the
     * same object.
     */
    @Override
    public IAccount getAccount() {
        return account;
    }

    @Override
    public IExecutor getExecutor() {
        return executor;
    }

    @Override
    public IHostConfig getHostConfig() {
        return hostConfig;
    }

    @Override
    public ILog getLog() {
        return logger;
    }

    @Override
    public INetWorkConfig getNetWorkConfig() {
        return netWorkConfig;
    }

    @Override
    public IP2pMemCalculator getP2pMemCalculator() {
        return p2pMemCalculator;
    }

    @Override
    public IPrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }

    @Override
    public IQrCode getQrCode() {
        return qrCode;
    }

    @Override
    public IReport getReport() {
        return report;
    }

    @Override
    public ISdkConfig getSdkConfig() {
        return sdkConfig;
    }
}
