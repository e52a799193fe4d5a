/*
 * Mutable record of the current user. Every field starts at "" or 0, and setClearAll puts each one
 * back, so a cleared instance reads the same as a new one. The password has a setter but no
 * getter, so other classes can store it but not read it back.
 */
package com.fenrevo.paysdk.entity;

/**
 * The user logged in now; a fresh instance means nobody is logged in.
 */
public class ChannelAndGameinfo {
    private String account = "";
    private String accountId = "";
    private String mail = "";
    private String nikeName = "";
    private String password = "";
    private String userId = "";
    private String token = "";
    private int userRegisterType = 0;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserRegisterType() {
        return userRegisterType;
    }

    public void setUserRegisterType(int userRegisterType) {
        this.userRegisterType = userRegisterType;
    }

    /**
     * Resets all eight fields. A field added to the class must also be reset here, or a cleared
     * instance would keep its value.
     */
    public void setClearAll() {
        account = "";
        accountId = "";
        mail = "";
        nikeName = "";
        password = "";
        userId = "";
        token = "";
        userRegisterType = 0;
    }
}
