package tw.callevex.billing.libs.permissions.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.Map;

/**
 * Adapts the platform's multiple-permission request flow to ActivityResultContract, producing a
 * map from permission name to Permission. getSynchronousResult checks each permission first and
 * answers without a prompt when all are already held. Otherwise it keeps its filled map in a field
 * and returns null, so the request intent is launched. parseResult then updates that same map from
 * the returned grant results. An instance therefore carries state from a request to its result.
 */
public class PermissionsContract extends ActivityResultContract<String[], Map<String, PermissionsContract.Permission>> {

    private Map<String, Permission> permissions;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, @NonNull String[] input) {
        return createIntent(input);
    }

    @Override
    public @Nullable
    SynchronousResult<Map<String, Permission>> getSynchronousResult(@NonNull Context context, @Nullable String[] input) {
        // Null or empty input gives an empty map at once, and the field keeps whatever an earlier
        // request left there.
        if (input == null || input.length == 0) {
            return new SynchronousResult<>(Collections.emptyMap());
        }
        // A new map replaces the field on every non-empty request, so an earlier returned map is
        // not changed later.
        permissions = new ArrayMap<>();
        boolean allGranted = true;
        for (String key : input) {
            boolean granted = ContextCompat.checkSelfPermission(context, key) == PackageManager.PERMISSION_GRANTED;
            permissions.put(key, Permission.create(key, granted));
            if (!granted) {
                allGranted = false;
            }
        }
        // Example: CAMERA held and RECORD_AUDIO not. allGranted becomes false and null is
        // returned, so the dialog is shown. The map keeps CAMERA true and RECORD_AUDIO false until
        // parseResult runs.
        if (allGranted) {
            return new SynchronousResult<>(permissions);
        }
        return null;
    }

    @Override
    public Map<String, Permission> parseResult(int resultCode, @Nullable Intent intent) {
        // A cancelled, empty or unexpected result gives an empty map rather than the pre-checked
        // entries.
        if (intent == null || permissions == null || resultCode != Activity.RESULT_OK) {
            return Collections.emptyMap();
        }
        // This local shadows the field. From here on, this.permissions is the stored map.
        final String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        final int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults == null || permissions == null) {
            return Collections.emptyMap();
        }
        // Returned names are matched to stored entries by index. Names that were not pre-checked
        // are skipped, and entries missing from the result keep their pre-check value.
        for (int i = 0, size = permissions.length; i < size; i++) {
            Permission grantResult = this.permissions.get(permissions[i]);
            if (grantResult != null) {
                // Updates the Permission objects in the stored map in place.
                grantResult.isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return this.permissions;
    }

    /**
     * Uses the action and extra names of the androidx multiple-permissions contract, so the
     * activity result registry asks the system for those permissions instead of starting an
     * activity.
     */
    static Intent createIntent(@NonNull String[] input) {
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
    }

    /**
     * Pairs a permission name with its granted flag. The enclosing contract sets the flag directly
     * after a prompt.
     */
    public static final class Permission {

        private boolean isGranted;
        private String name;

        Permission() {
        }

        public boolean isShouldShowRequestPermissionRationale(Context context) {
            // The context must be an Activity; any other Context fails the cast.
            return ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), name);
        }

        public boolean isGranted() { return isGranted; }

        public String getName() { return name; }

        /**
         * Created only by the contract, so each entry's name matches its key in the map.
         */
        static Permission create(String key, boolean isGranted) {
            Permission inner = new Permission();
            inner.name = key;
            inner.isGranted = isGranted;
            return inner;
        }
    }

}
