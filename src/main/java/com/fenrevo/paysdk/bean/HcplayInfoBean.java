/*
 * Holds the game's identity (id, name, sign key and channel) and a report flag in one lazily
 * created shared instance. Other SDK code fills it through the setters and reads the values back.
 * haveReadGameInfo tells whether the needed configuration has been loaded.
 */
package com.fenrevo.paysdk.bean;

import com.fenrevo.paysdk.utils.TextUtils;

public class HcplayInfoBean {

    //单例模式
    private static HcplayInfoBean instance;
    private String gameId;
    private String gameName;
    private String signKey;
    private String appChannel;
    /**
     * Starts false and changes only when setIsReport is called.
     */
    private boolean isReport = false;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HcplayInfoBean getInstance() {
        if (instance == null) {
            instance = new HcplayInfoBean();
        }
        return instance;
    }

    private HcplayInfoBean() {
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getSignKey() {
        return signKey;
    }


    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getAppChannel() {
        return appChannel;
    }


    /**
     * 判断读取app信息 gameId gameName appChannel
     *
     * @return
     */
    public boolean haveReadGameInfo() {
        // Returns true only when gameId, gameName and appChannel are all non-empty. signKey is not
        // checked, so a missing key still passes.
        if (TextUtils.isEmpty(this.gameId) || TextUtils.isEmpty(this.gameName) || android.text.TextUtils.isEmpty(this.appChannel)) {
            return false;
        }
        return true;
    }

    public boolean getIsReport() {
        return this.isReport;
    }

    public void setIsReport(boolean isR) {
        this.isReport = isR;
    }


    @Override
    public String toString() {
        return "HcplayInfoBean{" +
                ", gameId='" + getGameId() + '\'' +
                ", gameName='" + getGameName() + '\'' +
                ", appChannel ='" + getAppChannel() + '\'' +
                ", signKey='" + getSignKey() + '\'' +
                '}';
    }
}
