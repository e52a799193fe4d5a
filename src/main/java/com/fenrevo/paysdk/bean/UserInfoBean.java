/*
 * Plain holder for an account name, user id, password, user type and token, with no validation.
 * Each getter returns exactly what its setter stored, and unset fields read as null or 0.
 */
package com.fenrevo.paysdk.bean;

public class UserInfoBean {

    private String account;
    private String mUserId;
    private String pwd;
    private int usertype;
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getUsertype() {
        return usertype;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
