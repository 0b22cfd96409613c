/*
 * Connects the TV remote's F5 voice key and Back key to a voice recognizer. init reads the vendor
 * config and builds the recognizer and its window, keeps it under the VoiceInput and KwsController
 * roles it implements, starts alive reporting, registers the key listener and registers a receiver
 * for suspend/resume broadcasts; destroy undoes these steps. Key events pass through
 * handleKeyEvent, which drops F5 while suspended, to KeyEventManager, whose listener turns F5
 * down/up into startVoice/stopVoice and Back into a reset. The voiceKeyDown flag pairs each
 * accepted down with one up. KeyEventDispatcher separately throttles fast F5 presses and runs its
 * proxy on the main looper through ProxyHandler.
 */
package com.lanvenex.tvagent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.lanvenex.aiagent.base.log.AppStartTracer;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.log.UiResponseTracer;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.PerfTimer;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.core.EmptyJsonCallback;
import com.lanvenex.aiagent.core.KwsController;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.VoiceController;
import com.lanvenex.aiagent.core.VoiceInput;
import com.lanvenex.aiagent.core.VoiceUi;
import com.lanvenex.tvagent.ability.voiceprint.VoicePrintManager;
import com.lanvenex.tvagent.stat.AgentAliveReporter;
import com.lanvenex.tvagent.vendor.VendorConfig;
import com.lanvenex.tvagent.voice.VoiceRecognizerBuilder;
import com.lanvenex.tvagent.voice.VoiceRecognizerFacade;
import com.lanvenex.tvagent.voice.keyevent.KeyEventListener;
import com.lanvenex.tvagent.voice.keyevent.KeyEventManager;
import com.lanvenex.tvagent.voice.keyevent.VoiceActivityChecker;
import com.lanvenex.tvagent.voice.log.VoiceOperationSessionLogger;
import com.lanvenex.tvagent.voice.view.VoiceWindowFactory;
import com.lanvenex.tvagent.app.VoiceAgentMode;

public class VoiceServiceMediator {
    /**
     * Null until init; released in destroy.
     */
    private VoiceController recognizer;
    /**
     * Set only when the recognizer implements VoiceInput. Every use is null-checked, so key
     * handling still runs without it.
     */
    private VoiceInput sessionCallback;
    /**
     * Set only when the recognizer implements KwsController. Both role fields can refer to the
     * same object; Back resets this one only when sessionCallback is null.
     */
    private KwsController fallbackSession;

    /**
     * True from an accepted F5 down until its up, or until sendVoiceKeyUp injects an up. It blocks
     * a second start on repeated downs and an unmatched stop on a stray up.
     */
    private boolean voiceKeyDown;
    /**
     * Written by the broadcast receiver. While true, handleKeyEvent returns false for every F5
     * event without dispatching it.
     */
    private boolean voiceKeySuspended; //语音键是否控制

    private VoiceUi voiceView;
    private VoiceKeyControlReceiver keyControlReceiver = new VoiceKeyControlReceiver();

    /**
     * Registered in init and removed in destroy. Returns false for any key other than F5 and Back,
     * so only those two are reported as handled.
     */
    private final KeyEventListener voiceKeyListener = new KeyEventListener() {

        @Override
        public boolean onKeyEvent(int uptime, KeyEvent event) {
            int keyCode = event.getKeyCode();
            Logger2.info("VoiceServiceMediator", "VoiceKeyEventListener onKeyEvent keycode=" + keyCode);
            if (keyCode == KeyEvent.KEYCODE_F5) {
                return handleVoiceKeyEvent(event);
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return handleBackKeyEvent(event);
            }
            return false;
        }
    };

    private Context context;
    /**
     * The proxy only forwards key events to handleKeyEvent. Accessibility and interrupt calls do
     * nothing, and record calls return false.
     */
    private KeyEventDispatcher keyEventDispatcher = new KeyEventDispatcher(new IVoiceAgentServiceProxy() {
        @Override
        public void onAccessibilityEvent(AccessibilityEvent event) {
        }

        @Override
        public void onInterrupt() {
        }

        @Override
        public boolean onKeyEvent(KeyEvent event) {
            return handleKeyEvent(event);
        }

        @Override
        public boolean onKeyEventRecord(KeyEvent event) {
            return false;
        }
    });

    public VoiceServiceMediator(Context context) {
        this.context = context;
    }

    /**
     * Acts only while a voice activity is active, and then consumes both Back actions. On down it
     * ends a held voice key with an injected up. On up it resets the recognizer role that is
     * present and clears voice print data once that data is ready.
     */
    private boolean handleBackKeyEvent(KeyEvent event) {
        if (!VoiceActivityChecker.isVoiceActive()) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger2.info("VoiceServiceMediator", "handleBackKeyEvent ACTION_DOWN");
            sendVoiceKeyUp();
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            Logger2.info("VoiceServiceMediator", "handleBackKeyEvent ACTION_UP");
            if (sessionCallback != null) {
                sessionCallback.reset();
            } else if (fallbackSession != null) {
                fallbackSession.reset();
            }
            if (VoicePrintManager.isVoicePrintReady()) {
                VoicePrintManager.resetVoicePrint();
            }
        }
        return true; //消费掉返回事件
    }

    /**
     * Returns true for every F5 action, including ignored repeat downs and ups that arrive with no
     * down before them.
     */
    private boolean handleVoiceKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            UiResponseTracer.trace("handleVoiceKeyDown");
            // The injected up goes through handleKeyEvent, so while the key is suspended it is
            // dropped without being dispatched.
            sendVoiceKeyUp();  //在key_down之前注入一个key_up事件
            //已经down了就不用再down了
            if (!voiceKeyDown) {
                Logger2.info("VoiceServiceMediator", "handleVoiceKeyEvent ACTION_DOWN");
                voiceKeyDown = true;
                // Gives the facade the down event's uptime as the start time of this press.
                if (recognizer instanceof VoiceRecognizerFacade) {
                    ((VoiceRecognizerFacade) recognizer).setStartUptime(event.getEventTime());
                }
                if (sessionCallback != null) {
                    // The down only switches to temporary mode 3 and calls startVoice(). stopVoice() runs
                    // on the matching up.
                    VoiceAgentMode.setTemporaryMode(3);
                    sessionCallback.startVoice();
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            //只有down过才需要进行up
            if (voiceKeyDown) {
                Logger2.info("VoiceServiceMediator", "handleVoiceKeyEvent ACTION_UP");
                voiceKeyDown = false;

                // This broadcast goes out on release, after voiceKeyDown is cleared and before
                // stopVoice().
                Intent intent = new Intent("com.lanvenex.VOICE_KEYDOWN");
                AppContextHolder.getAppContext().sendBroadcast(intent);
                if (sessionCallback != null) {
                    sessionCallback.stopVoice();
                }
            }
        }
        return true;
    }

    /**
     * Builds an F5 ACTION_UP whose down time and event time are both the current uptime, with a
     * repeat count of 0. It does nothing unless a press is being held.
     */
    private void sendVoiceKeyUp() {
        if (voiceKeyDown) {
            long now = SystemClock.uptimeMillis();
            KeyEvent event = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5, 0);
            handleKeyEvent(event);
        }
    }

    /**
     * Passes the text as an option with a null second argument. It does nothing before init or
     * when the recognizer is not a VoiceInput.
     */
    public void sendText(String text) {
        if (sessionCallback != null) {
            sessionCallback.setOption(text, null);
        }
    }

    /**
     * Must follow init: unregisterReceiver throws IllegalArgumentException for a receiver that was
     * never registered, and recognizer is only set by init.
     */
    public void destroy() {
        Logger2.info("VoiceServiceMediator", "destroy");
        KeyEventManager.getInstance().removeListener(voiceKeyListener);

        if (recognizer != null) {
            recognizer.release();
        }
        context.unregisterReceiver(keyControlReceiver);

        AgentAliveReporter.stopAliveReporting(context);
    }

    /**
     * Creates the window on the first call and returns the same instance afterwards.
     */
    public VoiceUi getVoiceView() {
        if (voiceView == null) {
            voiceView = VoiceWindowFactory.createWindow(context);
        }
        return voiceView;
    }

    /**
     * Entry point for every key event, including the up that sendVoiceKeyUp injects.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        Logger2.info("VoiceServiceMediator", "handleKeyEvent keycode=" + keyCode);
        if (voiceKeySuspended && keyCode == KeyEvent.KEYCODE_F5) {
            Logger2.info("VoiceServiceMediator", "VoiceKey is suspended!");
            return false;
        }
        return KeyEventManager.getInstance().dispatchKeyEvent(event);
    }

    /**
     * VendorConfig.init runs first because the builder below reads the recognizer, audio source
     * and channel from it. getVoiceView creates the window before the recognizer, so the
     * recognizer is handed that window.
     */
    public void init() {
        Logger2.info("VoiceServiceMediator", "init");
        AppStartTracer.trace("VoiceServiceMediator.init.start");
        VendorConfig.init();

        RecognizerConfig config = new RecognizerConfig.Builder()
                .setRecognizer(VendorConfig.getRecognizer())
                .setRecordMode(0)
                .setAudioSource(VendorConfig.getAudioSource())
                .setAudioChannel(VendorConfig.getAudioChannel())
                .build();
        recognizer = VoiceRecognizerBuilder.create(context, config, getVoiceView(),new EmptyJsonCallback());
        if(recognizer instanceof VoiceInput){
            sessionCallback = (VoiceInput)recognizer;
        }
        if(recognizer instanceof KwsController){
            fallbackSession = (KwsController)recognizer;
        }

        AgentAliveReporter.startAliveReporting(context);

        //注册语音键监听器
        KeyEventManager.getInstance().addListener(voiceKeyListener);

        //动态注册广播接收器，使用广播可与外部通信
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvenex.aiagent.action.SUSPEND_VOICE_KEY_EVENT");
        filter.addAction("com.lanvenex.aiagent.action.RESUME_VOICE_KEY_EVENT");
        // Passing a broadcast permission means this receiver gets the suspend/resume actions only
        // from senders that hold that permission.
        context.registerReceiver(keyControlReceiver, filter, "com.lanvenex.aiagent.permission.BUSINESS_INTERACTION", null);


        AppStartTracer.trace("VoiceServiceMediator.init.end");
    }


    /**
     * 接收”暂停和恢复语音键“的广播
     */
    private class VoiceKeyControlReceiver extends BroadcastReceiver {

        /**
         * Actions other than suspend and resume leave the flag unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.info("VoiceKeyControlReceiver", "onReceive: " + intent);
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.lanvenex.aiagent.action.SUSPEND_VOICE_KEY_EVENT".equals(action)) {
                voiceKeySuspended = true;
            } else if ("com.lanvenex.aiagent.action.RESUME_VOICE_KEY_EVENT".equals(action)) {
                voiceKeySuspended = false;
            }
        }
    }


    /**
     * Maps message codes 1, 2 and 3 to the proxy's accessibility, interrupt and key methods and
     * logs how long each call took. Any other code is ignored.
     */
    private static class ProxyHandler extends Handler {
        private IVoiceAgentServiceProxy proxy;

        /**
         * Three timers: index 0, 1 and 2 serve codes 1, 2 and 3, so each call type is timed on its
         * own.
         */
        private PerfTimer[] logTimers = PerfTimer.createTimers("VoiceServiceMediator", 3, new PerfTimer.LogSink() {
            @Override
            public void log(String tag, String msg) {
                Logger2.debug(tag, msg);
            }
        });

        private ProxyHandler(Looper looper, IVoiceAgentServiceProxy proxy) {
            super(looper);
            this.proxy = proxy;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    logTimers[0].reset();
                    proxy.onAccessibilityEvent((AccessibilityEvent) msg.obj);
                    logTimers[0].logElapsed("invoke onAccessibilityEvent");
                    break;
                case 2:
                    logTimers[1].reset();
                    proxy.onInterrupt();
                    logTimers[1].logElapsed("invoke onInterrupt");
                    break;
                case 3:
                    logTimers[2].reset();
                    proxy.onKeyEvent((KeyEvent) msg.obj);
                    logTimers[2].logElapsed("invoke onKeyEvent");
                    break;
            }
        }
    }

    /**
     * Filters key events before handing them to the proxy. Back is consumed while voice is active.
     * An F5 down that comes too soon is consumed and never forwarded. Other events are forwarded
     * with a consume value computed here, not returned by the proxy.
     */
    public static class KeyEventDispatcher implements IVoiceAgentServiceProxy {
        private ProxyHandler handler;
        /**
         * Times in elapsedRealtime milliseconds and 0 at first. They are volatile so writes made
         * on one thread are seen by onKeyEvent on another.
         */
        private volatile long lastPressTime;
        private volatile long lastReleaseTime;

        public KeyEventDispatcher(IVoiceAgentServiceProxy proxy) {
            handler = new ProxyHandler(Looper.getMainLooper(), proxy);
        }

        /**
         * On the main thread the message is handled at once. From any other thread it is queued to
         * the main looper, so the proxy always runs on the main thread.
         */
        private void dispatch(int code, Object event) {
            Message m = handler.obtainMessage(code, event);
            if (ThreadUtils.isMainThread()) {
                handler.handleMessage(m);
            } else {
                m.sendToTarget();
            }
        }

        @Override
        public void onAccessibilityEvent(AccessibilityEvent event) {
            dispatch(1, event);
        }

        @Override
        public void onInterrupt() {
            dispatch(2, null);
        }

        @Override
        public boolean onKeyEvent(KeyEvent event) {
            int keyCode = event.getKeyCode();
            boolean consume = false;

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    consume = VoiceActivityChecker.isVoiceActive();
                    break;
                case KeyEvent.KEYCODE_F5:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        UiResponseTracer.start("onVoiceKeyDown");
                        long now = SystemClock.elapsedRealtime();
                        long diff1 = now - lastPressTime;
                        long diff2 = now - lastReleaseTime;

                        VoiceOperationSessionLogger.endSession();
                        // Example: with the last accepted press at 9000 ms, a down at 10000 ms
                        // gives diff1 = 1000 < 1200 and is dropped. A down 200 ms after a release
                        // gives diff2 = 200 < 250 and is also dropped. Dropped downs do not update
                        // lastPressTime, so the 1200 ms window is measured from the last accepted
                        // press.
                        if ((diff1 >= 0 && diff1 < 1200) || (diff2 >= 0 && diff2 < 250)) {
                            consume = true;
                            Logger2.warn("VoiceServiceMediator", "press voice key too fast!");
                            return consume; //不再转发该事件
                        } else {
                            lastPressTime = now;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        lastReleaseTime = SystemClock.elapsedRealtime();
                    }
                    break;
            }

            // Dispatching may be asynchronous, so the proxy's return value is never used. For keys
            // other than Back and F5 this method returns false.
            dispatch(3, event);
            return consume;
        }

        /**
         * Records only ACTION_UP key codes and never consumes the event.
         */
        @Override
        public boolean onKeyEventRecord(KeyEvent event) {
            Logger2.verbose("VoiceServiceMediator", "onKeyEventRecord: " + event.getKeyCode());
            if (KeyEvent.ACTION_UP == event.getAction()) {
                VoiceOperationSessionLogger.recordKey(event.getKeyCode());
            }
            return false;
        }
    }
}
