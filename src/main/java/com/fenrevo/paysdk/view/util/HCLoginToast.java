/*
 * Builds a custom toast from a layout looked up by name at run time through MCHInflaterUtils. It
 * sets the message text and, for account types 1 to 4, an icon picked from the drawable names
 * below. The caller's duration in milliseconds is reduced to one of the two standard toast
 * lengths.
 */
package com.fenrevo.paysdk.view.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevo.paysdk.utils.MCHInflaterUtils;

/**
 * Welcome toast after a login, with the icon of the account type (1 guest, 2 account, 3 Facebook,
 * 4 Google).
 */
public class HCLoginToast extends Toast {
    /**
     * Index registerType - 1 picks the drawable name, so type 1 takes the first entry and type 4
     * the last.
     */
    private static final String[] TYPE_ICONS = {"hcicon_user_yk", "hcicon_user_on", "facebook_icon", "google_icon2"};

    /**
     * Private, so instances come only from makeText.
     */
    private HCLoginToast(Context context) {
        super(context);
    }

    public static HCLoginToast makeText(Context context, CharSequence text, int registerType, int durationMs) {
        HCLoginToast toast = new HCLoginToast(context);
        View view = LayoutInflater.from(context).inflate(MCHInflaterUtils.getLayout(context, "hc_login_toast"), null);
        ((TextView) view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "message"))).setText(text);
        // Types outside 1..4, such as 0, negatives or 5, skip the icon and leave whatever the
        // layout declares.
        if (registerType >= 1 && registerType <= TYPE_ICONS.length) {
            ((ImageView) view.findViewById(MCHInflaterUtils.getIdByName(context, "id", "login_type_icon")))
                    .setImageResource(MCHInflaterUtils.getDrawable(context, TYPE_ICONS[registerType - 1]));
        }
        toast.setView(view);
        // The exact milliseconds are not kept: 2000 gives LENGTH_SHORT, while 2001 or 3000 gives
        // LENGTH_LONG.
        toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return toast;
    }
}
