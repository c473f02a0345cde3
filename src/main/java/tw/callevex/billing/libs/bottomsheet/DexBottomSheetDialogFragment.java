package tw.callevex.billing.libs.bottomsheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet shown through BottomSheetManger (SheetBuilder.show): its dialog is a
 * DexBottomSheetDialog, and the manager stops tracking it once it is dismissed.
 */
public class DexBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public interface ISheetObserver {
        void onWindowFocusChanged(Window window, boolean hasFocus);
    }

    BottomSheetManger manager;
    boolean immersive;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new DexBottomSheetDialog(requireContext(), getTheme(), immersive);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (manager != null) {
            manager.removeStack(this);
        }
    }
}
