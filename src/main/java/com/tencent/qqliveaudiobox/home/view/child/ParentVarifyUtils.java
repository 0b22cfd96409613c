/*
 * Loads an arithmetic question bank from JSON into three static maps (addition/subtraction,
 * multiplication/division and basic equations), which callers read through the getters.
 * downloadData chooses where the JSON comes from: a file in the app's files directory, a bundled
 * asset, or a network download into that same file. Each source passes its text to
 * parseQuestionBank, which fills the maps section by section through parseSection. A source counts
 * as loaded only when all three maps end up non-empty.
 */
package com.tencent.qqliveaudiobox.home.view.child;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.AppLog;
import com.tencent.mmkv.MMKV;
import com.tencent.qqliveaudiobox.basicapi.helper.AssetsFileHelper;
import com.tencent.qqlivetv.base.net.Downloader;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentVarifyUtils {

    private static HashMap<String, String> additionQuestions;
    private static HashMap<String, String> equationQuestions;
    private static HashMap<String, String> divisionQuestions;

    // 解析题库数据
    public static boolean parseQuestionBank(final String originalContent) {
        // Null or empty content returns false and leaves the maps untouched.
        boolean loadSuccess = false;
        if (TextUtils.isEmpty(originalContent)) {
            AppLog.info("ParentVarifyUtils", "original content is empty");
        } else {
            try {
                // 构造一个JSONObject
                JSONObject jsonObject = new JSONObject(originalContent);

                // 解析加减法
                parseSection(jsonObject, "加减题库");

                // 解析乘除法
                parseSection(jsonObject, "乘除题库");

                // 解析基础方程
                parseSection(jsonObject, "基础方程题库");

            } catch (JSONException ex) {
                // A JSON syntax error ends up here. parseSection catches its own errors, so a
                // missing section only leaves that map as it was.
                AppLog.error("ParentVarifyUtils", "convertStringToMathMap error : " + ex.getMessage());
            }

            // 判断解析出来的题库数据是否完整
            loadSuccess = getAdditionQuestions() != null && !getAdditionQuestions().isEmpty()
                    && getDivisionQuestions() != null && !getDivisionQuestions().isEmpty()
                    && getEquationQuestions() != null && !getEquationQuestions().isEmpty();
        }
        // The check reads the static maps, so sections loaded by an earlier call still count. It
        // is true only if all three are non-null and non-empty.
        return loadSuccess;
    }

    // 下载题库
    public static void downloadData(Context context) {
        if (AppLog.isDebugBuild()) {
            AppLog.debug("ParentVarifyUtils", "downLoadData start");
        }

        final String curUrl = "https://assets.example/app/startup/parent_varify_data.json";
        // When no address has been stored yet, the default is the fixed one, so the first run
        // takes the local-first branch.
        final String url = MMKV.defaultMMKV().getString("local_que_bank_url", curUrl);
        // If the stored address matches, the sources are tried in order (storage file, bundled
        // asset, network) and the first success stops the search. If it differs, the fixed address
        // is stored and the method goes straight to the network, so older local copies are not
        // read.
        if (TextUtils.equals(curUrl, url)) {

            // 读渠道目录数据
            if(readStorageData(context)) {
                AppLog.info("ParentVarifyUtils", "readStorageData OK");
                return;
            }

            // 读取本地默认的数据文件
            if (readLocalData(context)) {
                AppLog.info("ParentVarifyUtils", "readLocalData Ok");
                return;
            }

            // 网络端请求数据
            if (requestRemoteData(context)) {
                AppLog.info("ParentVarifyUtils", "requestRemoteData OK");
                return;
            }

        } else {

            // 保存新的题库地址
            MMKV.defaultMMKV().putString("local_que_bank_url", curUrl);

            // 网络端请求数据
            if (requestRemoteData(context)) {
                AppLog.info("ParentVarifyUtils", "requestRemoteData OK");
                return;
            }
        }

        // Reached only when every source tried has failed.
        AppLog.info("ParentVarifyUtils", "downLoadData end");
    }

    // 获取加减题库
    public static  HashMap<String, String> getAdditionQuestions() {
        return additionQuestions;
    }

    // 获取基础方程题库
    public static HashMap<String, String> getEquationQuestions() {
        return equationQuestions;
    }

    // 获取乘除题库
    public static HashMap<String, String> getDivisionQuestions() {
        return divisionQuestions;
    }

    // 解析具体内容
    public static HashMap<String, String> parseSection(final JSONObject jsonObject, final String key) {
        // Returns null when the key is missing (getJSONArray throws) or when its array is empty.
        HashMap<String, String> map = null;
        try {
            // 取出指定得到key值对应的数组
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            if (jsonArray.length() > 0) {
                map = new HashMap<>();
                // All objects in the array merge into one map. A key that repeats across objects
                // keeps its last value.
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject obj = jsonArray.getJSONObject(i);

                    // 取出每个键值对
                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext()) {
                        String itKey = iterator.next();
                        // The cast needs string values; any other type throws and is caught below.
                        // In that case a partly filled map is returned, but the static field keeps
                        // its old contents.
                        String itValue = (String) obj.get(itKey);
                        map.put(itKey, itValue);
                    }
                }

                // 将解析的数据保存到对应的地方
                if (TextUtils.equals(key, "加减题库")) {
                    additionQuestions = map;
                } else if (TextUtils.equals(key, "乘除题库")) {
                    divisionQuestions = map;
                } else if (TextUtils.equals(key, "基础方程题库")) {
                    equationQuestions = map;
                }
            }
        } catch (Exception ex) {
            AppLog.error("ParentVarifyUtils", "putDataIntoMap error : " + ex);
        }

        return map;
    }

    // 读取本地默认的数据
    public static boolean readLocalData(Context context) {
        boolean loadSuccess = false;
        try {
            // The bundled default bank is used when no stored file has parsed; the context
            // argument is not used.
            final String result = AssetsFileHelper.getAssetsContent("parent_def_que_bank.json");
            if (!TextUtils.isEmpty(result)) {
                loadSuccess = parseQuestionBank(result);
            }
        } catch (Exception ex) {
            AppLog.error("ParentVarifyUtils", "realLocalData Exception : " + ex);
        }
        return loadSuccess;
    }

    // 读取题库数据
    public static boolean readStorageData(Context context) {
        boolean loadSuccess = false;
        try {
            // 渠道持续更新的数据
            final String fileName = context.getFilesDir().getAbsolutePath()
                    + File.separator + "parent_varify_dir.json";

            // 保证文件是存在的
            if (new File(fileName).exists()) {
                // This reads the same files-directory file that requestRemoteData downloads into,
                // so a successful download is reused on the next load.
                final String result = AssetsFileHelper.getAssetsContent(fileName);
                if (!TextUtils.isEmpty(result)) {
                    if (AppLog.isDebugBuild()) {
                        AppLog.debug("ParentVarifyUtils", "result : " + result);
                    }

                    loadSuccess = parseQuestionBank(result);
                }
            }
        } catch (Exception ex) {
            AppLog.error("ParentVarifyUtils", "readStorageData Exception : " + ex);
        }
        return loadSuccess;
    }

    // 请求远端的数据
    public static boolean requestRemoteData(Context context) {
        boolean loadSuccess = false;
        try {
            // 渠道持续更新的数据
            File filesDir = context.getFilesDir();
            final String fileName = filesDir.getAbsolutePath()
                    + File.separator + "parent_varify_dir.json";
            // 增加防护逻辑,存储目录必须可读可写
            if (filesDir.exists() && filesDir.canRead() && filesDir.canWrite()) {
                // 下载指定的题库文件
                final String curUrl = "https://assets.example/app/startup/parent_varify_data.json";
                // The Downloader writes into the same parent_varify_dir.json file that
                // readStorageData reads.
                Downloader downloader = new Downloader(curUrl, fileName,
                        4 * 1000, 1000, 10 * 1000L, null);
                // A true result from download() is treated as failure.
                boolean failed = downloader.download();
                if (failed) {
                    AppLog.info("ParentVarifyUtils", "requestRemoteData fail");

                } else {
                    AppLog.info("ParentVarifyUtils", "requestRemoteData success");

                    // 下载完成后，读取文件中的内容
                    final String result = AssetsFileHelper.getAssetsContent(fileName);
                    if (!TextUtils.isEmpty(result)) {
                        loadSuccess = parseQuestionBank(result);
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.error("ParentVarifyUtils", "requestRemoteData Exception : " + ex);
        }
        return loadSuccess;
    }
}
