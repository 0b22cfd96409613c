package com.tencent.qqliveaudiobox.start;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.lanvenex.aiagent.api.service.VoiceRecognizerBridgeService;
import com.tencent.qqliveaudiobox.player.PlayerTestEnv;
import com.tencent.qqliveaudiobox.voice.AgentAndApp;
import com.tencent.smartscreen.video.api.SdkJobsTest;
import com.tencent.smartscreen.video.remote.service.KTVideoRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import backend.BackendServer;

/**
 * One run of the program: the stand-in backend starts, Robolectric creates the Application the
 * manifest names (its init runs as on a device), the launcher activity starts, then commands are
 * read until "quit" or end of input: tap ID|TEXT, type TEXT, back, key NAME, list, png FILE, wait MS,
 * and the host's other parts: scan USERID, say TEXT (the car's speech agent), call METHOD [play_action]
 * (another app's call of the video SDK's provider), account bind|logoutRemote (another app with the SDK's account
 * binder), state (the car's read of the player's state).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartSession {
    private static BackendServer backend;
    private static final AgentAndApp.CarVoiceMiddleware car = new AgentAndApp.CarVoiceMiddleware();
    private static ServiceController<VoiceRecognizerBridgeService> agent;
    private static int said;
    private static IBinder account;

    @Test
    public void run() throws Exception {
        startBackend();
        // The speech agent's process starts with the car, as on a device, and binds its middleware.
        agent = AgentAndApp.agentSide(backend, car);
        Screen screen = new Screen();
        screen.launch();
        System.out.println("started " + screen.describeTop());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                System.out.println(host(screen, line));
            } catch (Exception | LinkageError e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
    }

    /** A command for the host's other parts (a phone, the car's speech agent, another app), else for the screen. */
    private static String host(Screen screen, String line) throws Exception {
        String arg = line.substring(line.indexOf(' ') + 1).trim();
        if (line.startsWith("scan ")) {
            // A phone's scan of a sign-in page's code: the stand-in's answer to the user's scan.
            return screen.scan(backend.scanPage(arg));
        }
        if (line.startsWith("say ")) {
            // The agent starts the app's bridge with the text the car's speech recognition gave.
            agent.withIntent(AgentAndApp.said(arg)).startCommand(0, ++said);
            return "said " + arg + "; " + screen.command("wait 3000");
        }
        if (line.startsWith("call ")) {
            String[] words = arg.split(" ");
            Bundle extras = new Bundle();
            if (words.length > 1) {
                extras.putString("play_action", words[1]);
            }
            Bundle reply = RuntimeEnvironment.getApplication().getContentResolver().call(
                    Uri.parse("content://com.tencent.smartscreen.video.VIDEO_API_SDK_PROVIDER"), words[0], null, extras);
            return "reply " + reply + "; " + screen.command("wait 200");
        }
        if (line.startsWith("account ")) {
            // Another app with the video SDK's account binder (KTVideoRemoteService's account stub, bound as SdkJobsTest
            // binds it): bind registers a listener that prints each callback it gets; logoutRemote signs the account out.
            if (arg.equals("bind")) {
                IBinder service = Robolectric.buildService(KTVideoRemoteService.class).create().get().onBind(new Intent());
                SdkJobsTest.call(service, SdkJobsTest.VIDEO, 1);
                account = SdkJobsTest.call(service, SdkJobsTest.VIDEO, 3).readStrongBinder();
                SdkJobsTest.call(account, SdkJobsTest.ACCOUNT, 1, SdkJobsTest.accountListener(told -> System.out.println("listener: " + told)));
                return "bound the account binder";
            }
            SdkJobsTest.call(account, SdkJobsTest.ACCOUNT, 2);
            return "logoutRemote; " + screen.command("wait 500");
        }
        if (line.equals("state")) {
            return car.agent == null ? "the agent has not bound the car" : "getPlayerState " + car.agent.request("getPlayerState", "");
        }
        return screen.command(line);
    }

    /** The stand-in backend on this machine, and the settings that point the app's domains and the player's hosts at it. */
    private static void startBackend() throws Exception {
        backend = BackendServer.start();
        backend.trustInThisProcess();
        RuntimeEnvironment.getApplication().getSharedPreferences("smart_screen_video_config", Context.MODE_PRIVATE).edit()
                .putString("httpdns_svr_ip", "{\"value\":\"127.0.0.1:" + backend.httpPort() + ",1\"}")
                .putString("wss_host", "127.0.0.1:" + backend.pushPort())
                .putString("smartscreenvideo_domain", "{\"http_host_type_domain_tv\":\"" + backend.domain()
                        + "\",\"http_host_type_domain_ott\":\"localhost:" + backend.httpsPort() + "\"}")
                .commit();
        System.out.println("backend https://" + backend.domain());
        // The player's hosts, and its licence when the one who tries the app gives one (-DPLAY_APP_KEY=...),
        // as a default setting (what the asset global_config.ini holds), which no config reply clears.
        PlayerTestEnv.hostsAndKey(backend, System.getProperty("PLAY_APP_KEY"));
    }
}
