/*
 * Shows a non-cancelable prompt with an open-settings button and a cancel button, and both share
 * one click handler. Open-settings first launches the system settings screen through IntentHelper,
 * using the activity resolved from the button's context. Either button then dismisses the dialog.
 * The width depends on orientation, as in the other simple dialogs.
 */
package tw.callevex.billing.core.design.alert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import tw.callevex.billing.R;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.IntentHelper;
import tw.callevex.billing.libs.utils.ScreenUtils;

public class ScanAuthorizeDialogAdapter extends DexDialog.Adapter {
    //region Adapter
    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_scan_authorize;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }
    //endregion

    //region view
    private Button btn_open_settings;
    private Button btn_cancel;

    @Override
    protected void onViewCreated(View rootView) {
        btn_open_settings = findViewById(R.id.btn_open_settings);
        btn_cancel = findViewById(R.id.btn_cancel);

        btn_open_settings.setOnClickListener(this::onClick);
        btn_cancel.setOnClickListener(this::onClick);
    }

    /**
     * Only the open-settings id starts the settings screen, and dismiss runs for both buttons
     * after that branch.
     */
    private void onClick(View view) {
        if (view.getId() == R.id.btn_open_settings) {
            IntentHelper.startSetting(ScreenUtils.getActivity(view.getContext()));
        }
        dismiss();
    }

    /**
     * Uses the landscape or portrait minimum width from resources and wraps the height. Nothing is
     * set when no activity is attached.
     */
    @Override
    protected void onMeasure(int width, int height) {
        Activity activity = getActivity();
        if (activity != null) {
            if (!ScreenUtils.isPortrait(activity)) {
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_lands_min_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_min_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
    //endregion
}
