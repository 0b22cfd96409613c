/*
 * A JCE struct holding a type, a float latitude and longitude, and a double accuracy at tags 0 to
 * 3. All four fields are primitives, so writeTo always emits every tag. readFrom marks each tag
 * optional and passes the current value as the fallback, so a missing field keeps its existing
 * value.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Coordinates extends JceStruct {

    public int type = 0;
    public float latitude = 0.0f;
    public float longitude = 0.0f;
    public double accuracy = 0.0d;

    public Coordinates() {
    }

    public Coordinates(int type, float latitude, float longitude, double accuracy) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        // Latitude and longitude are held as float, so they keep only float precision when
        // encoded.
        jceOutputStream.write(this.latitude, 1);
        jceOutputStream.write(this.longitude, 2);
        jceOutputStream.write(this.accuracy, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, false);
        this.latitude = jceInputStream.read(this.latitude, 1, false);
        this.longitude = jceInputStream.read(this.longitude, 2, false);
        this.accuracy = jceInputStream.read(this.accuracy, 3, false);
    }
}
