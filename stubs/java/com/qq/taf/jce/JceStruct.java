// Stand-in for the JCE (TAF) runtime's struct base class, which is not served by any registry here.
// A struct writes its fields by tag to a JceOutputStream and reads them back from a JceInputStream.
package com.qq.taf.jce;

public abstract class JceStruct {
    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    /** The struct encoded alone, as JceInputStream reads it back with readFrom. */
    public byte[] toByteArray() {
        JceOutputStream os = new JceOutputStream();
        writeTo(os);
        return os.toByteArray();
    }
}
