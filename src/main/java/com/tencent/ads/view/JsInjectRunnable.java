/*
 * Runnable that reads stored values for the given keys and passes them to a JavaScript callback in
 * the ad view's mraid view. Keys are joined with "|" into a DataQuery filter. Each key maps in a
 * JSONObject to the first value of a matching entry, and a later match for the same key replaces
 * an earlier one. The call is then injected as callback(quoted JSON).
 */
package com.tencent.ads.view;

import android.text.TextUtils;

import com.tencent.ads.data.DataQuery;

import java.util.ArrayList;

import org.json.JSONObject;

class JsInjectRunnable implements Runnable {
    final AdViewOld adView;
    final String[] keys;
    final String jsCallback;

    JsInjectRunnable(AdViewOld adView, String[] keys, String jsCallback) {
        this.adView = adView;
        this.keys = keys;
        this.jsCallback = jsCallback;
    }

    @Override
    public void run() {
        try {
            final String filter = TextUtils.join("|", keys);
            ArrayList<DataQuery.Entry> resultSet = new DataQuery(adView.appContext, filter).query();

            JSONObject jsonObject = new JSONObject();
            for (String key : keys) {
                for (DataQuery.Entry item : resultSet) {
                    // A key with no matching entry is absent from the JSON.
                    if (key.equals(item.getKey())) {
                        jsonObject.put(key, (String) item.getValues().get(0));
                    }
                }
            }
            // The query still runs when there is no mraid view; only the injection is skipped.
            if (adView.mraidAdView == null) {
                return;
            }
            // the JSON text is passed as an escaped JS string literal
            adView.mraidAdView.injectJavaScript(jsCallback + "(" + JSONObject.quote(jsonObject.toString()) + ")");
        } catch (Exception e) {
        }
    }
}
