/*
 * Keeps, per video id, the time ad ticker info was last recorded, and stores it as hex-encoded
 * Java serialization in one shared-preferences store that also holds a crash timestamp used to
 * grant a one-time ad-free interval. A lazily created singleton loads the store on first access,
 * and updateVideoInfo replaces an entry and rewrites the store, dropping entries older than the
 * larger of two configured expiry periods. Player lifecycle calls drive the rest. Opening a player
 * starts a reporting session, sends a local broadcast and registers a receiver that tracks
 * super-corner and thls flags; stop or complete broadcasts its event and unregisters that
 * receiver, which resets the flags.
 */
package com.tencent.ads.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.utility.Utils;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.qqliveaudiobox.hook.MMKVPoolManager;
import com.tencent.smartscreen.video.config.item.HookSpConfig;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.report.AdEventReporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdPlayController {
    private static final String TAG = "AdFreeVideoController";
    /**
     * One preferences file holds two kinds of entry: each video id maps to an encoded AdPlayInfo
     * string, and KEY_CRASH_TIME maps to a long, which loadVideoInfos skips because it is not a
     * String.
     */
    private static final String SP_NAME = "adFreeInterval";
    private static final String KEY_CRASH_TIME = "crash_time";

    /**
     * Static but assigned only in loadVideoInfos, so the store is usable only after getInstance
     * has run once.
     */
    private static SharedPreferences sSp;
    private static AdPlayController sInstance;

    /**
     * Keyed by video id; a ConcurrentHashMap lets saveVideoInfos remove expired keys while it
     * iterates the key set.
     */
    private ConcurrentHashMap<String, AdPlayInfo> mVideoInfos;

    private String mSessionId;
    /**
     * Milliseconds since epoch of the last recorded crash; 0 means none is pending.
     */
    private long mCrashTime;

    private boolean mWholeSuperCorner;
    private boolean mPartialSuperCorner;
    private boolean mThlsVisible;

    /**
     * Reset on each open and on each stage-1 progress report, so each reported duration covers
     * only the time since the previous report.
     */
    private long mPlayStartTime;//上次上报的开始播放pre视频的时间

    private String mCurrentVid;

    /**
     * Non-null exactly while a receiver is considered registered; the null check in
     * registerSuperCornerReceiver makes repeated opens register once.
     */
    private volatile SuperCornerReceiver mSuperCornerReceiver;
    private boolean mEnabled = true;

    private AdPlayController() {
    }

    /**
     * Hooking defaults to true when no HookSpConfig data exists; only a loaded config can turn it
     * off.
     */
    public static SharedPreferences getHookedPreferences(Context context, String name, int mode) {
        boolean hasHooked = true;
        HookSpConfig data = HookSpConfig.getData();
        if (data != null) {
            hasHooked = data.isSupportHookSp;
        }
        return MMKVPoolManager.obtainSharedPreferences(name, mode, hasHooked);
    }

    /**
     * Synchronized so concurrent first calls build and load one instance; the load runs only on
     * creation, so later store changes by other code are not re-read.
     */
    public static synchronized AdPlayController getInstance() {
        if (sInstance == null) {
            sInstance = new AdPlayController();
            sInstance.loadVideoInfos();
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    private void loadVideoInfos() {
        // Crash time is read before the entries so it survives even if every video entry fails to
        // decode.
        sSp = getHookedPreferences(AdCoreUtils.CONTEXT, SP_NAME, Context.MODE_PRIVATE);
        mCrashTime = sSp.getLong(KEY_CRASH_TIME, 0);

        mVideoInfos = new ConcurrentHashMap<>();

        Map<String, ?> all = sSp.getAll();

        Set<? extends Map.Entry<String, ?>> entries = null;
        if (all != null) {
            entries = all.entrySet();
        }

        if (entries != null) {
            for (Map.Entry<String, ?> entry : entries) {
                Object value = entry.getValue();
                if (null != value && value instanceof String) {
                    String v = (String) value;
                    AdPlayInfo info = decodeAdPlayInfo(v);
                    // Entries that decode to null or carry no expDate are dropped here and so are
                    // not written back by the next save.
                    if (info != null && info.getExpDate() != null) {
                        String key = entry.getKey();
                        AdCoreLog.d(TAG, "initVideoInfo: vid: " + key + " expDate: " + info.getExpDate()
                                + " tickerinfo: " + (info.getTickerInfos() != null ? info.getTickerInfos().toString() : ""));
                        mVideoInfos.put(key, info);
                    }
                }
            }
        }
    }

    private void saveVideoInfos() {
        SharedPreferences.Editor edit = sSp.edit();
        // Expiry is measured from expDate, the time the entry was stored: with 600 seconds, an
        // entry stored at T is dropped by any save at or after T+600s.
        int expireSeconds = getAdFreeExpireSeconds();
        Set<String> keySet = (Set<String>) mVideoInfos.keySet();
        for (String vid : keySet) {
            AdPlayInfo info = mVideoInfos.get(vid);
            if (info == null) {
                continue;
            }
            Date date = info.getExpDate();
            if (date == null) {
                continue;
            }
            if (date.compareTo(new Date(System.currentTimeMillis() - expireSeconds * 1000)) <= 0) {
                // remove from memory
                mVideoInfos.remove(vid);
                continue;
            }
            AdCoreLog.d(TAG, "saveVideoInfo: vid: " + vid + " expDate: " + info.getExpDate()
                    + " tickerinfo: " + (info.getTickerInfos() != null ? info.getTickerInfos().toString() : ""));
            String encodedInfo = encodeAdPlayInfo(info);
            edit.putString(vid, encodedInfo);
        }
        // 删除无用的
        edit.clear();
        // Re-put because clear wipes the crash time key along with the stale video keys.
        edit.putLong(KEY_CRASH_TIME, mCrashTime);

        edit.apply();
    }

    private int getAdFreeExpireSeconds() {
        // The larger of the two wins: server 300 and self-defined 600 give 600; equal values
        // return the server value.
        int serverExpireSeconds = AdConfig.getInstance().getServerExpireSeconds();
        int selfDefineExpireSeconds = AdConfig.getInstance().getSelfDefineExpireSeconds();
        if (serverExpireSeconds < selfDefineExpireSeconds) {
            return selfDefineExpireSeconds;
        }
        return serverExpireSeconds;
    }

    /**
     * Inner class so it writes the controller's flags directly; whole and partial super corners
     * are tracked separately, so removing one leaves the other set.
     */
    private class SuperCornerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("ad_broadcast_add_super_corner".equals(action)) {
                    boolean isWhole = intent.getBooleanExtra("key_super_corner_is_whole", false);
                    AdCoreLog.i(TAG, "add super corner, isWhole:" + isWhole);
                    if (isWhole) {
                        mWholeSuperCorner = true;
                    } else {
                        mPartialSuperCorner = true;
                    }
                } else if ("ad_broadcast_remove_super_corner".equals(action)) {
                    boolean isWhole = intent.getBooleanExtra("key_super_corner_is_whole", false);
                    AdCoreLog.i(TAG, "remove super corner, isWhole:" + isWhole);
                    if (isWhole) {
                        mWholeSuperCorner = false;
                    } else {
                        mPartialSuperCorner = false;
                    }
                } else if ("ad_broadcast_thls".equals(action)) {
                    // Missing extra reads as false, hiding thls.
                    mThlsVisible = intent.getBooleanExtra("key_thls_visible", false);
                    AdCoreLog.i(TAG, "thls visible:" + mThlsVisible);
                }
            }
        }
    }

    /**
     * 注冊广播接收者
     */
    private void registerSuperCornerReceiver() {
        AdCoreLog.i(TAG, "onPlayerOpenNormal");
        if (mSuperCornerReceiver != null) {
            return;
        }
        SuperCornerReceiver receiver = new SuperCornerReceiver();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ad_broadcast_add_super_corner");
            intentFilter.addAction("ad_broadcast_remove_super_corner");
            intentFilter.addAction("ad_broadcast_thls");
            LocalBroadcastManager.getInstance(AdCoreUtils.CONTEXT).registerReceiver(receiver, intentFilter);
            AdCoreLog.d(TAG, "registerSuperCornerReceiver");
        } catch (Throwable ex) {
            AdCoreLog.e(TAG, "registerSuperCornerReceiver", ex);
        }
        // Assigned even if registration threw, so later calls treat the receiver as registered.
        mSuperCornerReceiver = receiver;
    }

    /**
     * 解注冊广播
     */
    private void unregisterSuperCornerReceiver() {
        if (mSuperCornerReceiver != null && AdCoreUtils.CONTEXT != null) {
            LocalBroadcastManager.getInstance(AdCoreUtils.CONTEXT).unregisterReceiver(mSuperCornerReceiver);
            mSuperCornerReceiver = null;

            // Flags are reset only when a receiver was registered, so a stop without a prior open
            // leaves them untouched.
            mPartialSuperCorner = false;
            mWholeSuperCorner = false;
            mThlsVisible = false;
        }
    }

    /**
     * 广告是否在播放
     */
    public boolean hasActiveAd() {
        // True if either super-corner flag is set or the ad manager holds any extension ads.
        return (hasWholeSuperCorner() || hasPartialSuperCorner() || !Utils.isEmpty(AdManager.getInstance().getExtensionAds()));
    }

    /**
     * 记录当前时间并保存
     */
    public void updateCrashTime() {
        mCrashTime = System.currentTimeMillis();
        // Written with commit, so the timestamp is on disk before this returns.
        saveCrashTime(mCrashTime);
    }

    /**
     * 消耗间隔时间
     */
    public boolean tryConsumeAdFreeInterval() {
        //判断时间差 大于0 且不大于间隔时间
        long duration = System.currentTimeMillis() - mCrashTime;
        // Example: interval 30 s, crash 10 s ago gives 10000 ms, within 30000, so true. With no
        // crash recorded (0) the difference is the whole epoch time and almost always exceeds the
        // interval; a clock set back gives a value at or below 0 and also false.
        if (duration <= 0 || duration > AdConfig.getInstance().getCrashAdFreeIntervalSeconds() * 1000L) {
            return false;
        }

        // 使用后清空，避免频繁检测时间
        mCrashTime = 0;
        // Clearing both memory and store makes the interval one-shot: a second call returns false
        // until updateCrashTime runs again.
        saveCrashTime(0);

        return true;
    }

    public String getCurrentVid() {
        return mCurrentVid;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * 通知 视频播放完成
     */
    public void onPlayerComplete() {
        AdCoreLog.i(TAG, "onPlayerComplete");
        if (AdCoreUtils.CONTEXT != null) {
            Intent intent = new Intent("ad_broadcast_player_complete");
            LocalBroadcastManager.getInstance(AdCoreUtils.CONTEXT).sendBroadcast(intent);
            unregisterSuperCornerReceiver();
        }
    }

    public void onPlayerOpenNormal() {
        // Each open starts a fresh session id that later reportPlayProgress calls reuse.
        mSessionId = AdCoreUtils.getUUID();
        mPlayStartTime = System.currentTimeMillis();
        // The opening report carries ad location 0 and duration 0, and mPlayStartTime becomes the
        // base for the first stage-1 duration.
        AdEventReporter.getInstance().reportStartPlayPreVideoAd(mSessionId, 0, 0);

        if (AdCoreUtils.CONTEXT != null) {
            Intent intent = new Intent();
            intent.setAction("ad_broadcast_strategy_qr");
            intent.putExtra("ad_key_strategy_qr_visibility", 2);
            LocalBroadcastManager.getInstance(AdCoreUtils.CONTEXT).sendBroadcast(intent);
        }


        // Registered after the broadcast, so this controller's receiver is not yet listening when
        // it is sent, though its filter does not cover this action anyway.
        registerSuperCornerReceiver();
    }

    /**
     * 通知 视频已经停止
     */
    public void onPlayerStop() {
        AdCoreLog.i(TAG, "onPlayerStop");
        if (AdCoreUtils.CONTEXT != null) {
            Intent intent = new Intent("ad_broadcast_player_stop");
            LocalBroadcastManager.getInstance(AdCoreUtils.CONTEXT).sendBroadcast(intent);
            // The receiver is unregistered only when a context exists; without one, it and its
            // flags remain as they were.
            unregisterSuperCornerReceiver();
        }
    }

    /*
     * Decode AdPlayInfo
     */
    private AdPlayInfo decodeAdPlayInfo(String str) {
        ByteArrayInputStream bIn = null;
        AdPlayInfo info = null;
        ObjectInputStream oIn = null;

        try {
            int len = str.length();
            // Two hex characters per byte; an odd length makes charAt(i + 1) read past the end and
            // throw, so the catch returns null.
            byte[] data = new byte[len / 2];

            for (int i = 0; i < len; i += 2) {
                // Character.digit accepts either case, so the uppercase output of encodeAdPlayInfo
                // decodes; the 0x0A byte written as "0A" gives 0 << 4 + 10.
                data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
            }

            bIn = new ByteArrayInputStream(data);
            oIn = new ObjectInputStream(bIn);
            Object readObject = oIn.readObject();
            if (null != readObject) {
                info = (AdPlayInfo) readObject;
            }

        } catch (Exception e) {
            AdCoreLog.d(TAG, Log.getStackTraceString(e));
        } finally {
            IoUtils.closeQuietly(bIn);
            IoUtils.closeQuietly(oIn);
        }
        return info;
    }

    public boolean hasPartialSuperCorner() {
        return mPartialSuperCorner;
    }

    public AdPlayInfo getPlayInfo(String vid) {
        if (mVideoInfos == null) {
            return null;
        }
        return mVideoInfos.get(vid);
    }

    public void setCurrentVid(String currentVid) {
        mCurrentVid = currentVid;
    }

    public boolean isVidExpired(String vid, int expireSeconds) {
        AdPlayInfo info = getPlayInfo(vid);
        if (info == null) {
            return false;
        }

        // Same rule as saveVideoInfos: with 60 seconds, an entry stored at T counts as expired
        // from T+60s. An unknown vid returns false, not expired.
        return info.getExpDate().compareTo(new Date(System.currentTimeMillis() - expireSeconds * 1000)) <= 0;
    }

    public void updateVideoInfo(String vid, List<AdTickerInfo> tickerinfo) {
        if (vid == null || vid.isEmpty()) {
            return;
        }
        if (tickerinfo != null) {
            Iterator<AdTickerInfo> iterator = tickerinfo.iterator();
            while (iterator.hasNext()) {
                // Ticker entries of ad type 14 are removed from the caller's own list, so the
                // caller also loses them.
                if (iterator.next().getAdType() == 14) {
                    iterator.remove();
                }
            }
        }

        if (mVideoInfos == null) {
            mVideoInfos = new ConcurrentHashMap<>();
        }
        // The stored date is now, not a future expiry; expiry is computed later by subtracting the
        // period from the current time.
        Date expDate = new Date(System.currentTimeMillis());
        AdCoreLog.d(TAG, "updateVideoInfo: vid: " + vid + " expDate: " + expDate + " tickerinfo: " + (tickerinfo != null ? tickerinfo.toString() : ""));
        mVideoInfos.put(vid, new AdPlayInfo(expDate, tickerinfo));
        // Every update rewrites the whole store and prunes expired entries in the same pass.
        saveVideoInfos();
    }

    public boolean isThlsVisible() {
        return mThlsVisible;
    }

    /**
     * encode
     */
    private String encodeAdPlayInfo(AdPlayInfo adPlayInfo) {
        if (adPlayInfo == null) {
            return null;
        }

        ObjectOutputStream oOut = null;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try {
            // write
            oOut = new ObjectOutputStream(bOut);
            // writeObject below defines the stream body; a failure here returns null, and
            // putString then stores null for that vid.
            oOut.writeObject(adPlayInfo);

        } catch (Exception e) {
            AdCoreLog.d(TAG, Log.getStackTraceString(e));
            return null;
        } finally {
            IoUtils.closeQuietly(oOut);
            IoUtils.closeQuietly(bOut);
        }

        // Each byte becomes exactly two hex digits: 10 becomes "0a" via the leading-zero branch,
        // -1 masks to 255 as "ff", and the final toUpperCase gives "0A" and "FF".
        StringBuilder resultBuffer = new StringBuilder(bOut.toByteArray().length * 2);
        int v;
        for (byte b : bOut.toByteArray()) {
            v = b & 0xFF;
            if (v < 16) {
                resultBuffer.append('0');
            }
            resultBuffer.append(Integer.toHexString(v));
        }

        return resultBuffer.toString().toUpperCase();
    }

    public boolean hasWholeSuperCorner() {
        return mWholeSuperCorner;
    }

    public static class AdPlayInfo implements Serializable {

        /**
         * Fixed so stored entries still deserialize after the class is recompiled; changing it
         * makes every stored entry fail to decode and be dropped.
         */
        private static final long serialVersionUID = -5125245652847538773L;

        private Date expDate;

        // 信息流信息
        private List<AdTickerInfo> tickerInfos;

        public AdPlayInfo(Date expDate, List<AdTickerInfo> tickerInfos) {
            this.expDate = expDate;
            this.tickerInfos = tickerInfos;
        }

        /**
         * Reads the date then the list, the same order writeObject writes them; a null in the
         * stream leaves that field null.
         */
        private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
            Object readObject = aInputStream.readObject();
            if (null != readObject) {
                expDate = (Date) readObject;
            }

            readObject = aInputStream.readObject();
            if (null != readObject) {
                tickerInfos = (ArrayList<AdTickerInfo>) readObject;
            }
        }

        /**
         * The two writes must stay in this order to match readObject.
         */
        private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
            aOutputStream.writeObject(expDate);

            aOutputStream.writeObject(tickerInfos);
        }

        public Date getExpDate() {
            return expDate;
        }

        public List<AdTickerInfo> getTickerInfos() {
            return tickerInfos;
        }
    }

    public void saveCrashTime(long crashTime) {
        try {
            // Synchronous commit; any failure is swallowed, so the crash time silently stays only
            // in memory.
            sSp.edit().putLong(KEY_CRASH_TIME, crashTime).commit();
        } catch (Throwable e) {

        }
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    //上传播放信息
    public void reportPlayProgress(int adLoc, int stage) {
        if (AdManager.getInstance().isBaseEmbedMode()) {
            // Only stage 1 in base embed mode reports. Open at 1000 ms and stage 1 at 4000 ms
            // report 3000; a second stage 1 at 6000 ms reports 2000 because the start time was
            // reset.
            if (stage == 1) {
                long currentTimeMillis = System.currentTimeMillis();
                long duration = currentTimeMillis - mPlayStartTime;
                mPlayStartTime = currentTimeMillis;
                AdEventReporter.getInstance().reportStartPlayPreVideoAd(mSessionId, adLoc, duration);
            }
        }
    }
}
