/*
 * Holds one saved account's login data with a timestamp. compareTo orders by time alone, so
 * sorting gives oldest first. Two accounts with equal times compare as 0 even when every other
 * field differs.
 */
package com.fenrevo.paysdk.entity;

/**
 * A saved account; sorted by time, oldest first.
 */
public class AutoAccountInfo implements Comparable<AutoAccountInfo> {
    private String gameid;
    private String account;
    private String pass;
    private String token;
    private String openId;
    private int userType;
    private long time;

    public String getGameid() {
        return gameid;
    }

    public void setGameId(String gameid) {
        this.gameid = gameid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int compareTo(AutoAccountInfo other) {
        // Long.compare returns the sign without subtracting, so extreme values do not overflow.
        // Long.MIN_VALUE against 1 gives a negative result, where the subtraction would wrap to a
        // positive one.
        return Long.compare(time, other.time);
    }
}
