/*
 * Constants aliasing the resource ids of the primary, secondary and tertiary containers.
 */
package com.tencent.qqlivetv.uikit;

public final class UiViewIds {
    public static final int PRIMARY_ID = R.id.primary_container;
    public static final int SECONDARY_ID = R.id.secondary_container;
    public static final int TERTIARY_ID = R.id.tertiary_container;
}
