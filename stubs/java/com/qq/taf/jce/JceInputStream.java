// Stand-in for the JCE (TAF) runtime's decoder, which is not served by any registry here.
// Reads the layout JceOutputStream writes. Fields come in ascending tag order and the stream only
// scans forward, skipping fields it is not asked for. A missing required tag or a field of another
// wire type fails with JceDecodeException; a missing optional tag gives back the passed value for
// numbers and null for strings, bytes, structs, lists and maps. The value passed for a struct,
// list or map is a template: its class, or its first element or entry, tells what to build.
package com.qq.taf.jce;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JceInputStream {
    private final ByteBuffer buffer;
    private int headType;
    private int headTag;

    public JceInputStream(byte[] data) {
        this.buffer = ByteBuffer.wrap(data);
    }

    /** Reads the head at the current position into headType/headTag and returns its length. */
    private int peekHead() {
        int position = buffer.position();
        int first = buffer.get(position) & 0xFF;
        headType = first & 0x0F;
        headTag = first >> 4;
        if (headTag == 15) {
            headTag = buffer.get(position + 1) & 0xFF;
            return 2;
        }
        return 1;
    }

    private void readHead() {
        buffer.position(buffer.position() + peekHead());
    }

    /** Moves to the field with this tag and consumes its head; false when the struct has no such field. */
    private boolean skipToTag(int tag) {
        try {
            while (buffer.hasRemaining()) {
                int length = peekHead();
                if (headType == JceType.STRUCT_END || headTag > tag) {
                    return false;
                }
                buffer.position(buffer.position() + length);
                if (headTag == tag) {
                    return true;
                }
                skipField(headType);
            }
            return false;
        } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
            throw new JceDecodeException("truncated field before tag " + tag);
        }
    }

    private boolean find(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            return true;
        }
        if (isRequire) {
            throw new JceDecodeException("required tag " + tag + " not found");
        }
        return false;
    }

    private void skipField(int type) {
        switch (type) {
            case JceType.BYTE: skip(1); break;
            case JceType.SHORT: skip(2); break;
            case JceType.INT: case JceType.FLOAT: skip(4); break;
            case JceType.LONG: case JceType.DOUBLE: skip(8); break;
            case JceType.STRING1: skip(buffer.get() & 0xFF); break;
            case JceType.STRING4: skip(buffer.getInt()); break;
            case JceType.MAP: {
                int size = read(0, 0, true);
                for (int i = 0; i < size * 2; i++) {
                    skipNextField();
                }
                break;
            }
            case JceType.LIST: {
                int size = read(0, 0, true);
                for (int i = 0; i < size; i++) {
                    skipNextField();
                }
                break;
            }
            case JceType.BYTES: {
                readHead();
                skip(read(0, 0, true));
                break;
            }
            case JceType.STRUCT_BEGIN: skipToStructEnd(); break;
            case JceType.STRUCT_END: case JceType.ZERO: break;
            default: throw new JceDecodeException("unknown wire type " + type);
        }
    }

    private void skipNextField() {
        readHead();
        skipField(headType);
    }

    private void skipToStructEnd() {
        while (true) {
            readHead();
            if (headType == JceType.STRUCT_END) {
                return;
            }
            skipField(headType);
        }
    }

    private void skip(int length) {
        buffer.position(buffer.position() + length);
    }

    private JceDecodeException mismatch(int tag) {
        return new JceDecodeException("tag " + tag + " has wire type " + headType);
    }

    /** The integer at the found field, for any integer wire type up to maxType. */
    private long readInteger(int tag, int maxType) {
        switch (headType) {
            case JceType.ZERO: return 0;
            case JceType.BYTE: return buffer.get();
            case JceType.SHORT: if (maxType >= JceType.SHORT) return buffer.getShort(); break;
            case JceType.INT: if (maxType >= JceType.INT) return buffer.getInt(); break;
            case JceType.LONG: if (maxType >= JceType.LONG) return buffer.getLong(); break;
            default: break;
        }
        throw mismatch(tag);
    }

    public boolean read(boolean value, int tag, boolean isRequire) {
        return find(tag, isRequire) ? readInteger(tag, JceType.BYTE) != 0 : value;
    }

    public byte read(byte value, int tag, boolean isRequire) {
        return find(tag, isRequire) ? (byte) readInteger(tag, JceType.BYTE) : value;
    }

    public short read(short value, int tag, boolean isRequire) {
        return find(tag, isRequire) ? (short) readInteger(tag, JceType.SHORT) : value;
    }

    public char read(char value, int tag, boolean isRequire) {
        return (char) read((short) value, tag, isRequire);
    }

    public int read(int value, int tag, boolean isRequire) {
        return find(tag, isRequire) ? (int) readInteger(tag, JceType.INT) : value;
    }

    public long read(long value, int tag, boolean isRequire) {
        return find(tag, isRequire) ? readInteger(tag, JceType.LONG) : value;
    }

    public float read(float value, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) {
            return value;
        }
        if (headType == JceType.ZERO) {
            return 0f;
        }
        if (headType == JceType.FLOAT) {
            return buffer.getFloat();
        }
        throw mismatch(tag);
    }

    public double read(double value, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) {
            return value;
        }
        switch (headType) {
            case JceType.ZERO: return 0d;
            case JceType.FLOAT: return buffer.getFloat();
            case JceType.DOUBLE: return buffer.getDouble();
            default: throw mismatch(tag);
        }
    }

    public String readString(int tag, boolean isRequire) {
        return find(tag, isRequire) ? readStringValue(tag) : null;
    }

    private String readStringValue(int tag) {
        int length;
        if (headType == JceType.STRING1) {
            length = buffer.get() & 0xFF;
        } else if (headType == JceType.STRING4) {
            length = buffer.getInt();
        } else {
            throw mismatch(tag);
        }
        byte[] bytes = readBytes(length);
        // The bytes are always decoded as UTF-8 here, while the JCE runtime decodes strings with
        // its server encoding, which is GBK unless the caller sets another one.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private byte[] readBytes(int length) {
        if (length < 0 || length > buffer.remaining()) {
            throw new JceDecodeException("bad length " + length);
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Reads a string, byte array, struct, list, map or boxed number shaped like the template; an absent
     * optional tag gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> T read(T template, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) {
            return null;
        }
        return (T) readValue(template, tag);
    }

    private Object readValue(Object template, int tag) {
        if (template instanceof JceStruct) {
            return readStruct((JceStruct) template, tag);
        }
        if (template instanceof String) {
            return readStringValue(tag);
        }
        if (template instanceof Boolean) {
            return readInteger(tag, JceType.BYTE) != 0;
        }
        if (template instanceof Byte) {
            return (byte) readInteger(tag, JceType.BYTE);
        }
        if (template instanceof Short) {
            return (short) readInteger(tag, JceType.SHORT);
        }
        if (template instanceof Integer) {
            return (int) readInteger(tag, JceType.INT);
        }
        if (template instanceof Long) {
            return readInteger(tag, JceType.LONG);
        }
        if (template instanceof Float) {
            return (float) readFloating(tag);
        }
        if (template instanceof Double) {
            return readFloating(tag);
        }
        if (template instanceof byte[] && headType != JceType.BYTES && headType != JceType.LIST) {
            throw mismatch(tag);
        }
        if (template instanceof List && headType != JceType.LIST) {
            throw mismatch(tag);
        }
        if (template instanceof Map && headType != JceType.MAP) {
            throw mismatch(tag);
        }
        return readByWireType(template, tag);
    }

    private double readFloating(int tag) {
        switch (headType) {
            case JceType.ZERO: return 0d;
            case JceType.FLOAT: return buffer.getFloat();
            case JceType.DOUBLE: return buffer.getDouble();
            default: throw mismatch(tag);
        }
    }

    /** Builds the value the head announces; the template, when a list or map, gives the element types. */
    private Object readByWireType(Object template, int tag) {
        switch (headType) {
            case JceType.ZERO: case JceType.BYTE: case JceType.SHORT: case JceType.INT: case JceType.LONG: {
                long value = readInteger(tag, JceType.LONG);
                return headType == JceType.LONG ? (Object) value : (Object) (int) value;
            }
            case JceType.FLOAT: return buffer.getFloat();
            case JceType.DOUBLE: return buffer.getDouble();
            case JceType.STRING1: case JceType.STRING4: return readStringValue(tag);
            case JceType.BYTES: {
                readHead();
                if (headType != JceType.BYTE) {
                    throw mismatch(tag);
                }
                return readBytes(read(0, 0, true));
            }
            case JceType.LIST: return readList(template, tag);
            case JceType.MAP: return readMap(template);
            case JceType.STRUCT_BEGIN: throw new JceDecodeException("struct at tag " + tag + " without a template");
            default: throw mismatch(tag);
        }
    }

    private Object readList(Object template, int tag) {
        int size = read(0, 0, true);
        if (size < 0) {
            throw new JceDecodeException("bad list size " + size);
        }
        if (template instanceof byte[]) {
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                bytes[i] = read((byte) 0, 0, true);
            }
            return bytes;
        }
        Object elementTemplate = null;
        if (template instanceof List && !((List<?>) template).isEmpty()) {
            elementTemplate = ((List<?>) template).get(0);
        }
        ArrayList<Object> list = new ArrayList<>(Math.min(size, 1024));
        for (int i = 0; i < size; i++) {
            list.add(read(elementTemplate, 0, true));
        }
        return list;
    }

    private Object readMap(Object template) {
        int size = read(0, 0, true);
        Object keyTemplate = null;
        Object valueTemplate = null;
        if (template instanceof Map && !((Map<?, ?>) template).isEmpty()) {
            Iterator<? extends Map.Entry<?, ?>> entries = ((Map<?, ?>) template).entrySet().iterator();
            Map.Entry<?, ?> first = entries.next();
            keyTemplate = first.getKey();
            valueTemplate = first.getValue();
        }
        HashMap<Object, Object> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            Object key = read(keyTemplate, 0, true);
            map.put(key, read(valueTemplate, 1, true));
        }
        return map;
    }

    private JceStruct readStruct(JceStruct template, int tag) {
        if (headType != JceType.STRUCT_BEGIN) {
            throw mismatch(tag);
        }
        JceStruct struct;
        try {
            struct = template.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("cannot create " + template.getClass().getName());
        }
        struct.readFrom(this);
        skipToStructEnd();
        return struct;
    }
}
