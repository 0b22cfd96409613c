/*
 * Holds recognizer and recording settings and carries them across processes as a Parcelable.
 * Instances come only from the Builder or from CREATOR. The Builder starts from the no-arg
 * constructor's defaults or from a copy of an existing config, and CREATOR rebuilds a config
 * through the Parcel constructor. The Builder throws on unknown recognizer, recordMode and
 * typeOfCombined values but only logs a warning for an unusual audio channel or source. Every
 * value travels as an int in a fixed order, with booleans written as 1 or 0.
 */
package com.lanvenex.aiagent.core;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * 配置信息
 * @hide
 */
public class RecognizerConfig implements Parcelable {
    /**
     * The Builder accepts only 0 to 3 here; a value read from a Parcel is taken as is.
     */
    private int recognizer;
    private int recordMode;
    private int audioSource;
    private int audioFormat;
    private int audioChannel;
    private int bufferSize;
    /**
     * The Builder accepts only 0 or 1; it defaults to 1.
     */
    private int typeOfCombined;
    private boolean vadEnabled;
    /**
     * Defaults to 5000. The Builder has no setter for it, so it changes only through the copy
     * constructor or a Parcel.
     */
    private int timeoutMillis;
    private int silenceTimeout;
    private boolean wakeupEnabled;
    private int retryCount;
    private boolean recognizeOnly;
    /**
     * Starts at -1 from its initializer; like micType and the mic-array fields, it has no Builder
     * setter.
     */
    private int videoMode = -1;
    private int micType;
    /**
     * Field initializers give the mic array the MIC source and the mono channel; the no-arg
     * constructor does not touch either field.
     */
    private int micArrayAudioSource = MediaRecorder.AudioSource.MIC;
    private int micArrayChannelConfig = AudioFormat.CHANNEL_IN_MONO;

    public int getAudioSource() {
        return audioSource;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getRecognizer() {
        return recognizer;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public int getTypeOfCombined() {
        return typeOfCombined;
    }

    public int getSilenceTimeout() {
        return silenceTimeout;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isWakeupEnabled() {
        return wakeupEnabled;
    }

    public boolean isRecognizeOnly() {
        return recognizeOnly;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public int getMicType() {
        return micType;
    }

    public int getMicArrayAudioSource() {
        return micArrayAudioSource;
    }

    public int getMicArrayChannelConfig() {
        return micArrayChannelConfig;
    }

    public boolean isVadEnabled() {
        return vadEnabled;
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written, and the Parcel constructor reads them back in this same order,
        // starting with recognizer, recordMode, audioSource, audioChannel. Reordering either side
        // shifts every later value.
        dest.writeInt(recognizer);
        dest.writeInt(recordMode);
        dest.writeInt(audioSource);
        dest.writeInt(audioChannel);
        dest.writeInt(audioFormat);
        dest.writeInt(bufferSize);
        dest.writeInt(typeOfCombined);
        dest.writeInt(vadEnabled ? 1 : 0);
        dest.writeInt(timeoutMillis);
        dest.writeInt(silenceTimeout);
        dest.writeInt(wakeupEnabled ? 1 : 0);
        dest.writeInt(retryCount);
        dest.writeInt(recognizeOnly ? 1 : 0);
        dest.writeInt(videoMode);
        dest.writeInt(micType);
        dest.writeInt(micArrayAudioSource);
        dest.writeInt(micArrayChannelConfig);
    }

    /**
     * Android uses this to rebuild a config from a Parcel; it goes through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RecognizerConfig> CREATOR = new Parcelable.Creator<RecognizerConfig>() {

        @Override
        public RecognizerConfig createFromParcel(Parcel source) {
            return new RecognizerConfig(source);
        }

        @Override
        public RecognizerConfig[] newArray(int size) {
            return new RecognizerConfig[size];
        }
    };

    public int getAudioChannel() {
        return audioChannel;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Reads the seventeen ints in writeToParcel's order, overwriting every field initializer,
     * including videoMode's -1.
     */
    private RecognizerConfig(Parcel source) {
        recognizer = source.readInt();
        recordMode = source.readInt();
        audioSource = source.readInt();
        audioChannel = source.readInt();
        audioFormat = source.readInt();
        bufferSize = source.readInt();
        typeOfCombined = source.readInt();
        // Any nonzero int becomes true, matching the 1 or 0 that writeToParcel stores.
        vadEnabled = source.readInt() != 0;
        timeoutMillis = source.readInt();
        silenceTimeout = source.readInt();
        wakeupEnabled = source.readInt() != 0;
        retryCount = source.readInt();
        recognizeOnly = source.readInt() != 0;
        videoMode = source.readInt();
        micType = source.readInt();
        micArrayAudioSource = source.readInt();
        micArrayChannelConfig = source.readInt();
    }

    /**
     * Sets the Builder's starting values. Fields not named here keep their initializers, so
     * audioFormat, bufferSize and micType start at 0 and videoMode at -1.
     */
    private RecognizerConfig() {
        recognizer = 0;
        recordMode = 0;
        audioSource = MediaRecorder.AudioSource.MIC;
        audioChannel = AudioFormat.CHANNEL_IN_MONO;
        typeOfCombined = 1;
        vadEnabled = true;
        timeoutMillis = 5000;
        silenceTimeout = -1;
        wakeupEnabled = false;
        retryCount = -1;
    }

    public static class Builder {
        private RecognizerConfig config;

        public Builder() {
            config = new RecognizerConfig();
        }

        /**
         * Copies twelve fields from c. recognizeOnly, videoMode, micType and the two mic-array
         * fields keep the new instance's defaults. A null c gives the same result as the no-arg
         * Builder.
         */
        public Builder(RecognizerConfig c) {
            config = new RecognizerConfig();
            if (c != null) {
                config.recognizer = c.recognizer;
                config.recordMode = c.recordMode;
                config.audioSource = c.audioSource;
                config.audioFormat = c.audioFormat;
                config.audioChannel = c.audioChannel;
                config.bufferSize = c.bufferSize;
                config.typeOfCombined = c.typeOfCombined;
                config.vadEnabled = c.vadEnabled;
                config.timeoutMillis = c.timeoutMillis;
                config.silenceTimeout = c.silenceTimeout;
                config.wakeupEnabled = c.wakeupEnabled;
                config.retryCount = c.retryCount;
            }
        }

        public Builder setRecognizer(int recognizer) {
            // Only 0 to 3 pass. Any other value, such as 4, throws IllegalArgumentException and
            // leaves the config unchanged.
            if (recognizer == 0
                    || recognizer == 1
                    || recognizer == 2
                    || recognizer == 3) {
                config.recognizer = recognizer;
            } else {
                throw new IllegalArgumentException("recognizer is invalid!");
            }
            return this;
        }

        public Builder setRecordMode(int recordMode) {
            // recordMode must be 0 or 1, otherwise IllegalArgumentException; setTypeOfCombined
            // below applies the same rule.
            if (recordMode == 0
                    || recordMode == 1) {
                config.recordMode = recordMode;
            } else {
                throw new IllegalArgumentException("recordMode is invalid!");
            }
            return this;
        }
        public Builder setTypeOfCombined(int typeOfCombined) {
            if (typeOfCombined == 0
                    || typeOfCombined == 1) {
                config.typeOfCombined = typeOfCombined;
            } else {
                throw new IllegalArgumentException("typeOfCombined is invalid!");
            }
            return this;
        }

        public Builder setAudioChannel(int audioChannel) {
            // Values other than mono or stereo only log a warning and are still stored, so a bad
            // channel is not rejected here.
            if (audioChannel != AudioFormat.CHANNEL_IN_MONO
                    && audioChannel != AudioFormat.CHANNEL_IN_STEREO) {
                Log.w("RecognizerConfig", "Warning!! Unknown audioChannel=" + audioChannel);
            }
            config.audioChannel = audioChannel;
            return this;
        }

        public Builder setAudioSource(int audioSource) {
            // Checks the value against MediaRecorder's DEFAULT to UNPROCESSED source range. MIC
            // passes quietly, while -1 logs a warning and is still stored.
            if (audioSource < MediaRecorder.AudioSource.DEFAULT
                    || audioSource > MediaRecorder.AudioSource.UNPROCESSED) {
                Log.w("RecognizerConfig", "Warning!! Unknown audioSource=" + audioSource);
            }
            config.audioSource = audioSource;
            return this;
        }

        public RecognizerConfig build() {
            // Returns the Builder's single instance on each call, so further setter calls alter
            // configs already built.
            return config;
        }
    }

}
