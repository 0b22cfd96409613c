package com.tencent.qqliveaudiobox.loginimpl;

import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.loginimpl.ui.LoginDialogController;
import com.tencent.smartscreen.video.api.KTAccountInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hub every login event goes through: the account callbacks and the login dialog report here,
 * and each registered listener hears of the login starting, finishing, being cancelled and of the
 * logout. A showing login dialog's controller is attached as a listener, so it closes when the login
 * finishes.
 */
public class LoginImplManager {
    private static final LoginImplManager INSTANCE = new LoginImplManager();

    /** Listeners may remove themselves while being told; the copy-on-write list allows it. */
    private final List<LoginListener> listeners = new CopyOnWriteArrayList<>();

    private LoginImplManager() {
    }

    public static LoginImplManager getInstance() {
        return INSTANCE;
    }

    public void addLoginListener(LoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public void attach(LoginDialogController controller) {
        addLoginListener(controller);
    }

    public void detach(LoginDialogController controller) {
        removeLoginListener(controller);
    }

    public void onDialogShow() {
        for (LoginListener listener : listeners) {
            listener.onLoginStart();
        }
    }

    public void onDialogCancel() {
        for (LoginListener listener : listeners) {
            listener.onLoginCancel();
        }
    }

    /** A dismissed dialog is no longer held by the login controller. */
    public void onDialogDismiss() {
        LoginProvider.getDelegate().releaseLoginDialog();
    }

    public void notifyLoginFinish(boolean isSuccess, KTAccountInfo accountInfo) {
        for (LoginListener listener : listeners) {
            listener.onLoginFinish(isSuccess, accountInfo);
        }
    }

    public void notifyLogout() {
        for (LoginListener listener : listeners) {
            listener.onLogout();
        }
    }
}
