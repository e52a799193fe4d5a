package com.fenrevo.paysdk.utils;

/**
 * -1 until the SDK has been initialised in this process; TransparencyActivity closes at once
 * while it is -1 (a process restored by the system without the game's init).
 */
public class AppStatusManager {
    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 1;
    private static AppStatusManager instance;
    private int appStatus = STATUS_FORCE_KILLED;

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
