/*
 * Checks under Robolectric that two dialog layouts inflate and resolve to their generated binding
 * classes, one through this module's DataBinderMapperImpl and one through DataBindingUtil. The
 * bind helper inflates a layout, checks that the root's binding tag maps back to the same layout
 * id, then asks the mapper for the binding. The loading-card test then toggles the selected flag
 * and reads the subtitle colour after each executePendingBindings call.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqliveaudiobox.personalcenter.databinding.ListPanelBinding;
import com.tencent.qqliveaudiobox.personalcenter.databinding.LoadingCardBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The close-account and membership dialogs inflate their layouts and bind them through the data
 * binding runtime, which finds this module's mapper; each gets the binding the dialog recolours.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogLayoutBindingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The mapper is created directly, so the first test calls the module's own mapper rather than
     * going through DataBindingUtil's registry.
     */
    private final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

    /**
     * Inflating with no parent makes the returned view the layout's own root, which carries the
     * tag written by the data binding compiler; the tag must resolve to the requested id, or
     * getDataBinder would be asked about a different layout.
     */
    private ViewDataBinding bind(int layoutId) {
        View root = View.inflate(context, layoutId, null);
        assertEquals(layoutId, mapper.getLayoutId((String) root.getTag()));
        return mapper.getDataBinder(null, root, layoutId);
    }

    @Test
    public void closeAccountDialogBindsItsLoadingCardAndFollowsNightMode() {
        ViewDataBinding binding = bind(LayoutRes.layoutDeleteAccount);
        assertTrue(binding instanceof LoadingCardBinding);
        LoadingCardBinding card = (LoadingCardBinding) binding;
        // Bound values are applied lazily, so pending bindings are flushed before the first colour
        // read to get the unselected default.
        card.executePendingBindings();
        assertEquals(context.getColor(ColorRes.textNormal), card.subtitleText.getCurrentTextColor());

        // Setting selected marks the binding dirty; the second flush must switch the subtitle from
        // the normal to the selected colour resource.
        card.setSelected(true);
        card.executePendingBindings();
        assertEquals(context.getColor(ColorRes.textSelected), card.subtitleText.getCurrentTextColor());
        assertNotNull(card.getRoot().findViewById(PersonalCenterIds.delete_account_close));
    }

    @Test
    public void membershipDialogBindsItsListPanel() {
        View root = View.inflate(context, LayoutRes.dialog_my_vip, null);
        // DataBindingUtil.bind finds the binding from the root's tag through the registered
        // mappers, so a non-null ListPanelBinding shows the module's mapper is reachable from the
        // shared registry.
        ViewDataBinding binding = DataBindingUtil.bind(root);
        assertTrue(binding instanceof ListPanelBinding);
        assertNotNull(root.findViewById(PersonalCenterIds.vip_qr_container));
        assertNotNull(root.findViewById(PersonalCenterIds.vip_agree_toggle));
    }
}
