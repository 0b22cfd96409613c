/*
 * Lets a tester download a sample-set archive from a URL and unzip it into the auto-test
 * directory, then shows the local sample sets found in that directory. The URL is either typed in
 * or filled in by tapping an entry from a list read from config. Download callbacks drive the
 * button label and the progress bar, and a successful unzip rescans the directory so the new set
 * appears. Tapping a local set schedules the test on AutoTestManager, closes the page, and lets
 * LoggingTestListener reopen the page once results are saved. Both lists share one click listener,
 * which tells them apart by the parent view's id.
 */
package com.lanvenex.tvagent.voice.debug.autotest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.aiagent.base.io.FileUtils2;
import com.lanvenex.aiagent.base.io.ZipExtractor;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.net.DownloadMarker;
import com.lanvenex.aiagent.base.net.FileDownloader;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ActivityUtils;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.base.utils.ToastUtils;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.LayoutIds;
import com.lanvenex.tvagent.TagIds;
import com.lanvenex.tvagent.config.ConfigManager2;
import com.lanvenex.tvagent.voice.debug.DebugFiles;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleItem;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleSet;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleSetIndex;
import com.lanvenex.tvagent.voice.debug.autotest.runner.AutoTestRunner;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自动化测试页面，包括2个功能：
 * 1. 下载并解压远程测试用例；
 * 2. 本地测试样本集列表，单击即可开始测试并关闭页面
 */
public class AutoTestActivity extends Activity implements View.OnClickListener {

    /**
     * Also used by the static LoggingTestListener, which has no access to instance state.
     */
    private static final String TAG = "AutoTestActivity";

    /**
     * Holds the source URL that toggleDownload reads; tapping a remote entry overwrites whatever
     * was typed.
     */
    private EditText inputField;
    /**
     * Serves as both the start/stop toggle and the status label, and is made non-clickable while
     * an archive is being unzipped.
     */
    private Button startButton;
    private ProgressBar progressBar;

    private ListView sampleSetListView;
    private ListView sampleListView;
    private SampleSetAdapter sampleSetAdapter;
    private SampleAdapter sampleAdapter;

    /**
     * Kept between presses so a second press can stop a running download and onDestroy can release
     * it; each new start replaces it with a fresh instance.
     */
    private FileDownloader downloader;
    /**
     * Last index parsed from config; only its entries list reaches the remote-list adapter.
     */
    private SampleSetIndex testData;
    /**
     * Replaced by a new empty list on every loadSampleSets call and filled by loaderCallback. The
     * adapter stores this same list object and sorts it in place, so positions here match the rows
     * on screen.
     */
    private List<SampleSet> sampleSets;

    /**
     * Attached only to the local sample-set list. Returning true consumes the long press, so the
     * regular item click, which would start a test, does not also fire.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            EventCollector.getInstance().onItemLongClickBefore(parent, view, position, id);
            showDeleteDialog(position);
            EventCollector.getInstance().onItemLongClick(parent, view, position, id);
            return true;
        }
    };

    /**
     * Receives sets one at a time from SampleSetScanner, so the list grows and re-sorts as the
     * scan proceeds.
     */
    private SampleSetScanner.ScanListener loaderCallback = new SampleSetScanner.ScanListener() {
        @Override
        public void onScanned(SampleSet sampleSet) {
            // Hands the whole list to the adapter again each time, so the adapter re-sorts by file
            // time and refreshes after every set, not only at the end.
            sampleSets.add(sampleSet);
            sampleSetAdapter.setSampleSets(sampleSets);
        }

        @Override
        public void onComplete() {
            // Completion only shows a toast; the list is already up to date from the onScanned
            // calls.
            ThreadUtils.showToast(AppContextHolder.getAppContext(), AppResources.sampleset_scan_done, Toast.LENGTH_LONG);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EventCollector.getInstance().onItemClickBefore(parent, view, position, id);
            // Local sets start a test; the remote list only picks a URL. Any other parent id falls
            // through and only the event-collector hooks run.
            if (parent.getId() == TagIds.sampleset_list) {
                final SampleSet sampleSet = (SampleSet) sampleSetAdapter.getItem(position);
                // The test starts 3000 ms after the tap, and finish() has already been called by
                // then, so the page is closed when recognition begins.
                ThreadUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Results come back through a new LoggingTestListener, which uses only the
                        // application context and does not touch this activity's views.
                        AutoTestManager.getInstance().startTest(sampleSet, new LoggingTestListener());
                    }
                }, 3000L);
                ThreadUtils.showToast(AppContextHolder.getAppContext(), AppResources.autotest_start_delayed, Toast.LENGTH_SHORT);
                finish();
            } else if (parent.getId() == TagIds.remote_sampleset_list) {
                SampleSetIndex.SetEntry item = (SampleSetIndex.SetEntry) sampleAdapter.getItem(position);
                // Only fills the URL field; the download still waits for a press of the download
                // button.
                inputField.setText(item.getPath());
                ThreadUtils.showToast(AppContextHolder.getAppContext(), AppResources.sample_url_selected, Toast.LENGTH_SHORT);
            }
            EventCollector.getInstance().onItemClick(parent, view, position, id);
        }
    };

    /**
     * Maps the downloader's lifecycle onto the button label and the progress bar.
     */
    private FileDownloader.DownloadCallback downloadCallback = new FileDownloader.DownloadCallback() {
        @Override
        public void onStart(String taskId) {
            startButton.setText(AppResources.downloading);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        @Override
        public void onProgress(String taskId, int percent) {
            // Percent goes straight into the bar because onCreate set its maximum to 100.
            progressBar.setProgress(percent);
        }

        // Once the download finishes, the archive at savePath is extracted before the button is
        // usable again.
        @Override
        public void onComplete(String taskId, String savePath) {
            startButton.setText(AppResources.unzipping);
            // Blocks a new download into the same target while extraction runs; both unzip
            // outcomes below make the button clickable again.
            startButton.setClickable(false);
            progressBar.setProgress(100);
            Logger2.info(TAG, "unzip for savePath: " + savePath);
            new ZipExtractor(savePath, new ZipExtractor.Callback2() {
                @Override
                public void onError(Exception e) {
                    Logger2.info(TAG, "unzip onError: " + e);
                    // The exception is formatted into the unzip_failed_format string resource, and
                    // the button then offers a retry.
                    ThreadUtils.showToastText(AppContextHolder.getAppContext(), getResources().getString(AppResources.unzip_failed_format, e), Toast.LENGTH_LONG);
                    startButton.setText(AppResources.download_retry);
                    startButton.setClickable(true);
                }

                @Override
                public void onSuccess(String path) {
                    Logger2.info(TAG, "unzip onComplete: " +  path);
                    ThreadUtils.showToast(AppContextHolder.getAppContext(), AppResources.unzip_success, Toast.LENGTH_SHORT);
                    startButton.setClickable(true);
                    startButton.setText(AppResources.download_start);
                    // Rescans the whole directory, which replaces sampleSets with a new list, so
                    // existing sets are listed again together with the newly unzipped one.
                    loadSampleSets();
                }
            }).start();
        }

        @Override
        public void onError(String taskId, Exception e) {
            // The progress bar stays visible at its last value; only the label changes to retry.
            startButton.setText(AppResources.download_retry);
            ThreadUtils.showToastText(AppContextHolder.getAppContext(), getResources().getString(AppResources.download_failed_format, e), Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel(String taskId) {
            // Restores the idle label and hides the bar, leaving the URL field unchanged.
            startButton.setText(AppResources.download_start);
            progressBar.setVisibility(View.GONE);
        }
    };

    private DownloadMarker netCallback = new DownloadMarker() {

    };

    /**
     * Position indexes the same list object the adapter shows, so the dialog's row and the removed
     * set match. For example, long-pressing the third row removes index 2. The guard skips
     * everything when no set has been loaded yet.
     */
    private void removeSampleSet(int position) {
        if (sampleSets != null && sampleSets.size() > 0) {
            SampleSet sampleSet = sampleSets.remove(position);
            String autoTestPath = DebugFiles.getAutoTestPath();
            // Deletes the set's folder, named after sampleSet.name directly under the auto-test
            // path, including everything inside it.
            FileUtils2.deleteRecursively(new File(autoTestPath + "/" + sampleSet.name));
            ThreadUtils.showToast(AppContextHolder.getAppContext(), AppResources.sampleset_deleted, Toast.LENGTH_LONG);
            sampleSetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A single button starts and stops the download. The save path is derived from the auto-test
     * directory and the current URL text each time, even when the press only stops the download.
     */
    private void toggleDownload() {
        String sourceUrl = inputField.getText().toString();
        String autoTestPath = DebugFiles.getAutoTestPath();
        String savePath = FileDownloader.resolveTargetPath(autoTestPath, sourceUrl);
        // A running download is stopped and the downloader object is kept; the next press takes
        // the other branch and creates a new one.
        if (downloader != null && downloader.isRunning()) {
            downloader.stop();
        } else {
            if (downloader != null) {
                // Releases the previous downloader before it is replaced, so only one instance is
                // held at a time.
                downloader.destroy();
            }
            downloader = new FileDownloader(sourceUrl, savePath, downloadCallback);
            downloader.start();
        }
    }

    private void loadTestDataFromConfig() {
        // Reads the JSON held under the config key voice_autotest_sampleset_list.
        String configJson = ConfigManager2.getInstance().getConfig("voice_autotest_sampleset_list");
        Logger2.debug(TAG, "getTestDataFromConfig: " + configJson);
        // A missing or empty config value leaves the remote list empty. A null entries field is
        // turned into an empty list by setSamples.
        if (!TextUtils.isEmpty(configJson)) {
            testData = JsonUtils.getGson().fromJson(configJson, SampleSetIndex.class);
            sampleAdapter.setSamples(testData.entries);
        }
    }

    private void loadSampleSets() {
        // A fresh list keeps a rescan from adding sets that were already listed a second time.
        sampleSets = new ArrayList<>();
        String autoTestPath = DebugFiles.getAutoTestPath();
        new SampleSetScanner().scanBatch(autoTestPath, loaderCallback);
    }

    /**
     * The position is captured for the Delete button. Cancel has a null listener, so it only
     * dismisses the dialog.
     */
    private void showDeleteDialog(final int position) {
        new AlertDialog.Builder(this)
                .setTitle(AppResources.delete_sampleset_title)
                .setPositiveButton(AppResources.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeSampleSet(position);
                    }
                })
                .setNegativeButton(AppResources.cancel, null)
                .show();
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        final int id = view.getId();
        // Only the download button registers this activity as its click listener.
        if (id == TagIds.download_button) {
            toggleDownload();
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_auto_test);

        inputField = findViewById(TagIds.url_input);
        startButton = findViewById(TagIds.download_button);
        progressBar = findViewById(TagIds.download_progress);
        sampleSetListView = findViewById(TagIds.sampleset_list);
        sampleListView = findViewById(TagIds.remote_sampleset_list);

        // Lets onProgress pass percent values straight through, and lets onComplete's
        // setProgress(100) fill the bar.
        progressBar.setMax(100);

        startButton.setOnClickListener(this);

        sampleSetAdapter = new SampleSetAdapter(this);
        sampleSetListView.setAdapter(sampleSetAdapter);
        sampleSetListView.setOnItemClickListener(itemClickListener);
        // Only local sets can be deleted; the remote list gets no long-press handler.
        sampleSetListView.setOnItemLongClickListener(longClickListener);

        sampleAdapter = new SampleAdapter(this);
        sampleListView.setOnItemClickListener(itemClickListener);
        sampleListView.setAdapter(sampleAdapter);

        // The remote URL list comes from config and is loaded before the scan of local sets
        // starts.
        loadTestDataFromConfig();
        loadSampleSets();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloader != null) {
            // Skipped when no download was ever started.
            downloader.destroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the touch to the event collector before dispatch and again with its result
        // afterwards, then returns super's result unchanged.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean dispatched = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, dispatched, false);
        return dispatched;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Monitor hook runs before the platform handling; the result itself is not used here.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Notifies the monitor of the new intent, then lets the platform handle it.
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        // Records user interaction with the monitor before the default handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Caches the row's three text views and is stored as the view tag, so recycled rows skip
     * findViewById.
     */
    private static class SampleSetViewHolder {
        public TextView nameView;
        public TextView descriptionView;
        public TextView countView;

        SampleSetViewHolder(View view) {
            nameView = view.findViewById(TagIds.sampleset_name);
            descriptionView = view.findViewById(TagIds.sampleset_desc);
            countView = view.findViewById(TagIds.sampleset_count);
        }
    }

    /**
     * Caches the single name view of a remote-list row.
     */
    private static class SampleViewHolder {
        private TextView nameView;

        SampleViewHolder(View view) {
            nameView = view.findViewById(TagIds.remote_sampleset_name);
        }
    }

    /**
     * Backs the local list. It keeps a reference to the caller's list instead of a copy.
     */
    private static class SampleSetAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<SampleSet> sampleSets = new ArrayList<>();
        private Context context;

        SampleSetAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * A null list becomes an empty one. Sorting happens in place with FileTimeComparator, so
         * the caller's list is reordered too.
         */
        public void setSampleSets(List<SampleSet> sampleSets) {
            if (sampleSets == null) {
                sampleSets = new ArrayList<>();
            }
            this.sampleSets = sampleSets;
            Collections.sort(sampleSets, new SampleSet.FileTimeComparator());
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return sampleSets.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end instead of throwing; negative positions are not guarded.
            return position < sampleSets.size() ? sampleSets.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            SampleSetViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(LayoutIds.item_sampleset, parent, false);
                holder = new SampleSetViewHolder(view);
                view.setTag(holder);
            } else {
                // A recycled row already carries its holder as its tag from the inflate branch.
                holder = (SampleSetViewHolder) convertView.getTag();
                view = convertView;
            }

            SampleSet sampleSet = sampleSets.get(position);
            holder.nameView.setText(sampleSet.name);
            holder.descriptionView.setText(sampleSet.descFile);
            // The count is formatted from sampleSet.list.size(); for example, a set of 12 samples
            // passes 12 into sample_count_format.
            holder.countView.setText(context.getResources().getString(AppResources.sample_count_format, sampleSet.list.size()));

            EventCollector.getInstance().onListGetView(position, convertView, parent, getItemId(position));
            return view;
        }
    }

    /**
     * Backs the remote list. Entries are shown in the order the config listed them, with no
     * sorting.
     */
    private static class SampleAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<SampleSetIndex.SetEntry> samples = new ArrayList<>();

        SampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null list becomes an empty one, so getCount and getView never see null.
         */
        public void setSamples(List<SampleSetIndex.SetEntry> samples) {
            if (samples == null) {
                samples = new ArrayList<>();
            }
            this.samples = samples;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return samples != null ? samples.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position < samples.size() ? samples.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            SampleViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(LayoutIds.item_remote_sampleset, null);
                holder = new SampleViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (SampleViewHolder) convertView.getTag();
                view = convertView;
            }

            // Shows only the entry's name; the path is read when the row is tapped.
            SampleSetIndex.SetEntry item = samples.get(position);
            holder.nameView.setText(item.getName());

            EventCollector.getInstance().onListGetView(position, convertView, parent, getItemId(position));
            return view;
        }
    }

    /**
     * Logs each stage of a run. Only onResultSaved acts: it toasts the sample count and result
     * path, then relaunches this page, which closed itself when the test was scheduled. It uses
     * the application context because no activity instance is held.
     */
    private static class LoggingTestListener implements AutoTestRunner.AutoTestCallback {

        @Override
        public void onSampleSetStart(SampleSet sampleSet) {
            Logger2.debug(TAG, "onTestStarted sampleSet=" + sampleSet);
        }

        @Override
        public void onSampleStart(SampleItem sample) {
            Logger2.debug(TAG, "onSampleStarted sample=" + sample);
        }

        @Override
        public void onSampleSetStopped(SampleSet sampleSet, int currentIndex) {
            Logger2.debug(TAG, "onTestCancelled sampleSet=" + sampleSet + " currentIndex=" + currentIndex);
        }

        @Override
        public void onResultSaved(SampleSet sampleSet, String resultPath) {
            Logger2.debug(TAG, "onTestFinished sampleSet=" + sampleSet + " resultFile=" + resultPath);
            Context context = AppContextHolder.getAppContext();
            // The sample count is taken from sampleSet.list at the moment the results are saved.
            ToastUtils.showToastText(context, "测试完成，用例" + sampleSet.list.size() + "个，测试结果文件：" + resultPath, Toast.LENGTH_LONG);
            ActivityUtils.startActivity(context, new Intent(context, AutoTestActivity.class));
        }

        @Override
        public void onSampleFinished(SampleItem sample) {
            Logger2.debug(TAG, "onSampleFinished sample=" + sample);
        }

    }
}
