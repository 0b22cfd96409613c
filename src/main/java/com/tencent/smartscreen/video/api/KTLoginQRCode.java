/*
 * Wraps a login QR code as raw bytes so it can pass through a Parcel. writeToParcel writes the
 * array and the Parcel constructor recreates it with createByteArray.
 */
package com.tencent.smartscreen.video.api;

import android.os.Parcel;
import android.os.Parcelable;

public class KTLoginQRCode implements Parcelable {

    public KTLoginQRCode() {

    }

    public KTLoginQRCode(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        qrCodeBytes = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(qrCodeBytes);
    }

    public final static Creator<KTLoginQRCode> CREATOR = new Creator<KTLoginQRCode>() {
        @Override
        public KTLoginQRCode createFromParcel(Parcel in) {
            return new KTLoginQRCode(in);
        }

        @Override
        public KTLoginQRCode[] newArray(int size) {
            return new KTLoginQRCode[size];
        }
    };

    /**
     * The only state; it stays null for an instance made with the no-argument constructor.
     */
    public byte[] qrCodeBytes;
}
