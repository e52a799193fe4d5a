/*
 * Base for SDK activities that resolves layouts, view ids and strings by resource name through
 * MCHInflaterUtils. Strings come in the SDK's chosen language rather than the device's.
 */
package com.fenrevo.paysdk.activity;

import android.app.Activity;

import com.fenrevo.paysdk.utils.MCHInflaterUtils;

/**
 * Base of the SDK's activities: resources by name.
 */
public class MCBaseActivity extends Activity {

    public int getLayout(String name) {
        return MCHInflaterUtils.getLayout(this, name);
    }

    public int getId(String name) {
        return MCHInflaterUtils.getIdByName(this, "id", name);
    }

    public String getStringByName(String name) {
        return MCHInflaterUtils.getStringByLanguageTag(this, name);
    }
}
