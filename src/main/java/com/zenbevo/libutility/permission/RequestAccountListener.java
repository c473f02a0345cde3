package com.zenbevo.libutility.permission;

/**
 * The pending account request: passes its one result to the game's proxy.
 */
public class RequestAccountListener {
    private final RequestAccountProxy mProxy;
    private boolean mCompleted = false;

    public RequestAccountListener(RequestAccountProxy proxy) {
        mProxy = proxy;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public void onResult(String accountName) {
        if (mCompleted) return;
        mCompleted = true;
        mProxy.onRequestAccountResult(accountName == null ? "" : accountName);
    }
}
