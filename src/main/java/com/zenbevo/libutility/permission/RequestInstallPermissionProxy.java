package com.zenbevo.libutility.permission;

/**
 * Implemented by the game: receives the result of PermissionUtil.requestInstallPermission.
 */
public interface RequestInstallPermissionProxy {
    void onRequestInstallPermissionResult(boolean granted);
}
