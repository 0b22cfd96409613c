/*
 * Pairs each handling kind with a fixed integer code and maps codes back by a linear scan, so
 * fromValue(1) yields ENDSWITH while an unknown code such as 2 yields null.
 */
package com.tencent.odk.player.client.repository.vo;

public enum EventHandleType {
    PERCENT(0), ENDSWITH(1);
    int value;

    EventHandleType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EventHandleType fromValue(int value) {
        EventHandleType[] eventHandleTypes = EventHandleType.values();
        for (EventHandleType eventHandleType : eventHandleTypes) {
            if (value == eventHandleType.getValue()) {
                return eventHandleType;
            }
        }
        return null;
    }
}
