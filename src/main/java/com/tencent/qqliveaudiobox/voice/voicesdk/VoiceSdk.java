/*
 * Serves as the static entry point for voice: init wires the agent's recognizers, callbacks, scene
 * manager and page session controller once, then starts the voice engine. Two static flags order
 * the calls. The initialized flag stays false until every init step succeeds, and enterScene,
 * exitScene and a repeated init depend on it. The inScene flag stops start or stop from being
 * issued twice in a row. Most public calls first check VoiceSdkContext.isVoiceAvailable and return
 * quietly when voice is off; the rest send feedback, play speech and forward logs.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.aiagent.VoiceAgentFacade;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.VoiceFeedback;
import com.lanvenex.voice.feedback.FeedbackSender;
import com.lanvenex.voice.log.LogSink;
import com.lanvenex.voice.log.VoiceLog;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.ForegroundNotifier;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.ContextUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceCommandMatcher;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSessionController;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSessionHolder;
import com.tencent.qqliveaudiobox.voice.VoiceRes;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.VoiceRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.callback.ProtocolCallback;
import com.tencent.qqliveaudiobox.voice.voicesdk.callback.RemoteCallback;
import com.tencent.qqliveaudiobox.voice.voicesdk.callback.VoiceEventCallback;
import com.tencent.qqliveaudiobox.voice.voicesdk.callback.VoiceSceneManager;

import java.util.HashMap;

import org.json.JSONArray;

public class VoiceSdk {
    public static String TAG = "voice_ai_tag-->";

    /**
     * Set only at the end of a successful init; an exception midway leaves it false, so a later
     * init reruns every step.
     */
    private static boolean initialized = false;
    /**
     * Tracks whether the engine was started, and flips only after start or stop returns without
     * throwing.
     */
    private static boolean inScene = false;


    public static void init(Application application) {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()) return;
        if (initialized) return;

        try {
            TvLog.info(TAG, "VoiceSDKProxy init");
            VoiceSdkContext.getInstance().setApplication(application);
            // From here on, the agent library's logs go through VoiceLogger to TvLog.
            Logger2.setAppender(VoiceLogger.getInstance());

            TvLog.info(TAG, "VoiceSDKProxy disableVoiceMiddleware");
            VoiceAgentFacade.initialize(application, application.getPackageName());
            final RecognizerConfig recognizerConfig = new RecognizerConfig.Builder()
                    .setRecognizer(0)
                    .setRecordMode(1)
                    .setAudioSource(1)
                    .build();
            // Of the three callback objects, ProtocolCallback goes in at recognizer setup, and the
            // other two are attached to the recognizers right after.
            VoiceAgentFacade.initRecognizer(application, recognizerConfig, null, ProtocolCallback.getInstance());
            VoiceAgentFacade.getNearVoiceRecognizer().addListener(VoiceEventCallback.getInstance());
            VoiceAgentFacade.getVoiceRecognizer().setResultHandler(RemoteCallback.getInstance());
            VoiceSceneManager.getInstance().initScene(application);
            ForegroundNotifier.addListener(VoiceSceneManager.getInstance());

            // Comes after initScene because registration reaches VoiceSceneManager through
            // reportScene, which skips it while isFavoriteEnabled is true.
            ExitAppScene.register();

            VoiceRequestHandler.getInstance().initActionMaps();

            // In trial mode, a page that comes to the front is cached with an empty scene list, and
            // one that leaves releases the proxy.
            VoiceSessionHolder.setSessionController(new VoiceSessionController() {
                @Override
                public void registerPage(String text) {
                    if (AppConfig.getInstance().isTrialMode()) {
                        VoiceProxyDelegate.getInstance().putCache(text, VoiceSceneUtils.toSceneContentJson(new JSONArray()));
                    }
                }

                @Override
                public void unregisterPage(String text) {
                    // Runs in every mode; only the release below depends on trial mode.
                    VoiceProxyDelegate.getInstance().removeValue(text);
                    if (AppConfig.getInstance().isTrialMode()) {
                        VoiceProxyDelegate.getInstance().release();
                    }
                }

                @Override
                public void setMatcher(VoiceCommandMatcher matcher) {
                    VoiceRequestHandler.getInstance().setVoicePanel(matcher);
                }
            });

            initialized = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called even after a failed init, in which case enterScene returns at once because
        // initialized is false.
        enterScene();
    }

    public static void exitScene() {
        // Nothing is stopped unless voice is available, init has succeeded and the engine is
        // running.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable() || !initialized || !inScene) return;
        TvLog.info(TAG, "exitVoiceScene");

        try {
            VoiceAgentFacade.getVoiceEngine().stop();
            // If stop throws, inScene stays true, so a later exitScene tries again.
            inScene = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enterScene() {

        // All four must hold: voice is available, init is done, the engine is not already started,
        // and the base context is available.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable() || !initialized || inScene
            || !ContextUtils.isAvailable(BasicConfig.getContext())) {
            return;
        }

        try {
            TvLog.info(TAG, "enterVoiceScene");
            VoiceAgentFacade.getVoiceEngine().start();
            inScene = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pkg and activity name the scene in VoiceSceneManager, and cmdMap maps each key to its spoken
     * variants, in the form ExitAppScene builds.
     */
    public static void reportScene(String pkg, String activity, HashMap<String, String[]> cmdMap) {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()) return;
        // Both reporting and unregistering are skipped while isFavoriteEnabled returns true.
        if (AppConfig.getInstance().isFavoriteEnabled()) return;

        VoiceSceneManager.getInstance().registerScene(pkg, activity, cmdMap);
    }

    public static void reportEvent(String activity) {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()) return;
        if (AppConfig.getInstance().isFavoriteEnabled()) return;

        // Removes by activity alone, the same value passed as activity to reportScene.
        VoiceSceneManager.getInstance().unregisterScene(activity);
    }

    public static void speakResource(int resourceId) {
        // An unknown resource id makes getString throw Resources.NotFoundException, which is not
        // caught here.
        String text = AppContext.getContext().getResources().getString(resourceId);
        speak(text);
    }

    public static void speak(String text) {
        if (VoiceSdkContext.getInstance().isVoiceReady()) {
            VoiceProxyDelegate.getInstance().removeValue(text);
            return;
        }
        else if (!VoiceSdkContext.getInstance().isVoiceAvailable()) {
            return;
        }
        TvLog.info(TAG, "播放:" + text + "语音");
        // Reached only when voice is available and isVoiceReady is false; the legacy recognizer
        // plays the text as TTS.
        VoiceAgentFacade.getLegacyRecognizer().playTts(text);
    }

    /**
     * Sends result code 0 for the scene to the sender named by the intent's auth id, and
     * feedbackSceneFail does the same with code 1.
     */
    public static void feedbackSceneSuccess(Intent intent, String scene) {
        // Any Throwable, errors included, is swallowed with nothing logged beyond the info line.
        try {
            TvLog.info(TAG, "feedbackSceneSuccess:" + scene);
            FeedbackSender sender = new FeedbackSender(BasicConfig.getContext());
            sender.readAuthId(intent);
            sender.sendResult(0, scene, null);
        } catch (Throwable throwable) {

        }
    }

    public static void feedbackSceneFail(Intent intent, String scene) {
        try {
            TvLog.info(TAG, "feedbackSceneFail:" + scene);
            FeedbackSender feedback = new FeedbackSender(BasicConfig.getContext());
            feedback.readAuthId(intent);
            feedback.sendResult(1, scene, null);
        } catch(Throwable throwable) {

        }
    }

    public static void feedbackUnhandled() {
        try {
            TvLog.info(TAG, "feedbackUnhandled");
            // Shown on the near recognizer with result 1, while feedbackSuccess builds the same
            // feedback with result 0.
            VoiceFeedback feedback = new VoiceFeedback.Builder("").setResult(1).build();
            VoiceAgentFacade.getNearVoiceRecognizer().showFeedback(feedback);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void feedbackSuccess() {
        if (TextUtils.equals("audiobox_xiaomi", "car_smart")) {
            speakResource(VoiceRes.feedback_success);
            return;
        }

        try {
            TvLog.info(TAG, "feedbackSuccess");
            VoiceFeedback feedback = new VoiceFeedback.Builder("").setResult(0).build();
            VoiceAgentFacade.getNearVoiceRecognizer().showFeedback(feedback);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLogListener(LogCallback callback) {
        // Each call installs a new sink. A null callback drops every message, and errors reach the
        // callback through the same i method as info, so their level is lost.
        VoiceLog.setSink(new LogSink() {
            @Override
            public void error(String type, String msg) {
                if (callback == null) return;
                callback.i(type, msg);
            }

            @Override
            public void info(String type, String msg) {
                if (callback == null) return;
                callback.i(type, msg);
            }
        });
    }

    public static void resetCallbacks() {
        // Calls register on the RemoteCallback instance that init set as the recognizer's result
        // handler.
        RemoteCallback.getInstance().register();
    }

    public static void cancel() {
        try {
            TvLog.info(TAG, "cancelVoice");
            // Resets the legacy recognizer, the same one speak uses for TTS; any failure is
            // printed and ignored.
            VoiceAgentFacade.getLegacyRecognizer().reset();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
