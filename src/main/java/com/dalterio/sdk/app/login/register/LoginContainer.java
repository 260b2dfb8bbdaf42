/*
 * Hosts the login dialog's screens in one FrameLayout and swaps between them. initViews builds the
 * home, account-login, phone-register and saved-account views, each given this container, and
 * opens the saved-account view when hasSavedAccount finds stored credentials, otherwise the home
 * view. Child views call back here to switch screens, to get one shared ApiClient and to report
 * results. Success goes to the SdkActionCallback and closes the dialog, while failure is only
 * reported.
 */
package com.dalterio.sdk.app.login.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.dalterio.sdk.app.login.LoginMainDialog;
import com.dalterio.sdk.core.http.ApiClient;
import com.dalterio.sdk.core.interfaces.ResultCallback;
import com.dalterio.sdk.core.interfaces.SdkActionCallback;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.model.UserAccountManager;
import com.dalterio.sdk.core.model.bean.UserInfoBean;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.view.common.BaseTagView;

import java.util.List;

public class LoginContainer extends BaseTagView {

    /** 普通登录界面 */
    private LoginHomeView loginView;
    /** 快速登录 */
    private LoginChooseView quickLoginView;
    /** 帐号登录 */
    private AccountLoginView accountView;
    private RegisterView phoneRegisterView;
    /** 切换布局用 */
    private FrameLayout contentLayout;
    private LoginMainDialog dialog;
    private SdkActionCallback actionCallback;
    private ApiClient loginHttp;


    public LoginContainer(Activity context, String tag, LoginMainDialog dialog, SdkActionCallback actionCallback) {
        super(context, tag);
        this.dialog = dialog;
        this.actionCallback = actionCallback;
    }


    @Override
    protected View getParent() {
        return inflate(CommonUtil.getResourcesID("sjoy_login_father", "layout", getActivity()));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }


    private void initViews() {
        contentLayout = (FrameLayout) findViewById(CommonUtil.getResourcesID("content", "id",
                getActivity()));
        String loginTag = CommonUtil.getStringByName("sjoy_login", getActivity());
        String accountRegisterTag = CommonUtil.getStringByName("sjoy_reg_by_name", getActivity());
        String phoneRegisterTag = CommonUtil.getStringByName("sjoy_reg_by_phone", getActivity());

        loginView = new LoginHomeView(getActivity(), loginTag, this);
        accountView = new AccountLoginView(getActivity(), accountRegisterTag, this);
        phoneRegisterView = new RegisterView(getActivity(), phoneRegisterTag, this);
        // loginView and quickLoginView receive the same tag string.
        quickLoginView = new LoginChooseView(getActivity(), loginTag, this);
        if (hasSavedAccount()) {
            switchTo(quickLoginView);
        } else {
            switchTo(loginView);
        }
    }

    /**
     * True when both the stored name and the stored password are non-empty; otherwise true only if
     * UserAccountManager returns a non-empty account list. Example: with no stored password but
     * one saved account the result is still true.
     */
    private boolean hasSavedAccount() {
        String username = CommonDataConfig.getUserVname(getActivity());
        String password = CommonDataConfig.getUserPassword(getActivity());
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            UserAccountManager userAccountManager = new UserAccountManager(getActivity());
            List<UserInfoBean> accounts = userAccountManager.getAccounts(getActivity());
            if (null == accounts || 0 == accounts.size()) {
                return false;
            }
            if (accounts.size() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }


    }

    /**
     * Only one child is shown at a time. onResume is called on every switch, so a view's per-show
     * work, such as AccountLoginView's "login_show" report, runs each time that view is shown.
     */
    private void switchTo(BaseTagView view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view.getContentView());
        view.onResume();
    }

    public void showLoginView() {
        switchTo(loginView);
    }

    public void showAccountLoginView() {
        switchTo(accountView);
    }

    public void showPhoneRegisterView() {
        switchTo(phoneRegisterView);
    }

    /**
     * Does nothing when no dialog was given or it is already hidden.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Created on first use and then reused, so every child view talks through the same ApiClient.
     */
    public ApiClient getLoginHttp() {
        if (loginHttp == null) {
            loginHttp = new ApiClient(getActivity());
        }
        return loginHttp;
    }

    public SdkActionCallback getActionCallback() {
        return actionCallback;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * Assigned as a field initializer and never reassigned, so it exists before the constructor
     * body runs and getResultCallback never returns null.
     */
    private ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            getActionCallback().onSuccess(bundle);
            dismissDialog();
        }

        @Override
        public void onFail(String errorString) {
            // Unlike onSuccess, a failure leaves the dialog open.
            getActionCallback().onFailed(errorString);
        }
    };

}
