package com.fenrevo.paysdk.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.fenrevo.open.HcplayApiFactory;
import com.fenrevo.paysdk.dialog.DialogUtil;

import java.util.Locale;

/**
 * Looks resources up by name, as the SDK has no compile-time R of its own; 0 when not found.
 */
public class MCHInflaterUtils {

    public static int getIdByName(Context context, String type, String name) {
        return DialogUtil.getIdByName(context, type, name);
    }

    public static int getLayout(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getDrawable(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    /**
     * The string in the SDK's language (HcplayApiFactory.getLocale, English when unset).
     */
    public static String getStringByLanguageTag(Context context, String name) {
        String language = HcplayApiFactory.getInstance().getLocale();
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(language.equals("") ? "en" : language));
        return context.createConfigurationContext(config).getString(getIdByName(context, "string", name));
    }
}
