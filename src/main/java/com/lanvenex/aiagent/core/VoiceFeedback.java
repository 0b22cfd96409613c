/*
 * Feedback payload with public fields that can cross processes as a Parcelable. The Builder sets
 * only text and result, so loading, holdTime, playTTS and nextPrompt keep their Java defaults
 * unless assigned directly. writeToParcel and the Parcel constructor must keep the same sequence:
 * int, string, byte, long, byte, string array.
 */
package com.lanvenex.aiagent.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * @hide
 */
public class VoiceFeedback implements Parcelable {
    public int result;
    public String text;
    public boolean loading;
    public long holdTime;
    public boolean playTTS;
    public String[] nextPrompt;

    @Override
    public String toString() {
        // Arrays.toString prints the prompt contents, or "null" when nextPrompt is null.
        return "{ result=" + result + " text=" + text + " loading=" + loading + " holdTime=" + holdTime +
            " playTTS=" + playTTS + " nextPrompt=" + Arrays.toString(nextPrompt) + " }";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeString(this.text);
        // Booleans travel as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.loading ? (byte) 1 : (byte) 0);
        dest.writeLong(this.holdTime);
        dest.writeByte(this.playTTS ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.nextPrompt);
    }

    protected VoiceFeedback(Parcel in) {
        this.result = in.readInt();
        this.text = in.readString();
        this.loading = in.readByte() != 0;
        this.holdTime = in.readLong();
        this.playTTS = in.readByte() != 0;
        this.nextPrompt = in.createStringArray();
    }

    private VoiceFeedback() {
    }

    public static final Parcelable.Creator<VoiceFeedback> CREATOR = new Parcelable.Creator<VoiceFeedback>() {
        @Override
        public VoiceFeedback createFromParcel(Parcel source) {
            return new VoiceFeedback(source);
        }

        @Override
        public VoiceFeedback[] newArray(int size) {
            return new VoiceFeedback[size];
        }
    };

    public static class Builder {
        private VoiceFeedback feedback;

        public Builder(String text) {
            feedback = new VoiceFeedback();
            feedback.text = text;
        }

        public  Builder setResult(int result) {
            feedback.result = result;
            return this;
        }

        public VoiceFeedback build() {
            // Returns the same instance on each call, so later setResult calls change feedback
            // already built.
            return feedback;
        }
    }
}
