/*
 * Builds the login row of the personal center list. bindView casts the recycled holder to
 * LoginHolder and sizes the embedded UserLoginView from the layout config registered for
 * PersonalCenterActivity. It then asks that view to refresh its login state. The holder looks the
 * view up once when it is created and turns off its click sound.
 */
package com.tencent.qqliveaudiobox.personalcenter.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqliveaudiobox.personalcenter.IdRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.model.LoginModel;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalCenterActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.UserLoginView;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;

public class LoginItem extends BaseItem<LoginModel> {
    public LoginItem(LoginModel loginModel) {
        super(loginModel);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder viewHolder, int position) {
        LoginHolder holder = (LoginHolder) viewHolder;
        // The cast assumes the config registered for PersonalCenterActivity is a
        // PersonalCenterLayout.
        PersonalCenterLayout lc = (PersonalCenterLayout) ServiceRegistry.getInstance(PersonalCenterActivity.class);
        // Passes false here, where LogoItem passes true for the about page config. The params are
        // edited in place and are not reapplied with setLayoutParams.
        ViewGroup.LayoutParams params = holder.loginView.getLayoutParams();
        params.height = lc.getItemHeight(false);
        params.width = lc.getContentWidth(false);
        holder.loginView.refreshLoginState();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.item_login;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new LoginHolder(view);
    }

    @Override
    public int getViewType() {
        // View type 1 keeps this row apart from the logo (0), toggle (2) and setting (3) rows, so
        // these ids must stay distinct.
        return 1;
    }

    public static class LoginHolder extends RecyclerView.ViewHolder {
        UserLoginView loginView;

        public LoginHolder(View view) {
            super(view);
            this.loginView = (UserLoginView) view.findViewById(IdRes.user_login_view);
            this.loginView.setSoundEffectsEnabled(false);
        }
    }
}
