/*
 * Stand-in for the Adjust SDK's AdjustConfig.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    private final Context context;
    private LogLevel logLevel = LogLevel.INFO;

    /**
     * Drops appToken and environment, which Adjust's AdjustConfig keeps.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context.getApplicationContext();
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    Context getContext() {
        return context;
    }
}
