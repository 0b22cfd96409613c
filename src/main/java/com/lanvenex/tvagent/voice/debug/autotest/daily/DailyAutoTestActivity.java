/*
 * Screen for setting up and launching the daily automatic voice test. On creation it binds the
 * controls, restores the saved sample type and hands its download and description-writer callbacks
 * to DailyAutoTestManager.startUpload. A downloaded archive is unzipped, or a written
 * description's folder is used directly, and the resulting folder is scanned. The scanned set is
 * shown, and three seconds after the scan completes the test starts with the chosen delay and the
 * activity closes. Download and unzip failures go through a limited retry, while the start, stop,
 * clear, checkbox and radio controls adjust the shared DailyAutoTestManager state.
 */
package com.lanvenex.tvagent.voice.debug.autotest.daily;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.aiagent.base.data.StringUtils;
import com.lanvenex.aiagent.base.io.FileUtils2;
import com.lanvenex.aiagent.base.io.ZipExtractor;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.net.FileDownloader;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.LayoutIds;
import com.lanvenex.tvagent.TagIds;
import com.lanvenex.tvagent.voice.debug.DebugFiles;
import com.lanvenex.tvagent.voice.debug.autotest.AutoTestManager;
import com.lanvenex.tvagent.voice.debug.autotest.SampleSetDescWriter;
import com.lanvenex.tvagent.voice.debug.autotest.SampleSetScanner;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleSet;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.io.File;

public class DailyAutoTestActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Static, so the retry budget is shared across activity instances and survives finish(). Only
     * a completed scan resets it to 0.
     */
    private static int retryCount;
    /**
     * The cycle field's hours converted to milliseconds; it is set only when Start is pressed.
     */
    private int cycleMillis;
    /**
     * The delay passed to startTest after scanning. It is 0 until Start computes it from the delay
     * field in hours.
     */
    private int delayMillis;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private CheckBox firstCheckBox;
    private CheckBox secondCheckBox;
    private Button startButton;
    private EditText delayInput;
    private EditText cycleInput;
    private EditText sampleCountInput;
    private RadioGroup sampleTypeGroup;
    private Button stopButton;
    private Button clearButton;
    private LinearLayout hotSampleLayout;
    private RelativeLayout sampleSetInfoLayout;
    private TextView nameText;
    private TextView descText;
    private TextView countText;

    /**
     * The last set reported by the scanner. It keeps its previous value, possibly null, when a
     * scan loads nothing.
     */
    private SampleSet sampleSet;
    private final SampleSetDescWriter.Callback2 descWriterCallback = new SampleSetDescWriter.Callback2() {
        @Override
        public void onSuccess(String path) {
            // Scans the folder that holds the written file, since the scanner looks for the
            // description inside a directory.
            scanSampleSet(new File(path).getParent());
        }

        @Override
        public void onError(Exception e) {
            Logger2.error("DailyAutoTestActivity", "拼接文件失败");
            ThreadUtils.showToast(AppContextHolder.getAppContext(),
                    getResources().getString(AppResources.STRING_JOIN_FILE_FAILED, e), Toast.LENGTH_LONG);
        }

    };
    private final FileDownloader.DownloadCallback downloadCallback = new FileDownloader.DownloadCallback() {
        @Override
        public void onStart(String url) {
        }

        @Override
        public void onProgress(String url, int percent) {
            // Shows the progress row on the first progress event, since onCreate hides it.
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setProgress(percent);
        }

        @Override
        public void onError(String url, Exception error) {
            Logger2.error("DailyAutoTestActivity", "下载失败");
            ThreadUtils.showToast(AppContextHolder.getAppContext(),
                    getResources().getString(AppResources.STRING_DOWNLOAD_FAILED, error), Toast.LENGTH_LONG);
            // Each download failure counts against the shared retry budget.
            retryDailyTest();
        }

        @Override
        public void onComplete(String url, String savePath) {
            // Once the archive is saved, it is extracted and the extracted folder is scanned,
            // which leads to the delayed test start.
            progressBar.setProgress(100);
            // 解压
            Logger2.info("DailyAutoTestActivity", "unzip for savePath: " + savePath);
            ZipExtractor extractor = new ZipExtractor(savePath, new ZipExtractor.Callback2() {
                @Override
                public void onSuccess(String outputDir) {
                    Logger2.info("DailyAutoTestActivity", "unzip onComplete: " + outputDir);
                    ThreadUtils.showToast(AppContextHolder.getAppContext(),
                            AppResources.STRING_UNZIP_SUCCESS, Toast.LENGTH_SHORT);
                    scanSampleSet(outputDir);
                }

                @Override
                public void onError(Exception e) {
                    Logger2.info("DailyAutoTestActivity", "unzip onError: " + e);
                    ThreadUtils.showToast(AppContextHolder.getAppContext(),
                            getResources().getString(AppResources.STRING_UNZIP_FAILED, e), Toast.LENGTH_LONG);
                    retryDailyTest();
                }
            });
            extractor.start();
        }

        @Override
        public void onCancel(String url) {
            progressBar.setVisibility(View.GONE);
        }
    };
    private final SampleSetScanner.ScanListener scanListener = new SampleSetScanner.ScanListener() {
        @Override
        public void onScanned(SampleSet sampleSet) {
            Logger2.debug("DailyAutoTestActivity", "sampleSet=" + sampleSet);
            DailyAutoTestActivity.this.sampleSet = sampleSet;
            showSampleSet();
        }

        @Override
        public void onComplete() {
            // Runs even when nothing was scanned, in which case sampleSet holds its previous value
            // or null. The retry budget is reset here, and the activity finishes after starting
            // the test.
            ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount = 0;
                    DailyAutoTestManager.getInstance().startTest(sampleSet, delayMillis);
                    finish();
                }
            }, 3000);
        }
    };

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // The test starts only with an explicit start_test_now extra, and not while a test is
        // already running, so a repeated intent does not start a second run.
        if (intent.getBooleanExtra("start_test_now", false)
                && !AutoTestManager.getInstance().isRunning()) {
            startDailyTest();
        }
    }

    /**
     * Creates a new scanner for each call; results come back on the main thread to scanListener.
     */
    private void scanSampleSet(String sampleSetPath) {
        SampleSetScanner scanner = new SampleSetScanner();
        scanner.scanOne(sampleSetPath, scanListener);
    }

    private void showSampleSet() {
        sampleSetInfoLayout.setVisibility(View.VISIBLE);
        nameText.setText(sampleSet.name);
        descText.setText(sampleSet.descFile);
        // Requires a non-null sampleSet. It is called only from onScanned, which the scanner
        // invokes only with a loaded set.
        countText.setText(getResources().getString(AppResources.STRING_SAMPLE_COUNT, sampleSet.list.size()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
        if (buttonView.getId() == TagIds.CHECKBOX_FIRST) {
            // Unchecking the first box enables DailyAutoTestManager and checking it disables it;
            // each toast reflects the new box state.
            if (!isChecked) {
                DailyAutoTestManager.getInstance().setEnabled(true);
                Toast.makeText(this, AppResources.STRING_FIRST_OFF, Toast.LENGTH_SHORT).show();
            } else {
                DailyAutoTestManager.getInstance().setEnabled(false);
                Toast.makeText(this, AppResources.STRING_FIRST_ON, Toast.LENGTH_SHORT).show();
            }
        } else if (buttonView.getId() == TagIds.CHECKBOX_SECOND) {
            if (isChecked) {
                DailyAutoTestManager.getInstance().setAnnotationTest(true);
                Toast.makeText(this, AppResources.STRING_SECOND_ON, Toast.LENGTH_SHORT).show();
            } else {
                DailyAutoTestManager.getInstance().setAnnotationTest(false);
                Toast.makeText(this, AppResources.STRING_SECOND_OFF, Toast.LENGTH_SHORT).show();
            }
        }
        EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
    }

    private void startDailyTest() {
        Logger2.debug("DailyAutoTestActivity", "startDailyTest");

        // A blank or non-numeric count field gives 0.
        int sampleCount = StringUtils.parseIntOrDefault(sampleCountInput.getText().toString(), 0);
        DailyAutoTestManager.getInstance().dispatchSample(sampleCount);
    }

    public void retryDailyTest() {
        // Calls 1 to 3 pause the current work. From the fourth failure on nothing happens until a
        // completed scan resets the count: counts 1, 2 and 3 pause, and count 4 returns early.
        retryCount += 1;
        if (retryCount > 3) {
            return;
        }

        DailyAutoTestManager.getInstance().pauseCurrent();
    }

    public void restoreSampleType() {
        String sampleType = DailyAutoTestManager.getInstance().getSampleType();
        // Random is the default for any stored type other than hot_sample or function_sample,
        // including null.
        int checkedRadioId = TagIds.RADIO_RANDOM;
        if (TextUtils.equals("hot_sample", sampleType)) {
            checkedRadioId = TagIds.RADIO_HOT;
        } else if (TextUtils.equals("function_sample", sampleType)) {
            checkedRadioId = TagIds.RADIO_FUNCTION;
        }
        // If this changes the checked button, the already attached listener runs onCheckedChanged,
        // which writes the type back and shows the hot-sample panel when needed.
        sampleTypeGroup.check(checkedRadioId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        EventCollector.getInstance().onRadioGroupCheckedBefore(group, checkedId);
        // The hot-sample panel is hidden first and shown again only for the hot option. Any id
        // other than random or hot maps to function_sample.
        hotSampleLayout.setVisibility(View.GONE);
        if (checkedId == TagIds.RADIO_RANDOM) {
            DailyAutoTestManager.getInstance().setSampleType("random_sample");
        } else if (checkedId == TagIds.RADIO_HOT) {
            DailyAutoTestManager.getInstance().setSampleType("hot_sample");
            hotSampleLayout.setVisibility(View.VISIBLE);
        } else {
            DailyAutoTestManager.getInstance().setSampleType("function_sample");
        }
        EventCollector.getInstance().onRadioGroupChecked(group, checkedId);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v.getId() == TagIds.BUTTON_START) {
            // A non-numeric delay counts as 0 hours and a non-numeric cycle as 12 hours, so an
            // empty form gives a delay of 0 and a cycle of 43,200,000 ms.
            int delay = StringUtils.parseIntOrDefault(delayInput.getText().toString(), 0);
            delayMillis = toMillis(delay);
            cycleMillis = toMillis(StringUtils.parseIntOrDefault(cycleInput.getText().toString(), 12));
            DailyAutoTestManager.getInstance().setIntervalMs(cycleMillis);
            Logger2.debug("DailyAutoTestActivity", "startDailyTest delay=" + delay + ",cycle = " +
                    StringUtils.parseIntOrDefault(cycleInput.getText().toString(), 12));
            // 提示用户延迟执行
            ThreadUtils.showToast(AppContextHolder.getAppContext(),
                    getResources().getString(AppResources.STRING_DELAY_TOAST, delay), Toast.LENGTH_LONG);
            // startDailyTest reads the sample-count field itself. The delay set here is used
            // later, when the scan completes.
            startDailyTest();
        } else if (v.getId() == TagIds.BUTTON_STOP) {
            DailyAutoTestManager.getInstance().stop();
        } else if (v.getId() == TagIds.BUTTON_CLEAR) {
            // 清空文件夹
            File folder = new File(DebugFiles.getDailyAutoTestPath());
            // Deletes the whole daily test folder, which is where downloads are saved and
            // hot-sample descriptions are written.
            FileUtils2.deleteRecursively(folder);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.DAILY_AUTO_TEST);
        progressContainer = findViewById(TagIds.PROGRESS_CONTAINER);
        progressBar = findViewById(TagIds.PROGRESS_BAR);
        firstCheckBox = findViewById(TagIds.CHECKBOX_FIRST);
        secondCheckBox = findViewById(TagIds.CHECKBOX_SECOND);
        startButton = findViewById(TagIds.BUTTON_START);
        delayInput = findViewById(TagIds.INPUT_DELAY);
        cycleInput = findViewById(TagIds.INPUT_CYCLE);
        sampleCountInput = findViewById(TagIds.INPUT_COUNT);
        sampleTypeGroup = findViewById(TagIds.RADIO_GROUP);
        stopButton = findViewById(TagIds.BUTTON_STOP);
        clearButton = findViewById(TagIds.BUTTON_CLEAR);
        hotSampleLayout = findViewById(TagIds.HOT_SAMPLE_LAYOUT);
        sampleSetInfoLayout = findViewById(TagIds.SAMPLE_SET_INFO_LAYOUT);
        nameText = findViewById(TagIds.TEXT_NAME);
        descText = findViewById(TagIds.TEXT_DESC);
        countText = findViewById(TagIds.TEXT_COUNT);
        // 设置监听器
        firstCheckBox.setOnCheckedChangeListener(this);
        secondCheckBox.setOnCheckedChangeListener(this);
        sampleTypeGroup.setOnCheckedChangeListener(this);
        clearButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        // Percent values from onProgress map directly onto a 0–100 bar.
        progressBar.setMax(100);
        progressContainer.setVisibility(View.GONE);
        // 恢复上次选择的语料类型
        restoreSampleType();
        // A scan that finishes before Start is pressed therefore starts the test with no delay.
        delayMillis = 0;
        cycleMillis = 0;
        // This screen's callbacks are registered before any start triggered by the intent.
        DailyAutoTestManager.getInstance().startUpload(downloadCallback, descWriterCallback);
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.debug("DailyAutoTestActivity", "onDestroy");
        DailyAutoTestManager.getInstance().cancelCurrent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The monitor hook comes before the super call, and handleIntent then processes the new
        // intent the same way as the launch intent.
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private int toMillis(int delay) {
        // Converts hours to milliseconds in int arithmetic: 12 h gives 12 × 3,600,000 = 43,200,000
        // ms. The product stays within int range up to 596 h.
        return delay * 3600 * 1000;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        // The collector sees the event both before and after dispatch, the second time with the
        // dispatch result.
        boolean __result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, __result, false);
        return __result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
