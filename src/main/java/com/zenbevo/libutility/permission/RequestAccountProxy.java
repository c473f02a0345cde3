package com.zenbevo.libutility.permission;

/**
 * Implemented by the game: receives the account chosen in PermissionUtil.requestAccount, or ""
 * when none was chosen.
 */
public interface RequestAccountProxy {
    void onRequestAccountResult(String accountName);
}
