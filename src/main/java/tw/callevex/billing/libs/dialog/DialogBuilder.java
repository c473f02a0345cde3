/*
 * Collects an adapter for a chosen FragmentManager and hands a new DexDialog to DialogManger to be
 * tracked and shown.
 */
package tw.callevex.billing.libs.dialog;

import androidx.fragment.app.FragmentManager;

public class DialogBuilder {

    private DialogManger dialogManger;
    private FragmentManager fragmentManager;
    private DexDialog.Adapter adapter;

    DialogBuilder(DialogManger dialogManger, FragmentManager fragmentManager) {
        this.dialogManger = dialogManger;
        this.fragmentManager = fragmentManager;
    }

    public DialogBuilder setAdapter(DexDialog.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * Each call builds a fresh DexDialog, and trackAndShow first dismisses any tracked dialog with
     * the same tag. Passing one adapter to two dialogs rebinds it to the newer one in onCreate.
     */
    public void show(String tag) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter shouldn't be null");
        }
        if (fragmentManager == null) {
            throw new IllegalArgumentException("FragmentManager shouldn't be null");
        }
        final DexDialog dexDialog = new DexDialog();
        dexDialog.setAdapter(adapter);
        dialogManger.trackAndShow(dexDialog, fragmentManager, tag);
    }

    /**
     * Leaves an existing tracked dialog with this tag in place instead of replacing it.
     */
    public void showIfNotVisible(String tag) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter shouldn't be null");
        }
        if (fragmentManager == null) {
            throw new IllegalArgumentException("FragmentManager shouldn't be null");
        }
        if (!dialogManger.contain(tag)) {
            final DexDialog dexDialog = new DexDialog();
            dexDialog.setAdapter(adapter);
            dialogManger.trackAndShow(dexDialog, fragmentManager, tag);
        }
    }
}
