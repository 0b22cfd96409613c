/*
 * Keeps an ordered list of ActionValue entries, built through add overloads that wrap plain
 * booleans, ints, doubles, strings, maps and lists into typed ActionValue objects. Entries are
 * read back by index, or all together as URL-decoded strings.
 */
package com.tencent.smartscreen.video.data.action;

import com.tencent.qqlivetv.base.log.KTLog;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ActionValueList implements Serializable {

    private ArrayList<ActionValue> values = new ArrayList<>();

    public boolean add(ActionValue item) {
       return values.add(item);
    }

    public boolean add(boolean value) {
        return this.add(new ActionValue(value));
    }

    public boolean add(int value) {
        return this.add(new ActionValue(value));
    }

    public boolean add(double value) {
        return this.add(new ActionValue(value));
    }

    public boolean add(String value) {
        return this.add(new ActionValue(value));
    }

    public boolean add(ActionValueList value) {
        return this.add(new ActionValue(value));
    }

    public boolean add(ActionValueMap value) {
        return this.add(new ActionValue(value));
    }

    /**
     * An index at or past the end gives null instead of throwing; a negative index still reaches
     * ArrayList.get and throws.
     */
    public ActionValue get(int index) {
        return index < values.size() ? values.get(index) : null;
    }

    /**
     * Takes each entry's strVal whatever its type and URL-decodes it as UTF-8, so "a%20b" becomes
     * "a b". If decoding throws, the exception is logged and the undecoded value, possibly null,
     * is added, so the result keeps the list's length and order.
     */
    public ArrayList<String> toStringList() {
        ArrayList<String> result = null;
        if (values != null) {
            result = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                ActionValue value = values.get(i);
                String str = value != null ? value.strVal : null;
                try {
                    str = URLDecoder.decode(str, "utf-8");
                } catch (Exception e) {
                    KTLog.printStackTrace(e);
                }
                result.add(str);
            }
        }
        return result;
    }

    /**
     * Hashing and equality use the backing list, so two lists match only with equal entries in the
     * same order.
     */
    @Override
    public int hashCode() {
        return values != null ? values.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionValueList that = (ActionValueList) o;

        return values != null ? values.equals(that.values) : that.values == null;
    }
}
