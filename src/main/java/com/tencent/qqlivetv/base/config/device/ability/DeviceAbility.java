/*
 * Base for one device ability that parses its part of the device-function JSON and stores values
 * through the manager's shared storage. setValue first runs updateValue, which compares the new
 * value with what storage holds, tells listeners of an add, change or removal, and decides whether
 * a write follows. Only a true result leads to writeValue.
 */
package com.tencent.qqlivetv.base.config.device.ability;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class DeviceAbility {

    /**
     * Null and empty strings count as empty; zero, false and empty collections do not.
     */
    private boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        }

        if (value instanceof String && TextUtils.isEmpty((String) value)) {
            return true;
        }
        return false;
    }

    public boolean updateValue(String key, Object value) {
        // A key absent from storage is an add: empty values are dropped without notice, others are
        // announced and then written by setValue.
        if (!DeviceFunctionManager.getInstance().getStorage().contains(key)) {
            //本地没有该配置，如果新配置的值是空的，直接不写入
            if (isEmptyValue(value)) {
                return false;
            }
            DeviceFunctionManager.getInstance().dispatchAdd(key, value);
        } else {
            //配置有
            if (value instanceof String) {
                String stringValue = (String) value;
                String oldValue = DeviceFunctionManager.getInstance().getStorage().readString(key);
                // An empty new string removes the key only when the stored string is non-empty;
                // for example, old "a" and new "" removes it, while old "a" and new "b" dispatches
                // an update and writes "b". If both are empty nothing is dispatched, but true is
                // returned, so the empty string is still written.
                if (TextUtils.isEmpty(oldValue) || !TextUtils.isEmpty(stringValue)) {
                    if (!TextUtils.equals(oldValue, stringValue)) {
                        DeviceFunctionManager.getInstance().dispatchUpdate(key, value);
                    }
                } else {
                    DeviceFunctionManager.getInstance().getStorage().remove(key);
                    DeviceFunctionManager.getInstance().dispatchRemove(key);
                    return false;
                }
            } else if (value instanceof Integer) {
                int intValue = (Integer) value;
                // A change is reported only when the stored number differs, yet true is returned
                // either way, so setValue writes the value regardless.
                if (DeviceFunctionManager.getInstance().getStorage().readInt(key) != intValue) {
                    DeviceFunctionManager.getInstance().dispatchUpdate(key, value);
                }
            } else if (value instanceof Long) {
                long longValue = (Long) value;
                if (DeviceFunctionManager.getInstance().getStorage().readLong(key) != longValue) {
                    DeviceFunctionManager.getInstance().dispatchUpdate(key, value);
                }
            } else if (value instanceof Boolean) {
                boolean booleanValue = (Boolean) value;
                if (DeviceFunctionManager.getInstance().getStorage().readBoolean(key) != booleanValue) {
                    DeviceFunctionManager.getInstance().dispatchUpdate(key, value);
                }
            } else if (isEmptyValue(value)) {
                DeviceFunctionManager.getInstance().getStorage().remove(key);
                DeviceFunctionManager.getInstance().dispatchRemove(key);
                return false;
            }
        }
        return true;
    }

    public void setValue(String key, Object value) {
        if (!updateValue(key, value)) {
            return;
        }
        DeviceFunctionManager.getInstance().getStorage().writeValue(key, value);
    }

    public abstract void parseJson(JSONObject jsonObject);
}
