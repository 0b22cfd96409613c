/*
 * Writes the "data" array of a JSON document into a tab-separated sample description file, on an
 * IO pool thread. startWriting queues a WriteTask, which creates a directory under outputDir named
 * from the current time, parses jsonText and writes one line per array object. The result or error
 * reaches Callback2 from the task's thread.
 */
package com.lanvenex.tvagent.voice.debug.autotest;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.net.FileDownloader;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.time.TimeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将语音测试远程样本文件描述，分行存入本地磁盘
 */
public class SampleSetDescWriter {

    private String jsonText;
    private String outputDir;
    private Callback2 callback;

    public SampleSetDescWriter(String jsonText, String outputDir, Callback2 callback) {
        this.jsonText = jsonText;
        this.outputDir = outputDir;
        this.callback = callback;
    }

    private byte[] buildLineBytes(String name) {
        if (TextUtils.isEmpty(name)) {
            return new byte[0];
        }
        String line = "NONE" + "\t" + "@tts/auto" + "\t" + name + "\n";
        return line.getBytes();
    }

    /**
     * Malformed JSON becomes an empty object. optJSONArray then returns null, and the caller
     * reports "Data is null" instead of the parse error.
     */
    private JSONObject parseJson(String jsonText) {
        JSONObject obj;
        try {
            obj = new JSONObject(jsonText);
        } catch (Exception e) {
            e.printStackTrace();
            obj = new JSONObject();
        }
        return obj;
    }

    /**
     * Writes to sampleset_desc.txt in targetDir. Elements that are not objects are skipped, and a
     * missing c_name gives "" from optString and therefore no line. The callback fires only after
     * the stream is closed; onSuccess receives the file's path.
     */
    private void writeDescriptionFile(String targetDir, JSONArray dataArray) {
        File targetFIle = new File(targetDir, "sampleset_desc.txt");
        BufferedOutputStream outputStream = null;
        Exception exception = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFIle));
            int length = dataArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject obj = dataArray.optJSONObject(i);
                if (obj != null) {
                    String name = obj.optString("c_name");
                    byte[] bytes = buildLineBytes(name);
                    outputStream.write(bytes);
                }
            }
            outputStream.flush();
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
        if (exception == null) {
            // Reached even when every entry was skipped, in which case the file exists but is
            // empty.
            callback.onSuccess(targetFIle.getPath());
        } else {
            callback.onError(exception);
        }
    }

    public void startWriting() {
        ThreadPools.executeOnIoPool(new WriteTask());
    }

    private class WriteTask implements Runnable {

        WriteTask() {
        }

        @Override
        public void run() {
            // A time-based id gives each run its own directory, resolved the same way
            // FileDownloader resolves download targets.
            String taskId = TimeUtils.nowString();
            String targetDir = FileDownloader.resolveTargetPath(outputDir, taskId);
            File file = new File(targetDir);
            if (!file.exists()) {
                // The result of mkdirs is not checked; if the directory is still missing, opening
                // the stream fails and onError fires.
                file.mkdirs();
            }

            JSONObject json = parseJson(jsonText);
            JSONArray dataArray = json.optJSONArray("data");
            if (dataArray != null) {
                writeDescriptionFile(targetDir, dataArray);
            } else {
                callback.onError(new Exception("Data is null"));
            }
        }
    }

    /**
     * onSuccess receives the written file's path; onError receives a parse, IO or missing-data
     * failure.
     */
    public interface Callback2 {

        void onSuccess(String s);

        void onError(Exception e);
    }

}
