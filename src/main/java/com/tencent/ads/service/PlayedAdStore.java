/*
 * Keeps ad play history in two preference stores. One holds today's played count, the last play
 * time and the time the ad selector was disabled; the other maps each ad id to when it was last
 * played. The first getInstance call opens both stores and queues a low-priority cleanup of play
 * times older than a day. The daily count resets lazily: once the last play time falls before
 * local midnight, getTodayPlayedAmount stores zero.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.qqliveaudiobox.hook.MMKVPoolManager;
import com.tencent.smartscreen.video.config.item.HookSpConfig;

import java.util.Calendar;
import java.util.Map;

public class PlayedAdStore {
	private static PlayedAdStore instance;

    private static final String CONFIG_PREFS_NAME = "ads.service.AppConfiguration";
    private static final String PLAYED_LIST_PREFS_NAME = "ads.service.PlayedAdList";

	private static final String KEY_PLAYED_AMOUNT = "ad_played_amount";
	private static final String KEY_PLAYED_LAST_TIME = "ad_played_last_time";
	private static final String KEY_SELECTOR_DISABLED_TIME = "adselector_disabled_time";
	private static final long ONE_DAY_MILLIS = 24 * 3600 * 1000l;
	private static final long ONE_WEEK_MILLIS = 7 * 24 * 3600 * 1000l;
	private SharedPreferences configPrefs;
	private SharedPreferences playedPrefs;

    public static SharedPreferences getHookedSharedPreferences(Context context, String name, int mode) {
        HookSpConfig config = HookSpConfig.getData();
        return MMKVPoolManager.obtainSharedPreferences(name, mode, (config != null) ? config.isSupportHookSp : true);
    }

    private void initPreferences() {
        Context ctx = AdCoreUtils.CONTEXT;
        configPrefs =  getHookedSharedPreferences(ctx, CONFIG_PREFS_NAME, 0);
        playedPrefs = getHookedSharedPreferences(ctx, PLAYED_LIST_PREFS_NAME, 0);

		// 清理过期数据
        WorkThreadManager.getInstance().getLowPriorityExecutor().execute(new ExpiredAdCleanupTask(this));
	}

	/**
	 * Deletes every ad id whose stored time is more than 24 hours before now, so an entry played
	 * 25 hours ago goes and one played 23 hours ago stays. Each value is cast to Long, matching
	 * what recordPlayTime writes.
	 */
	final synchronized void removeExpiredEntries() {
		SharedPreferences sp = playedPrefs;
		if (sp == null) {
            return;
		}

		Map<String, ?> entries = sp.getAll();
		SharedPreferences.Editor editor = sp.edit();
		long currentTime = System.currentTimeMillis();
		for (Map.Entry<String, ?> entry : entries.entrySet()) {
			String vid = entry.getKey();
			long playedTime = (Long) entry.getValue();
			if (currentTime - playedTime > ONE_DAY_MILLIS){
				editor.remove(vid);
			}
		}
		editor.apply();
	}

    /**
     * Stores the current time under the ad id as a string key, overwriting any earlier time for
     * that id.
     */
    public synchronized void recordPlayTime(long aid) {
		// 更新Aid位置
		SharedPreferences.Editor editor = playedPrefs.edit();
		editor.putLong(String.valueOf(aid), System.currentTimeMillis());
        editor.apply();
	}

    /**
     * Only non-VIP plays raise the count. Because the reset check reads the last play time, counts
     * build up within a day only if updateLastPlayTime is also called.
     */
    public synchronized void incrementPlayedAmount() {
        boolean isVip = AdSettingsManager.getInstance().isVip();
        if (!isVip) {
            // 更新已播放广告数
            setPlayedAmount(getTodayPlayedAmount() + 1);
        }
	}

    public synchronized long getLastPlayTime() {
        return configPrefs.getLong(KEY_PLAYED_LAST_TIME, 0);
	}

	/**
	 * 将当前时刻保存为最近一次播放广告时间
	 */
    public synchronized void updateLastPlayTime() {
		SharedPreferences.Editor e = configPrefs.edit();
		e.putLong(KEY_PLAYED_LAST_TIME, System.currentTimeMillis());
        e.apply();
	}

	/**
	 * AdSelector是否禁用
	 * 
	 * @return true表示当前时刻处于禁用周期（一周）内.
	 */
	public boolean isSelectorDisabled() {
		// With no stored start the default is 0, so the gap is far beyond a week and the result is
		// false.
		long disableCycle = System.currentTimeMillis()
                - configPrefs.getLong(KEY_SELECTOR_DISABLED_TIME, 0);
		// A start time in the future gives a negative gap, which also counts as not disabled.
		return 0 <= disableCycle && disableCycle <= ONE_WEEK_MILLIS;
	}

	/**
	 * 将当前时刻保存为AdSelector禁用起始点
	 */
    public synchronized void markSelectorDisabled() {
		SharedPreferences.Editor e = configPrefs.edit();
		e.putLong(KEY_SELECTOR_DISABLED_TIME, System.currentTimeMillis());
        e.apply();
	}

    public static synchronized PlayedAdStore getInstance() {
        if (instance == null) {
            instance = new PlayedAdStore();
            instance.initPreferences();
        }
        return instance;
    }

	/**
	 * 返回当天已播放的广告数
	 */
    public int getTodayPlayedAmount() {
		long last = getLastPlayTime();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Today's midnight in the default time zone: if the last play was at 23:00 yesterday, curr
		// is later, so the count is stored as 0.
		long curr = cal.getTimeInMillis();
		// 如果上次更新时间早于今天，则认为今天已播放数量为0
		if (curr > last) {
            setPlayedAmount(0);
			return 0;
		}
		
        return configPrefs.getInt(KEY_PLAYED_AMOUNT, 0);
	}

	/**
	 * 更新已播放广告数
	 */
    private void setPlayedAmount(int amount) {
		SharedPreferences.Editor e = configPrefs.edit();
		e.putInt(KEY_PLAYED_AMOUNT, amount);
        e.apply();
	}

    /**
     * Returns 0 for an ad id never recorded or already removed by the cleanup.
     */
    public synchronized long getPlayTimeOf(long aid) {
		if (playedPrefs.contains(String.valueOf(aid))) {
            return playedPrefs.getLong(String.valueOf(aid), 0);
		} else {
			return 0;
		}
	}
}
