/*
 * Single process-wide entry point to the permission helper. One lazily created instance wraps a
 * PermissionManager. init hooks that manager into the application's activity lifecycle.
 * setPermissions starts a new PermissionOptions builder bound to the same manager.
 */
package tw.callevex.billing.libs.permissions;

import android.content.Context;

/**
 * <pre>
 * 使用前請先呼叫 DexPermission.init(context) 進行初始化
 *
 * 權限請放入 Manifest.permission 各類型 如下:
 *
 *  DexPermission.setPermissions(Manifest.permission.CAMERA)
 *      .setRequestCode(100)
 *      .subscribe((result) -> {
 *          if(result.isAllGranted()){}
 *      })
 *      .requestPermission();
 * </pre>
 */
public class DexPermission {

    private static volatile DexPermission dexPermission;

    private PermissionManager manager;

    DexPermission(PermissionManager manager) {
        this.manager = manager;
    }

    /**
     * Double-checked locking. The volatile field lets other threads see only a fully built
     * instance.
     */
    private static DexPermission get() {
        if (dexPermission == null) {
            synchronized (DexPermission.class) {
                if (dexPermission == null) {
                    dexPermission = new DexPermission(new PermissionManager());
                }
            }
        }
        return dexPermission;
    }

    private PermissionManager getManager() {
        return manager;
    }

    public static void init(Context context) {
        // Launchers exist only for activities created after this runs, so requests made before it
        // or without it do nothing.
        DexPermission.get().getManager().init(context);
    }

    public static PermissionOptions setPermissions(String... permissions) {
        // Each call returns a separate options object, so builders never share permissions, codes
        // or subscribers.
        return DexPermission.get().getManager().apply().setPermissions(permissions);
    }

}
