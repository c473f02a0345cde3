/*
 * Shows a dialog for a payment that has not gone through yet. Pressing confirm sends the
 * exception's SDK result to the caller as an API error message, then closes the billing SDK and
 * dismisses the dialog. onViewCreated wires the button after the layout from getLayoutID is
 * inflated, and onMeasure sets the width from the screen orientation.
 */
package tw.callevex.billing.core.design.alert;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.MessageResult;
import tw.callevex.billing.core.exceptions.PaymentNotYetException;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.CommunicateUtils;
import tw.callevex.billing.libs.utils.ScreenUtils;

public class TransactionPendingDialogAdapter extends DexDialog.Adapter {
    private Button btn_confirm;
    /**
     * Held from construction so that the confirm click can report its SDK result.
     */
    private PaymentNotYetException ex;

    public TransactionPendingDialogAdapter(PaymentNotYetException ex) {
        this.ex = ex;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_transaction_pending;
    }

    @Override
    protected void onViewCreated(View rootView) {
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this::onClick);
    }

    private void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            // The result is sent before BillingSdk.close() runs, so the message goes out while the
            // SDK is still open.
            CommunicateUtils.sendMessage(MessageResult.createApiError(ex.getSdkResult()));
            BillingSdk.close();
        }
        dismiss();
    }

    @Override
    protected void onMeasure(int width, int height) {
        Activity activity = getActivity();
        // With no attached activity, setMeasure is not called and the adapter's default size stays
        // in place.
        if (activity != null) {
            if (!ScreenUtils.isPortrait(activity)) {
                // -2 is Android's LayoutParams.WRAP_CONTENT value, so only the width is fixed: one
                // minimum width in landscape and another in portrait.
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_lands_min_width), -2);
            } else {
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_min_width), -2);
            }
        }
    }

    @Override
    protected boolean isCancelable() {
        // Returns false, so the confirm button is the only way out that reports the result.
        return false;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }
}
