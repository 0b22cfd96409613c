/*
 * Sends an "ott_voice_alive" stat event at most about once every 8 hours. startAliveReporting
 * posts one report 8 seconds later and sets up a 12-hour periodic trigger: a JobScheduler job
 * (ReportJobService) on Android N and later when the default mode is not 1, or otherwise a
 * repeating alarm delivered to AliveReceiver. Every trigger calls reportAlive, which checks the
 * last report time stored in prefs. stopAliveReporting cancels whichever mechanism
 * shouldUseJobScheduler selects at the time it is called.
 */
package com.lanvenex.tvagent.stat;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.AppUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.prefs.VoiceAgentPrefs;

import java.util.Properties;

public class AgentAliveReporter {
    private static final int MILLIS_IN_HOUR = 3600 * 1000;
    /**
     * Shortest gap reportAlive allows between reports, less an 8-second slack.
     */
    static final long MAX_TIME_DELTA = 8 * MILLIS_IN_HOUR; // 最大时间差
    static final long ALIVE_PERIOD = 12 * MILLIS_IN_HOUR;
    /**
     * Flex window: the job may run anywhere in the last 4 hours of each 12-hour period.
     */
    static final long FLEX_PERIOD = 4 * MILLIS_IN_HOUR; // 随机范围[0,4小时)窗口启动
    static final String ACTION_VOICE_AGENT_ALIVE = "com.lanvenex.tvagent.ACTION_VOICE_AGENT_ALIVE";
    /**
     * ReportJobService.runReport matches on this id.
     */
    private static final int VOICE_JOB_ID = 1000;

    /**
     * The delayed report is posted even if a system service below is unavailable. Scheduling again
     * with the same job id replaces the existing job instead of adding one.
     */
    @SuppressLint("MissingPermission")
    public static void startAliveReporting(Context context) {
        //先延迟8秒上报一次
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.info("AgentAliveReporter", "onStartAlive, reportAlive");
                reportAlive(AppContextHolder.getAppContext());
            }
        }, 8 * 1000L);
        if(shouldUseJobScheduler()) {
            JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (js == null) {
                return;
            }
            JobInfo.Builder builder = new JobInfo.Builder(VOICE_JOB_ID,
                    new ComponentName(context, ReportJobService.class));
            builder.setPeriodic(ALIVE_PERIOD, FLEX_PERIOD);
            // A persisted job is requested only when this check passes, because JobScheduler
            // rejects persisted jobs from apps without boot-completed permission.
            if (AppUtils.hasPermission(context, Intent.ACTION_BOOT_COMPLETED)) {
                builder.setPersisted(true);
            }
            js.schedule(builder.build());
            Logger2.info("AgentAliveReporter", "onStartAlive, JobScheduler schedule");
        } else {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if(am == null) {
                return;
            }
            Intent intent = new Intent(ACTION_VOICE_AGENT_ALIVE);
            intent.setClass(context, AliveReceiver.class);
            // Request code 2527 and an intent with the same action and class are also used in
            // stopAliveReporting, so the cancel there matches this PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    2527, intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            // First alarm one full period (12 h) from now, then every 12 h. RTC_WAKEUP wakes the
            // device for it.
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    ALIVE_PERIOD + System.currentTimeMillis(), ALIVE_PERIOD, pendingIntent);
            Logger2.info("AgentAliveReporter", "onStartAlive, AlarmManager setRepeating");
        }
    }

    /**
     * Adds FLAG_IMMUTABLE on API 23 and later, where the flag exists.
     */
    private static int withImmutableFlag(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (flags | PendingIntent.FLAG_IMMUTABLE) : flags;
    }

    /**
     * Cancels only the mechanism chosen now. If the default mode changed since start, the other
     * schedule stays in place.
     */
    public static void stopAliveReporting(Context context) {
        if(shouldUseJobScheduler()) {
            JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (tm == null) {
                return;
            }
            tm.cancel(VOICE_JOB_ID);
            Logger2.info("AgentAliveReporter", "onStopAlive, JobScheduler cancel");
        } else {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if(am == null) {
                return;
            }
            Intent intent = new Intent(ACTION_VOICE_AGENT_ALIVE);
            intent.setClass(context, AliveReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    2527, intent, withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
            am.cancel(pendingIntent);
            Logger2.info("AgentAliveReporter", "onStopAlive, AlarmManager cancel");
        }
    }

    /**
     * Skips when curTime + 8 s < last + 8 h. Example: 28,791,000 ms after the last report, the
     * left side is last + 28,799,000, which is below last + 28,800,000, so it skips; 28,792,000 ms
     * after it reports. If the stored time is in the future, it only logs, then reports and stores
     * the earlier current time.
     */
    public static void reportAlive(Context context) {
        VoiceAgentPrefs prefs = VoiceAgentPrefs.getInstance(context);

        final long lastReportTime = prefs.getAliveReportTime();
        final long curTime = System.currentTimeMillis();

        if (lastReportTime > curTime) {
            Logger2.info("AgentAliveReporter", "reportAlive, need correct time");
        } else if (curTime + 8 * 1000L < lastReportTime + MAX_TIME_DELTA) {
            Logger2.info("AgentAliveReporter", "reportAlive, last=" + lastReportTime + " current=" + curTime + ", skipped");
            return;
        }

        Properties properties = new StatProperties();
        properties.put("vtime", curTime);
        // The event carries "vtime" and the "vtest" flag that StatProperties adds.
        StatUtil.reportDTEvent("ott_voice_tech", "ott_voice_alive", StatProperties.propertiesToMap(properties));
        Logger2.info("AgentAliveReporter", "reportAlive done");
        // The time is stored only after the report call returns, so a throwing report leaves the
        // old time in place.
        prefs.setAliveReportTime(curTime);
    }

    private static boolean shouldUseJobScheduler() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                VoiceAgentMode.getDefaultMode() != 1;
    }

}
