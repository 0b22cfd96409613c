/*
 * Keeps an estimate of the offset between the device clock and a server clock, and returns a
 * corrected current time. The singleton is set up by start or startWithListener. That step loads
 * config from shared preferences (or defaults), registers TimeChangeReceiver, arms a repeating
 * handler timer and fires an immediate sync. Clock-change and network events reach doRequest only
 * through a throttle that posts to SyncHandler; other sources request directly. Each success
 * updates serverTime and timeDiff, saves them through ServerTimeStore and notifies the optional
 * listener. getCalibratedTime applies the offset only when enabled and both thresholds are
 * exceeded.
 */
package com.lanvenex.lib.timealign;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanvenex.lib.timealign.request.RequestManager2;
import com.lanvenex.lib.timealign.request.TimeRequestHelper;
import com.lanvenex.lib.timealign.request.TimeResponseCallback;
import com.lanvenex.lib.timealign.storage.ServerTimeStore;
import com.lanvenex.lib.timealign.util.LogListener;
import com.lanvenex.lib.timealign.util.TimeAlignLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 时间校准管理
 * 通过网络获取服务器时间，计算服务器时间与本地时间的差值。
 * <p/>
 * 监听系统时间修改与网络变化触发同步，并使用 handler 定时触发同步。
 */
public class TimeAlignManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TimeAlignManager instance;

    private Context context;

    private TimeChangeReceiver timeChangeReceiver;

    /**
     * Server time in ms from the last successful response; 0 until then.
     */
    private long serverTime;

    /**
     * Local minus server time in ms, with half the round trip removed; positive means the device
     * clock is ahead.
     */
    private long timeDiff;

    /**
     * 最后网络同步时间
     */
    private long lastNetSyncTime;

    private ConcurrentHashMap<String, String> extraParams = new ConcurrentHashMap<>();

    private Handler handler;

    /**
     * Optional listener; null when started through start.
     */
    private TimeSyncListener callback;

    private boolean enabled;

    /**
     * 客户端与服务器端最大时间差值，超过则需要校准
     */
    private long maxDelta;
    /**
     * 服务器时间与本地时间突变阈值，超过才进行校准
     */
    private long suddenlyChangeTime;

    /**
     * Minimum gap in ms between syncs triggered by clock or network events, measured on
     * elapsedRealtime.
     */
    private long syncIntervalByNet;

    /**
     * Period in ms of the handler timer for scheduled syncs.
     */
    private long syncIntervalBySchedule;

    private String domain;

    private String clientId;

    //校准后时间
    private long calibrateTime(long timeDiff, long serverTime) {
        long localTime = System.currentTimeMillis();
        // Correction needs all three: enabled, |timeDiff| over maxDelta, and local time more than
        // suddenlyChangeTime away from the stored serverTime. With defaults, timeDiff 120000 and
        // serverTime 2 h behind now give now - 120000, while timeDiff 30000 returns now unchanged.
        boolean calibrate = enabled && exceedsMaxDelta(timeDiff) &&
                isSuddenlyChanged(serverTime, localTime);
        return calibrate ? localTime - timeDiff : localTime;
    }

    public static TimeAlignManager getInstance() {
        if (instance == null) {
            synchronized (TimeAlignManager.class) {
                if (instance == null) {
                    instance = new TimeAlignManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法
     */
    private void init(Context context, String domain, String clientId, LogListener logListener, TimeSyncListener timeSyncListener) {
        if (context == null) {
            throw new RuntimeException("context can not be null");
        }
        // Keeps the application context so the singleton does not hold on to the caller's context.
        this.context = context.getApplicationContext();
        this.domain = domain;
        this.clientId = clientId;

        // The handler binds to the Looper of the thread that calls init, so sync messages run on
        // that thread.
        handler = new SyncHandler();

        // Starting the network-sync clock now means event-triggered syncs wait a full
        // syncIntervalByNet unless the offset already exceeds maxDelta.
        lastNetSyncTime = SystemClock.elapsedRealtime();

        callback = timeSyncListener;

        // The logger is set first so later steps can log, and loadConfig runs before scheduleSync
        // because the timer delay is read from syncIntervalBySchedule, which is still 0 before
        // config is loaded.
        TimeAlignLog.setLogger(logListener);

        // 注册BroadcastReceiver
        registerTimeReceiver(this.context);
        // 读取客户端配置
        loadConfig();
        //使用定时器定时多长时间进行一次时间同步操作
        scheduleSync();
    }

    //服务器时间与本地时间相差超过突变阈值
    private boolean isSuddenlyChanged(long serverTime, long localTime) {
        return Math.abs(serverTime - localTime) > this.suddenlyChangeTime;
    }

    //相差很大
    private boolean exceedsMaxDelta(long timeDiff) {
        return Math.abs(timeDiff) > maxDelta;
    }

    /**
     * 读取本地保存的服务器配置
     */
    private void loadConfig() {
        if (!loadServerConfig()) {
            //读取配置失败，使用默认值
            TimeAlignLog.info("load default Config");
            loadDefaultConfig();
        }
    }

    //兜底配置
    private void loadDefaultConfig() {
        enabled = true;
        // Defaults: 60 s max offset, 1 h sudden-change threshold, 30 min between event syncs, 12 h
        // between scheduled syncs.
        maxDelta = 60 * 1000L;
        suddenlyChangeTime = 60 * 60 * 1000;
        syncIntervalByNet = 30 * 60 * 1000;
        syncIntervalBySchedule = 12 * 60 * 60 * 1000L;
    }

    private boolean loadServerConfig() {
        // A missing time_align key gives the empty string, which parseConfig rejects.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("time_align", "");
        TimeAlignLog.info("load server config " + json);
        return parseConfig(json);
    }

    private boolean parseConfig(String json) {
        boolean success = false;
        if (TextUtils.isEmpty(json)) return success;
        try {
            JSONObject data = new JSONObject(json);
            //是否启用时间修正
            enabled = TextUtils.equals(data.optString("open"), "on");
            // Config values are in seconds and stored as ms. A missing key yields 0, except the
            // schedule interval, which falls back to 12 h; e.g. maxDelta 0 makes any nonzero diff
            // exceed it.
            maxDelta = data.optLong("maxDelta") * 1000L;
            suddenlyChangeTime = data.optLong("suddenlyChangeTime") * 1000L;
            syncIntervalByNet = data.optLong("syncIntervalByNet") * 1000L;
            syncIntervalBySchedule = data.optLong("syncIntervalBySchedule", 12 * 60 * 60L) * 1000L;
            success = true;
        } catch (Throwable e) {
            TimeAlignLog.error("parseConfig " + e.getMessage());
        }
        return success;
    }

    /**
     * 注册广播
     *
     * @param context 上下文对象
     */
    private void registerTimeReceiver(Context context) {
        IntentFilter timeChangeIntentFilter = new IntentFilter();
        timeChangeIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeChangeIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        timeChangeReceiver = new TimeChangeReceiver();
        // One receiver handles both clock changes and connectivity changes.
        context.registerReceiver(timeChangeReceiver, timeChangeIntentFilter);
    }

    class SyncHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 is posted by the throttled branch of triggerSync and runs the request as
            // source 6. Message 0 is the timer: it syncs as source 3 and re-arms itself, so
            // scheduled syncs repeat every syncIntervalBySchedule.
            switch (msg.what) {
                case 1:
                    //网络同步
                    triggerSync(6);
                    break;
                case 0:
                    //定时器同步
                    triggerSync(3);
                    scheduleSync();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 使用定时器定时多长时间进行一次时间同步操作。
     */
    private void scheduleSync() {
        if (handler != null) {
            // Dropping any pending timer message keeps at most one scheduled sync queued.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, syncIntervalBySchedule);
        }
    }

    /**
     * 发起校对请求
     */
    private void requestSync(int from, String ipDetail, String extraIpDetail, TimeSyncListener callback) {
        // Any Throwable from building the URL or sending is logged, so a failed sync does not
        // propagate to the handler or receiver.
        try {
            doRequest(ipDetail, extraIpDetail, callback);
        } catch (Throwable e) {
            TimeAlignLog.error(e.getMessage());
        }
    }

    private void doRequest(String ipDetail, String extraIpDetail, final TimeSyncListener callback) {
        // elapsedRealtime is monotonic, so the measured round trip is not affected by wall-clock
        // changes.
        final long startTime = SystemClock.elapsedRealtime();

        Map<String, String> extra = new HashMap<>(extraParams);

        // 复制当前的额外参数，生成本次请求地址
        String url = TimeRequestHelper.buildUrl(domain, clientId, ipDetail, extraIpDetail, extra);

        RequestManager2.getRequester().request(url, new TimeResponseCallback<ServerTimeInfo>() {

            @Override
            public void onSuccess(ServerTimeInfo data) {
                serverTime = data.serverTime;
                // 请求耗时的一半视为网络单程延迟
                final long currentTime = SystemClock.elapsedRealtime();

                // Example: the request takes 200 ms, the wall clock reads 1,000,000 and server
                // time is 900,000, so timeDiff = 1,000,000 - 100 - 900,000 = 99,900, which
                // getCalibratedTime subtracts.
                timeDiff = System.currentTimeMillis() - (currentTime - startTime) / 2 - serverTime;

                TimeAlignLog.debug(String.format("server %d , current client %d , diff  %d , request cost %d",
                        serverTime, currentTime, timeDiff, (currentTime - startTime)));

                // 获取到新的时间，不在这里验证误差，而是存储最新的服务器时间，计算时验证。
                ServerTimeStore.saveServerTimeInfo(context, data, timeDiff);

                if (callback != null) {
                    callback.onTimeSynced(data, true);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    // On failure serverTime and timeDiff keep their previous values, and the
                    // listener gets the stored info with success false.
                    callback.onTimeSynced(getCachedServerTime(), false);
                }
            }
        });

    }


    /**
     * 获取校准时间
     */
    public long getCalibratedTime() {
        // Before any successful sync both values are 0, so with a non-negative maxDelta the local
        // time is returned unchanged.
        return calibrateTime(timeDiff, serverTime);
    }

    /**
     * 从缓存中获取服务器时间
     */
    public ServerTimeInfo getCachedServerTime() {
        // Reads storage with the context set in init, so start must have run first.
        return ServerTimeStore.loadServerTimeInfo(context);
    }

    /**
     * 开启时间同步
     */
    public void start(Context context, String domain, String clientId, LogListener logListener) {
        startWithListener(context, domain, clientId, logListener, null);
    }

    /**
     * 开启时间同步，并设置同步结果回调
     */
    public void startWithListener(Context context, String domain, String clientId, LogListener logListener, TimeSyncListener timeSyncListener) {
        // Initializes, then requests at once as source 1, bypassing the throttle.
        init(context, domain, clientId, logListener, timeSyncListener);
        triggerSync(1);
    }

    public void triggerSync(int from) {
        TimeAlignLog.info("from " + from);
        switch (from) {
            case 4:
            case 2:
                // Sources 2 and 4 come from TimeChangeReceiver and are throttled. With defaults,
                // an event 10 min after the last event sync with a 5 s offset sends nothing; at 31
                // min, or with a 2 min offset, it posts message 1.
                boolean isNeedSync = SystemClock.elapsedRealtime() - lastNetSyncTime > syncIntervalByNet
                        || exceedsMaxDelta(timeDiff);
                TimeAlignLog.info("isNeedSync " + isNeedSync + " , currentTime " + SystemClock.elapsedRealtime() + " , lastNetSyncTime " + lastNetSyncTime);
                if (isNeedSync) {
                    //立即发送网络请求
                    if (handler != null) {
                        // Posting sends the request through SyncHandler's thread as
                        // triggerSync(6).
                        handler.sendEmptyMessage(1);
                    }
                    // The interval restarts when the request is posted, not when it succeeds, so a
                    // failed request still delays the next event sync.
                    lastNetSyncTime = SystemClock.elapsedRealtime();
                }
                break;
            default:
                // Sources 1, 3, 6 and any other value request immediately.
                requestSync(from, null, null, callback);
                break;
        }
    }

}
