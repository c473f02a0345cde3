/*
 * Shows a non-cancelable alert with a title, a message and confirm and cancel buttons. Subclasses
 * supply the onConfirm and onCancel callbacks. The constructors store the text, and onViewCreated
 * binds it. Custom button labels replace the layout's own text only when they are non-empty. Each
 * button dismisses the dialog before calling its callback.
 */
package tw.callevex.billing.core.design.alert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import tw.callevex.billing.R;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.ScreenUtils;

public abstract class SimpleAlertDialogAdapter extends DexDialog.Adapter {
    //region adapter
    private String title;
    private String message;
    /**
     * Empty by default, so the layout's own button labels stay unless the four-argument
     * constructor supplies others.
     */
    private String confirmText = "";
    private String cancelText = "";

    public SimpleAlertDialogAdapter(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public SimpleAlertDialogAdapter(String title, String message, String confirmText, String cancelText) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_simple;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    /**
     * Picks the landscape or portrait minimum width by orientation and wraps the height. Nothing
     * is set when no activity is attached.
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

    @Override
    protected boolean isReplace() {
        return true;
    }

    //endregion

    //region view
    private TextView tv_title;
    private TextView tv_message;
    private Button btn_confirm;
    private Button btn_cancel;

    @Override
    protected void onViewCreated(View rootView) {
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_cancel = findViewById(R.id.btn_cancel);

        // GONE collapses the title's space when it is empty. The message is shown either way.
        tv_title.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
        tv_title.setText(title);
        tv_message.setText(message);
        if (!confirmText.isEmpty()) {
            btn_confirm.setText(confirmText);
        }
        if (!cancelText.isEmpty()) {
            btn_cancel.setText(cancelText);
        }

        btn_confirm.setOnClickListener(this::onConfirm);
        btn_cancel.setOnClickListener(this::onCancel);
    }

    /**
     * The view-taking overloads are the click listeners. Each requests dismiss first and then
     * calls the no-argument abstract callback.
     */
    public void onConfirm(View view) {
        dismiss();
        onConfirm();
    }

    public void onCancel(View view) {
        dismiss();
        onCancel();
    }

    public abstract void onConfirm();

    public abstract void onCancel();
    //endregion
}
