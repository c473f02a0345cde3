package tw.callevex.billing.libs.permissions.contract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the outcome of one request: the caller's request code and a map from permission name to
 * Permission, as filled in by PermissionsContract. The query methods walk that map. They report
 * whether everything was granted, or split the permissions into granted and denied lists. Every
 * list is built fresh on each call, so callers may change it without affecting the map or other
 * calls.
 */
public class PermissionResult {

    private int requestCode;
    private Map<String, PermissionsContract.Permission> permissions;

    public PermissionResult(int requestCode, Map<String, PermissionsContract.Permission> result) {
        this.requestCode = requestCode;
        this.permissions = result;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public List<PermissionsContract.Permission> getPermissions() {
        // Copies the values into a new list, so changes to the list never reach the map.
        return new ArrayList<>(permissions.values());
    }

    public boolean isAllGranted() {
        // A null map gives false. An empty map gives true because the loop has nothing to reject.
        // A null entry counts as not granted. For example, CAMERA granted and RECORD_AUDIO denied
        // returns false when the loop reaches RECORD_AUDIO.
        if (permissions != null) {
            for (String key : permissions.keySet()) {
                PermissionsContract.Permission permission = permissions.get(key);
                if (permission != null && permission.isGranted()) {
                    continue;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when the map is null or has no entry for that name.
     */
    public PermissionsContract.Permission getPermission(String key) {
        if (permissions != null && key.contains(key)) {
            return permissions.get(key);
        }
        return null;
    }

    /**
     * Null entries are skipped, so they appear in neither this list nor the granted list.
     */
    public List<PermissionsContract.Permission> getDeniedPermissions() {
        List<PermissionsContract.Permission> deniedPermissions = new ArrayList<>();
        if (permissions != null) {
            for (String key : permissions.keySet()) {
                PermissionsContract.Permission permission = permissions.get(key);
                if (permission != null && !permission.isGranted()) {
                    deniedPermissions.add(permission);
                }
            }
        }
        return deniedPermissions;
    }

    public List<PermissionsContract.Permission> getGrantedPermissions() {
        List<PermissionsContract.Permission> grantedPermissions = new ArrayList<>();
        if (permissions != null) {
            for (String key : permissions.keySet()) {
                PermissionsContract.Permission permission = permissions.get(key);
                if (permission != null && permission.isGranted()) {
                    grantedPermissions.add(permission);
                }
            }
        }
        return grantedPermissions;
    }
}
