/*
 * Shows the account-and-password login screen inside a LoginContainer and drives its controls.
 * onCreate binds the views and creates the RequestManager, which onResume then uses to report
 * "login_show", so onCreate has to run first. A login tap sends the trimmed name and password, and
 * a good reply is checked and parsed through the container's shared ApiClient, whose outcome goes
 * to the container's result callback. A drop-down of saved accounts, built on first open from
 * UserAccountManager, fills both fields when a row is picked; the same list backs an
 * AccountAdapter that can delete entries.
 */
package com.dalterio.sdk.app.login.register;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalterio.sdk.app.login.adapter.AccountAdapter;
import com.dalterio.sdk.core.http.ReqUrls;
import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.model.SkinConfig;
import com.dalterio.sdk.core.model.UserAccountManager;
import com.dalterio.sdk.core.model.bean.UserInfoBean;
import com.dalterio.sdk.core.utils.PublicUtils;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.view.common.BaseTagView;

import java.util.List;

public class AccountLoginView extends BaseTagView {
    private ImageView backButton;
    private ImageView logoView;
    private ImageView selectAccountView;
    EditText accountInput;
    EditText passwordInput;
    ImageView clearButton;
    ImageView eyeButton;
    ImageButton loginButton;
    private RelativeLayout registButton; // 注册账号
    private RelativeLayout forgetButton; // 找回密码
    /**
     * Loaded in showAccountPopup. The same list object is handed to the AccountAdapter, so a
     * delete there also shifts these indexes, keeping onItemClick positions in step with the
     * visible rows.
     */
    List<UserInfoBean> accounts;
    LoginContainer container;
    RelativeLayout inputLayout;
    RequestManager httpClient;
    private AccountAdapter adapter;
    /**
     * Created on the first tap of the account selector and then kept, so the saved accounts are
     * read once per view instance; later taps only show or dismiss it.
     */
    PopupWindow popupWindow;


    public AccountLoginView(Activity activity, String tag, LoginContainer container) {
        super(activity, tag);
        this.container = container;
    }

    @Override
    protected View getParent() {
        return inflate(CommonUtil.getResourcesID("sjoy_login_account", "layout", getActivity()));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindViews();
        httpClient = new RequestManager(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        httpClient.reportRunning("login_show");
    }


    /**
     * 绑定控件
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(CommonUtil.getResourcesID("login_account_back", "id", getActivity()));
        logoView = (ImageView) findViewById(CommonUtil.getResourcesID("login_account_logo", "id", getActivity()));
        selectAccountView = (ImageView) findViewById(CommonUtil.getResourcesID("login_account_select_account", "id", getActivity()));
        accountInput = (EditText) findViewById(CommonUtil.getResourcesID("login_account_loginphnumber", "id", getActivity()));
        passwordInput = (EditText) findViewById(CommonUtil.getResourcesID("login_account_password", "id", getActivity()));
        loginButton = (ImageButton) findViewById(CommonUtil.getResourcesID("login_account_entergame", "id", getActivity()));
        registButton = (RelativeLayout) findViewById(CommonUtil.getResourcesID("login_account_regist", "id", getActivity()));
        forgetButton = (RelativeLayout) findViewById(CommonUtil.getResourcesID("login_account_forgetpassword", "id", getActivity()));
        inputLayout = (RelativeLayout) findViewById(CommonUtil.getResourcesID("login_account_input", "id", getActivity()));
        // The logo is requested only when SkinConfig enables it; otherwise it is set to GONE so it
        // takes no space in the layout.
        if (SkinConfig.isLoginLogoDisplay(getActivity())) {
            requestLoginLogoBitmap(logoView);
        } else {
            logoView.setVisibility(View.GONE);
        }
        // This listener uses clearButton, which is looked up a few lines below; that works because
        // the callback runs only on a later focus change, after bindViews has finished. The clear
        // icon is visible only while the account field has focus.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

            }
        });
        clearButton = (ImageView) findViewById(CommonUtil.getResourcesID("login_account_accountclear", "id", getActivity()));
        eyeButton = (ImageView) findViewById(CommonUtil.getResourcesID("imageView1", "id", getActivity()));


        // Back returns the container to the LoginHomeView.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                container.showLoginView();
            }
        });
        selectAccountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When isQuickClick reports true the tap is ignored.
                if (isQuickClick()) {
                    return;
                }
                // Both branches toggle the popup: if it is showing it is dismissed, otherwise it
                // drops down under inputLayout. The else branch first builds it, and a newly built
                // popup is not showing, so the first tap always opens it.
                if(popupWindow != null){
                    if(!popupWindow.isShowing()){
                        popupWindow.showAsDropDown(inputLayout);
                    }else{
                        popupWindow.dismiss();
                    }
                }else{
                    showAccountPopup();
                    if(!popupWindow.isShowing()){
                        popupWindow.showAsDropDown(inputLayout);
                    }else{
                        popupWindow.dismiss();
                    }
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isQuickClick()) {
                    return;
                }
                // Both fields are trimmed, so input made only of spaces counts as empty, and
                // leading or trailing spaces in a password are not sent.
                final String username = accountInput.getText().toString().trim();
                final String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    showToast(CommonUtil.getStringByName("sjoy_tips_login_no_name_or_pwd", getActivity()));
                    return;
                }
                // The button stays disabled until either outer callback re-enables it, so a second
                // login request cannot start while one is in flight.
                loginButton.setEnabled(false);
                httpClient.login(username, password, new HttpCallBack() {
                    @Override
                    public void onSuccess(final String result) {
                        loginButton.setEnabled(true);
                        // The reply is handled in two steps: it is checked with checkResponse
                        // first, then parsed with parseLoginResult. The password passed on is the
                        // trimmed one typed here.
                        container.getLoginHttp().checkResponse(result, new HttpCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                // On success the container's result callback forwards the bundle
                                // to the SDK caller and closes the dialog.
                                container.getLoginHttp().parseLoginResult(result, password, false, container.getResultCallback());
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                // The button was already re-enabled above, so a rejected reply
                                // only shows its message.
                                showToast(msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        loginButton.setEnabled(true);
                        showToast(msg);
                    }
                }, true, "");
            }
        });

        // 注册
        registButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                container.showPhoneRegisterView();
            }
        });
        // 忘记密码
        forgetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The web page opens only when the configured URL is non-empty.
                String showUrl = ReqUrls.WEB_FORGET_PASSWORD;
                if (!TextUtils.isEmpty(showUrl)) {
                    PublicUtils.showWebActivity(getActivity(), showUrl);
                }
            }
        });
        // 显示密码
        eyeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // passwordVisible starts false, so the first tap shows the text with
                // HideReturnsTransformationMethod and the open-eye icon, and the second tap masks
                // it again with the closed-eye icon.
                if (passwordVisible) {
                    // 设置EditText文本为隐藏的
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeButton.setImageResource(getResourcesID("sjoy_login_eye_close",
                            "drawable"));
                } else {
                    // 设置EditText文本为显示的
                    passwordInput
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    eyeButton.setImageResource(getResourcesID("sjoy_login_eye_open",
                            "drawable"));
                }
                // 切换的密码类
                passwordVisible = !passwordVisible;

            }
        });
        // 清空账号
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accountInput.setText("");
            }
        });


    }

    /**
     * Read and flipped only by the eye button listener; it has to agree with the transformation
     * currently set on passwordInput and with the eye icon.
     */
    boolean passwordVisible = false;

    /**
     * Expects msg.obj to be a Bundle holding the server reply under "content" and the password
     * under "pwd", and passes them to parseLoginResult the same way the login callback does. A
     * message whose obj is not a Bundle would throw ClassCastException at the cast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 验证注册信息
            System.out.println("验证注册信息");
            Bundle bundle = (Bundle) msg.obj;
            String result = bundle.getString("content");
            String pwd = bundle.getString("pwd");
            container.getLoginHttp().parseLoginResult(result, pwd, false, container.getResultCallback());
        }
    };


    /**
     * Builds the popup and its list but does not show it; the selector's click listener shows it
     * right after.
     */
    void showAccountPopup() {
        UserAccountManager userAccountManager = new UserAccountManager(getActivity());
        accounts = userAccountManager.getAccounts(getActivity());
        ListView popView = new ListView(getActivity());
        popView.setCacheColorHint(Color.WHITE);
        popView.setFocusable(false);
        popView.setDivider(null);
        popView.setBackgroundResource(CommonUtil.getResourcesID("sjoy_bg_pop", "drawable", getActivity()));
        popView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Picking a row fills the name field with getVname and the password field with the
                // stored getPwd, after dismissing the popup.
                accountInput.setText(accounts.get(position).getVname());
                passwordInput.setText(accounts.get(position).getPwd());
            }
        });
        // The popup takes inputLayout's width at this moment and wraps its content height.
        popupWindow = new PopupWindow(popView, inputLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup, or
        // the back key, dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The adapter receives this same accounts list, which is what keeps deletions and item
        // positions in step.
        adapter = new AccountAdapter(getActivity(), accounts);
        popView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
