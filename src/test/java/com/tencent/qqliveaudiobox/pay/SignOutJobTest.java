package com.tencent.qqliveaudiobox.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.player.PlayerConfigMgr;
import com.tencent.qqliveaudiobox.player.definition.VideoDefinition;
import com.tencent.qqliveaudiobox.personalcenter.AppPages;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

/**
 * Sign out: the app's listeners hear it, and the player's definition choice is raised to MSD.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutJobTest {

    @Test
    public void signOutResetsThePlayersAccountChoices() throws Exception {
        BackendServer backend = AppPages.start();
        // The callback may come on another thread, so an AtomicBoolean carries the flag that await
        // polls.
        AtomicBoolean loggedOut = new AtomicBoolean();
        LoginProvider.getDelegate().registerListener(new LoginListener() {
            @Override
            public void onLogout() {
                loggedOut.set(true);
            }
        });
        AppPages.signIn(backend, "20001");
        // Setting AUDIO first means that finding MSD afterwards can only come from the logout.
        PlayerConfigMgr.INSTANCE.setDefinition(VideoDefinition.AUDIO);

        LoginProvider.getDelegate().doLogout();
        assertTrue(BaseTestEnv.await(loggedOut::get));
        assertFalse(LoginProvider.getDelegate().isLoggedIn());
        // The two definitions are compared by their values rather than by object identity.
        assertEquals(VideoDefinition.MSD.getValue(), PlayerConfigMgr.INSTANCE.getDefinition().getValue());
    }
}
