/*
 * Dialog confirming deletion of one payment method. The presenter and PaymentInfo are captured at
 * construction. The delete button passes that PaymentInfo to presenter.deletePaymentMethod and
 * closes the dialog, while cancel only closes it. isCancelable returns false, and the width
 * follows the screen orientation.
 */
package tw.callevex.billing.core.design.alert;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import tw.callevex.billing.R;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.ScreenUtils;

/**
 * 刪除付款方式頁面
 */
public class DeletePaymentMethodDialogAdapter extends DexDialog.Adapter {

    // 取消按鈕
    private Button btn_cancel;
    // 刪除按鈕
    private Button btn_delete;

    /**
     * Held until the delete tap. The dialog does not check either value, so both must be usable
     * when delete is pressed.
     */
    private SdkPresenter presenter;
    private PaymentInfo paymentInfo;

    public DeletePaymentMethodDialogAdapter(SdkPresenter presenter, PaymentInfo paymentInfo) {
        super();
        this.presenter = presenter;
        this.paymentInfo = paymentInfo;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_delete_payment_method;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected void onViewCreated(View contentView) {
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_delete = findViewById(R.id.btn_delete);

        btn_cancel.setOnClickListener(this::onClose);
        btn_delete.setOnClickListener(this::onDelete);
    }

    private void onClose(View source) {
        dismiss();
    }

    /**
     * The deletion request is issued before dismissing; what follows is up to the presenter, not
     * this dialog.
     */
    private void onDelete(View source) {
        presenter.deletePaymentMethod(paymentInfo);
        dismiss();
    }

    /**
     * Orientation picks the landscape or portrait dialog width dimension; with no attached
     * activity no size is set.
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

}
