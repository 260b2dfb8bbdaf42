/*
 * Static, mutable request addresses shared by every part of the SDK. The static block runs setHost
 * once when the class loads, so the API_* fields hold addresses for the built-in host before any
 * settings file is read. Each later setHost call rewrites all eleven API_* fields from one base,
 * so they always share a host once it returns. setHost never touches the WEB_* and URL_EXIT_*
 * fields.
 */
package com.dalterio.sdk.core.http;

import com.dalterio.msdk.model.constant.MsdkConstant;

/**
 * The server's addresses. The API_* ones follow the host setting (LocalDataInitializer reads it
 * from sjoys_app.ini); the web pages and exit links come with the init data and stay null until
 * then.
 */
public class ReqUrls {
    public static String API_REG_VISITOR;
    public static String API_LOGIN;
    public static String API_REG_NAME;
    public static String API_REG_PHONE;
    public static String API_GET_VCODE;
    public static String API_REG_GETNAME;
    public static String API_PAY_ORDER;
    public static String API_PAY_PAGE;
    public static String API_PAY_QUERYORDER;
    public static String API_COLLECT_RUNNING;
    public static String API_FLOAT_WINDOW;

    public static String WEB_USER_CENTER;
    public static String WEB_BBS;
    public static String WEB_GIFT;
    public static String WEB_KEFU;
    public static String WEB_FORGET_PASSWORD;
    public static String WEB_REG_GREEPAGE;
    public static String WEB_VISITOR_SETTING;

    public static String URL_EXIT_IMAGE;
    public static String URL_EXIT_URL;

    static {
        // Without this, every API_* field would be null until the first explicit setHost call.
        setHost(MsdkConstant.SDK_HOST);
    }

    /**
     * host is "name[:port]", without a scheme.
     */
    public static void setHost(String host) {
        // Only the scheme is added here, so a host written with its own scheme would be doubled. A
        // host of name and port gives the scheme, then that name and port, then each path such as
        // /user/login.
        String base = "http://" + host;
        API_REG_VISITOR = base + "/user/reg_visitor";
        API_LOGIN = base + "/user/login";
        API_REG_NAME = base + "/user/reg_name";
        API_REG_PHONE = base + "/user/reg_phone";
        API_GET_VCODE = base + "/user/vcode";
        API_REG_GETNAME = base + "/user/suggest_name";
        API_PAY_ORDER = base + "/pay/order";
        API_PAY_PAGE = base + "/pay/page";
        API_PAY_QUERYORDER = base + "/pay/query";
        API_COLLECT_RUNNING = base + "/collect/running";
        API_FLOAT_WINDOW = base + "/float/config";
    }
}
