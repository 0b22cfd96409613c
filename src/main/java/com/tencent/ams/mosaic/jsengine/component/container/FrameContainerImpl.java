/*
 * Hosts child components in a FrameLayout subclass that also lets the component draw on the
 * container. addChild builds frame params from the child's size, margins and alignment, and
 * getChildIndex orders children by zIndex so that higher values sit later in the view list.
 */
package com.tencent.ams.mosaic.jsengine.component.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.ams.mosaic.jsengine.component.ComponentBase;
import com.tencent.ams.mosaic.utils.MLog;

import java.util.List;

/**
 * 容器布局管理，真正的布局由FrameLayout执行
 */

public class FrameContainerImpl extends ContainerComponent implements Frame, Container {
    private static final String TAG = "FrameContainerImpl";
    private static final int INDEX_END = -1;

    protected FrameLayout mView;

    public FrameContainerImpl(@NonNull Context context, @NonNull String componentId,
            float width, float height) {
        super(context, componentId, width, height);
        mView = new FrameLayoutWraper(context, this);
    }

    /**
     * Returns the position of the first existing child with a strictly larger zIndex, or INDEX_END
     * to append; with siblings at zIndex 0, 1 and 3, a child at 2 gets index 2, and a child at 1
     * lands after the existing 1.
     */
    private int searchIndex(List<ComponentBase> list, ComponentBase child) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i <= list.size() - 1; i++) {
                ComponentBase lastChild = list.get(i);
                if (child.getZIndex() < lastChild.getZIndex()) {
                    return i;
                }
            }
        }
        return INDEX_END;
    }

    @Override
    public void addChild(ComponentBase child) {
        if (child == null) {
            MLog.w(TAG, "addChild failed: child is null");
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getChildWidth(child),
                getChildHeight(child));
        params.leftMargin = child.getLeftMargin();
        params.rightMargin = child.getRightMargin();
        params.topMargin = child.getTopMargin();
        params.bottomMargin = child.getBottomMargin();
        if (!TextUtils.isEmpty(child.getAlignParent())) {
            params.gravity = covertAlignSplice(child.getAlignParent());
        }
        safeAddChild(child, getView(), params);
    }

    @Override
    protected int getChildIndex(ComponentBase child) {
        // A child with a zIndex of zero or below skips the search and is appended.
        return child.getZIndex() > 0 ? searchIndex(mChildren, child) : INDEX_END;
    }

    @Override
    public ViewGroup getView() {
        return mView;
    }

    @Override
    protected String tag() {
        return TAG;
    }

    /**
     * 为了实现容器的自定义绘制
     */
    @SuppressLint("ViewConstructor")
    static class FrameLayoutWraper extends FrameLayout {
        private ComponentBase mComponent;

        public FrameLayoutWraper(Context ctx, ComponentBase component) {
            super(ctx);
            mComponent = component;
            // ViewGroups skip onDraw by default; clearing this flag makes the framework call the
            // onDraw below.
            setWillNotDraw(false);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // View.draw calls onDraw before it draws children, so whatever the component paints
            // lies beneath its child views.
            super.onDraw(canvas);
            if (mComponent != null) {
                mComponent.onDraw(canvas);
            }
        }
    }
}
