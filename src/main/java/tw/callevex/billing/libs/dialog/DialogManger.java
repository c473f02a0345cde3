/*
 * Tracks shown DexDialogs in a stack in show order and dismisses them by tag or all at once. After
 * each change it tells registered observers the new stack size. DialogBuilder feeds dialogs in
 * through trackAndShow, and each DexDialog removes itself through removeStack when dismissed.
 */
package tw.callevex.billing.libs.dialog;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import tw.callevex.billing.libs.utils.LogUtils;

public class DialogManger {

    private final String TAG = "DialogManger";
    private Stack<DexDialog> stacks;
    private List<IDialogStackObserver> observers;

    public DialogManger() {
        stacks = new Stack<>();
        observers = new ArrayList<>();
    }

    public DialogBuilder apply(FragmentManager fragmentManager) {
        return new DialogBuilder(this, fragmentManager);
    }

    /**
     * Any tracked dialog with the same tag is dismissed and dropped before the new one is shown,
     * so at most one tracked dialog holds a given tag. If show throws, the error is only logged
     * and the dialog is neither tracked nor announced.
     */
    void trackAndShow(DexDialog dexDialog, FragmentManager fragmentManager, String tag) {
        if (stacks.size() > 0) {
            if (contain(tag)) {
                removeAllStack(tag);
            }
        }
        try {
            dexDialog.show(fragmentManager, tag);
            stacks.add(dexDialog);
            notifyStackChanged(stacks.size());
        } catch (Exception e) {
            LogUtils.show(TAG, e.toString());
        }
    }

    boolean contain(String tag) {
        for (DexDialog dexDialog : stacks) {
            // Matches on the tag the fragment received from show.
            if (dexDialog.getTag().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    void removeStack(String tag) {
        removeAllStack(tag);
    }

    void removeStack(DexDialog dexDialog) {
        try {
            if (stacks.contains(dexDialog)) {
                stacks.removeElement(dexDialog);
                notifyStackChanged(stacks.size());
            }
        } catch (Exception ignore) {}
    }

    void removeAllStack(String tag) {
        final Iterator<DexDialog> iterator = stacks.iterator();
        while (iterator.hasNext()) {
            final DexDialog dexDialog = iterator.next();
            if (dexDialog.getTag().equals(tag)) {
                // Taken off the stack before dismissal, so the removeStack(DexDialog) call that
                // its onDismiss triggers finds nothing and sends no second notice.
                iterator.remove();
                dexDialog.dismissAllowingStateLoss();
            }
        }
        // Observers are told the size even when no dialog matched.
        notifyStackChanged(stacks.size());
    }

    void removeAllStack() {
        final Iterator<DexDialog> iterator = stacks.iterator();
        while (iterator.hasNext()) {
            final DexDialog dexDialog = iterator.next();
            iterator.remove();
            dexDialog.dismissAllowingStateLoss();
        }
        notifyStackChanged(stacks.size());
    }

    private void notifyStackChanged(int size) {
        // Observers run in registration order, and addStacksObserver keeps each one only once.
        for (IDialogStackObserver observer : observers) {
            observer.onDialogStackChanged(size);
        }
    }

    void addStacksObserver(IDialogStackObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    void removeStacksObserver(IDialogStackObserver observer) {
        observers.remove(observer);
    }
}
