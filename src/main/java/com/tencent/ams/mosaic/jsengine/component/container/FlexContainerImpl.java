/*
 * Wraps a FlexboxLayout as a container component: addChild takes each child's own flex layout
 * params, turns its flex basis into a fraction of the container's main-axis size, and attaches the
 * child through the shared safeAddChild path. A child without flex params is dropped with a
 * warning.
 */
package com.tencent.ams.mosaic.jsengine.component.container;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.ams.google.flexbox.FlexDirection;
import com.tencent.ams.google.flexbox.FlexboxLayout;
import com.tencent.ams.mosaic.jsengine.component.ComponentBase;
import com.tencent.ams.mosaic.utils.MLog;

/**
 * CSS flex布局的容器，由FlexboxLayout实现
 */

public class FlexContainerImpl extends ContainerComponent implements Flex, Container {
    private static final String TAG = "FlexContainerImpl";
    private final FlexboxLayout mView;

    public FlexContainerImpl(@NonNull Context context, @NonNull String componentId, float width,
            float height) {
        super(context, componentId, width, height);
        mView = new FlexboxLayout(context);
    }

    @Override
    public void addChild(ComponentBase child) {
        if (child == null) {
            MLog.w(TAG, "addChild failed: child is null");
            return;
        }
        FlexboxLayout.LayoutParams params = child.getFlexLayoutParams();
        if (params == null) {
            MLog.w(TAG, "addChild failed: flexLayoutParams is null");
            return;
        }
        // The basis is a size; it becomes the fraction FlexboxLayout expects by dividing it by the
        // main-axis length, so a basis of 150 in a 300-wide row gives 0.5.
        Float flexBasisPercent = child.getFlexBasis();
        if (flexBasisPercent != null) {
            int flexDirection = mView.getFlexDirection();
            float direction;
            if (flexDirection == FlexDirection.COLUMN || flexDirection
                    == FlexDirection.COLUMN_REVERSE) {
                direction = getHeight();
            } else {
                direction = getWidth();
            }
            // A zero or negative container size leaves the basis in params unchanged rather than
            // dividing by it.
            if (direction > 0f) {
                params.setFlexBasisPercent(flexBasisPercent / direction);
            }
        }
        safeAddChild(child, getView(), params);
    }

    @Override
    public ViewGroup getView() {
        return mView;
    }

    @Override
    public void applyLayout() {

    }

    @Override
    protected String tag() {
        return TAG;
    }
}
