/*
 * Drives a two-mode account registration screen. Phone mode needs a number, an SMS code and a
 * password; name mode needs an account name and a password. Two tabs switch modes by swapping
 * which button group and underline are visible. bindViews resolves every widget by resource name
 * and wires all listeners, and httpClient, created in onCreate, carries every network call. Each
 * register button trims its fields, validates them locally and, once the matching agreement flag
 * is set, sends the request. A reply that passes the container's checkResponse is bundled with the
 * password and posted to handler, which passes it to the container's login parser.
 */
package com.dalterio.sdk.app.login.register;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterio.sdk.core.http.ReqUrls;
import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.interfaces.ResultCallback;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdk.core.utils.PublicUtils;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.view.common.BaseTagView;
import com.dalterio.sdkbase.view.common.CountDownView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click listeners change the state shared across this class: the two agreement flags, the two
 * password-visibility flags and the lazily built countDown. The register methods and the code
 * button read that state later.
 */
public class RegisterView extends BaseTagView {

    EditText phoneInput;
    EditText codeInput;
    EditText accountInput;
    EditText passwordInput;
    EditText normalPasswordInput;
    TextView codeButton;
    TextView normalTab;
    TextView phoneTab;
    TextView phoneTabLine;
    TextView normalTabLine;
    private RelativeLayout backLayout;
    private RelativeLayout normalLayout;
    private RelativeLayout phoneLayout;
    /**
     * Visibility of these two groups is the mode state. Each tab listener shows one group and
     * hides the other, and bindViews reads phoneButtonsLayout's visibility to decide whether to
     * build countDown early.
     */
    LinearLayout normalButtonsLayout;
    LinearLayout phoneButtonsLayout;

    ImageView agreementCheck;
    ImageView normalAgreementCheck;

    TextView agreementText;
    TextView normalAgreementText;

    ImageView phoneEye; // 密码输入框右侧的"显示/隐藏密码"按钮
    ImageView normalEye;
    ImageView normalAccountClear;
    ImageView phoneClear;

    private ImageButton enterButton, normalEnterButton;

    /**
     * Stays null until bindViews finds the phone buttons visible or the phone tab is first
     * clicked; it is built with codeButton and 60.
     */
    CountDownView countDown;
    /**
     * Owner of this view. It supplies getLoginHttp for response checks and parsing, the result
     * callback given to parseLoginResult, and showLoginView for the back button.
     */
    LoginContainer container;

    boolean normalPasswordHidden = true; // 为 true 时点击眼睛按钮将隐藏普通注册密码
    boolean passwordHidden = true; // 为 true 时点击眼睛按钮将隐藏手机注册密码
    /**
     * Both agreement flags start true and are flipped by their own checkbox. registerPhone and
     * registerNormal refuse to send while the matching flag is false.
     */
    boolean phoneAgreed = true;
    boolean normalAgreed = true;

    /**
     * Only stores the container. Widgets are bound later in onCreate, so nothing that touches
     * views or httpClient may run before that.
     */
    public RegisterView(Activity activity, String tag, LoginContainer container) {
        super(activity, tag);
        this.container = container;
    }

    @Override
    protected View getParent() {
        // The layout id is resolved by name at runtime through CommonUtil, the same way every
        // widget id below is found.
        return inflate(CommonUtil.getResourcesID("sjoy_login_by_register",
                "layout", getActivity()));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // bindViews runs before httpClient is assigned. This works because its listeners read
        // httpClient only when clicked; a direct httpClient call added inside bindViews would find
        // it null.
        bindViews();
        httpClient = new RequestManager(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the phone-mode event on every resume, whichever tab is showing; the name tab
        // reports its own event on each click. This needs onCreate to have assigned httpClient
        // already.
        httpClient.reportRunning("reg_show_phone");
    }

    private void bindViews() {
        // Each widget is looked up by its resource-name string and cast, so these names must match
        // the ids and widget types in the inflated layout.
        phoneInput = (EditText) findViewById(CommonUtil.getResourcesID(
                "login_regist_phonenumber_input", "id", getActivity()));
        codeInput = (EditText) findViewById(CommonUtil.getResourcesID(
                "login_regist_idcode_input", "id", getActivity()));

        codeButton = (TextView) findViewById(CommonUtil.getResourcesID(
                "login_regist_idcode_tv", "id", getActivity()));
        phoneTab = (TextView) findViewById(CommonUtil.getResourcesID(
                "login_regist_tvphone", "id", getActivity()));
        phoneTabLine = (TextView) findViewById(CommonUtil.getResourcesID(
                "login_regist_tvphone_line", "id", getActivity()));
        normalTab = (TextView) findViewById(CommonUtil.getResourcesID(
                "login_regist_tvnormal", "id", getActivity()));

        phoneLayout = (RelativeLayout) findViewById(CommonUtil.getResourcesID(
                "login_regist_rl_rl", "id", getActivity()));
        normalLayout = (RelativeLayout) findViewById(CommonUtil.getResourcesID(
                "login_regist_rl_rl2", "id", getActivity()));

        phoneButtonsLayout = (LinearLayout) findViewById(CommonUtil
                .getResourcesID("login_regist_phone_btn_rl", "id", getActivity()));
        normalButtonsLayout = (LinearLayout) findViewById(CommonUtil
                .getResourcesID("login_regist_normal_btn_rl", "id", getActivity()));

        agreementCheck = (ImageView) findViewById(CommonUtil.getResourcesID(
                "login_regist_checkBox", "id", getActivity()));
        agreementText = (TextView) findViewById(CommonUtil.getResourcesID(
                "login_regist_agreement_tips", "id", getActivity()));

        normalAgreementText = (TextView) findViewById(CommonUtil.getResourcesID(
                "login_regist_agreement_tips2", "id", getActivity()));

        backLayout = (RelativeLayout) findViewById(CommonUtil.getResourcesID(
                "login_regist_back", "id", getActivity()));

        passwordInput = (EditText) findViewById(CommonUtil.getResourcesID(
                "login_regist_password_input", "id", getActivity()));

        accountInput = (EditText) findViewById(CommonUtil.getResourcesID(
                "login_regist_normalaccount_input", "id", getActivity()));

        normalPasswordInput = (EditText) findViewById(CommonUtil.getResourcesID(
                "login_regist_normalpassword_input", "id", getActivity()));

        enterButton = (ImageButton) findViewById(CommonUtil.getResourcesID(
                "login_regist_entergame", "id", getActivity()));
        normalEnterButton = (ImageButton) findViewById(CommonUtil
                .getResourcesID("login_regist_normal_entergame", "id", getActivity()));

        normalTabLine = (TextView) findViewById(CommonUtil.getResourcesID(
                "login_regist_tvnormal_line", "id", getActivity()));

        normalAgreementCheck = (ImageView) findViewById(CommonUtil
                .getResourcesID("login_regist_normal_checkBox", "id", getActivity()));

        normalAccountClear = (ImageView) findViewById(CommonUtil
                .getResourcesID("login_regist_normal_phone_clear", "id", getActivity()));
        phoneClear = (ImageView) findViewById(CommonUtil.getResourcesID(
                "login_regist_phone_clear", "id", getActivity()));

        normalEye = (ImageView) findViewById(CommonUtil.getResourcesID(
                "login_regist_normal_eye", "id", getActivity()));
        phoneEye = (ImageView) findViewById(CommonUtil.getResourcesID(
                "login_regist_phone_eye", "id", getActivity()));

        // 注册账号输入框
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon is visible only while its field has focus. Leaving the field sets
                // it GONE, so it cannot be tapped for a field the user is not editing.
                if (hasFocus) {
                    // 注册账号输入框得到焦点
                    normalAccountClear.setVisibility(View.VISIBLE);
                } else {
                    // 注册账号输入框失去焦点
                    normalAccountClear.setVisibility(View.GONE);
                }
            }
        });

        // 手机号输入框
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 手机输入框得到焦点
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    // 手机输入框失去焦点
                    phoneClear.setVisibility(View.GONE);
                }
            }
        });

        agreementCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped first, then the widgets are redrawn from the new value:
                // checked icon with the agreement-text color when agreed, unchecked icon with
                // black text otherwise. Since the flag starts true, the first click turns
                // agreement off.
                phoneAgreed = !phoneAgreed;
                if (phoneAgreed) {
                    agreementCheck.setImageResource(CommonUtil.getResourcesID("sjoy_agreement_checked", "drawable", getActivity()));
                    agreementText.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("sjoy_regist_agreement_text", "color", getActivity())));
                } else {
                    agreementCheck.setImageResource(CommonUtil.getResourcesID("sjoy_agreement_unchecked", "drawable", getActivity()));
                    agreementText.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("sjoy_login_text_black", "color", getActivity())));
                }

            }
        });

        normalAgreementCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle as the phone checkbox, but on normalAgreed, which only
                // registerNormal reads.
                normalAgreed = !normalAgreed;
                if (normalAgreed) {
                    normalAgreementCheck.setImageResource(CommonUtil.getResourcesID("sjoy_agreement_checked", "drawable", getActivity()));
                    normalAgreementText.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("sjoy_regist_agreement_text", "color", getActivity())));
                } else {
                    normalAgreementCheck.setImageResource(CommonUtil.getResourcesID("sjoy_agreement_unchecked", "drawable", getActivity()));
                    normalAgreementText.setTextColor(getActivity().getResources().getColor(CommonUtil.getResourcesID("sjoy_login_text_black", "color", getActivity())));
                }

            }
        });

        // At bind time the countdown is built only if the phone button group is already visible;
        // otherwise the phone-tab click below builds it. Both sites check for null, so at most one
        // instance is attached to codeButton.
        if (phoneButtonsLayout.getVisibility() == View.VISIBLE) {
            if (countDown == null)
                countDown = new CountDownView(codeButton, 60, getActivity());
        }

        phoneTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isQuickClick comes from the base class, and a true result drops the click with
                // no effect.
                if (isQuickClick()) {
                    return;
                }
                if (countDown == null)
                    countDown = new CountDownView(codeButton, 60, getActivity());
                // The active tab's text turns black and the other dark gray. The name tab's
                // listener mirrors this pairing, so exactly one group and one underline stay
                // visible after either click.
                phoneTab.setTextColor(getActivity().getResources().getColor(
                        CommonUtil.getResourcesID("sjoy_login_text_black",
                                "color", getActivity())));
                normalTab.setTextColor(getActivity().getResources().getColor(
                        CommonUtil.getResourcesID("sjoy_login_text_gray_dark",
                                "color", getActivity())));
                // 普通注册隐藏
                normalButtonsLayout.setVisibility(View.GONE);
                normalTabLine.setVisibility(View.GONE);
                // 电话注册显示
                phoneButtonsLayout.setVisibility(View.VISIBLE);
                phoneTabLine.setVisibility(View.VISIBLE);

            }
        });


        normalTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isQuickClick()) {
                    return;
                }
                // Unlike the phone tab, switching to the name tab reports a usage event every time
                // it is clicked.
                httpClient.reportRunning("reg_show_name");
                System.out.println("普通注册。。。");
                normalTab.setTextColor(getActivity().getResources().getColor(
                        CommonUtil.getResourcesID("sjoy_login_text_black",
                                "color", getActivity())));
                phoneTab.setTextColor(getActivity().getResources().getColor(
                        CommonUtil.getResourcesID("sjoy_login_text_gray_dark",
                                "color", getActivity())));
                // 电话注册隐藏
                phoneButtonsLayout.setVisibility(View.GONE);
                phoneTabLine.setVisibility(View.GONE);
                // 普通注册显示
                normalButtonsLayout.setVisibility(View.VISIBLE);
                normalTabLine.setVisibility(View.VISIBLE);

                // 加载一个推荐用户名
                if (accountInput != null
                        && TextUtils.isEmpty(accountInput.getText())) {
                    // A suggestion is requested only while the account field is empty, so a name
                    // already in the field is left alone. Each switch back to this tab with an
                    // empty field sends a fresh request.
                    loadSuggestedName();
                }
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isQuickClick()) {
                    return;
                }
                // The phone number is passed as the name argument. All three values are trimmed,
                // so " 13800138000 " is checked and sent as "13800138000".
                String name = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                registerPhone(name, password, code);
            }
        });

        normalEnterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isQuickClick()) {
                    return;
                }
                // Trimmed the same way as the phone fields before validation, so surrounding
                // spaces never count toward the length limits.
                String name = accountInput.getText().toString().trim();
                String password = normalPasswordInput.getText().toString().trim();
                registerNormal(name, password);
            }
        });

        // 获取验证码
        codeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isQuickClick()) {
                    return;
                }

                // Not trimmed, unlike the register buttons, so the number goes to requestVcode
                // exactly as typed and only a fully empty field is refused here.
                String mobile = phoneInput.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    showToast(CommonUtil.getStringByName(
                            "sjoy_common_input_phone", getActivity()));
                } else {
                    // The keyboard is hidden and the countdown started before the request goes
                    // out, so the button is already counting while the reply is pending.
                    CommonUtil.hideSystemKeyBoard(getActivity(), v);
                    //开始计时
                    countDown.startCountDown();
                    httpClient.requestVcode(mobile, new HttpCallBack() {
                        @Override
                        public void onSuccess(String content) {
                            LogUtil.debug("content:" + content);
                            // A transport success still goes through checkResponse, which splits
                            // the body into its own success and failure callbacks. Only its
                            // success branch shows the code-sent tip, and on that path the
                            // countdown keeps running.
                            container.getLoginHttp().checkResponse(content, new HttpCallBack() {
                                @Override
                                public void onSuccess(String content) {
                                    showToast(CommonUtil.getStringByName(
                                            "sjoy_reg_tips_success", getActivity()));
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    showToast(msg);
                                    // The countdown is stopped on a rejected response as well as
                                    // on a transport failure, so the code button is freed for a
                                    // retry either way.
                                    countDown.stopCountDown();
                                }
                            });

                        }

                        @Override
                        public void onFail(int code, String msg) {
                            showToast(msg);
                            countDown.stopCountDown();
                        }
                    }, true);
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 后退效果
                container.showLoginView();
            }
        });

        normalAccountClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the account field does not fetch a new suggestion; that happens only on
                // a name-tab click while the field is empty.
                accountInput.setText("");
            }
        });

        phoneClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });

        normalEye.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag names the action the next tap performs. Starting from true, the first
                // tap masks the password and shows the closed eye, then the flag becomes false.
                // The second tap reveals the text with the open eye and sets the flag back to
                // true.
                if (normalPasswordHidden) {
                    // 隐藏密码
                    normalPasswordInput
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    normalEye.setImageResource(getResourcesID("sjoy_login_eye_close", "drawable"));
                } else {
                    // 显示密码
                    normalPasswordInput
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    normalEye.setImageResource(getResourcesID("sjoy_login_eye_open", "drawable"));
                }
                normalPasswordHidden = !normalPasswordHidden;
            }
        });

        phoneEye.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same two-state cycle as normalEye, applied to passwordInput and passwordHidden;
                // the two password fields keep separate flags.
                if (passwordHidden) {
                    // 隐藏密码
                    passwordInput
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    phoneEye.setImageResource(getResourcesID("sjoy_login_eye_close", "drawable"));

                } else {
                    // 显示密码
                    passwordInput
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    phoneEye.setImageResource(getResourcesID("sjoy_login_eye_open", "drawable"));
                }
                passwordHidden = !passwordHidden;
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both agreement labels open the same configured page. When that address is empty,
                // the sjoy_tips_url_not_exit string is shown instead of opening a dialog.
                if (TextUtils.isEmpty(ReqUrls.WEB_REG_GREEPAGE)) {
                    showToast(CommonUtil.getStringByName("sjoy_tips_url_not_exit", getActivity()));
                } else {
                    PublicUtils.showMediaDialog(getActivity(), ReqUrls.WEB_REG_GREEPAGE);
                }
            }
        });

        normalAgreementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ReqUrls.WEB_REG_GREEPAGE)) {
                    showToast(CommonUtil.getStringByName("sjoy_tips_url_not_exit", getActivity()));
                } else {
                    PublicUtils.showMediaDialog(getActivity(), ReqUrls.WEB_REG_GREEPAGE);
                }
            }
        });

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this view. The delayed messages from both register methods are handled
     * there. It ignores msg.what and casts obj to the Bundle those methods build.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("验证注册信息");
            Bundle bundle = (Bundle) msg.obj;
            String content = bundle.getString("content");
            // A Bundle with no content entry makes the message a no-op.
            if (content != null) {
                //验证注册信息是否有误，调回登陆流程
                try {
                    JSONObject json = new JSONObject(content);
                    // Adds is_reg=true to the server's JSON before it goes to parseLoginResult, so
                    // the parser can tell this response came from a fresh registration.
                    json.put("is_reg", true);
                    // The password stored in the Bundle goes along because the registration reply
                    // is parsed as a login. The false flag and the container's result callback are
                    // passed through as given.
                    container.getLoginHttp().parseLoginResult(json.toString(), bundle.getString("pwd"),
                            false, container.getResultCallback());
                } catch (JSONException e) {
                    // Malformed JSON is only printed, so the user gets no message and the login
                    // flow is not entered.
                    e.printStackTrace();
                }
            }

        }

    };

    /**
     * Null until onCreate assigns it; onResume, the listeners and the three request methods read
     * it only after that.
     */
    RequestManager httpClient;

    //请求用户名推荐，并将名字设置到输入框
    final void loadSuggestedName() {
        // Runs in three nested stages: the transport callback, checkResponse, then parseResult,
        // whose Bundle's vname entry becomes the account text. An empty vname is ignored, and
        // every failure branch is empty, so a failed suggestion leaves the field as it was with no
        // message.
        httpClient.requestNameSuggestion(new HttpCallBack() {
            @Override
            public void onSuccess(String content) {
                container.getLoginHttp().checkResponse(content, new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        container.getLoginHttp().parseResult(content, new ResultCallback() {
                            @Override
                            public void onSuccess(Bundle data) {
                                String suggestName = data.getString("vname");
                                if (!TextUtils.isEmpty(suggestName)) {
                                    accountInput.setText(suggestName);
                                }
                            }

                            @Override
                            public void onFail(String msg) {

                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, true);
    }

    // 检查并发起普通方式注册
    final void registerNormal(final String name, final String password) {
        // Checks run in a fixed order and stop at the first failure, each with its own tip: both
        // fields present, name length 6 to 12, password length 6 to 20, then agreement. For
        // example, a 5-character name gets the name tip even if the password is also too short,
        // and a 13-character name fails the same check.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            showToast(CommonUtil.getStringByName("sjoy_tips_login_no_name_or_pwd",
                    getActivity()));
        } else if (name.length() < 6 || name.length() > 12) {
            // 6~12
            showToast(CommonUtil.getStringByName("sjoy_tips_name_limit",
                    getActivity()));
        } else if (password.length() < 6 || password.length() > 20) {
            showToast(CommonUtil.getStringByName("sjoy_tips_pwd_limit", getActivity()));
        } else {
            if (!normalAgreed) {
                showToast(CommonUtil.getStringByName("sjoy_agreement_tips",
                        getActivity()));
            } else {
                //注册处理
                CommonUtil.saveView(getActivity(), getContentView(), name + ".png");
                // The view was saved just before this call to a file named after the account plus
                // ".png", for example "player01.png". Because that happens before the request, it
                // happens whether or not registration succeeds.
                httpClient.registerByName(name, password, new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {
                        container.getLoginHttp().checkResponse(content, new HttpCallBack() {
                            @Override
                            public void onSuccess(String content) {
                                // 验证注册信息是否有误，调回登陆流程
                                Bundle bundle = new Bundle();
                                bundle.putString("content", content);
                                bundle.putString("pwd", password);
                                // The reply and the trimmed password are bundled and posted with a
                                // 500 ms delay, so parseLoginResult runs later on the handler's
                                // thread rather than inside this callback. The message code 1 is
                                // never read by handleMessage.
                                handler.sendMessageDelayed(handler.obtainMessage(1, bundle), 500);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                // Both failure levels only show the message and change no state
                                // here, so the user can correct the input and press again.
                                showToast(msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }
                }, true);
            }
        }
    }

    // 检查并发起手机方式注册
    final void registerPhone(String name, final String password, final String code) {
        // Same order as registerNormal with one extra step: the SMS code must be non-empty before
        // any length check. The phone number, passed as name, must also be 6 to 12 characters, so
        // an 11-digit number passes while a 13-digit one gets the name-limit tip.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            showToast(CommonUtil.getStringByName("sjoy_tips_login_no_name_or_pwd",
                    getActivity()));
        } else if (TextUtils.isEmpty(code)) {
            showToast(CommonUtil.getStringByName("sjoy_regist_phone_tips",
                    getActivity()));
        } else if (name.length() < 6 || name.length() > 12) {
            // 6~12
            showToast(CommonUtil.getStringByName("sjoy_tips_name_limit",
                    getActivity()));
        } else if (password.length() < 6 || password.length() > 20) {
            showToast(CommonUtil.getStringByName("sjoy_tips_pwd_limit", getActivity()));
        } else {
            // Reads phoneAgreed, which is independent of the name tab's checkbox.
            if (!phoneAgreed) {
                showToast(CommonUtil.getStringByName("sjoy_agreement_tips",
                        getActivity()));
            } else {
                //注册处理
                CommonUtil.saveView(getActivity(), getContentView(), name + ".png");
                // Here the saved view file is named after the phone number, for example
                // "13800138000.png".
                httpClient.registerByPhone(name, password, code, new HttpCallBack() {
                    @Override
                    public void onSuccess(String content) {

                        container.getLoginHttp().checkResponse(content, new HttpCallBack() {
                            @Override
                            public void onSuccess(String content) {
                                // 验证注册信息是否有误，调回登陆流程
                                Bundle bundle = new Bundle();
                                bundle.putString("content", content);
                                bundle.putString("pwd", password);
                                // Same hand-off as registerNormal: the reply and the trimmed
                                // password reach handler 500 ms later.
                                handler.sendMessageDelayed(handler.obtainMessage(1, bundle), 500);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                showToast(msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }
                }, true);
            }
        }
    }
}
