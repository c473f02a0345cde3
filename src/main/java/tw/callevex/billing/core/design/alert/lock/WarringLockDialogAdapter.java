/*
 * Warns that an account is locked and offers two actions, unlock and cancel/close. Unlock asks the
 * presenter to run EMAIL_FORGOT_SECURITY_CODE verification for the account, and finishes the host
 * activity when that host is InputSecurityCodeActivity. The account's isClosePage flag sets both
 * the cancel label and whether cancelling also finishes the activity. The dialog is
 * non-cancelable, so the user must use one of the buttons.
 */
package tw.callevex.billing.core.design.alert.lock;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import tw.callevex.billing.R;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.security.InputSecurityCodeActivity;
import tw.callevex.billing.core.enums.VerificationType;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.ScreenUtils;

public class WarringLockDialogAdapter extends DexDialog.Adapter {
    private Account account;
    private SdkPresenter presenter;

    private Button btn_unlock, btn_cancel;

    public WarringLockDialogAdapter(SdkPresenter presenter, Account account) {
        this.presenter = presenter;
        this.account = account;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_warring_lock;
    }

    @Override
    protected void onViewCreated(View rootView) {
        btn_unlock = (Button) findViewById(R.id.btn_unlock);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        // The same flag is read again in onClose, so the label and the behaviour match.
        boolean isClosePage = account.isClosePage();
        btn_cancel.setText(isClosePage ? R.string.ID_Close : R.string.ID_Cancel);

        btn_unlock.setOnClickListener(this::onUnlock);
        btn_cancel.setOnClickListener(this::onClose);
    }

    private void onClose(View view) {
        // Finishes the activity only when the account marks this as a close-page case. In either
        // case the dialog is dismissed.
        if (account.isClosePage()) finishActivity();
        dismissAllowingStateLoss();
    }

    private void onUnlock(View view) {
        // The host is captured before verification starts, and the type check below uses this
        // captured reference.
        Activity activity = getActivity();
        this.presenter.executeVerificationBeforeAction(account, VerificationType.EMAIL_FORGOT_SECURITY_CODE);
        // A security-code entry screen is finished after verification is requested; any other host
        // stays open.
        if (activity instanceof InputSecurityCodeActivity) {
            finishActivity();
        }
        dismissAllowingStateLoss();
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
}
