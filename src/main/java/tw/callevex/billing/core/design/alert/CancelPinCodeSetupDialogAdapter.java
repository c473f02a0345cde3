/*
 * Confirmation dialog for leaving PIN code setup, where the subclass decides through onBack what
 * going back does. Both buttons close the dialog, but only the back button calls onBack first,
 * while the confirm button just dismisses. isCancelable returns false.
 */
package tw.callevex.billing.core.design.alert;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import tw.callevex.billing.R;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.ScreenUtils;

/**
 * 跳出取消設置PIN CODE頁面
 */
public abstract class CancelPinCodeSetupDialogAdapter extends DexDialog.Adapter {

    // 返回按鈕
    private Button btn_back;
    // 確認按鈕
    private Button btn_confirm;

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_cancel_pin_code_setup;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected void onViewCreated(View contentView) {
        btn_back = findViewById(R.id.btn_back);
        btn_confirm = findViewById(R.id.btn_confirm);

        btn_back.setOnClickListener(this::onClick);
        btn_confirm.setOnClickListener(this::onClick);
    }

    /**
     * onBack runs before dismiss, so the subclass acts while the dialog is still showing.
     */
    private void onClick(View source) {
        if (source.getId() == R.id.btn_back) {
            onBack();
        }
        dismiss();
    }

    /**
     * Width comes from the landscape or portrait dimension depending on orientation. The passed
     * maxWidth and maxHeight are ignored, and with no activity setMeasure is not called at all.
     */
    @Override
    protected void onMeasure(int maxWidth, int maxHeight) {
        Activity activity = getActivity();
        if (activity != null) {
            if (!ScreenUtils.isPortrait(activity)) {
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_lands_min_width), -2);
            } else {
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_min_width), -2);
            }
        }
    }


    /**
     * 回到上一頁
     */
    public abstract void onBack();
}
