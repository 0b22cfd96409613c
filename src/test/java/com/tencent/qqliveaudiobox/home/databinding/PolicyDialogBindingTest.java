/*
 * Inflates each consent dialog layout without a parent and asks data binding for its generated
 * binding, checking which binding class each layout maps to. It then toggles the panel binding's
 * expanded variable and checks that the agree button's text colour follows it.
 */
package com.tencent.qqliveaudiobox.home.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlive.audiobox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The consent dialog's layouts bind to their generated bindings, which recolour them for night mode. */
@RunWith(RobolectricTestRunner.class)
public class PolicyDialogBindingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives back whatever DataBindingUtil.bind returns for the root, so the instanceof checks fail
     * on a null binding as well as on a wrong class.
     */
    private ViewDataBinding bind(int layout) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        return DataBindingUtil.bind(view);
    }

    @Test
    public void eachConsentLayoutBindsToItsBinding() {
        assertTrue(bind(R.layout.layout_dialog_policy_agreement_landscape) instanceof HomePanelBinding);
        assertTrue(bind(R.layout.layout_dialog_policy_agreement_portrait) instanceof HomeGridBinding);
        assertTrue(bind(R.layout.layout_dialog_policy_agreement_landscape_baoma_0725) instanceof HomeCardBinding);
        assertTrue(bind(R.layout.layout_dialog_policy_agreement_landscape_rox_home_screen) instanceof HomeListBinding);
    }

    @Test
    public void nightModeRecoloursTheButtons() {
        HomePanelBinding binding = (HomePanelBinding) bind(R.layout.layout_dialog_policy_agreement_landscape);
        // executePendingBindings applies the new value at once; without it the colour would change
        // only on a later frame and the assertion would read the old one.
        binding.setExpanded(true);
        binding.executePendingBindings();
        TextView agree = binding.getRoot().findViewById(R.id.tv_sure);
        assertEquals(context.getColor(R.color.expanded_text_color), agree.getCurrentTextColor());
        // Going back to false checks that the colour switches back, not only that it was set once.
        binding.setExpanded(false);
        binding.executePendingBindings();
        assertEquals(context.getColor(R.color.collapsed_text_color), agree.getCurrentTextColor());
    }
}
