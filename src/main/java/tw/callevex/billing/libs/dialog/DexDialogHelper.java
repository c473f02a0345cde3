/*
 * Static entry point to one process-wide DialogManger. The with overloads pick a FragmentManager
 * and return a DialogBuilder, and the other methods query or trim the manager's stack of shown
 * dialogs or register observers of its size. The shared instance is created lazily on first use.
 */
package tw.callevex.billing.libs.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class DexDialogHelper {

    private static volatile DexDialogHelper dexDialog;
    private DialogManger dialogManger;

    DexDialogHelper(DialogManger dialogManger) {
        this.dialogManger = dialogManger;
    }

    /**
     * Double-checked locking; volatile makes other threads see a fully built instance once the
     * field is non-null.
     */
    private static DexDialogHelper get() {
        if (dexDialog == null) {
            synchronized (DexDialogHelper.class) {
                if (dexDialog == null) {
                    dexDialog = new DexDialogHelper(new DialogManger());
                }
            }
        }
        return dexDialog;
    }

    private DialogManger getDialogManger() {
        return dialogManger;
    }

    public static DialogBuilder with(FragmentActivity activity) {
        return with(activity.getSupportFragmentManager());
    }

    /**
     * Uses the fragment's child manager, so the dialog is nested under that fragment.
     */
    public static DialogBuilder with(Fragment fragment) {
        return with(fragment.getChildFragmentManager());
    }

    public static DialogBuilder with(FragmentManager fragmentManager) {
        return get().getDialogManger().apply(fragmentManager);
    }

    public static boolean contain(String tag) {
        return get().getDialogManger().contain(tag);
    }

    /**
     * Package-private; DexDialog calls it from onDismiss.
     */
    static void removeDialog(DexDialog dexDialog) {
        get().getDialogManger().removeStack(dexDialog);
    }

    public static void removeDialog(String tag) {
        get().getDialogManger().removeStack(tag);
    }

    public static void removeAllDialog() {
        get().getDialogManger().removeAllStack();
    }

    public static void addStacksObserver(IDialogStackObserver observer) {
        get().getDialogManger().addStacksObserver(observer);
    }

    public static void removeStacksObserver(IDialogStackObserver observer) {
        get().getDialogManger().removeStacksObserver(observer);
    }
}
