package com.tencent.qqliveaudiobox.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.cache.CacheInitializer;
import com.tencent.qqliveaudiobox.carfeature.CarFeatureModule;
import com.tencent.qqliveaudiobox.login.LoginModule;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.loginimpl.LoginControllerImpl;
import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;
import com.tencent.qqliveaudiobox.player.PlayerConfigMgr;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.SdkTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sign out: the app's listeners hear it, and the player's definition choice is raised to MSD.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignOutJobTest {

    @Test
    public void signOutResetsThePlayersAccountChoices() throws Exception {
        SdkTestEnv.startSdk();
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.init(app, false, 1, "1.0");
        LogImplHelper.init(app, true);
        MMKV.initialize(app);
        CacheInitializer.init();
        CarFeatureModule.init(app);
        LoginModule.init(new LoginControllerImpl());
        PayStateBinder.register(app);
        AtomicBoolean loggedOut = new AtomicBoolean();
        LoginProvider.getDelegate().registerListener(new LoginListener() {
            @Override
            public void onLogout() {
                loggedOut.set(true);
            }
        });
        SdkTestEnv.signIn("20001");
        PlayerConfigMgr.INSTANCE.setDefinition(VideoDefinition.AUDIO);

        LoginProvider.getDelegate().doLogout();
        assertTrue(BaseTestEnv.await(loggedOut::get));
        assertFalse(LoginProvider.getDelegate().isLoggedIn());
        assertEquals(VideoDefinition.MSD.getValue(), PlayerConfigMgr.INSTANCE.getDefinition().getValue());
    }
}
