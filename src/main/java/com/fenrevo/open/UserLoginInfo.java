/*
 * Mutable holder for one login result. It is filled through setters and passed to
 * LoginCallback.onFinish, and the login and logout callback interfaces are nested inside it. Unset
 * fields keep Java defaults: null for the strings, and 0 for errCode and registerType, which is
 * none of their listed values.
 */
package com.fenrevo.open;

/**
 * The result of a login, handed to the game's LoginCallback. errCode 1 is success, -1 failure;
 * registerType is 1 guest, 2 account, 3 Facebook, 4 Google.
 */
public class UserLoginInfo {
    private int errCode;
    private String errMsg;
    private String account;
    private String showAccount;
    private String openId;
    private String token;
    private int registerType;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getShowAccount() {
        return showAccount;
    }

    public void setShowAccount(String showAccount) {
        this.showAccount = showAccount;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    /**
     * The game supplies this through HcplayApiFactory.setLoginCallback, and the SDK reads it back
     * through getLoginCallback.
     */
    public interface LoginCallback {
        void onFinish(UserLoginInfo info);

        /** A new account was created (registration, guest auto-registration, first third-party login). */
        void onRegister();
    }

    /**
     * HcplayApiFactory.logout passes the stored instance to
     * PersonalCenterModel.clearUserLoginInfo.
     */
    public interface LogoutCallback {
        void logoutResult(int resultCode, int ctrl);
    }
}
