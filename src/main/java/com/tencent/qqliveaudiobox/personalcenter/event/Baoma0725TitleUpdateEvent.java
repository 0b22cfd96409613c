package com.tencent.qqliveaudiobox.personalcenter.event;

/**
 * Event for title update
 * title selected and normal are distinguished
 */
public class Baoma0725TitleUpdateEvent {
    /**
     * Fields are public and mutable, and subscribers read them directly.
     */
    public UpdateEventType eventType;
    public int index;
    /**
     * The false initializer is always overwritten by the only constructor.
     */
    public boolean selected = false;

    public enum UpdateEventType{
        NORMAL,
        SELECTED,
    }

    public Baoma0725TitleUpdateEvent(UpdateEventType eventType, int index, boolean selected){
        this.eventType = eventType;
        this.index = index;
        this.selected = selected;
    }
}
