/*
 * Finds a playable PCM file for a test sample and stores it in sample.path, converting WAV files
 * or downloading synthesized speech when needed. resolveAudioPath tries the name's own extension
 * first, then the name with .raw, .pcm and .wav appended, and finally the special name
 * "@tts/auto". fetchTtsAudio blocks the calling thread until its download ends.
 */
package com.lanvenex.tvagent.voice.debug.autotest;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.io.FileUtils2;
import com.lanvenex.aiagent.base.net.FileDownloader;
import com.lanvenex.aiagent.base.thread.ResultHolder;
import com.lanvenex.tvagent.util.PcmUtils;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleItem;

public class SampleAudioResolver {

    /**
     * Starts a download of synthesized PCM for the text into path and waits on the holder. Every
     * callback outcome sets the holder: success gives savePath, while an error or cancel gives
     * null and deletes whatever was written at path.
     */
    public static String fetchTtsAudio(String text, String path) {
        final ResultHolder<String> holder = new ResultHolder<>();
        // URI-encodes the text so spaces and non-ASCII characters survive as a query parameter.
        String url = "https://speech.example/ttsv2.0_test/?vcn=guiniang&aue=pcm&text=" + Uri.encode(text);
        FileDownloader downloader = new FileDownloader(url, path, new FileDownloader.DownloadCallback() {
            @Override
            public void onStart(String taskId) {
            }

            @Override
            public void onProgress(String taskId, int percent) {
            }

            @Override
            public void onComplete(String taskId, String savePath) {
                holder.setValue(savePath);
            }

            @Override
            public void onError(String taskId, Exception e) {
                holder.setValue(null);
            }

            @Override
            public void onCancel(String taskId) {
                holder.setValue(null);
            }
        });
        downloader.start();
        String audioPath = holder.awaitValue();
        if (TextUtils.isEmpty(audioPath)) {
            FileUtils2.deleteFile(path);
        }
        return audioPath;
    }

    public static boolean resolveAudioPath(SampleItem sample, String autoTestPath) {
        // With no name there is nothing to look up, so false is returned and sample.path is left
        // untouched.
        if (sample == null || TextUtils.isEmpty(sample.name)) {
            return false;
        }
        // A path that is already set is accepted without checking the file exists, so repeated
        // calls skip conversion and download.
        if (!TextUtils.isEmpty(sample.path)) {
            return true;
        }
        String sampleName = sample.name;
        // Plain concatenation, so autoTestPath must end with a separator; for example, "/data/at/"
        // plus "q1.wav".
        String filePath = autoTestPath + sample.name;
        boolean ttsAudio = "@tts/auto".equals(sampleName);
        if (sampleName.endsWith(".raw") || sampleName.endsWith(".pcm")) {
            // Raw and PCM names are used directly; their existence is not checked here.
            sample.path = filePath;
        } else if (sampleName.endsWith(".wav")) {
            // Every ".wav" in the full path is replaced, not only the suffix; for example,
            // "q1.wav" becomes "q1.pcm". An earlier converted PCM file is preferred, and if
            // neither file exists the path stays empty and false is returned.
            String pcmFile = filePath.replace(".wav", ".pcm");
            if (FileUtils2.fileExists(pcmFile)) {
                sample.path = pcmFile;
            } else if (FileUtils2.fileExists(filePath)) {
                sample.path = PcmUtils.convertWavToPcm(filePath, pcmFile);
            }
        } else if (FileUtils2.fileExists(filePath + ".raw")) {
            sample.path = filePath + ".raw";
        } else if (FileUtils2.fileExists(filePath + ".pcm")) {
            sample.path = filePath + ".pcm";
        } else if (FileUtils2.fileExists(filePath + ".wav")) {
            String wavFile = filePath + ".wav";
            String pcmFile = filePath + ".pcm";
            if (FileUtils2.fileExists(pcmFile)) {
                sample.path = pcmFile;
            } else if (FileUtils2.fileExists(wavFile)) {
                sample.path = PcmUtils.convertWavToPcm(wavFile, pcmFile);
            }
        } else if (ttsAudio) {
            // Synthesized audio is cached as autoTestPath + text + ".pcm", so the same text is
            // downloaded only once; for example, text "hello" gives ".../hello.pcm".
            String pcmFile = autoTestPath + sample.text + ".pcm";
            if (FileUtils2.fileExists(pcmFile)) {
                sample.path = pcmFile;
            } else {
                sample.path = fetchTtsAudio(sample.text, pcmFile);
            }
        }
        // Success only means a path string was set; a failed download or conversion leaves it
        // empty.
        return !TextUtils.isEmpty(sample.path);
    }

}
