/*
 * Dialog that shows the points cost of 3D verification for an account and asks whether to go
 * ahead. The cost shown comes from Tools.get3DVerificationCost for the account passed in. Confirm
 * calls the subclass's onConfirm and then closes; cancel only closes. isCancelable returns false.
 */
package tw.callevex.billing.core.design.alert;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.callevex.billing.R;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.ScreenUtils;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;

/**
 * 前往3D認證提醒頁面
 */
public abstract class GoTo3DVerificationDialogAdapter extends DexDialog.Adapter {

    // 解釋現在要扣的點數
    private TextView tv_hint;
    // 取消前往三維認證
    private Button btn_cancel;
    // 確認前往三維認證
    private Button btn_confirm;

    private final Account account;

    public GoTo3DVerificationDialogAdapter(Account account) {
        super();
        this.account = account;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_go_to_3d_verification;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected void onViewCreated(View contentView) {
        tv_hint = findViewById(R.id.tv_hint);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_confirm = findViewById(R.id.btn_confirm);

        // The hint is formatted once, when the view is created, so a later change to the account
        // does not update the shown cost.
        tv_hint.setText(StringUtils.format(R.string.ID_GoTo3DVerificationPopupContent, Tools.get3DVerificationCost(account)));

        btn_cancel.setOnClickListener(this::onClick);
        btn_confirm.setOnClickListener(this::onClick);
    }

    /**
     * Both buttons dismiss; only the confirm button runs onConfirm first.
     */
    private void onClick(View source) {
        if (source.getId() == R.id.btn_confirm) {
            onConfirm();
        }
        dismiss();
    }

    /**
     * Uses the landscape or portrait width dimension by orientation; without an activity no size
     * is set.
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
     * Subclasses supply what going to 3D verification does; it runs just before the dialog is
     * dismissed.
     */
    public abstract void onConfirm();
}
