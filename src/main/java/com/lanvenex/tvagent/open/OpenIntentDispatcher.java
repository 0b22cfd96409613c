package com.lanvenex.tvagent.open;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.security.SignUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OpenIntentDispatcher {

    /**
     * Registration order is dispatch order; every access goes through synchronized(handlers).
     */
    private final List<OpenIntentHandler> handlers = new ArrayList<>();

    public static OpenIntentDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean checkValid(OpenData openData) {
        if (openData == null || openData.uri == null) {
            Logger2.info("OpenIntentDispatcher", "openData is invalid: " + openData);
            return false;
        }
        // allowAll skips the token and key checks; only the null checks above still apply.
        if (OpenApiConfig.isAllowAll()) {
            return true;
        }
        if (TextUtils.isEmpty(openData.token)) {
            Logger2.info("OpenIntentDispatcher", "openData.token is empty");
            return false;
        }
        String uri = openData.uri.toString();
        String key = OpenApiConfig.getApiKey();
        if (TextUtils.isEmpty(key)) {
            Logger2.info("OpenIntentDispatcher", "openData is invalid, the apiKey from config is empty!");
            return false;
        }
        // token须与用apiKey对uri签名的结果一致
        String vfyStr = SignUtils.sign(uri.getBytes(), key.getBytes());
        if (vfyStr == null) {
            return false;
        }
        // Both sides are lower-cased first, so signatures that differ only in letter case still
        // match.
        return MessageDigest.isEqual(
                openData.token.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8),
                vfyStr.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
    }

    private OpenData parseIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            Logger2.info("OpenIntentDispatcher", "intent is invalid: " + intent);
            return null;
        }

        Uri uri = intent.getData();
        // Only scheme txaiagent with authority openintent is accepted; any other uri yields null,
        // and dispatch then returns false.
        if (!"txaiagent".equals(uri.getScheme())) {
            Logger2.info("OpenIntentDispatcher", "scheme is invalid: " + uri.getScheme());
            return null;
        }
        if (!"openintent".equals(uri.getAuthority())) {
            Logger2.info("OpenIntentDispatcher", "authority is invalid: " + uri.getAuthority());
            return null;
        }

        OpenData openData = new OpenData();
        openData.uri = uri;
        // The token arrives as an intent extra rather than in the uri, so it is not part of the
        // signed string.
        openData.token = intent.getStringExtra("token");

        // Example: the query action=playTTS&role=0 gives action playTTS and params
        // {action=playTTS, role=0}; the action pair stays in params as well.
        Map<String, String> map = parseQuery(uri.getQuery(), true);
        openData.action = map.get("action");
        openData.params = map;

        return openData;
    }

    private Map<String, String> parseQuery(String query, boolean decode) {
        Map<String, String> queryPairs = new LinkedHashMap<>();
        if (query == null || query.length() == 0) {
            return queryPairs;
        }
        // Pairs without '=' and pairs with an empty key are dropped, and a repeated key overwrites
        // the earlier value but keeps its first position; e.g. a=1&b&=2&a=3 gives {a=3}.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx == -1) {
                continue;
            }
            String key = pair.substring(0, idx);
            if (!TextUtils.isEmpty(key)) {
                String value = pair.substring(idx + 1);
                if (value == null) {
                    value = "";
                }
                if (decode) {
                    value = URLDecoder.decode(value);
                }
                queryPairs.put(key, value);
            }
        }
        return queryPairs;
    }

    /**
     * @return 是否成功
     */
    public boolean dispatch(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }

        OpenData openData = null;
        // A parse failure, such as a malformed escape rejected by URLDecoder, is treated like an
        // invalid intent.
        try {
            openData = parseIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (openData == null) {
            Logger2.info("OpenIntentDispatcher", "parse OpenData return null");
            return false;
        }

        if (!checkValid(openData)) {
            Logger2.info("OpenIntentDispatcher", "checkOpenDataValid: failure");
            return false;
        }

        List<OpenIntentHandler> handlers;
        // The list is copied under the lock so that handle runs without holding it and register
        // calls made during a dispatch do not disturb the loop.
        synchronized (this.handlers) {
            handlers = new ArrayList<>(this.handlers);
        }

        for (OpenIntentHandler handler : handlers) {
            if (handler == null) {
                continue;
            }
            Logger2.info("OpenIntentDispatcher", "dispatch handler=" + handler.getTag());

            boolean result = false;
            // An exception from one handler counts as false, so the next handler still gets the
            // request.
            try {
                result = handler.handle(openData);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.errorWithThrowable("OpenIntentDispatcher", "dispatch error: ", e);
            }
            if (result) {
                Logger2.info("OpenIntentDispatcher", "dispatch has result");
                return true;
            } else {
                Logger2.info("OpenIntentDispatcher", "dispatch no result, go on!");
            }
        }
        // False when no handler returned true.
        return false;
    }

    public void register(OpenIntentHandler handler) {
        if (handler == null) {
            return;
        }
        boolean registered = false;
        synchronized (handlers) {
            if (!handlers.contains(handler)) {
                handlers.add(handler);
                registered = true;
            }
        }
        // onRegistered runs outside the lock and only on first registration; a duplicate handler,
        // found with equals, is ignored.
        if (registered) {
            handler.onRegistered();
        }
    }

    /**
     * Holder idiom: class initialization creates the instance on the first getInstance call and
     * yields one instance across threads.
     */
    private static class InstanceHolder {

        private static final OpenIntentDispatcher INSTANCE = new OpenIntentDispatcher();
    }
}
