/*
 * Tracks the DexBottomSheetDialogFragment sheets it has shown, keyed by fragment tag so each tag
 * is shown at most once while tracked. apply hands this manager and a FragmentManager to a
 * SheetBuilder. trackAndShow shows and records a sheet, and removeStack drops one and re-runs
 * onResume on the visible nested fragment of the sheet now on top.
 */
package tw.callevex.billing.libs.bottomsheet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.Stack;

import tw.callevex.billing.libs.utils.LogUtils;

public class BottomSheetManger {

    private final String TAG = "BottomSheetManger";
    private Stack<DexBottomSheetDialogFragment> stacks = new Stack<>();

    public BottomSheetManger() {
    }

    public SheetBuilder apply(FragmentManager fragmentManager) {
        return new SheetBuilder(this, fragmentManager);
    }

    void trackAndShow(@NonNull DexBottomSheetDialogFragment sheet, @NonNull FragmentManager fragmentManager, String tag) {
        //僅記錄且顯示 tag unique 的 dialog
        if (stacks.size() > 0 && contain(tag)) {
            return;
        }

        try {
            sheet.show(fragmentManager, tag);
            // The sheet is recorded only after show returns; if show throws, the exception is
            // swallowed and the stack is unchanged.
            stacks.add(sheet);
        } catch (Exception e) {

        }
        LogUtils.show(TAG, "cache size = " + stacks.size());
    }

    boolean contain(String tag) {
        for (DexBottomSheetDialogFragment obj : stacks) {
            if (obj.getTag().equals(tag)) return true;
        }
        return false;
    }

    void removeStack(@NonNull DexBottomSheetDialogFragment obj) {
        stacks.removeElement(obj);
        if (stacks.size() > 0) {
            // The last element is the most recently shown sheet that is still tracked.
            DexBottomSheetDialogFragment _lastDialog = stacks.get(stacks.size() - 1);
            if (_lastDialog != null) {
                List<Fragment> fragmentList = _lastDialog.getChildFragmentManager().getFragments();
                for (int i = fragmentList.size() - 1; i >= 0; i--) {
                    Fragment _fragment = fragmentList.get(i);
                    if (_fragment.isVisible() && _fragment.isResumed()) {
                        _fragment.onResume();
                        break;  //  僅重啟顯示中的 nestFragment onResume
                    }
                }
            }
        }
        LogUtils.show(TAG, "cache size = " + stacks.size());
    }
}
