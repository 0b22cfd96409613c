/*
 * Holds one typed value: an integer, floating-point number, string, boolean, nested map or nested
 * list, plus an integer tag saying which kind it is. Each typed constructor fills one field and
 * sets the tag to the matching enum ordinal. The other fields keep their defaults. ActionValueMap
 * and ActionValueList wrap these objects into trees, and equals and hashCode cover every field, so
 * whole trees compare by value.
 */
package com.tencent.smartscreen.video.data.action;

import java.io.Serializable;

public class ActionValue implements Serializable {
    /**
     * The ordinals are what valueType stores and what ActionValueMap.parseToValue matches against
     * the JSON "value_type" number, so reordering these constants changes the meaning of data;
     * VT_INT is 1 and VT_OBJECT is 5.
     */
    public enum ValueType {
        VT_NULL,
        VT_INT,
        VT_FLOAT,
        VT_STRING,
        VT_BOOL,
        VT_OBJECT,
        VT_ARRAY
    }

    /**
     * The long and int constructors both tag VT_INT and share the long field, so an int is widened
     * without loss.
     */
    public ActionValue(long val) {
        this.intVal = val;
        this.valueType = ValueType.VT_INT.ordinal();
    }

    public ActionValue(int val) {
        this.intVal = val;
        this.valueType = ValueType.VT_INT.ordinal();
    }

    public ActionValue(double val) {
        this.floatVal = val;
        this.valueType = ValueType.VT_FLOAT.ordinal();
    }

    public ActionValue(boolean val) {
        this.booVal = val;
        this.valueType = ValueType.VT_BOOL.ordinal();
    }

    public ActionValue(String val) {
        this.strVal = val;
        this.valueType = ValueType.VT_STRING.ordinal();
    }

    public ActionValue(ActionValueMap val) {
        this.objVal = val;
        this.valueType = ValueType.VT_OBJECT.ordinal();
    }

    public ActionValue(ActionValueList val) {
        this.arrVal = val;
        this.valueType = ValueType.VT_ARRAY.ordinal();
    }

    /**
     * Every field keeps its default, so valueType is 0, the ordinal of VT_NULL.
     */
    public ActionValue() {

    }

    /**
     * Getters return their field whatever valueType says, so reading the wrong kind yields 0,
     * false or null rather than an error.
     */
    public ActionValueList getArrVal() {
        return arrVal;
    }

    public double getFloatVal() {
        return floatVal;
    }

    public long getIntVal() {
        return intVal;
    }

    public ActionValueMap getObjVal() {
        return objVal;
    }

    public String getStrVal() {
        return strVal;
    }

    public int getValueType() {
        return valueType;
    }

    boolean booVal;
    int actionId;
    int valueType;
    String strVal;
    double floatVal;
    long intVal;
    ActionValueMap objVal;
    ActionValueList arrVal;

    @Override
    public int hashCode() {
        int result = actionId;
        result = 31 * result + valueType;
        // Folds the 64-bit integer into 32 bits by XOR of its high and low halves.
        result = 31 * result + (int) (intVal ^ (intVal >>> 32));
        // Hashes the double's bit pattern, consistent with equals using Double.compare, where NaN
        // equals NaN but 0.0 and -0.0 differ.
        result = 31 * result + (int) (Double.doubleToLongBits(floatVal) ^ (Double.doubleToLongBits(floatVal) >>> 32));
        result = 31 * result + (strVal != null ? strVal.hashCode() : 0);
        result = 31 * result + (booVal ? 1 : 0);
        result = 31 * result + (objVal != null ? objVal.hashCode() : 0);
        result = 31 * result + (arrVal != null ? arrVal.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionValue that = (ActionValue) o;

        if (actionId != that.actionId) return false;
        if (valueType != that.valueType) return false;
        if (intVal != that.intVal) return false;
        if (Double.compare(that.floatVal, floatVal) != 0) return false;
        if (booVal != that.booVal) return false;
        if (strVal != null ? !strVal.equals(that.strVal) : that.strVal != null) return false;
        if (objVal != null ? !objVal.equals(that.objVal) : that.objVal != null) return false;
        return arrVal != null ? arrVal.equals(that.arrVal) : that.arrVal == null;

    }

    public boolean isBooVal() {
        return booVal;
    }

    /**
     * Setters change only their own field and never update valueType, so call setValueType as
     * well.
     */
    public void setArrVal(ActionValueList arrVal) {
        this.arrVal = arrVal;
    }

    public void setBooVal(boolean booVal) {
        this.booVal = booVal;
    }

    public void setFloatVal(double floatVal) {
        this.floatVal = floatVal;
    }

    public void setIntVal(long intVal) {
        this.intVal = intVal;
    }

    public void setObjVal(ActionValueMap objVal) {
        this.objVal = objVal;
    }

    public void setStrVal(String strVal) {
        this.strVal = strVal;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }
}
