/*
 * Holds the shared login and binding constants: intent extra keys, login modes, result codes and
 * request codes, plus a settable main-activity class name. Login, bind and rebind each use 1 for
 * success and 2 for failure. UserLoginActivity returns LOGOIN_RESULT_SUCCESS as its result code.
 */
package com.raldenex.account.account;

/**
 * 登录相关常量
 */
public class XAccount {

    /**
     * 主界面类名
     */
    public static String sAppMainActivityCls = "";

    /**
     * Replaces the static class name for every reader; it defaults to an empty string until set.
     */
    public static void setAppMainActivityCls(String sAppMainActivityCls) {
        XAccount.sAppMainActivityCls = sAppMainActivityCls;
    }

    //登陆请求参数
    public static String LOGOIN_TYPE_KEY = "LOGOIN_TYPE_KEY";
    public static final int LOGOIN_TYPE_FORCE = 1; //必须登陆
    public static final int LOGOIN_TYPE_OPTIONAL = 2; //可选登陆

    //登陆结果参数
    public static String LOGOIN_RESULT_CODEKEY = "LOGOIN_RESULT_CODEKEY";
    public static final int LOGOIN_RESULT_SUCCESS = 1; //登陆成功
    public static final int LOGOIN_RESULT_FAIL = 2; //登陆失败

    /**
     * Request code for the login screen; it is distinct from BIND_REQUEST_CODE (1000).
     */
    public static final int LOGOIN_REQUEST_CODE = 12345;

    //绑定结果参数
    public static String BIND_RESULT_CODEKEY = "BIND_RESULT_CODEKEY";
    public static final int BIND_RESULT_SUCCESS = 1; //绑定成功
    public static final int BIND_RESULT_FAIL = 2; //绑定失败
    public static final int BIND_REQUEST_CODE = 1000;


    public static String REBIND_RESULT_CODEKEY = "REBIND_RESULT_CODEKEY";
    public static final int REBIND_RESULT_SUCCESS = 1; //绑定成功
    public static final int REBIND_RESULT_FAIL = 2; //绑定失败
}
