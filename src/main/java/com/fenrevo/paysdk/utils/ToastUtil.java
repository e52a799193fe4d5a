/*
 * Shows short toasts from literal text or from a string resource name resolved in the SDK's
 * language, and hides the soft keyboard for a view's window.
 */
package com.fenrevo.paysdk.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the string whose resource name is key.
     */
    public static void show2(Context context, String key) {
        show(context, MCHInflaterUtils.getStringByLanguageTag(context, key));
    }

    public static void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
