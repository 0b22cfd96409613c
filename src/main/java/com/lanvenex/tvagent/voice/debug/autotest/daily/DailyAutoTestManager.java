/*
 * Runs the daily voice auto-test as one shared instance. scheduleLaunch opens
 * DailyAutoTestActivity, and startTest hands a SampleSet to AutoTestManager with runnerListener.
 * When the result is saved, the listener uploads it through DailyUploadManager and re-arms a
 * fixed-delay timer that launches the activity again. The running flag is mirrored to preferences
 * so resumeIfRunning can relaunch the test after a restart. A separate DailyTestDataManager kept
 * in runner is created by startUpload and driven by dispatchSample, pauseCurrent and
 * cancelCurrent.
 */
package com.lanvenex.tvagent.voice.debug.autotest.daily;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.net.FileDownloader;
import com.lanvenex.aiagent.base.thread.NamedThreadFactory;
import com.lanvenex.aiagent.base.time.TimeUtils;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.util.ScreenSaverUtils;
import com.lanvenex.tvagent.voice.debug.autotest.AutoTestManager;
import com.lanvenex.tvagent.voice.debug.autotest.SampleSetDescWriter;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleItem;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleSet;
import com.lanvenex.tvagent.voice.debug.autotest.runner.AutoTestRunner;

import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DailyAutoTestManager {
  private static volatile DailyAutoTestManager instance;
  private boolean enabled = true;
  /**
   * 12 * 3600 * 1000 = 43,200,000 ms, which still fits in an int; scheduleUploadTimer uses it both
   * as the first delay and as the gap between launches.
   */
  private int intervalMs = 12 * 3600 * 1000;//12 hours
  private boolean running;
  /**
   * Single-thread executor that runs periodicTask; it is replaced by scheduleUploadTimer and
   * cleared by stop, and both methods are synchronized on this instance.
   */
  private ScheduledThreadPoolExecutor scheduler = null;
  private boolean annotationTest = false;// 标注测试
  /**
   * When left empty, resolveBatchNum falls back to the current time in seconds.
   */
  private String batchNum = "";

  /**
   * Double-checked locking; the volatile field keeps another thread from seeing a half-built
   * instance.
   */
  public static DailyAutoTestManager getInstance() {
    if (instance == null) {
      synchronized (DailyAutoTestManager.class) {
        if (instance == null) {
          instance = new DailyAutoTestManager();
        }
      }
    }
    return instance;
  }

  public boolean isActive() {
    return enabled && isTestRunning();
  }

  private void setRunning(boolean running) {
    this.running = running;
    // 持久化运行状态，供 resumeIfRunning 恢复测试。
    AgentConfig.setPrefBoolean("is_daily_auto_test_running", running);
  }

  public boolean isTestRunning() {
    // Both flags must hold, so either this manager's callbacks or AutoTestManager itself stopping
    // makes this false.
    return running && AutoTestManager.getInstance().isRunning();
  }

  public String getSampleType() {
    // Kept in preferences with default "random_sample"; dispatchSample and the upload payload both
    // read it.
    return AgentConfig.getPrefString("auto_test_sample_type", "random_sample");
  }

  public void setAnnotationTest(boolean annotationTest) {
    this.annotationTest = annotationTest;
  }

  public boolean isAnnotationTest() {
    return annotationTest;
  }

  public void setBatchNum(String batchNum) {
    this.batchNum = batchNum;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setIntervalMs(int intervalMs) {
    this.intervalMs = intervalMs;
  }

  public void setSampleType(String sampleType) {
    AgentConfig.setPrefString("auto_test_sample_type", sampleType);
  }


  /**
   * Cancels the timer, stops an active test and clears the persisted flag so resumeIfRunning will
   * not relaunch; runner is left untouched.
   */
  public synchronized void stop() {
    if (scheduler != null) {
      scheduler.shutdown();
      scheduler = null;
    }
    if (running) {
      // 测试仍在运行时主动结束测试流程。
      AutoTestManager.getInstance().stop();
      setRunning(false);
    }
    // The next startTest then creates a fresh DailyUploadManager.
    uploader = null;
  }

  private DailyTestDataManager runner = null;

  private DailyUploadManager uploader = null;

  /**
   * Any previous DailyTestDataManager is released before it is replaced, so only one instance
   * holds the callbacks.
   */
  public void startUpload(FileDownloader.DownloadCallback downloadCallback,
      SampleSetDescWriter.Callback2 callback2) {
    if (runner != null) {
      runner.release();
    }
    runner = new DailyTestDataManager();
    runner.setCallbacks(downloadCallback, callback2);
  }

  /**
   * Releases runner but keeps the reference, so a later dispatchSample still calls start on the
   * same object.
   */
  public void cancelCurrent() {
    if (runner != null) {
      runner.release();
    }
  }

  public void pauseCurrent() {
    if (runner != null) {
      runner.scheduleRefresh();
    }
  }

  /**
   * 3 * 60 * 1000 = 180,000 ms, so the activity reopens three minutes later with start_test_now
   * set to true.
   */
  public void resumeIfRunning() {
    if (AgentConfig.getPrefBoolean("is_daily_auto_test_running", false)) {
      //恢复当前的测试。
      scheduleLaunch(AppContextHolder.getAppContext(), true, 3 * 60 * 1000);
    }
  }

  public synchronized void scheduleUploadTimer() {
    // 注册执行测试的定时器
    ScreenSaverUtils.dismissScreenSaver();
    // Shutting down the old executor first means repeated calls leave only one active timer.
    if (scheduler != null) {
      scheduler.shutdown();
      scheduler = null;
    }
    scheduler = new ScheduledThreadPoolExecutor(1,
        new NamedThreadFactory("playback-schedule-pool"));
    // With a fixed delay, the next launch is counted from the end of the previous run;
    // periodicTask only posts to the main thread, so each run is short.
    scheduler.scheduleWithFixedDelay(periodicTask, intervalMs, intervalMs,
        TimeUnit.MILLISECONDS);
  }

  public void dispatchSample(int delayMs) {
    if (runner != null) {
      runner.start(getSampleType(), delayMs);
    }
  }

  /**
   * A TimerTask used only as a Runnable by the executor; it launches the activity with no extra
   * delay.
   */
  private final TimerTask periodicTask = new TimerTask() {
    @Override
    public void run() {
      scheduleLaunch(AppContextHolder.getAppContext(), true, 0);
    }
  };

  /**
   * The work is posted to the main thread. FLAG_ACTIVITY_NEW_TASK is needed because the context
   * passed in may be the application context rather than an Activity.
   */
  public void scheduleLaunch(Context context, boolean startTestNow, int delayMs) {
    ThreadUtils.postMainDelayed(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent(context, DailyAutoTestActivity.class);
        intent.putExtra("start_test_now", startTestNow);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    }, delayMs);
  }

  public void startTest(final SampleSet set, int delayMs) {
    ThreadUtils.postBackgroundDelayed(new Runnable() {
      @Override
      public void run() {
        Context context = AppContextHolder.getAppContext();
        ThreadUtils.reportEvent(context, AppResources.DAILY_TEST_STAT, 1);
        // The flag is set before the test is started, so isTestRunning reports true as soon as
        // AutoTestManager is running.
        setRunning(true);
        AutoTestManager.getInstance().startTest(set, runnerListener);
        if (uploader == null) {
          uploader = new DailyUploadManager();
        }
        // reset clears the retry counters and the done flag, which are static in
        // DailyUploadManager and shared by every instance.
        uploader.reset();
      }
    }, delayMs);
  }

  private final AutoTestRunner.AutoTestCallback runnerListener =
      new AutoTestRunner.AutoTestCallback() {
        @Override
        public void onSampleSetStart(SampleSet sampleSet) {

        }

        @Override
        public void onSampleStart(SampleItem sample) {

        }

        @Override
        public void onSampleSetStopped(SampleSet sampleSet, int index) {
          // A stopped set only clears the flag: nothing is uploaded and the timer is not re-armed.
          DailyAutoTestManager.this.setRunning(false);
        }

        @Override
        public void onSampleFinished(SampleItem sample) {

        }

        @Override
        public void onResultSaved(SampleSet sampleSet, String filepath) {
          // Clears the flag, uploads the saved set, then reschedules so the next launch comes
          // intervalMs later.
          DailyAutoTestManager.this.setRunning(false);
          if (uploader == null) {
            uploader = new DailyUploadManager();
          }
          uploader.upload(sampleSet, resolveBatchNum());
          scheduleUploadTimer();
        }
      };

  /**
   * An empty batchNum yields the current epoch seconds as a decimal string; any non-empty value is
   * sent unchanged.
   */
  private String resolveBatchNum() {
    return TextUtils.isEmpty(batchNum) ? String.valueOf(TimeUtils.currentSeconds()) : batchNum;
  }
}
