// Stand-in for the JCE (TAF) runtime's encoder, which is not served by any registry here.
// Writes each field as a head (tag and wire type, see JceType) and its value, numbers in the
// smallest type that holds them, big-endian; JceInputStream reads the same layout back.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream(128);

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeHead(int type, int tag) {
        if (tag < 15) {
            out.write((tag << 4) | type);
        } else {
            out.write(0xF0 | type);
            out.write(tag);
        }
    }

    private void writeRaw(long value, int bytes) {
        for (int shift = (bytes - 1) * 8; shift >= 0; shift -= 8) {
            out.write((int) (value >>> shift) & 0xFF);
        }
    }

    public void write(boolean value, int tag) {
        write((byte) (value ? 1 : 0), tag);
    }

    public void write(byte value, int tag) {
        if (value == 0) {
            writeHead(JceType.ZERO, tag);
        } else {
            writeHead(JceType.BYTE, tag);
            out.write(value);
        }
    }

    public void write(short value, int tag) {
        if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
            write((byte) value, tag);
        } else {
            writeHead(JceType.SHORT, tag);
            writeRaw(value, 2);
        }
    }

    public void write(char value, int tag) {
        write((short) value, tag);
    }

    public void write(int value, int tag) {
        if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
            write((short) value, tag);
        } else {
            writeHead(JceType.INT, tag);
            writeRaw(value, 4);
        }
    }

    public void write(long value, int tag) {
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            write((int) value, tag);
        } else {
            writeHead(JceType.LONG, tag);
            writeRaw(value, 8);
        }
    }

    public void write(float value, int tag) {
        writeHead(JceType.FLOAT, tag);
        writeRaw(Float.floatToIntBits(value), 4);
    }

    public void write(double value, int tag) {
        writeHead(JceType.DOUBLE, tag);
        writeRaw(Double.doubleToLongBits(value), 8);
    }

    public void write(String value, int tag) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length <= 255) {
            writeHead(JceType.STRING1, tag);
            out.write(bytes.length);
        } else {
            writeHead(JceType.STRING4, tag);
            writeRaw(bytes.length, 4);
        }
        out.write(bytes, 0, bytes.length);
    }

    public void write(byte[] value, int tag) {
        writeHead(JceType.BYTES, tag);
        writeHead(JceType.BYTE, 0);
        write(value.length, 0);
        out.write(value, 0, value.length);
    }

    public void write(JceStruct value, int tag) {
        writeHead(JceType.STRUCT_BEGIN, tag);
        value.writeTo(this);
        writeHead(JceType.STRUCT_END, 0);
    }

    public <T> void write(Collection<T> value, int tag) {
        writeHead(JceType.LIST, tag);
        write(value.size(), 0);
        for (T element : value) {
            write(element, 0);
        }
    }

    public <K, V> void write(Map<K, V> value, int tag) {
        writeHead(JceType.MAP, tag);
        write(value.size(), 0);
        for (Map.Entry<K, V> entry : value.entrySet()) {
            write(entry.getKey(), 0);
            write(entry.getValue(), 1);
        }
    }

    /** Writes a value whose type is known only at run time, such as a list element or map entry. */
    public void write(Object value, int tag) {
        if (value instanceof Boolean) {
            write((boolean) (Boolean) value, tag);
        } else if (value instanceof Byte) {
            write((byte) (Byte) value, tag);
        } else if (value instanceof Short) {
            write((short) (Short) value, tag);
        } else if (value instanceof Character) {
            write((char) (Character) value, tag);
        } else if (value instanceof Integer) {
            write((int) (Integer) value, tag);
        } else if (value instanceof Long) {
            write((long) (Long) value, tag);
        } else if (value instanceof Float) {
            write((float) (Float) value, tag);
        } else if (value instanceof Double) {
            write((double) (Double) value, tag);
        } else if (value instanceof String) {
            write((String) value, tag);
        } else if (value instanceof byte[]) {
            write((byte[]) value, tag);
        } else if (value instanceof JceStruct) {
            write((JceStruct) value, tag);
        } else if (value instanceof Collection) {
            write((Collection<?>) value, tag);
        } else if (value instanceof Map) {
            write((Map<?, ?>) value, tag);
        } else if (value instanceof Object[]) {
            write(java.util.Arrays.asList((Object[]) value), tag);
        } else {
            // The stub throws IllegalArgumentException here, while the real JCE runtime throws its
            // own JceEncodeException for a type it cannot encode.
            throw new IllegalArgumentException("no JCE encoding for " + (value == null ? "null" : value.getClass().getName()));
        }
    }
}
