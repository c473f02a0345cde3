package com.zenbevo.libutility.permission;

/**
 * Implemented by the game: receives the result of PermissionUtil.requestPermissions.
 */
public interface RequestPermissionsProxy {
    void onRequestPermissionsResult(String[] permissions, int[] grantResults);
}
