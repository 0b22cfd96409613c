/*
 * Tests the open-intent API. A copy of the backend's catalog is given an API key, the agent and
 * the app are started without a said text, and the test waits until the agent has loaded that key.
 * The query URI is then sent to AiAgentOpenReceiver twice: first with a wrong token, which must
 * open no page, then with an HMAC-SHA1 token of the query keyed by the catalog's key, which must
 * open the H5 page.
 */
package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvenex.tvagent.open.AiAgentOpenReceiver;
import com.lanvenex.tvagent.open.OpenApiConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer;

/**
 * The open-intent API: another app, holding the API key that this test puts into the agent's server
 * config (the data file serves none), has a text run as a voice command; a wrong token is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenIntentJobTest {
    /**
     * The token is computed over this exact string, so any change to the query changes the valid
     * token.
     */
    private static final String QUERY = "txaiagent://openintent?action=queryVoiceText&text=open%20privacy%20agreement";
    private BackendServer backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void signedQueryRunsAsAVoiceCommand() throws Exception {
        // The backend reads a temporary copy, so the shared catalog file is left unchanged.
        File catalog = File.createTempFile("catalog", ".json");
        catalog.deleteOnExit();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/backend/catalog.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The key is stored as a JSON string inside the config value, the form the agent reads its
        // API key from.
        data.getAsJsonObject("config").addProperty("voice_openintent_api_key", "{\"apiKey\":\"open-intent-key\"}");
        Files.write(catalog.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        backend = BackendServer.start(catalog);
        // A null said text: commands arrive here only through the receiver, not through the
        // bridge.
        AgentAndApp.start(backend, new AgentAndApp.CarVoiceMiddleware(), null);
        // The signature check needs the key fetched from the server config, so the test waits
        // until OpenApiConfig holds one, for up to 600 rounds.
        for (int i = 0; i < 600 && OpenApiConfig.getApiKey() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        AiAgentOpenReceiver receiver = new AiAgentOpenReceiver();

        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().setData(Uri.parse(QUERY)).putExtra("token", "0000"));
        // A short 40-round wait is enough to show that nothing opened, while the valid request
        // below gets 600 rounds.
        assertFalse("a wrong token runs nothing", AgentAndApp.waitForPage("H5SimpleActivity", 40) != null);

        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent().setData(Uri.parse(QUERY)).putExtra("token", hmacSha1Hex(QUERY, "open-intent-key")));
        assertNotNull("the privacy page opened", AgentAndApp.waitForPage("H5SimpleActivity", 600));
    }

    /**
     * Each byte of the 20-byte HMAC-SHA1 result is written as two lowercase hex digits, giving a
     * 40-character token; %02x on a negative byte still yields two digits, for example ff.
     */
    private static String hmacSha1Hex(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
