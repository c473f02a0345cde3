/*
 * Callback that receives the outcome of a permission request.
 */
package tw.callevex.billing.libs.permissions.interfaces;

import tw.callevex.billing.libs.permissions.contract.PermissionResult;

public interface PermissionSubscribe {
    void onPermissionResult(PermissionResult result);
}
