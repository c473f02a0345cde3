/*
 * Fluent builder for a single request: permissions, request code and subscriber. requestPermission
 * passes the whole object to the PermissionManager that created it. The manager reads the values
 * back through the package-private getters when it launches and when it reports the result.
 */
package tw.callevex.billing.libs.permissions;

import tw.callevex.billing.libs.permissions.interfaces.PermissionSubscribe;

public class PermissionOptions {

    private PermissionManager permissionManager;

    private PermissionSubscribe subscribe;

    /**
     * Defaults to empty, and the contract answers empty input with an empty map without showing a
     * prompt.
     */
    private String[] permissions = {};

    /**
     * Defaults to 0. It is only echoed back in the PermissionResult and is never sent to the
     * system.
     */
    private int requestCode;

    PermissionOptions(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    PermissionSubscribe getSubscribe() {
        return subscribe;
    }

    String[] getPermissions() {
        return permissions;
    }

    int getRequestCode() {
        return requestCode;
    }

    public PermissionOptions setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionOptions setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionOptions subscribe(PermissionSubscribe subscribe) {
        this.subscribe = subscribe;
        return this;
    }

    public void requestPermission() { permissionManager.requestPermissions(this); }
}
