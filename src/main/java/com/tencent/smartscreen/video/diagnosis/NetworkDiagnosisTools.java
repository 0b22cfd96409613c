/*
 * Runs a network diagnosis for a set of hosts on a background executor: a DNS lookup task, a ping
 * task and an HTTP connectivity task, built from the filtered hosts and NetworkDiagnosisConfig and
 * run in that order, followed by a log upload request. start hands runDiagnosis to the shared
 * executor. A static flag set in start and cleared in runDiagnosis keeps overlapping calls, from
 * any instance, from starting a second run.
 */
package com.tencent.smartscreen.video.diagnosis;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.log.upload.logmanage.LogUploadManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.config.item.NetworkDiagnosisConfig;
import com.tencent.smartscreen.video.utils.DnsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkDiagnosisTools {
    private static final String TAG = "Diagnosis[NetworkDiagnosisTools]";
    /**
     * Static, so shared by every instance: at most one diagnosis runs process-wide, and start
     * ignores calls while it is set.
     */
    private static final AtomicBoolean isRunning = new AtomicBoolean();
    private final String[] hosts;
    private final NetworkDiagnosisConfig config;
    private static TaskExecutor defaultExecutor = new DiagnosisExecutor();

    /**
     * 诊断任务使用的单线程执行器
     */
    public static class DiagnosisExecutor implements TaskExecutor {
        private final Executor executor;

        /**
         * With core size 0 and an unbounded queue, ThreadPoolExecutor still starts one worker when
         * none exists, so queued runs execute one after another on that single thread, which ends
         * after a minute idle.
         */
        public DiagnosisExecutor() {
            // 最多一个线程, 空闲一分钟后回收
            executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.MINUTES,
                    new LinkedBlockingQueue<>(),
                    r -> {
                        Thread thread = new Thread(r, "network-diagnosis");
                        thread.setPriority(Thread.MIN_PRIORITY);
                        return thread;
                    }
            );
        }

        @Override
        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }

    /**
     * DNS lookup targets are the config.innerHost entries first, when present, then the filtered
     * hosts.
     */
    private com.tencent.smartscreen.video.diagnosis.task.DiagnosisTask createHostTask(
            final String[] hosts) {
        List<String> targetHosts = new ArrayList<>();
        if (config.innerHost != null) {
            targetHosts.addAll(config.innerHost);
        }
        targetHosts.addAll(Arrays.asList(hosts));
        return new com.tencent.smartscreen.video.diagnosis.task.DnsLookupTask(targetHosts.toArray(
                new String[0]));
    }

    /**
     * Same host order as the DNS task, with connect and read timeouts taken from the config.
     */
    private com.tencent.smartscreen.video.diagnosis.task.DiagnosisTask createHttpTask(
            final String[] hosts) {
        List<String> targetHosts = new ArrayList<>();
        if (config.innerHost != null) {
            targetHosts.addAll(config.innerHost);
        }
        targetHosts.addAll(Arrays.asList(hosts));
        return new com.tencent.smartscreen.video.diagnosis.task.HttpConnectivityTask(
                targetHosts.toArray(new String[0]),
                config.connectTimeoutMs, config.readTimeoutMs);
    }

    /**
     * Ping targets are the device DNS servers, then config.innerHost, then the hosts; e.g. one DNS
     * server, no inner hosts and hosts {a.com} give [dns, a.com].
     */
    private com.tencent.smartscreen.video.diagnosis.task.DiagnosisTask createPingTask(
            final String[] hosts) {
        List<String> targetHosts = new ArrayList<>();
        List<String> localDnsList = DnsUtils.getDnsServers();
        KTLog.i(TAG, "createPingTask localDns = " + localDnsList);
        targetHosts.addAll(localDnsList);
        if (config.innerHost != null) {
            targetHosts.addAll(config.innerHost);
        }
        // 添加要诊断的host
        targetHosts.addAll(Arrays.asList(hosts));
        return new com.tencent.smartscreen.video.diagnosis.task.PingTask(
                targetHosts.toArray(new String[0]),
                config.pingCount, config.pingTimeoutSeconds, config.pingMtu);
    }

    /**
     * The list order is the run order: DNS lookup, then ping, then HTTP.
     */
    private List<com.tencent.smartscreen.video.diagnosis.task.DiagnosisTask> createTasks(
            final String[] hosts) {
        List<com.tencent.smartscreen.video.diagnosis.task.DiagnosisTask> tasks = new ArrayList<>();
        tasks.add(createHostTask(hosts));
        tasks.add(createPingTask(hosts));
        tasks.add(createHttpTask(hosts));
        return tasks;
    }

    private void runTasks() {
        List<com.tencent.smartscreen.video.diagnosis.task.DiagnosisTask> tasks = createTasks(hosts);
        for (com.tencent.smartscreen.video.diagnosis.task.DiagnosisTask task : tasks) {
            task.execute();
        }
        // Requested only after all three tasks return; an exception from any task skips the
        // upload.
        LogUploadManager.getInstance().upload(AppContext.getContext(), false,
                100, 63, null, true);
    }

    private void runDiagnosis() {
        try {
            KTLog.i(TAG, "executeDiagnosis begin: hosts = " + Arrays.toString(hosts));
            runTasks();
            KTLog.i(TAG, "executeDiagnosis end: hosts = " + Arrays.toString(hosts));
        } catch (Exception e) {
            KTLog.e(TAG, "executeDiagnosis failed: ", e);
        } finally {
            // Cleared in finally so a failed run, including one ending in an Error, still lets the
            // next start through; otherwise every later call would be ignored.
            isRunning.set(false);
        }
    }

    /**
     * Null becomes an empty array and null or empty entries are dropped, e.g. {"a.com", "", null}
     * becomes {"a.com"}.
     */
    private String[] filterHosts(final String[] hosts) {
        if (hosts == null) {
            return new String[0];
        }
        List<String> ret = new ArrayList<>();
        for (String host : hosts) {
            if (!TextUtils.isEmpty(host)) {
                ret.add(host);
            }
        }
        return ret.toArray(new String[0]);
    }

    /**
     * 网络诊断工具构造方法
     *
     * @param hosts 待诊断的域名
     */
    public NetworkDiagnosisTools(final String[] hosts) {
        this.hosts = filterHosts(hosts);
        this.config = NetworkDiagnosisConfig.get();
    }

    /**
     * 启动诊断  在对应的执行器中执行
     * 再次调用 not work until last call complete
     */
    public void start() {
        // Copied to a local so the null check and the execute call use the same executor.
        final TaskExecutor executor = defaultExecutor;
        if (executor == null) {
            return;
        }
        // Atomic check-and-set: only one caller wins while a run is pending or active; the others
        // return without queuing, and runDiagnosis clears the flag.
        if (!isRunning.compareAndSet(false /* expect */, true /* update */)) {
            return;
        }
        KTLog.i(TAG, "start called : hosts = " + Arrays.toString(hosts) + " ; config = " + config +
                "executor = " + executor);
        executor.execute(this::runDiagnosis);
    }

}
