/*
 * Carries a QQ login outcome from QQLoginActivity to EventBus subscribers: an error message on
 * failure, otherwise the token and, when it was fetched, the user profile.
 */
package com.raldenex.account.account.qq;

public class QQResult {

    private String error;
    private QQToken QQToken;
    private QQUserInfo qqUserInfo;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public QQToken getQQToken() {
        return QQToken;
    }

    public void setQQToken(QQToken QQToken) {
        this.QQToken = QQToken;
    }

    public QQUserInfo getQqUserInfo() {
        return qqUserInfo;
    }

    public void setQqUserInfo(QQUserInfo qqUserInfo) {
        this.qqUserInfo = qqUserInfo;
    }
}
