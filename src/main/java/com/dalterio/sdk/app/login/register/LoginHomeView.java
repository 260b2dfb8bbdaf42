/*
 * Builds the login home page and routes its three entries. Account login and phone registration
 * switch pages inside the LoginContainer, while visitor play calls the server directly. The
 * visitor path follows the saved-account login: RequestManager.registerVisitor runs, then the
 * container's ApiClient checks the reply, and parseLoginResult stores the new account with its
 * server-issued password and the visitor flag before reporting to the container's result callback.
 */
package com.dalterio.sdk.app.login.register;

import android.app.Activity;
import android.view.View;

import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.view.common.BaseTagView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login home page shown inside a LoginContainer: account login, registration and visitor play.
 */
public class LoginHomeView extends BaseTagView {
    LoginContainer container;
    RequestManager httpClient;

    public LoginHomeView(Activity activity, String tag, LoginContainer container) {
        super(activity, tag);
        this.container = container;
    }

    @Override
    protected View getParent() {
        return inflate(CommonUtil.getResourcesID("sjoy_login_home", "layout", getActivity()));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // This runs before the constructor sets container; the listeners read it only when tapped.
        httpClient = new RequestManager(getActivity());
        findViewById(CommonUtil.getResourcesID("sjoy_login_home_account", "id", getActivity()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.showAccountLoginView();
                    }
                });
        findViewById(CommonUtil.getResourcesID("sjoy_login_home_register", "id", getActivity()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.showPhoneRegisterView();
                    }
                });
        findViewById(CommonUtil.getResourcesID("sjoy_login_home_visitor", "id", getActivity()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this network action is filtered through isQuickClick; the two page
                        // switches are not.
                        if (isQuickClick()) {
                            return;
                        }
                        registerVisitor();
                    }
                });
    }

    /**
     * The server makes a visitor account and sends its password back in the reply data; the
     * login then goes on as for any account, flagged as a visitor.
     */
    final void registerVisitor() {
        httpClient.registerVisitor(new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                container.getLoginHttp().checkResponse(result, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        // Starts empty, so data that is not JSON still reaches parseLoginResult,
                        // which then fails with its own bad-format message.
                        String pwd = "";
                        try {
                            // optString gives an empty string when "pwd" is absent, and that empty
                            // password is then stored and saved with the account.
                            pwd = new JSONObject(data).optString("pwd");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // true marks the new account as a visitor both in CommonDataConfig and in
                        // the saved account list.
                        container.getLoginHttp().parseLoginResult(data, pwd, true, container.getResultCallback());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A server failure only shows a toast, and the page does not change.
                        showToast(msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                // A transport failure also only shows a toast.
                showToast(msg);
            }
        }, true);
    }
}
