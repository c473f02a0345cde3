/*
 * Dialog that asks before paying a bill through Union Pay. The presenter and DirectPayMeta are
 * captured at construction. Confirm passes that meta to presenter.payBill and then closes the
 * dialog, while cancel only closes it. isCancelable returns false and the width follows
 * orientation.
 */
package tw.callevex.billing.core.design.alert;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.security.meta.DirectPayMeta;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.ScreenUtils;

/**
 * Union Pay提醒頁面
 */
public class GoToUnionPayDialogAdapter extends DexDialog.Adapter {

    // 取消按鈕
    private Button btn_cancel;
    // 前往Union Pay按鈕
    private Button btn_confirm;

    private SdkPresenter presenter;
    /**
     * Carries whatever payBill needs; it is handed on unchanged and never read here.
     */
    private DirectPayMeta directPayMeta;

    public GoToUnionPayDialogAdapter(SdkPresenter presenter, DirectPayMeta directPayMeta) {
        super();
        this.presenter = presenter;
        this.directPayMeta = directPayMeta;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_go_to_union_pay;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected void onViewCreated(View contentView) {
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_confirm = findViewById(R.id.btn_confirm);

        btn_cancel.setOnClickListener(this::onClick);
        btn_confirm.setOnClickListener(this::onClick);
    }

    /**
     * payBill is called before dismiss, so the payment request starts while the dialog is still
     * showing.
     */
    private void onClick(View source) {
        if (source.getId() == R.id.btn_confirm) {
            presenter.payBill(directPayMeta);
        }
        dismiss();
    }

    /**
     * Takes the landscape or portrait dialog width dimension by orientation. maxWidth and
     * maxHeight are not used, and no size is set without an activity.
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
