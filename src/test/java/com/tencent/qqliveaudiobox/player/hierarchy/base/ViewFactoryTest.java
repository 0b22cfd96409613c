/*
 * Tests ViewFactory in its two modes. A pooled factory (constructed with true) hands back the same
 * controller view on a second inflate, now placed under the container given that time, and it
 * supports the controller and player layers but not the pay layer. A plain factory (false) does
 * not support the player layer and builds a new view on each inflate.
 */
package com.tencent.qqliveaudiobox.player.hierarchy.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.videolite.android.component.player.PlayerLayouts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewFactoryTest {

    @Test
    public void pooledPlayersReuseEachLayerViewUnderTheirNewContainer() {
        Application app = RuntimeEnvironment.getApplication();
        // The app context and logging are set up before the first factory is built.
        AppContext.init(app);
        com.tencent.qqliveaudiobox.logimpl.LogImplHelper.init(app, true);
        ViewFactory pooled = new ViewFactory(true);
        // The first inflate passes a null container, so the view it returns starts with no parent.
        View controller = pooled.inflateLayer(LayerType.CONTROLLER, PlayerLayouts.controllerLayer, null);
        FrameLayout nextContainer = new FrameLayout(app);

        // The second request for the same layer in pooled mode gives the earlier view, moved under
        // nextContainer, which the two assertSame checks confirm.
        View reused = pooled.inflateLayer(LayerType.CONTROLLER, PlayerLayouts.controllerLayer, nextContainer);

        assertSame(controller, reused);
        assertSame(nextContainer, reused.getParent());
        assertTrue(pooled.supports(LayerType.CONTROLLER));
        assertTrue(pooled.supports(LayerType.PLAYER));
        assertFalse(pooled.supports(LayerType.PAY));

        ViewFactory plain = new ViewFactory(false);
        assertFalse(plain.supports(LayerType.PLAYER));
        // With pooling off, two identical inflate calls give two distinct views.
        assertNotSame(plain.inflateLayer(LayerType.CONTROLLER, PlayerLayouts.controllerLayer, null),
                plain.inflateLayer(LayerType.CONTROLLER, PlayerLayouts.controllerLayer, null));
    }
}
