/*
 * Inflates the module's dialog layouts and binds them through the generated DataBinderMapperImpl.
 * Each check changes a bound variable and runs the pending bindings to see the views follow.
 */
package com.tencent.qqliveaudiobox.uicomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqliveaudiobox.uicomponent.databinding.AccountExpiredDialogBinding;
import com.tencent.qqliveaudiobox.uicomponent.databinding.StateIconBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module's data binding mapper binds its dialog layouts, and a binding pass recolours them. */
@RunWith(RobolectricTestRunner.class)
public class DialogBindingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

    /**
     * The inflated root's tag names its layout; the mapper turns that tag back into a layout id
     * and builds the matching binding class on the root, with no binding component.
     */
    private ViewDataBinding bind(int layoutId) {
        View root = View.inflate(context, layoutId, null);
        return mapper.getDataBinder(null, root, mapper.getLayoutId((String) root.getTag()));
    }

    @Test
    public void accountExpiredDialogFollowsDarkMode() {
        AccountExpiredDialogBinding binding = (AccountExpiredDialogBinding) bind(LayoutIds.layoutAccountExpiredDialog);
        // The first pass applies the default values, so the light text colour is what the views
        // show before dark is set.
        binding.executePendingBindings();
        assertEquals(context.getColor(ColorRes.lightText), binding.messageText.getCurrentTextColor());

        binding.setDark(true);
        // A setter only schedules work; the views change only when the pending bindings run.
        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();
        assertEquals(context.getColor(ColorRes.darkText), binding.messageText.getCurrentTextColor());
    }

    @Test
    public void closeIconSwitchesWithItsState() {
        StateIconBinding binding = (StateIconBinding) bind(LayoutIds.layoutCloseDialog);
        binding.executePendingBindings();
        // The icon is the root layout's first child.
        android.widget.ImageView icon = (android.widget.ImageView) binding.rootLayout.getChildAt(0);
        android.graphics.drawable.Drawable off = icon.getDrawable();

        binding.setSelected(true);
        binding.executePendingBindings();
        // A reference comparison: the state change must put a different drawable object on the
        // same ImageView.
        assertTrue(icon.getDrawable() != off);
    }
}
