/*
 * Singleton that supplies TV error tip texts through the ErrorTipsConfigStore overrides. init
 * registers once for error_tips_path updates and pushes the current value through
 * setConfigContent. parseConfigJson accepts a changed tips_url with its md5, and
 * parseLocalConfigData turns a JSON array into ErrorTipItem rules. findConfigData returns the
 * first rule matching the type, code and extended code. onConfigDataLoaded swaps the title for
 * type 12, and loadDefaultConfigData builds fallback texts from string resources.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.errortips;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.R;
import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TvErrorTips extends ErrorTipsConfigStore {

    /**
     * getAndSet lets only the first init call, on any thread, register the listener and seed the
     * config.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);

    private TvErrorTips() {
    }

    public static synchronized TvErrorTips getInstance() {
        // The holder class builds the instance on first access.
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected final String getLogTag() {
        return "KTPlayer-MP[TVErrorTips]";
    }

    @Override
    protected final String getLocalConfigFileName() {
        return "errortips.txt";
    }

    @Override
    public final void init(Context context) {
        super.init(context);
        if (!registered.getAndSet(true)) {
            PlayerKitConfigs.error_tips_path.registerConfigUpdateListener(
                    (k, n) -> onConfigUpdated(k, n));
            // Seeds the current value so a config is present before any update arrives.
            setConfigContent(PlayerKitConfigs.error_tips_path.get());
        }
    }

    @Override
    protected final Object loadDefaultConfigData(Context context) {
        ErrorTipData defaultData = new ErrorTipData();
        defaultData.title = context.getString(R.string.tvvideo_error_default_title);
        defaultData.subTitle = context.getString(R.string.tvvideo_error_default_tips);
        return defaultData;
    }

    @Override
    protected final boolean parseConfigJson(JSONObject json) {
        // Returns true only when url and md5 are both non-empty and url differs from configUrl;
        // the md5 is stored as configFileName.
        if (json.has("tips_url")) {
            String url = json.optString("tips_url", "");
            String md5 = json.optString("md5");
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5) && url.compareTo(configUrl) != 0) {
                configUrl = url;
                configFileName = md5;
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void parseLocalConfigData(String configs, ArrayList configData) {
        // Empty text leaves configData untouched; a malformed array leaves it empty because clear
        // runs first.
        if (!TextUtils.isEmpty(configs)) {
            try {
                configData.clear();
                JSONArray arr = new JSONArray(configs);
                int length = arr.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = arr.optJSONObject(i);
                    if (object != null) {
                        ErrorTipItem item = ErrorTipItem.parse(object);
                        configData.add(item);
                    }
                }
            } catch (JSONException e) {
                KTPlayerLog.e(getLogTag(), "parseContent exception: " + e.toString());
            }
        }
    }

    /**
     * The old value is ignored; only the new one is applied.
     */
    private void onConfigUpdated(String oldConfig, String newConfig) {
        setConfigContent(newConfig);
    }

    @Override
    protected final Object findConfigData(int errorType, int errorCode, int errorExCode, ArrayList configData) {
        Object object = null;
        if (configData != null) {
            ErrorTipItem errorTip = null;
            int configSize = configData.size();
            int finalErrorType = errorType;
            // E.g. 2513 becomes 2000 + 3 = 2003; 2000 and 4000 themselves stay as they are.
            if (errorType > 2000 && errorType < 4000) {
                // 2001~3999 的错误类型按个位数归并到 2000~2009
                finalErrorType = 2000 + errorType % 10;
            }
            // The first matching item in list order wins, so rule order in the config decides
            // overlaps.
            for (int i = 0; i < configSize; i++) {
                ErrorTipItem item = (ErrorTipItem) configData.get(i);
                // A 0 in errCodes or errExCodes matches any code, and an empty errExCodes matches
                // any extended code. An empty errCodes never matches. E.g. types [2003], codes
                // [0], ex [] matches type 2513 with any code.
                boolean matched = item != null && item.errTypes.contains(finalErrorType) &&
                        item.errCodes != null &&
                        (item.errCodes.contains(errorCode) || item.errCodes.contains(0)) &&
                        (item.errExCodes.size() <= 0 ||
                                item.errExCodes.contains(errorExCode) || item.errExCodes.contains(0));
                if (matched) {
                    errorTip = item;
                    break;
                }
            }
            if (errorTip != null) {
                object = errorTip.errTip;
            }
        }
        return object;
    }

    @Override
    protected final void onConfigDataLoaded(Object object, int errorType) {
        ErrorTipData data = (ErrorTipData) object;
        // Type 12 keeps its configured subtitle but its title is replaced in place with the HTTPS
        // strict mode string.
        if (data != null && errorType == 12 && this.context != null) {
            data.title = this.context.getString(R.string.tvvideo_error_https_strict_mode_title);
        }

    }

    static final class SingletonHolder {
        private static TvErrorTips INSTANCE = new TvErrorTips();
    }

    public static final class ErrorTipData {
        public String title = "";
        public String subTitle = "";

        @Override
        public final String toString() {
            return String.format("ErrorTipData{" +
                    " title: %s, subTitle: %s}", title, subTitle);
        }
    }

    public static final class ErrorTipItem {
        public ArrayList<Integer> errTypes = new ArrayList<Integer>();
        public ArrayList<Integer> errCodes = new ArrayList<Integer>();
        public ArrayList<Integer> errExCodes = new ArrayList<Integer>();
        public ErrorTipData errTip = new ErrorTipData();

        /**
         * A missing errtip or errsubtip gives "" through optString. List entries without a number
         * add 0, which acts as a wildcard in the code lists.
         */
        public static ErrorTipItem parse(JSONObject obj) {
            ErrorTipItem item = new ErrorTipItem();
            item.errTip.title = obj.optString("errtip");
            item.errTip.subTitle = obj.optString("errsubtip");
            // A single errtype takes precedence, and errtypelist is then ignored.
            if (obj.has("errtype")) {
                item.errTypes.add(obj.optInt("errtype"));
            } else {
                JSONArray arr = obj.optJSONArray("errtypelist");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject itemObj = arr.optJSONObject(i);
                        if (itemObj != null) {
                            int value = itemObj.optInt("errtypeitem", 0);
                            item.errTypes.add(value);
                        }
                    }
                }
            }
            // Without errcodelist the list stays empty and the item can never match.
            JSONArray arr = obj.optJSONArray("errcodelist");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject itemObj = arr.optJSONObject(i);
                    if (itemObj != null) {
                        int value = itemObj.optInt("errcode", 0);
                        item.errCodes.add(value);
                    }
                }
            }
            arr = obj.optJSONArray("errexcodelist");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject itemObj = arr.optJSONObject(i);
                    if (itemObj != null) {
                        int value = itemObj.optInt("errexcode", 0);
                        item.errExCodes.add(value);
                    }
                }
            }
            return item;
        }

        @Override
        public final String toString() {
            return String.format("ErrorTipItem{" +
                            "errTypes=%s" +
                            ", errCodes=%s" +
                            ", errExCodes=%s" +
                            ", errTip=%s}",
                    errTypes, errCodes, errExCodes, errTip);
        }
    }
}
