/*
 * Holds the scope string that QQLoginActivity passes to Tencent.login.
 */
package com.raldenex.account.account.qq;

public class QQConstants {

    public static final String GET_SIMPLE_USERINFO = "get_simple_userinfo";

}
