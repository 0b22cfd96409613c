/*
 * Base class for error-tip stores that look up config data by type, main code and sub code.
 * Subclasses supply parsing, lookup and the fallback item. A lookup tries the downloaded list
 * first, then a list read once from an assets file, then a default built from the context.
 * setConfigContent parses a pushed JSON description, then either parses a cached copy whose MD5
 * matches or downloads a new copy. File parsing runs on the SDK computation executor and swaps in
 * a new list. init must supply a context before assets, cache paths or defaults can be used.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.errortips;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.ktsdk.ktplayerkit.utils.Md5Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示语文件解析总控类
 */
public abstract class ErrorTipsConfigStore<ConfigItem, ConfigData> {
    /**
     * Serializes parseConfigJson calls made from setConfigContent. It does not guard the item
     * lists.
     */
    private final Object lock = new Object();

    /**
     * Both fields are read after parseConfigJson succeeds. The URL's last path segment names the
     * cache file. configFileName is compared with that file's MD5 and passed on as the download's
     * file name.
     */
    protected String configUrl = "";
    protected String configFileName = "";
    /**
     * Remote items. The field is volatile because the parse task replaces the reference instead of
     * changing the list in place, so a reader sees either the old list or the complete new one.
     */
    volatile ArrayList<ConfigItem> configItems = null;
    private ArrayList<ConfigItem> localConfigItems = null;
    /**
     * Set once the assets read has been tried, even if it failed or no context was set, so the
     * assets are never read a second time.
     */
    private volatile boolean localConfigLoaded = false;
    private boolean initialized = false;
    Context context = null;

    /**
     * Receives the downloaded file's path. An empty path leaves nothing to parse.
     */
    private ErrorTipsTask.ResultCallback downloadListener = new ErrorTipsTask.ResultCallback() {
        @Override
        public void onResult(String localConfigFilePath) {
            if (TextUtils.isEmpty(localConfigFilePath)) {
                return;
            }
            parseConfigFile(localConfigFilePath);
        }
    };

    protected ErrorTipsConfigStore() {
        configItems = new ArrayList<>();
        localConfigItems = new ArrayList<>();
    }

    protected abstract boolean parseConfigJson(JSONObject json);

    protected abstract void parseLocalConfigData(String data, ArrayList<ConfigItem> localConfigItems);

    protected abstract ConfigData findConfigData(int type, int code, int errExcode, ArrayList<ConfigItem> configItems);

    protected abstract ConfigData loadDefaultConfigData(Context context);

    protected abstract String getLocalConfigFileName();

    /**
     * 获取与具体功能相关的日志tag
     */
    protected abstract String getLogTag();


    /**
     * 配置数据加载后的回调
     *
     * @param configData 配置数据
     * @param code       错误码
     */
    protected abstract void onConfigDataLoaded(ConfigData configData, int code);

    /**
     * 初始化
     */
    public void init(Context context) {
        initialized = true;
        KTPlayerLog.i(getLogTag(), "init.context=" + context);
        this.context = context;
    }

    /**
     * Calls onConfigDataLoaded even when the result is null. The result is null when all three
     * sources miss, and the default is skipped when no context is set.
     */
    public final ConfigData getConfigData(int type, int mainCode, int subCode) {
        KTPlayerLog.i(getLogTag(), "getConfigData.type=" + type + ",code=" + mainCode + "," + "errExcode=" + subCode + ", callback=" + null);
        ConfigData configData = findConfigData(type, mainCode, subCode, configItems);
        if (configData == null) {
            if (!localConfigLoaded && Looper.myLooper() == Looper.getMainLooper()) {
                // 加载本地配置表只能在非UI线程中
            }

            KTPlayerLog.d(getLogTag(), "getConfigData.from local.");
            // Reached on any remote miss, including before the first download has been parsed.
            configData = loadLocalConfigData(type, mainCode, subCode);
            if (configData == null) {
                if (context != null) {
                    configData = loadDefaultConfigData(context);
                }
            }
        }
        onConfigDataLoaded(configData, mainCode);
        KTPlayerLog.i(getLogTag(), "getConfigData.configData = " + configData);
        return configData;
    }

    /**
     * 从本地读取配置，配置文件定义在assets
     */
    private synchronized ConfigData loadLocalConfigData(int type, int code, int errExcode) {
        // The method is synchronized, so concurrent first lookups read the assets only once. Later
        // calls only search localConfigItems.
        if (!localConfigLoaded) {
            KTPlayerLog.i(getLogTag(), "getLocalConfigData.no local tip,parse now");
            // 读取assets下资源
            BufferedReader reader = null;
            KTPlayerLog.i(getLogTag(), "parseLocalConfigData");
            long parseStart = SystemClock.elapsedRealtime();
            if (context == null) {
                KTPlayerLog.i(getLogTag(), "parseLocalConfigData context is null.");
            } else {
                AssetManager assetManager = context.getAssets();
                try {
                    reader = new BufferedReader(
                            new InputStreamReader(assetManager.open(getLocalConfigFileName()), "UTF-8"));
                    String line;
                    StringBuilder json = new StringBuilder();
                    // readLine drops line breaks, so the lines are joined with nothing between
                    // them.
                    while ((line = reader.readLine()) != null) {
                        json.append(line);
                    }
                    // The subclass fills localConfigItems in place.
                    parseLocalConfigData(json.toString(), localConfigItems);
                } catch (IOException e) {
                    KTPlayerLog.e(getLogTag(), "getLocalErrorTip, get local content:" + e.getMessage());
                } finally {
                    closeQuietly(reader);
                }
                long parseEnd = SystemClock.elapsedRealtime();
                long delta = parseEnd - parseStart;
                KTPlayerLog.i(getLogTag(), "parseLocalConfigData file time:" + delta);
            }
            localConfigLoaded = true;
        }
        return findConfigData(type, code, errExcode, localConfigItems);
    }


    /**
     * 配置文件内容设置，内容有效时预解析；
     * 若本地缓存文件不存在或md5不符则以url下载配置，否则解析缓存文件
     */
    public final void setConfigContent(String config) {
        KTPlayerLog.i(getLogTag(), "setConfigContent.config= " + config);
        initialized = true;
        if (!TextUtils.isEmpty(config)) {
            if (parseConfigContent(config)) {
                String url = configUrl;
                String fileName = "";
                // For example, a URL ending in "/cfg/tips.json" is cached as "tips.json". Without
                // a slash the name stays empty.
                if (!TextUtils.isEmpty(url) && url.contains("/")) {
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                }
                String path = getCachePath(fileName);
                File configFile = new File(path);

                // A cached file with the same name is parsed directly only when its MD5 matches. A
                // download starts when the file is absent, or unverified or cut short.
                if (!configFile.exists() || !configFileName.equalsIgnoreCase(Md5Utils.getFileMd5(path))) {
                    ErrorTipsTask task = new ErrorTipsTask();
                    task.listener = downloadListener;
                    ConfigDownloadParams downloadParams = new ConfigDownloadParams();
                    downloadParams.configUrl = configUrl;
                    downloadParams.fileName = configFileName;
                    downloadParams.localPath = getCachePath(fileName);
                    task.execute(downloadParams);
                } else {
                    parseConfigFile(path);
                }
            }
        }
    }

    /**
     * 解析传入的字符串内容，获取提示语列表
     *
     * @return 是否有效表格，若为true则缓存配置文件
     */
    private boolean parseConfigContent(String text) {
        // Empty text or bad JSON returns false, which skips both the cache check and the download.
        // Otherwise the subclass decides whether the content is valid.
        KTPlayerLog.i(getLogTag(), "parseConfigContent=" + text);
        if (!TextUtils.isEmpty(text)) {
            synchronized (lock) {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    return parseConfigJson(jsonObject);
                } catch (JSONException e) {
                    KTPlayerLog.e(getLogTag(), "parseConfigContent, JSONException:" + e.getMessage());
                    return false;
                }
            }
        }
        return false;
    }

    private String getCachePath(String fileName) {
        // Without a context from init the path is empty, so the existence check fails and a
        // download is requested with an empty local path.
        if (context != null) {
            File dir = new File(context.getCacheDir(), "/errortips");
            File file = new File(dir, fileName);
            return file.getAbsolutePath();
        }
        return "";
    }

    private void parseConfigFile(final String path) {
        KTPlayerLog.i(getLogTag(), "parseConfigFile.path=" + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        SdkDependence.executor().doComputation(new Runnable() {
            @Override
            public void run() {
                String json = readFile(path);
                // Parses into a copy of the current items, then publishes it with one volatile
                // write. Lookups running at the same time keep the old list until that write.
                ArrayList<ConfigItem> items = new ArrayList<>(configItems);
                parseLocalConfigData(json, items);
                configItems = items;
            }
        });
    }

    /**
     * Returns null for an empty path. An empty, missing or unreadable file gives empty text;
     * otherwise the whole file is read in 4 KB chunks and decoded as UTF-8.
     */
    final String readFile(String path) {
        KTPlayerLog.d(getLogTag(), "readFile.path=" + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String text = "";
        FileInputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            File file = new File(path);
            inputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(inputStream);
            byteArrayOutputStream = new ByteArrayOutputStream(4 * 1024);
            // On a newly opened file stream, available() reports the remaining bytes, so a
            // zero-length file skips the read loop and gives empty text.
            int available = inputStream.available();
            if (available > 0) {
                byte[] buf = new byte[4 * 1024];
                int len;
                while ((len = bufferedInputStream.read(buf, 0, buf.length)) != -1) {
                    byteArrayOutputStream.write(buf, 0, len);
                }
                text = byteArrayOutputStream.toString("UTF-8");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
            closeQuietly(bufferedInputStream);
        }
        return text;
    }

    /**
     * 关闭流，关闭时的异常只打印不抛出
     */
    private static void closeQuietly(Closeable closeable) {
        // Null streams are skipped, and an exception thrown on close is only printed, so closing
        // one stream does not stop the others from being closed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
