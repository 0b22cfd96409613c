/*
 * Hosts child components in a LinearLayout, copying each child's size, margins and alignParent
 * gravity into LinearLayout params before attaching it via safeAddChild. The script-facing setters
 * map alignItems to the layout's gravity and direction to its orientation.
 */
package com.tencent.ams.mosaic.jsengine.component.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.tencent.ams.mosaic.jsengine.component.ComponentBase;
import com.tencent.ams.mosaic.utils.MLog;

public class LinearContainerImpl extends ContainerComponent implements Linear, Container {
    private static final String TAG = "LinearContainerImpl";

    private final LinearLayout mView;

    public LinearContainerImpl(@NonNull Context context, @NonNull String componentId,
            float width, float height) {
        super(context, componentId, width, height);
        mView = new LinearLayout(context);
    }


    @Override
    public void addChild(ComponentBase child) {
        if (child == null) {
            MLog.w(TAG, "addChild failed: child is null");
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getChildWidth(child),
                getChildHeight(child));
        params.leftMargin = child.getLeftMargin();
        params.rightMargin = child.getRightMargin();
        params.topMargin = child.getTopMargin();
        params.bottomMargin = child.getBottomMargin();
        // An empty alignParent keeps the default gravity in params.
        if (!TextUtils.isEmpty(child.getAlignParent())) {
            params.gravity = covertAlignSplice(child.getAlignParent());
        }
        safeAddChild(child, getView(), params);
    }

    @Override
    public void setAlignItems(String value) {
        // Gravity set on the LinearLayout positions all of its children, unlike the per-child
        // gravity set in addChild.
        mView.setGravity(covertAlignSplice(value));
    }

    @Override
    public void setDirection(String value) {
        // Only the exact string column selects vertical; null or any other value, including row,
        // gives horizontal.
        int orientation =
                "column".equals(value) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
        mView.setOrientation(orientation);
    }

    @Override
    public ViewGroup getView() {
        return mView;
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
