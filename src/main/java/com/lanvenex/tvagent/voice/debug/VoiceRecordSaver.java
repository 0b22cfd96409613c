/*
 * Saves each recognizer session's audio as a 16 kHz, mono, 16-bit WAV file while
 * DebugFiles.saveVoiceEnabled is set. It also appends a tab-separated line about the session to
 * VOICE_RECORD_SAVE.LOG in the same folder. onRecordStart finishes any open session and opens a
 * fresh one, and sendAudio streams audio into it. onVoiceId, onResultText and onStatus fill in its
 * text, label and status. onRecordStop finishes the session and drops it. Every callback does
 * nothing while saving is disabled or no session is open.
 */
package com.lanvenex.tvagent.voice.debug;

import com.lanvenex.aiagent.base.io.FileUtils2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.tvagent.util.PcmUtils;
import com.lanvenex.tvagent.voice.recognizer.RecognizerSink;

import java.io.File;

/**
 * 语音录音保存
 */
public class VoiceRecordSaver implements RecognizerSink {
    private static class Session {
        /**
         * The path is fixed when each Session is created, taken from the record path with ".pcm"
         * replaced by ".wav".
         */
        private final String filePath = PcmUtils.replaceSuffix(DebugFiles.getRecordFilePath(), ".pcm", ".wav"); // 录音文件路径
        private final WavFileWriter pcmWriter = new WavFileWriter(filePath, 16000, 1, 16);

        String text;
        String label;
        String status;

        /**
         * Appends one line: file name, text, label and status separated by tabs, with unset fields
         * written as "null", e.g. "a.wav\thello\tresult\tFINISH".
         */
        private void appendSaveLog() {
            File file = new File(filePath);
            String folder = file.getParent();
            // Adds a trailing slash so the log name joins the folder path correctly.
            if (!folder.endsWith("/")) {
                folder = folder + "/";
            }
            String logFilePath = folder + "VOICE_RECORD_SAVE.LOG";
            String content = file.getName() + "\t" + text + "\t" + label + "\t" + status + "\n";
            FileUtils2.writeStringToFileWithMode(logFilePath, content, true);
        }

        public void finish() {
            if (pcmWriter != null) {
                pcmWriter.finish();
                // The WAV file is finished on the caller's thread first; only the log append moves
                // to the IO pool.
                ThreadPools.executeOnIoPool(() -> {
                    appendSaveLog();
                });
            }
        }

        public void writeAudio(byte[] data) {
            if (pcmWriter != null) {
                pcmWriter.write(data, data.length);
            }
        }
    }

    private Session session;

    @Override
    public void onRecordStop() {
        if (DebugFiles.saveVoiceEnabled && session != null) {
            session.finish();
            session = null;
        }
    }

    @Override
    public void sendAudio(byte[] data) {
        if (DebugFiles.saveVoiceEnabled && session != null) {
            session.writeAudio(data);
        }
    }

    @Override
    public void onVoiceId(String text) {
        if (DebugFiles.saveVoiceEnabled && session != null) {
            session.text = text;
        }
    }

    @Override
    public void onResultText(String data) {
        if (DebugFiles.saveVoiceEnabled && session != null) {
            session.label = data;
        }
    }

    @Override
    public void onStatus(String status) {
        if (DebugFiles.saveVoiceEnabled && session != null) {
            // Once FINISH has been recorded, a later ERROR cannot overwrite it; any other status
            // still replaces the current one.
            if ("FINISH".equals(session.status) && "ERROR".equals(status)) {
                return;
            }
            session.status = status;
        }
    }

    @Override
    public void onRecordStart() {
        if (DebugFiles.saveVoiceEnabled && session != null) {
            // A start that arrives without a stop first finishes the old session, so its file and
            // log line are still written before it is replaced.
            session.finish();
        }
        if (DebugFiles.saveVoiceEnabled) {
            session = new Session();
        }
    }
}
