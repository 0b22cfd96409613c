/*
 * Builds an ActionValue from a JSON object keyed valueType, intVal, floatVal, strVal and boolVal,
 * a different layout from the one ActionValueMap.parseToMap reads.
 */
package com.tencent.smartscreen.video.data.action;

import org.json.JSONObject;

public class ActionValueUtils {

    public static ActionValue parseActionValueFromJson(JSONObject jsObj) {
        ActionValue actionValue = new ActionValue();
        actionValue.setValueType(ActionValue.ValueType.VT_NULL.ordinal());
        // A null object gives a VT_NULL value, never null. Only scalar fields are read, so objVal
        // and arrVal stay null.
        if (jsObj == null) {
            return actionValue;
        }

        int valueType = jsObj.optInt("valueType", 0);
        long intVal = jsObj.optLong("intVal", 0);
        double floatVal = jsObj.optDouble("floatVal", 0);
        String strVal = jsObj.optString("strVal");
        boolean boolVal = jsObj.optBoolean("boolVal", false);
        actionValue.setValueType(valueType);
        actionValue.setIntVal(intVal);
        actionValue.setBooVal(boolVal);
        actionValue.setFloatVal(floatVal);
        actionValue.setStrVal(strVal);
        return actionValue;
    }
}
