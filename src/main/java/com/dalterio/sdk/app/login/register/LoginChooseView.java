/*
 * Builds the saved-account chooser page. onCreate wires the list and the other-account entry,
 * onResume reloads the accounts into a new AccountAdapter, and a tap runs login. Login has two
 * network stages: RequestManager.login sends the saved name and password, then the container's
 * ApiClient checks the reply and parseLoginResult stores the user and reports to the container's
 * result callback. Any failure, whether transport or server code, only shows a toast and leaves
 * the page as it is.
 */
package com.dalterio.sdk.app.login.register;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalterio.sdk.app.login.adapter.AccountAdapter;
import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.model.UserAccountManager;
import com.dalterio.sdk.core.model.bean.UserInfoBean;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.view.common.BaseTagView;

import java.util.List;

/**
 * Saved-account chooser shown inside a LoginContainer. Tapping an account logs in with its saved
 * password; the entry below it leads to the login home for another account.
 */
public class LoginChooseView extends BaseTagView {
    ListView accountList;
    List<UserInfoBean> accounts;
    LoginContainer container;
    RequestManager httpClient;

    public LoginChooseView(Activity activity, String tag, LoginContainer container) {
        super(activity, tag);
        this.container = container;
    }

    @Override
    protected View getParent() {
        return inflate(CommonUtil.getResourcesID("sjoy_login_choose", "layout", getActivity()));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        httpClient = new RequestManager(getActivity());
        accountList = (ListView) findViewById(CommonUtil.getResourcesID("sjoy_login_choose_list", "id", getActivity()));
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that isQuickClick rejects does nothing; every other tap starts its own
                // login request.
                if (isQuickClick()) {
                    return;
                }
                login(accounts.get(position));
            }
        });
        findViewById(CommonUtil.getResourcesID("sjoy_login_choose_other", "id", getActivity()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.showLoginView();
                    }
                });
    }

    /**
     * The accounts are read again each time the view is shown. The adapter keeps this same list,
     * so an account deleted there also leaves it and the positions stay aligned.
     */
    @Override
    public void onResume() {
        super.onResume();
        accounts = new UserAccountManager(getActivity()).getAccounts(getActivity());
        accountList.setAdapter(new AccountAdapter(getActivity(), accounts));
    }

    final void login(final UserInfoBean account) {
        // The saved password goes both to the request and to parseLoginResult, so the stored
        // password stays the one the account already had.
        httpClient.login(account.getVname(), account.getPwd(), new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                container.getLoginHttp().checkResponse(result, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        // The account's own visitor flag is kept, so a saved visitor account logs
                        // in again as a visitor.
                        container.getLoginHttp().parseLoginResult(data, account.getPwd(), account.isVisitor(),
                                container.getResultCallback());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // msg is the server's message for a nonzero code, or ApiClient's fixed
                        // bad-format message when the reply was not JSON.
                        showToast(msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                // Transport failures show whatever message RequestManager passes.
                showToast(msg);
            }
        }, true, "");
    }
}
