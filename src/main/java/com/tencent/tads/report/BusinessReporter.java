/*
 * Abstract base for reporters that batch JSON records into an in-memory body array, mirror it to a
 * per-reporter SharedPreferences file, and post it. Construction queues BodyInitTask on the
 * high-priority executor, and enqueue queues AppendToBodyTask on the same executor. start attaches
 * the reporter to a shared ReportWorker per interval, whose runs call each subclass's doReport.
 * buildReportEvent and toPostBody wrap the body through the subclass's buildBaseBody and
 * buildPostBody, then clear both the memory and the stored copies.
 */
package com.tencent.tads.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.adcore.report.BaseReporter;
import com.tencent.adcore.report.ReportEvent;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.WorkThreadManager;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务上报器基类
 */
public abstract class BusinessReporter extends BaseReporter {

    private static final String TAG = "AbsBusinessReporter";

    private static final int INITIAL_DELAY_SECONDS = 5;

    private static final String BODY_KEY = "CURRENT_BODY";

    /**
     * One worker per interval in seconds, shared by every reporter of every subclass. Example: two
     * reporters calling start(60) share one task that runs both doReport methods every 60 s after
     * the 5 s initial delay.
     */
    private static final ConcurrentHashMap<Long, ReportWorker> workers = new ConcurrentHashMap<>();

    protected final byte[] bodyLock = new byte[0]; // body同步锁

    private SharedPreferences preferences; // body存储sp
    private String preferencesName; // sp名称

    protected JSONArray body; // body缓存
    protected CountDownLatch latch; // 计数器，用来保证body初始化完成

    /**
     * 构造方法 必须给出 sp名称
     * @param spName
     */
    public BusinessReporter(String spName) {
        preferencesName = spName;
        body = new JSONArray();
        latch = new CountDownLatch(1);
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new BodyInitTask(this));
    }

    /**
     * Package-level access to the private readBody for callers in this package.
     */
    static JSONArray loadLastBody(BusinessReporter reporter) {
        return reporter.readBody();
    }

    /**
     * Reporters sit in a CopyOnWriteArrayList so start can add to the list while a scheduled run
     * is iterating over it.
     */
    public class ReportWorker implements Runnable {
        /** 需要正在的上报的业务实例 */
        private final List<BusinessReporter> reporters;

        /** 构造方法 */
        public ReportWorker(BusinessReporter reporter) {
            reporters = new CopyOnWriteArrayList<>();
            reporters.add(reporter);
        }

        /** 构造方法 */
        public ReportWorker() {
            reporters = new CopyOnWriteArrayList<>();
        }

        protected void addReporter(BusinessReporter reporter) {
            // The contains check keeps a reporter from running twice per tick when start is called
            // again with the same interval.
            if (reporter != null && !reporters.contains(reporter)) {
                reporters.add(reporter);
            }
        }

        /** 上报缓存数据 */
        protected void handleReporters() {
            AdCoreLog.d(TAG, "handleReporter");
            if (reporters.isEmpty()) {
                AdCoreLog.w(TAG, "reporters is empty.");
                return;
            }
            Iterator<BusinessReporter> iterator = reporters.iterator();
            while (iterator != null && iterator.hasNext()) {
                BusinessReporter reporter = iterator.next();
                if (reporter != null) {
                    AdCoreLog.d(TAG, "doReport: " + reporter);
                    // Each reporter's failure is caught separately so one bad reporter does not
                    // stop the rest.
                    try {
                        reporter.doReport();
                    } catch (Throwable t) {
                        AdCoreLog.e(TAG, "reporter: " + reporter + " doReport error.", t);
                    }
                }
            }
        }

        /** 定时任务 */
        @Override
        public void run() {
            AdCoreLog.d(TAG, "DefaultReportWorker run");
            // With scheduleAtFixedRate, an exception escaping run would cancel all later runs, so
            // everything is caught here.
            try {
                handleReporters();
            } catch (Throwable t) {
                AdCoreLog.e(TAG, "default report worker run error.", t);
            }
        }
    }

    /** 按上报间隔创建定时ReportWorker */
    private ReportWorker createWorker(final long interval) {
        AdCoreLog.d(TAG, "doStartWorker, BusinessReport interval: " + interval);
        try {
            ReportWorker report = new ReportWorker();
            if (scheduledExecutor != null) {
                // The first run comes 5 s after scheduling, then one run every interval seconds. A
                // non-positive interval makes scheduleAtFixedRate throw IllegalArgumentException,
                // which is not caught here but is logged by start.
                scheduledExecutor.scheduleAtFixedRate(report, INITIAL_DELAY_SECONDS, interval, TimeUnit.SECONDS);
                AdCoreLog.d(TAG, "start scheduleAtFixedRate");
            }
            return report;
        } catch (RejectedExecutionException t) {
            AdCoreLog.e(TAG, "scheduledThreadPool error.", t);
        }
        return null;
    }

    /** 从SP中读取body */
    private JSONArray readBody() {
        JSONArray jsonArray = null;
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            String body = sp.getString(BODY_KEY, "");
            AdCoreLog.d(TAG, "getBody, bodyStr: " + body);
            // A missing or empty stored string gives null. Unparsable JSON is logged and also
            // gives null.
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            try {
                jsonArray = new JSONArray(body);
            } catch (JSONException t) {
                AdCoreLog.e(TAG, "getBody error.", t);
            }
        }
        return jsonArray;
    }

    /** 获取sp */
    private SharedPreferences getPreferences() {
        // Created once and then reused. It stays null while CONTEXT is null or the name is empty,
        // so saveBody and readBody quietly do nothing.
        if (preferences == null && AdCoreUtils.CONTEXT != null && !TextUtils.isEmpty(preferencesName)) {
            try {
                preferences = AdCoreUtils.CONTEXT.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            } catch (Throwable t) {
                AdCoreLog.e(TAG, "getBodySp error.", t);
            }
        }
        return preferences;
    }

    /**
     * 缓存body
     *
     * @param body 待缓存的body
     */
    protected void saveBody(String body) {
        if (body == null) {
            return;
        }
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            // apply writes asynchronously, on API 9 and above. commit writes synchronously on
            // older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                sp.edit().putString(BODY_KEY, body).apply();
            } else {
                sp.edit().putString(BODY_KEY, body).commit();
            }
        }
    }

    /**
     * 对body拼接已存储的信息，并返回上报event
     * @return ReportEvent 上报时使用
     */
    protected ReportEvent buildReportEvent(final String url) {
        ReportEvent event = null;
        try {
            String body = toPostBody();
            // Returns null when the url or the built body is empty, so callers must handle a null
            // event.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(body)) {
                event = new ReportEvent(url);
                event.postBody = body;
            } else {
                AdCoreLog.i(TAG, "reportUrl or body is empty. no need to report.");
            }
        } catch (Throwable t) {
            AdCoreLog.e(TAG, "build report event error.", t);
        }
        return event;
    }

    /**
     * 立即上报
     */
    public void scheduleReport() {
        // A one-off worker holding only this reporter, run with no delay, separate from any
        // periodic worker this reporter joined.
        scheduleTask(new ReportWorker(this), 0);
    }

    /**
     * 拼接body返回上报内容
     */
    protected String toPostBody() {
        String outcome = null;
        // The unlocked check avoids building the base body when nothing is queued. It is checked
        // again under the lock because another thread may have drained body in between.
        if (body != null && body.length() > 0) {
            JSONObject baseBody = new JSONObject();
            try {
                baseBody = buildBaseBody(baseBody);
                synchronized (bodyLock) {
                    if (body == null || body.length() <= 0) {
                        AdCoreLog.i(TAG, "body is empty.");
                        return null;
                    }
                    JSONObject postJson = buildPostBody(baseBody, body);
                    // The body is cleared only when the subclass produced a non-empty object;
                    // otherwise the records stay for the next attempt. Saving "" also drops the
                    // stored copy, so a restart does not post the records again.
                    if (postJson.length() > 0) {
                        outcome = postJson.toString();
                        saveBody("");
                        body = new JSONArray(); // body清空
                    }
                }
            } catch (Throwable t) {
                AdCoreLog.e(TAG, "reporter toPostBody error.", t);
            }
        } else {
            AdCoreLog.d(TAG, "toPostBody, body is null or body length <= 0.");
        }
        return outcome;
    }

    /** 抽象方法，具体上报的拼装逻辑由子类实现 */
    protected abstract JSONObject buildPostBody(JSONObject baseBody, JSONArray arr);

    /** 抽象方法，基础body内容封装，由子类实现 */
    protected abstract JSONObject buildBaseBody(JSONObject baseBody);

    /** 抽象方法，触发上报时机及内容由子类实现 */
    protected abstract void doReport();

    /**
     * 开始上报
     * @param interval 上报间隔，单位秒
     */
    public void start(final long interval) {
        AdCoreLog.d(TAG, "start, BusinessReport interval: " + interval);
        // prepare runs before any worker is looked up or scheduled.
        super.prepare();
        // A class-wide lock keeps two reporters starting with the same interval at the same moment
        // from scheduling two workers.
        synchronized (BusinessReporter.class) {
            try {
                ReportWorker report = workers.get(interval);
                if (report == null) {
                    AdCoreLog.d(TAG, "start new Worker.");
                    report = createWorker(interval);
                    if (report != null) {
                        workers.put(interval, report);
                    }
                }
                if (report != null) {
                    report.addReporter(this);
                }
            } catch (Throwable t) {
                AdCoreLog.e(TAG, "start schedule error.", t);
            }
        }
    }

    /**
     * 缓存上报body
     * @param body 待缓存body
     */
    protected void enqueue(final JSONObject body) {
        if (body == null || body.length() <= 0) {
            return;
        }
        // Records are discarded while body is null.
        if (this.body == null) {
            return;
        }
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new AppendToBodyTask(this, body));
    }

    /**
     * 执行上报
     * @param r 待执行的Runnable
     * @param delayInSeconds 延迟时长
     */
    protected void scheduleTask(final Runnable r, final int delayInSeconds) {
        AdCoreLog.d(TAG, "schedule, runnable: " + r + ", delayInSeconds: " + delayInSeconds);
        try {
            // On rejection the runnable runs once on the high-priority executor right away,
            // without the requested delay.
            scheduledExecutor.schedule(r, delayInSeconds, TimeUnit.SECONDS);
        } catch (RejectedExecutionException t) {
            AdCoreLog.e(TAG, "schedule error.", t);
            // 从共有线程池单次执行
            WorkThreadManager.getInstance().getHighPriorityExecutor().execute(r);
        }
    }
}
