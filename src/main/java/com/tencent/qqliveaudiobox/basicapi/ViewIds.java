package com.tencent.qqliveaudiobox.basicapi;

public final class ViewIds {
    /**
     * This is first view's ID.
     */
    public static final int firstViewId;
    /**
     * This is second view's ID.
     */
    public static final int secondViewId;
    /**
     * This is third view's ID.
     */
    public static final int thirdViewId;

    static {
        // These come from R fields, so they follow the generated IDs. Being set in a static block,
        // they still cannot be used as switch case labels.
        firstViewId = R.id.first;
        secondViewId = R.id.second;
        thirdViewId = R.id.third;
    }
}
