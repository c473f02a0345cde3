/*
 * Shows a dialog where the user types a quantity between the HubInfo's minimum and maximum.
 * onViewCreated caches the Qty limits, limits typing to the maximum, prefills the current amount
 * and shows the minimum. onConfirm checks the text against the cached minimum and passes only an
 * accepted value to the listener, so it depends on onViewCreated having run first. Cancel
 * dismisses without calling the listener.
 */
package tw.callevex.billing.core.design.alert.input;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.Options;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.others.CashierInputFilter;
import tw.callevex.billing.libs.utils.CommonUtils;
import tw.callevex.billing.libs.utils.ScreenUtils;
import tw.renteria.login.core.utils.StringUtils;

public class InputQuantityDialogAdapter extends DexDialog.Adapter {
    private final HubInfo info;
    private final OnQuantityInputListener listener;

    private EditText ed_quantity;

    private Button btn_cancel, btn_confirm;
    private TextView tv_hint, tv_min_qty;
    /**
     * Set in onViewCreated and read in onConfirm, so it is null until the views exist.
     */
    private Options.Qty qty;

    public InputQuantityDialogAdapter(HubInfo hubInfo, OnQuantityInputListener listener) {
        info = hubInfo;
        this.listener = listener;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_input_quantity;
    }

    @Override
    protected void onViewCreated(View rootView) {
        ed_quantity = (EditText) findViewById(R.id.ed_quantity);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_min_qty = (TextView) findViewById(R.id.tv_min_qty);

        qty = info.getQty();
        // CashierInputFilter receives the maximum as a string and the field itself, and it limits
        // keystrokes as they are typed. The minimum is checked later, on confirm.
        ed_quantity.setFilters(new InputFilter[]{new CashierInputFilter(String.valueOf(qty.getMax()), 0, ed_quantity)});
        // Prefills the field with the amount held in the HubInfo.
        ed_quantity.setText(String.valueOf(info.getIntAmount()));
        ed_quantity.requestFocus();

        // Fills the localized format string with the minimum, so the limit shows before the user
        // confirms.
        tv_min_qty.setText(String.format(StringUtils.getString(R.string.ID_MinimumRedemptionQuantity), qty.getMin()));

        btn_cancel.setOnClickListener(this::onClose);
        btn_confirm.setOnClickListener(this::onConfirm);
    }

    private void onClose(View view) {
        dismiss();
    }

    private void onConfirm(View view) {
        int minQty = qty.getMin();
        String text = ed_quantity.getText().toString();
        // An empty field counts as below the minimum
        int value = text.isEmpty() ? 0 : Integer.parseInt(text);

        // Example: with minimum 5, the text "3" parses to 3, and 3 < 5, so the error hint shows,
        // the listener is not called and the dialog stays open.
        if (text.isEmpty() || value < minQty) {
            tv_hint.setText(R.string.ID_QuantityBelowMinimum);
            // The error colour comes from the theme attribute, so it follows the current skin.
            tv_hint.setTextColor(CommonUtils.getColorFromAttr(view.getContext(), R.attr.error));
            ed_quantity.setSelected(true);
            ed_quantity.clearFocus();
            return;
        }
        // Only values at or above the minimum reach this point, and the dialog closes after the
        // listener has been notified.
        listener.onQuantityChanged(value);
        dismiss();
    }

    @Override
    protected int getSoftInputMode() {
        // Keeps the soft keyboard open while the dialog shows, since the only input is the text
        // field.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    protected void onMeasure(int width, int height) {
        Activity activity = getActivity();
        if (activity != null) {
            if (!ScreenUtils.isPortrait(activity)) {
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_lands_min_width), -2);
            } else {
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_min_width), -2);
            }
        }
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    /**
     * Receives the confirmed quantity, which is never below Qty's minimum.
     */
    public interface OnQuantityInputListener {
        void onQuantityChanged(int quantity);
    }
}
