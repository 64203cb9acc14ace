// Stand-in for the QQ open SDK's Constants (the login request code).
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;
}
