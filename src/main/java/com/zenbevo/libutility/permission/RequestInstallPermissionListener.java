package com.zenbevo.libutility.permission;

/**
 * The pending install-permission request: passes its one result to the game's proxy.
 */
public class RequestInstallPermissionListener {
    private final RequestInstallPermissionProxy mProxy;
    private boolean mCompleted = false;

    public RequestInstallPermissionListener(RequestInstallPermissionProxy proxy) {
        mProxy = proxy;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public void onResult(boolean granted) {
        if (mCompleted) return;
        mCompleted = true;
        mProxy.onRequestInstallPermissionResult(granted);
    }
}
