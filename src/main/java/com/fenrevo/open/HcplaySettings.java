/*
 * Reads hcplaysettings.json from the assets on first use, parses it as JSON and caches the object
 * in a process-wide singleton. Each getter looks up one key and falls back to a default: "" for
 * strings, false for servOffline, an empty array for the arrays, and null for an empty googleId.
 * The Context is needed only for the first successful read. A failed read is not cached, so later
 * calls retry, and until one succeeds every getter returns its default.
 */
package com.fenrevo.open;

import android.content.Context;

import com.fenrevo.paysdk.utils.MCLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's settings, read once from the asset hcplaysettings.json.
 */
public class HcplaySettings {
    private static final String FILE = "hcplaysettings.json";
    private static HcplaySettings instance;
    /**
     * Null until a parse succeeds. After that it is never replaced.
     */
    private JSONObject settings;

    public static synchronized HcplaySettings getInstance() {
        if (instance == null) {
            instance = new HcplaySettings();
        }
        return instance;
    }

    /**
     * Synchronized, so concurrent first calls read and parse the asset only once.
     */
    private synchronized JSONObject read(Context context) {
        if (settings == null) {
            try (InputStream in = context.getAssets().open(FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Copies 4096-byte chunks until read reports the end of the stream. The whole file
                // is collected before decoding, so a UTF-8 character split across two chunks still
                // decodes intact.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                settings = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                MCLog.e("HcplaySettings", "read " + FILE + " failed: " + e);
                // Any failure, such as a missing asset or malformed JSON, is logged and answered
                // with a fresh empty object that is not stored, so the next call tries the file
                // again.
                return new JSONObject();
            }
        }
        return settings;
    }

    private String getString(Context context, String key) {
        // A missing key gives "". A non-string value, such as the number 42, comes back in its
        // string form "42".
        return read(context).optString(key, "");
    }

    public String getIpAddress(Context context) {
        return getString(context, "ipAddress");
    }

    public String getGameID(Context context) {
        return getString(context, "gameId");
    }

    public String getGameName(Context context) {
        return getString(context, "gameName");
    }

    public String getAppChannel(Context context) {
        return getString(context, "appChannel");
    }

    public String getSignKey(Context context) {
        return getString(context, "signKey");
    }

    public String getA1e(Context context) {
        return getString(context, "a1e");
    }

    /** Null when no Google server client id is set. */
    public String getGoogleId(Context context) {
        String id = getString(context, "googleId");
        // Maps "" to null, so callers test for null rather than for an empty string.
        return id.isEmpty() ? null : id;
    }

    public String getAdjustToken(Context context) {
        return getString(context, "adjustToken");
    }

    public String getAdjustIsSandbox(Context context) {
        return getString(context, "adjustIsSandbox");
    }

    public String getUserRegSerUrl(Context context) {
        return getString(context, "userRegSerUrl");
    }

    public String getUserRegSerUrl2(Context context) {
        return getString(context, "userRegSerUrl2");
    }

    public String getUserRegName(Context context) {
        return getString(context, "userRegName");
    }

    public String getUserRegName2(Context context) {
        return getString(context, "userRegName2");
    }

    public String getUserPrivateSerUrl(Context context) {
        return getString(context, "userPrivateSerUrl");
    }

    public boolean getServOffline(Context context) {
        // A missing key reads as false.
        return read(context).optBoolean("servOffline", false);
    }

    public String getKefuText(Context context) {
        return getString(context, "kefuText");
    }

    /** [{"android.permission.X": {"title": ..., "desc": ...}}, ...] */
    public JSONArray getPermissions(Context context) {
        JSONArray array = read(context).optJSONArray("permissions");
        // A missing or non-array value gives a new empty array, so callers never receive null.
        return array == null ? new JSONArray() : array;
    }

    /** The pay channels to offer, e.g. ["googlepay"]. */
    public JSONArray getPayShowList(Context context) {
        JSONArray array = read(context).optJSONArray("payShowList");
        return array == null ? new JSONArray() : array;
    }
}
