/*
 * Plays one TtsResult through a chain of transforms run on the IO pool: a first stage yields a
 * local audio file path and PlayTtsTransform plays that file with AudioPlayer. A URL is played
 * directly, an asset name is first copied into app storage, and otherwise the in-memory audio
 * bytes are written to a temporary file. Completion or failure reaches the RecognitionCallback
 * through playerCallback, after which release() cancels the live transform and drops the callback.
 * The released flag, checked under the instance lock, keeps a chain from starting after release.
 */
package com.lanvenex.tvagent.voice.tts;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.transform.AbstractTransform;
import com.lanvenex.aiagent.base.transform.Transformer;
import com.tencent.qqlivetv.base.transform.TransformException;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.Checker;
import com.lanvenex.aiagent.core.ErrorMessages;
import com.lanvenex.aiagent.core.RecognitionCallback;
import com.lanvenex.tvagent.media.audio.AudioInfo;
import com.lanvenex.tvagent.media.audio.AudioPlayer;
import com.lanvenex.tvagent.media.audio.Player;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class TtsPlayer {

    private final TtsResult ttsItem;
    private RecognitionCallback callback;

    /**
     * The chain currently running, kept so release() can cancel it; null until startTransform
     * stores one and again after release.
     */
    private Transformer currentTransform;
    private boolean released;

    TtsPlayer(TtsResult tts, RecognitionCallback callback) {
        Checker.checkNotNull(tts, "tts");
        this.ttsItem = tts;
        this.callback = callback;
    }

    /**
     * Picks the source in priority order, url first, then assetName, then audioData, and starts
     * only one chain. setCurrentTransform is checked before get(), so a release() that lands after
     * start() but before this point prevents playback entirely.
     */
    private void startTransform() {
        if (!TextUtils.isEmpty(ttsItem.url)) {
            PlayTtsTransform ttsTransform = new PlayTtsTransform(ttsItem.url, playerCallback);
            if (setCurrentTransform(ttsTransform)) {
                ttsTransform.get();
            }
            return;
        }
        if (!TextUtils.isEmpty(ttsItem.assetName)) {
            PlayTtsTransform ttsTransform = new PlayTtsTransform(new CopyTtsTransform(ttsItem, callback), playerCallback);
            if (setCurrentTransform(ttsTransform)) {
                ttsTransform.get();
            }
            return;
        }
        PlayTtsTransform ttsTransform = new PlayTtsTransform(new SaveTtsTransform(ttsItem, callback), playerCallback);
        if (setCurrentTransform(ttsTransform)) {
            ttsTransform.get();
        }
    }

    /**
     * Synchronized with release(), so the flag check and the assignment cannot interleave with its
     * cancel; any transform stored here is seen by a later release.
     */
    private synchronized boolean setCurrentTransform(Transformer transform) {
        if (released) {
            return false;
        }
        currentTransform = transform;
        return true;
    }

    /**
     * Returns at once; file copying or writing and player setup run on the IO pool, so the caller
     * is not blocked by them.
     */
    public void start() {
        ThreadPools.getIoPool().execute(() -> startTransform());
    }

    /**
     * A second call finds currentTransform null and only clears fields again. Cancelling the
     * transform releases any active AudioPlayer and schedules the volume restore, and nulling
     * callback keeps later events from reaching the caller.
     */
    public synchronized void release() {
        Logger2.info("TTSPlayer", "release");
        released = true;
        if (currentTransform != null) {
            currentTransform.cancel();
        }
        callback = null;
        currentTransform = null;
    }

    private Player.PlayerListener playerCallback = new Player.PlayerListener() {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onComplete() {
            // Copied to a local because release() on another thread may null the field between the
            // check and the call.
            RecognitionCallback cb = callback;
            if (cb != null) {
                cb.onPlayComplete(ttsItem.ttsId, ttsItem.text, 0, ErrorMessages.getMessage(0));
            }
            release();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            RecognitionCallback cb = callback;
            // Player error 10000 is reported as -12005 and every other player error as -12006; in
            // both cases the player is then released.
            if (errorCode == 10000) {
                if (cb != null) {
                    cb.onPlayComplete(ttsItem.ttsId, ttsItem.text, -12005, ErrorMessages.getMessage(-12005));
                }
            } else {
                if (cb != null) {
                    cb.onPlayComplete(ttsItem.ttsId, ttsItem.text, -12006, ErrorMessages.getMessage(-12006));
                }
            }
            release();
        }
    };

    /**
     * Writes dataLength bytes of audioData starting at dataOffset to filesDir/temp_tts.<format>
     * and returns that path; the same name is reused per format, so each call overwrites the last.
     * Empty data reports -12004. A formatIndex outside FORMATS throws inside the try and, like any
     * write failure, reports -12005. Each failure returns null, which PlayTtsTransform treats as
     * nothing to play.
     */
    private static class SaveTtsTransform extends AbstractTransform<TtsResult, String> {

        private RecognitionCallback callback;

        SaveTtsTransform(TtsResult tts, RecognitionCallback callback) {
            super(tts);
            this.callback = callback;
        }

        @Override
        public String transform(TtsResult tts) {
            Logger2.info("TTSPlayer", "SaveTTSTransform start");
            if (tts == null) {
                Logger2.info("TTSPlayer", "SaveTTSTransform return");
                return null;
            }
            byte[] ttsData = tts.audioData;
            if (ttsData == null || ttsData.length <= 0) {
                Logger2.info("TTSPlayer", "SaveTTSTransform invalid tts");
                if (callback != null) {
                    callback.onPlayComplete(tts.ttsId, tts.text, -12004, ErrorMessages.getMessage(-12004));
                }
                return null;
            }
            Logger2.info("TTSPlayer", "SaveTTSTransform length: " + tts.dataLength + ", offset: " + tts.dataOffset + ", length: " + tts.dataLength);

            FileOutputStream fos = null;
            String ttsFilePath = null;
            try {
                ttsFilePath = AppContextHolder.getAppContext().getFilesDir() + File.separator
                        + "temp_tts." + TtsResult.FORMATS[tts.formatIndex];
                fos = new FileOutputStream(ttsFilePath);
                fos.write(ttsData, tts.dataOffset, tts.dataLength);
                fos.flush();
                Logger2.info("TTSPlayer", "SaveTTSTransform save to ttsFilePath: " + ttsFilePath);
            } catch (Exception e) {
                Logger2.error("TTSPlayer", "Exception: " + e.getMessage());
                if (callback != null) {
                    callback.onPlayComplete(tts.ttsId, tts.text, -12005, ErrorMessages.getMessage(-12005));
                }
                return null;
            } finally {
                IOUtils.closeQuietly(fos);
            }
            return ttsFilePath;
        }

        @Override
        public void cancel() {
            super.cancel();
            this.callback = null;
        }
    }

    /**
     * Copies an asset into filesDir/tts under its last path segment and returns the copy's path,
     * reusing an existing non-empty copy without opening the asset. For example
     * tts/voice_feedback_network_error_v1.mp3 becomes
     * filesDir/tts/voice_feedback_network_error_v1.mp3. A failed copy deletes the partial file, so
     * the next call copies again, and reports -12005.
     */
    private static class CopyTtsTransform extends AbstractTransform<TtsResult, String> {

        private RecognitionCallback callback;

        CopyTtsTransform(TtsResult tts, RecognitionCallback callback) {
            super(tts);
            this.callback = callback;
        }

        @Override
        public String transform(TtsResult tts) throws TransformException {
            if (tts == null) {
                Logger2.info("TTSPlayer", "CopyTTSTransform return");
                return null;
            }
            if (TextUtils.isEmpty(tts.assetName)) {
                Logger2.info("TTSPlayer", "CopyTTSTransform assetName is null");
                if (callback != null) {
                    callback.onPlayComplete(tts.ttsId, tts.text, -12004, ErrorMessages.getMessage(-12004));
                }
                return null;
            }
            String assetName = tts.assetName;
            Context appContext = AppContextHolder.getAppContext();

            InputStream ttsStream = null;
            File ttsFile = null;
            try {
                Logger2.debug("TTSPlayer", "CopyTTSTransform assetName: " + assetName);
                String name = assetName;
                if (name.contains("/")) {
                    name = name.substring(name.lastIndexOf("/") + 1);
                }

                String ttsFileDir = appContext.getFilesDir() + "/tts";

                ttsFile = new File(ttsFileDir + "/" + name);
                if (!ttsFile.exists() || ttsFile.length() == 0) {
                    long takeMillis = System.currentTimeMillis();
                    ttsStream = appContext.getAssets().open(assetName);

                    new File(ttsFileDir).mkdirs();

                    FileUtils.copyInputStreamToFile(ttsStream, ttsFile);
                    Logger2.info("TTSPlayer", "copyInputStreamToFile: " + ttsFile +
                            ", take millis: " + (System.currentTimeMillis()-takeMillis));
                }
                return ttsFile.getPath();
            } catch (Exception e) {
                Logger2.errorWithThrowable("TTSPlayer", "CopyTTSTransform error: ", e);
                FileUtils.deleteQuietly(ttsFile);
                if (callback != null) {
                    callback.onPlayComplete(tts.ttsId, tts.text, -12005, ErrorMessages.getMessage(-12005));
                }
            } finally {
                IOUtils.closeQuietly(ttsStream);
            }
            return null;
        }

        @Override
        public void cancel() {
            super.cancel();
            this.callback = null;
        }
    }

    /**
     * Final stage: plays the file at its input path. mediaPlayer and cancelled are both set under
     * the instance lock, so cancel() either releases the player transform() created or makes
     * transform() return before creating one.
     */
    private static class PlayTtsTransform extends AbstractTransform<String, Void> {

        private volatile AudioPlayer mediaPlayer;
        private Player.PlayerListener playerCallback;
        private boolean cancelled;

        private PlayTtsTransform(String ttsFilePath, Player.PlayerListener callback) {
            super(ttsFilePath);
            this.playerCallback = callback;
        }

        private PlayTtsTransform(AbstractTransform<?, String> prev, Player.PlayerListener callback) {
            super(prev);
            this.playerCallback = callback;
        }

        @Override
        public Void transform(String ttsFilePath) throws TransformException {
            if (ttsFilePath == null) {
                Logger2.info("TTSPlayer", "PlayTTSTransform return");
                return null;
            }
            Logger2.info("TTSPlayer", "PlayTTSTransform ttsFilePath: " + ttsFilePath);
            File ttsFile = new File(ttsFilePath);
            if (!ttsFile.exists() || !ttsFile.isFile() || !ttsFile.canRead()) {
                Logger2.error("TTSPlayer", "PlayTTSTransform ttsFilePath is not available!");
                return null;
            }
            final AudioInfo audioInfo;
            // Raw PCM carries no header describing its format, so explicit parameters are passed;
            // other files use the path-only constructor.
            if (ttsFilePath.endsWith(".pcm")) {
                audioInfo = new AudioInfo(ttsFilePath, 16000, 4, 2);
            } else {
                audioInfo = new AudioInfo(ttsFilePath);
            }
            audioInfo.streamType = TtsVolumeHelper.TTS_STREAM;

            AudioPlayer player;
            synchronized (this) {
                if (cancelled) {
                    return null;
                }
                player = new AudioPlayer(audioInfo, false);
                player.setListener(playerCallback);
                mediaPlayer = player;

                // Ducking inside the lock means any cancel() that finds this player runs after the
                // duck, so the resume it schedules comes after it.
                TtsVolumeHelper.duckVolume();
            }
            player.play();
            return null;
        }

        @Override
        public synchronized void cancel() {
            super.cancel();
            cancelled = true;
            AudioPlayer player = mediaPlayer;
            mediaPlayer = null;
            if (player != null) {
                player.setListener(null);
                player.release();
            }
            ThreadPools.executeOnIoPool(TtsVolumeHelper::resumeVolume);
        }
    }
}
