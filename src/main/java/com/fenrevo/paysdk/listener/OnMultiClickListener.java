/*
 * Debounces clicks across all instances through one shared static timestamp, passing a click to
 * onMultiClick only once at least 1500 ms have passed since the last one passed on.
 */
package com.fenrevo.paysdk.listener;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1500;
    private static long lastClickTime;

    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View view);
}
