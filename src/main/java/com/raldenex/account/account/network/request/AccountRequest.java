/*
 * Builds the XRequest bodies for the account calls through stateless static factories. Each one
 * chains add calls that put named fields on a new XRequest and returns it, so every call yields a
 * fresh request. Builders that act on a signed-in user also take user_id and user_token and send
 * them next to the operation's own fields.
 */
package com.raldenex.account.account.network.request;

import com.raldenex.net.base.XRequest;

public class AccountRequest {

    public static XRequest profile(long uid) {
        return new XRequest().add("dest_user_id", uid);
    }

    /**
     * The nickname and avatar are left out only when they are exactly empty; "".equals never
     * matches null, so a null value is still passed to add under its key.
     */
    public static XRequest snslogin(int type, String openid, String accessToken, Long expires, String nickname, String avatar) {
        XRequest request = new XRequest()
                .add("type", type)
                .add("accesstoken", accessToken)
                .add("expiretime", expires)
                .add("openid", openid);
        if (!"".equals(nickname))
            request.add("user_nickname", nickname);
        if (!"".equals(avatar))
            request.add("user_avatar", avatar);
        return request;
    }

    public static XRequest login(int type, String name, String password) {
        return new XRequest()
                .add("type", type)
                .add("name", name)
                .add("password", password);
    }

    public static XRequest loginByPhone(String name, String sms_code) {
        return new XRequest()
                .add("name", name)
                .add("sms_code", sms_code);
    }

    /**
     * The SMS code is optional, and an empty string drops the key. For example, register(1, name,
     * pwd, "") sends only type, name and password.
     */
    public static XRequest register(int type, String name, String password, String sms_code) {
        XRequest request = new XRequest()
                .add("type", type)
                .add("name", name)
                .add("password", password);
        if (!"".equals(sms_code)) {
            request.add("sms_code", sms_code);
        }

        return request;
    }

    /**
     * registerSMS, resetSMS and smsOfSign build identical bodies that hold only the phone field.
     */
    public static XRequest registerSMS(String phone) {
        return new XRequest()
                .add("phone", phone);
    }

    public static XRequest resetSMS(String phone) {
        return new XRequest()
                .add("phone", phone);
    }

    public static XRequest resetPwdByEmail(String email) {
        return new XRequest()
                .add("email", email);
    }

    /**
     * This body names the verification code "code", not the sms_code key that the sign-in and bind
     * builders use.
     */
    public static XRequest resetPwdByPhone(String name, String password, String code, int type) {
        return new XRequest()
                .add("name", name)
                .add("password", password)
                .add("code", code)
                .add("type", type);
    }

    public static XRequest smsOfSign(String phone) {
        return new XRequest()
                .add("phone", phone);
    }

    public static XRequest smsOfBindPhone(String phone, Long user_id, String user_token) {
        return new XRequest()
                .add("phone", phone)
                .add("user_id", user_id)
                .add("user_token", user_token);
    }

    /**
     * The new number goes under "phone" and the old one under "phone_old", the same keys the
     * five-argument rebindPhone uses.
     */
    public static XRequest smsOfReBindPhone(String oldPhone, String newPhone, Long user_id, String user_token) {
        return new XRequest()
                .add("phone", newPhone)
                .add("phone_old", oldPhone)
                .add("user_id", user_id)
                .add("user_token", user_token);
    }

    public static XRequest bindPhone(String phone, String smsCode, Long user_id, String user_token) {
        return new XRequest()
                .add("phone", phone)
                .add("sms_code", smsCode)
                .add("user_id", user_id)
                .add("user_token", user_token);
    }

    //用旧手机号重绑
    public static XRequest rebindPhone(String oldPhone, String newPhone, String smsCode, Long user_id, String user_token) {
        return new XRequest()
                .add("phone_old", oldPhone)
                .add("phone", newPhone)
                .add("sms_code", smsCode)
                .add("user_id", user_id)
                .add("user_token", user_token);
    }

    //免老手机重绑
    public static XRequest rebindPhone(String phone, String smsCode, Long user_id, String user_token) {
        // This overload is chosen by its four arguments, and it sends the phone under the "name"
        // key rather than "phone".
        return new XRequest()
                .add("name", phone)
                .add("sms_code", smsCode)
                .add("user_id", user_id)
                .add("user_token", user_token);
    }

    //修改密码
    public static XRequest changePwdNew(long code_key, String newPwd, String phone, Long user_id, String user_token) {
        // code_key is a long, the same type as SMSResponse.code_key, and it is sent together with
        // the new password, the phone and the user credentials.
        return new XRequest()
                .add("password", newPwd)
                .add("code_key", code_key)
                .add("phone", phone)
                .add("user_id", user_id)
                .add("user_token", user_token);
    }


}
