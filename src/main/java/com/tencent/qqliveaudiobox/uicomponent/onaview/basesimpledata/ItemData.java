/*
 * Pairs one row's data with the BaseItem that displays it, creating that item on the first
 * getViewItem call and reusing it afterwards, so type, create and bind calls reach one instance.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata;

public abstract class ItemData<T> {
    public boolean loaded = false;
    public T data;
    BaseItem viewItem;
    public String name;

    public ItemData(T data) {
        this.data = data;
    }

    protected abstract BaseItem createViewItem();

    public BaseItem getViewItem() {
        if (viewItem == null) {
            viewItem = createViewItem();
        }
        return viewItem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
