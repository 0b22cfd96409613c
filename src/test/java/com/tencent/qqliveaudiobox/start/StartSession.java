package com.tencent.qqliveaudiobox.start;

import android.content.Context;

import com.tencent.qqliveaudiobox.player.PlayerTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import backend.BackendServer;

/**
 * One run of the program: the stand-in backend starts, Robolectric creates the Application the
 * manifest names (its init runs as on a device), the launcher activity starts, then commands are
 * read until "quit" or end of input: tap ID|TEXT, type TEXT, back, key NAME, list, png FILE, wait MS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartSession {
    private static BackendServer backend;

    @Test
    public void run() throws Exception {
        startBackend();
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
                // A phone's scan of a sign-in page's code: the stand-in's answer to the user's scan.
                System.out.println(line.startsWith("scan ") ? screen.scan(backend.scanPage(line.substring(5).trim()))
                        : screen.command(line));
            } catch (Exception | LinkageError e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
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
