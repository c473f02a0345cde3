package com.zenbevo.libutility.permission;

import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * The pending permission request: passes its one result to the game's proxy.
 */
public class RequestPermissionsListener {
    private final String[] mPermissions;
    private final RequestPermissionsProxy mProxy;
    private boolean mCompleted = false;

    public RequestPermissionsListener(String[] permissions, RequestPermissionsProxy proxy) {
        mPermissions = permissions;
        mProxy = proxy;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    /**
     * Empty arrays (the request was interrupted) report every requested permission as denied.
     */
    public void onResult(String[] permissions, int[] grantResults) {
        if (mCompleted) return;
        mCompleted = true;
        if (permissions == null || permissions.length == 0) {
            permissions = mPermissions;
            grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
        }
        mProxy.onRequestPermissionsResult(permissions, grantResults);
    }
}
