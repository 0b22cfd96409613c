/*
 * Registers a broadcast receiver that publishes a SessionHandler's scene and routes execute
 * requests to it. A query broadcast is answered with a commit broadcast carrying the handler's
 * current scene JSON, the package name, this instance's hash, the registration time and the
 * caller's auth id. An execute broadcast reaches the handler only if its "_objhash" equals this
 * instance's hash and, when it names a "_page", only if that page equals the "_page" in the
 * handler's current scene JSON; a page mismatch or parse failure is answered through
 * FeedbackSender instead. The receiver is registered only in register, which also stores the
 * handler it reads.
 */
package com.lanvenex.voice.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.voice.feedback.FeedbackSender;
import com.lanvenex.voice.iter.SessionHandler;
import com.lanvenex.voice.log.VoiceLog;

import org.json.JSONObject;

public class VoiceScene {
    private Context context;
    private SessionHandler sceneIterator;

    /**
     * Decimal string of this object's hashCode(), set once in the constructor; it is sent as
     * "_objhash" and must come back unchanged on execute intents, so a request built from another
     * VoiceScene's commit is ignored.
     */
    private String sceneHash;
    /**
     * Elapsed-realtime milliseconds taken at register, sent with every commit as "_objtime".
     */
    private long objectTime;


    private IntentFilter filter;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("com.lanvenex.voice.QUERY", intent.getAction())) {
                VoiceLog.error("VoiceScene","onReceive: com.lanvenex.voice.QUERY");
                Intent commit = new Intent("com.lanvenex.voice.COMMIT");
                // The scene JSON is read from the handler on every query, so each commit reflects
                // the scene as it is at that moment.
                String sceneString = sceneIterator.getSceneJson();
                VoiceLog.error("VoiceScene","com.lanvenex.voice.COMMIT _scene: " + sceneString);
                commit.putExtra("_scene", sceneString);
                commit.putExtra("_package", VoiceScene.this.context.getPackageName());
                commit.putExtra("_objhash", sceneHash);
                commit.putExtra("_objtime", objectTime);
                // The caller's auth id is echoed back unchanged so the caller can pair this commit
                // with its query.
                commit.putExtra("_auth_id", intent.getStringExtra("_auth_id"));
                // Only holders of the permission, such as the agent, receive the scene hash.
                VoiceScene.this.context.sendBroadcast(commit, "com.lanvenex.aiagent.permission.BUSINESS_INTERACTION");
            } else if ("com.lanvenex.voice.EXECUTE".equals(intent.getAction())) {
                VoiceLog.error("VoiceScene","onReceive: com.lanvenex.voice.EXECUTE");
                // Both the presence check and the string match must pass; otherwise nothing is
                // executed and no feedback is sent.
                if (intent.hasExtra("_objhash") && TextUtils.equals(intent.getStringExtra("_objhash"), sceneHash)) {

                    if (intent.hasExtra("_page")) {
                        String sceneId = intent.getStringExtra("_page");
                        VoiceLog.error("VoiceScene","fromIntent sceneId " + sceneId);
                        try {
                            // getString throws when the scene JSON cannot be parsed or has no
                            // "_page", which lands in the catch below and reports code 1.
                            String userSceneId = new JSONObject(sceneIterator.getSceneJson()).getString("_page");
                            VoiceLog.error("VoiceScene","userSceneId  " + userSceneId);
                            // For example, an intent naming page "b" while the scene reports page
                            // "a" is answered with code 101 and never reaches the handler.
                            if (!TextUtils.equals(userSceneId, sceneId)) {
                                FeedbackSender feedsbackSender = new FeedbackSender(VoiceScene.this.context);
                                feedsbackSender.readAuthId(intent);
                                feedsbackSender.sendResult(101, "...", null);
                            } else {
                                sceneIterator.handleIntent(intent);
                            }
                        } catch (Exception e) {
                            VoiceLog.info("VoiceScene", "error: " + e.getMessage());
                            FeedbackSender feedsbackSender = new FeedbackSender(VoiceScene.this.context);
                            feedsbackSender.readAuthId(intent);
                            feedsbackSender.sendResult(1, "...", null);
                        }
                    } else {
                        // Without "_page" the hash match alone is enough to hand the intent to the
                        // handler.
                        sceneIterator.handleIntent(intent);
                    }
                }else {
                    VoiceLog.info("VoiceScene","token is illegal, no need execute!");
                }
            }
        }
    };

    public VoiceScene(Context context) {
        this.context = context;
        // Gives each instance its own token, compared against "_objhash" on execute intents.
        this.sceneHash = hashCode() + "";
        filter = new IntentFilter();
        filter.addAction("com.lanvenex.voice.QUERY");
        filter.addAction("com.lanvenex.voice.EXECUTE");
    }

    public void register(SessionHandler sceneIterator) {
        // Only senders holding the permission, such as the agent, can query or execute the scene.
        context.registerReceiver(receiver, filter, "com.lanvenex.aiagent.permission.BUSINESS_INTERACTION", null);
        this.sceneIterator = sceneIterator;
        // Recorded after the receiver is registered; calling register again replaces both the
        // handler and this time.
        this.objectTime = SystemClock.elapsedRealtime();
    }


}
