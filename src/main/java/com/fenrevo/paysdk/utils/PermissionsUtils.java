/*
 * The builder collects permission names. request checks each one and, if all are already granted,
 * calls back synchronously with a copy of the full list. Otherwise it adds a headless fragment,
 * which asks only for the missing ones in onStart, removes itself when the result arrives and
 * reports granted or denied. The callback and the list live in plain fields of the fragment, so a
 * fragment recreated by the system has none; it then asks nothing and reports nothing.
 */
package com.fenrevo.paysdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.fenrevo.paysdk.callback.OnPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions and reports the outcome on the UI thread:
 * PermissionsUtils.with(activity).permission(list).request(callback).
 */
public class PermissionsUtils {
    /**
     * The code is fixed, and onRequestPermissionsResult does not check it.
     */
    private static final int REQUEST_CODE = 1025;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionsUtils(Activity activity) {
        this.activity = activity;
    }

    public static PermissionsUtils with(Activity activity) {
        return new PermissionsUtils(activity);
    }

    public PermissionsUtils permission(List<String> list) {
        // Duplicates are kept. A null list throws here.
        permissions.addAll(list);
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.asked = denied;
        // commitAllowingStateLoss lets the fragment be added even after the activity saved its
        // state. The fragment starts later, so request returns before the dialog appears.
        activity.getFragmentManager().beginTransaction().add(fragment, "hc_permissions").commitAllowingStateLoss();
    }

    /**
     * Headless fragment that receives the permission result for the caller.
     */
    public static class RequestFragment extends Fragment {
        OnPermission callback;
        List<String> asked;

        @Override
        public void onStart() {
            super.onStart();
            if (asked != null) {
                requestPermissions(asked.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            // The fragment removes itself first, so it is gone whether or not a callback is set.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            // Names and results are paired by index.
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // quick is true if any denied permission returns false from
                    // shouldShowRequestPermissionRationale. For example, CAMERA denied with
                    // rationale true and LOCATION denied with rationale false gives true.
                    quick |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            if (callback == null) {
                return;
            }
            // This list holds only the permissions that were asked. Permissions already granted
            // before the request are not included, unlike the synchronous path.
            if (denied.isEmpty()) {
                callback.hasPermission(granted, true);
            } else {
                callback.noPermission(denied, quick);
            }
        }
    }
}
