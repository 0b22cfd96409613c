/*
 * Counts repeated failing HTTP result codes so callers can decide when to offer or start network
 * detection. Each code passed to updateHttpResult goes through the synchronized updateParam: a 200
 * or 0 resets all state, a new error code restarts the count, and a repeat of a code from the
 * detect table adds one. Once the count reaches 8, a registered listener is told on every further
 * repeat. Each counted repeat also reschedules a message on a lazily started background thread,
 * and that message clears the count after 60 seconds with no newer repeat.
 */
package com.tencent.httpdns;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import d.b.c.a.b_2;

public class HttpResult {

    /**
     * Called from updateParam while the HttpResult class lock is held, so an implementation runs
     * inside that lock.
     */
    public interface CGIResultListener {
        /**
         * 持续报错时通知上层做网络侦测
         */
        void onContinueError(int httpcode, int times);
    }

    private static final String TAG = "HttpResult";
    /**
     * Only a repeat of one of these codes raises sSameCodeTimes; repeating any other error code
     * leaves the count where it is.
     */
    private static final int[] ErrorCodeNeedDetect =
            new int[]{2, 3, 5, 6, 7, 10};
    /**
     * Both counters are written only in synchronized updateParam or inside the handler's block
     * that locks HttpResult.class.
     */
    private static int sLastHttpCode = 0;
    private static int sSameCodeTimes = 0;
    // 持续报同一err达到3次后需要显示sniff
    private static final int SHOW_NETWORK_SNIFF_TIME = 3;
    // 这里判定是否要做背景网络侦测，达到8次就需要做
    private static final int NETWORK_SNIFF_BACKGROUND_TIME = 8;
    /**
     * In seconds; multiplied by 1000 when the clear message is scheduled.
     */
    private static final int CLEAR_FAIL_TIME_INTERVAL = 60;
    /**
     * The same id is used to schedule and to cancel the pending clear, so removeMessages drops
     * exactly that message.
     */
    private static final int CLEAR_FAIL_MSG_ID = 13579;

    private static HandlerThread mThread = null;
    private static Handler mHandler = null;
    private static CGIResultListener mListener = null;
    private static boolean mIsErrorNeedDetect = false;

    /**
     * 是否需要用户选择做网络侦测
     */
    public static boolean isShowNetworkSniff() {
        b_2.debug(TAG, "isShowNetworkSniff。samecodetimes=" + sSameCodeTimes);
        // Only listed codes raise sSameCodeTimes, and mIsErrorNeedDetect is set on the first
        // arrival of a listed code, so a single code 5 already makes this true.
        return (sSameCodeTimes >= SHOW_NETWORK_SNIFF_TIME
                || mIsErrorNeedDetect);
    }

    /**
     * Linear scan of the table; any other value, including 200 and 0, gives false.
     */
    private static boolean isErrorNeedDetect(int httpCode) {
        boolean isneeddetect = false;
        for (int i = 0; i < ErrorCodeNeedDetect.length; i++) {
            if (httpCode == ErrorCodeNeedDetect[i]) {
                isneeddetect = true;
                break;
            }
        }

        return isneeddetect;
    }

    /**
     * Synchronized and null-checked, so two racing callers cannot start two threads; if the looper
     * is null, mHandler stays null and the next counted repeat calls this again.
     */
    private static synchronized void newHandler() {
        if (mHandler == null) {
            mThread = new HandlerThread("httpresult", Process.THREAD_PRIORITY_FOREGROUND);
            mThread.start();
            Looper loop = mThread.getLooper();
            if (null != loop) {
                mHandler = new Handler(loop) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Runs on the handler thread after 60 seconds with no newer counted
                        // repeat, and locks the class so the reset cannot interleave with
                        // updateParam.
                        if (msg.what == CLEAR_FAIL_MSG_ID) {
                            b_2.debug(TAG, "receive msg,clear count.");
                            synchronized (HttpResult.class) {
                                sSameCodeTimes = 0;
                                sLastHttpCode = 0;
                            }
                        }

                    }
                };

            }
        }

    }

    public static void setCGIResultListener(CGIResultListener listener) {
        mListener = listener;
    }

    public static void updateHttpResult(int httpCode) {
        updateParam(httpCode);
    }

    private static synchronized void updateParam(int httpCode) {
        b_2.debug(TAG, "updateParam.httpCode=" + httpCode + ",sLastHttpCode"
                + sLastHttpCode + ",sSameCodeTimes=" + sSameCodeTimes);
        // 返回200和0的时候都不记录
        if (httpCode == 200 || httpCode == 0) {
            sLastHttpCode = httpCode;
            mIsErrorNeedDetect = false;
            sSameCodeTimes = 0;

            // The handler exists only after the first counted repeat, so it may still be null
            // here; any pending clear is dropped because the count was just reset.
            if(mHandler != null){
                mHandler.removeMessages(CLEAR_FAIL_MSG_ID);
            }

        } else {// 返回error code时
            // Example: the codes 5, 5, 5, 5 in a row give a count of 0 on the first and then 1, 2
            // and 3, so a code must arrive four times to reach SHOW_NETWORK_SNIFF_TIME.
            if (httpCode != sLastHttpCode) {
                // 返回code改变了，刷新sLastCode,重置Times
                sLastHttpCode = httpCode;
                mIsErrorNeedDetect = isErrorNeedDetect(httpCode);
                sSameCodeTimes = 0;

                if(mHandler != null){
                    mHandler.removeMessages(CLEAR_FAIL_MSG_ID);
                }
            } else {
                // 返回code没有改变，判断code是不是需要检测
                mIsErrorNeedDetect = isErrorNeedDetect(httpCode);
                // 如果需要检测，就+1
                if (mIsErrorNeedDetect) {
                    // Example: the ninth consecutive code 5 brings the count to 8 and the listener
                    // fires, and it fires again on every later 5 until a reset.
                    sSameCodeTimes++;
                    if (null != mListener) {
                        if (sSameCodeTimes >= NETWORK_SNIFF_BACKGROUND_TIME) {
                            // 通知外面可以做背景侦测
                            mListener.onContinueError(sLastHttpCode,
                                    sSameCodeTimes);
                        }
                    }

                    if (mHandler == null) {
                        newHandler();
                    }

                    if (mHandler != null) {
                        // Remove before resend, so the 60-second window always restarts from the
                        // latest repeat.
                        mHandler.removeMessages(CLEAR_FAIL_MSG_ID);
                        mHandler.sendEmptyMessageDelayed(CLEAR_FAIL_MSG_ID,
                                CLEAR_FAIL_TIME_INTERVAL * 1000);
                    }
                }
            }
        }
    }

}
