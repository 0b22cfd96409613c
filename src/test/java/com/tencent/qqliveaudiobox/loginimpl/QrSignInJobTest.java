package com.tencent.qqliveaudiobox.loginimpl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.tencent.qqliveaudiobox.carfeature.CarFeatureModule;
import com.tencent.qqliveaudiobox.login.LoginModule;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.SdkTestEnv;
import com.tencent.smartscreen.video.api.KTAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** QR sign-in to the end: with the agreement ticked the phone scans the code, the app's listeners hear the sign-in and the dialog closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrSignInJobTest {

    @Test
    public void scannedCodeSignsInAndTheListenersHearIt() throws Exception {
        SdkTestEnv.startSdk();
        Application app = RuntimeEnvironment.getApplication();
        LogImplHelper.init(app, true);
        CarFeatureModule.init(app);
        LoginModule.init(new LoginControllerImpl());
        final List<Boolean> finished = new ArrayList<>();
        LoginProvider.getDelegate().registerListener(new LoginListener() {
            @Override
            public void onLoginFinish(boolean isSuccess, KTAccountInfo account) {
                finished.add(isSuccess);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginProvider.getDelegate().login(activity, "page_personal_center_login", 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(LoginImplIds.AGREE_CHECKBOX).performClick();

        SdkTestEnv.signIn("20001");
        assertTrue(BaseTestEnv.await(() -> !finished.isEmpty()));
        assertTrue(finished.get(0));
        assertTrue(LoginProvider.getDelegate().isLoggedIn());
        assertFalse(dialog.isShowing());
    }
}
