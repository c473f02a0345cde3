/*
 * Collects a six-digit PIN twice on an in-app keyboard and passes both entries, with the account,
 * to the presenter for binding. The account does not travel in the Intent: startActivity stores it
 * in the private static Cache, and onViewCreated reads it back before filling the header and
 * wiring the PIN field. The presenter then calls back. On success the screen closes with a toast
 * chosen by the account's verification type. On failure the field shakes and the title returns to
 * the first-entry prompt.
 */
package tw.callevex.billing.core.design.bind.security;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.widgets.PinEntryEditText;
import tw.callevex.billing.core.widgets.keyboard.CustomKeyboard;
import tw.callevex.billing.libs.utils.ImageUtils;

public class BindSecurityCodeActivity extends SdkConsoleActivity<SdkPresenter> {
    private View v_back;
    private ShapeableImageView iv_user;
    private TextView tv_user_name;
    private TextView tv_title;
    private PinEntryEditText et_bind_code;
    private CustomKeyboard keyboard;
    private Account account;

    /**
     * Both entries are forwarded unchanged; this listener does no matching of its own. Returning
     * true from each callback reports the event as handled to the field.
     */
    private PinEntryEditText.OnPinEnteredListener onPinEnteredListener = new PinEntryEditText.OnPinEnteredListener() {
        @Override
        public boolean onEnteredFirstTime() {
            tv_title.setText(getString(R.string.ID_ReenterPINCode));
            return true;
        }

        @Override
        public boolean onEnteredComplete(String firstPinCode, String secondPinCode) {
            getPresenter().bindingSecurityCode(account, firstPinCode, secondPinCode);
            return true;
        }
    };

    /**
     * A null activity is silently ignored. The account is cached before launching, because
     * onViewCreated reads it from the cache and finishes at once if it is absent.
     */
    public static void startActivity(Activity activity, Account account) {
        if (activity != null) {
            Cache.getInstance().setAccount(account);
            activity.startActivity(new Intent(activity, BindSecurityCodeActivity.class));
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_bind_security_code;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // This is whatever account startActivity last cached. Without one, as after the process
        // was restored, the screen closes.
        account = Cache.getInstance().getAccount();
        if (account == null) {
            finish();
            return;
        }
        v_back = findViewById(R.id.v_back);
        iv_user = findViewById(R.id.iv_user);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_title = findViewById(R.id.tv_title);
        et_bind_code = findViewById(R.id.et_bind_code);
        keyboard = findViewById(R.id.keyboard);
        ImageUtils.bindPhoto(account.getPhoto(), iv_user);
        tv_user_name.setText(account.getName());
        tv_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, account.getType().getAccountIconRes(), 0);
        // Input type 0 means no text type, so the system soft keyboard is not used and digits
        // arrive through the CustomKeyboard registered below.
        et_bind_code.setInputType(0);
        et_bind_code.setMaxLength(6);
        keyboard.registerEditText(et_bind_code);
        // Double-check mode makes the field collect the code twice. onEnteredFirstTime fires after
        // the first full entry and onEnteredComplete after the second.
        et_bind_code.setDoubleCheck(true);
        et_bind_code.setOnPinEnteredListener(onPinEnteredListener);
        v_back.setOnClickListener(this::onClick);
    }

    @Override
    public void onBindSecurityCodeSuccess(Account account) {
        // Finishing comes first; the toast still shows afterwards because it goes through
        // BillingSdk rather than this activity. Verification types not listed in the switch close
        // the screen without any toast.
        finish();
        switch (account.getVerificationType()) {
            case EMAIL_BIND_SECURITY_CODE:
                BillingSdk.showToast(getString(R.string.ID_BindingSuccessful));
                break;
            case EMAIL_FORGOT_SECURITY_CODE:
            case EMAIL_MODIFY_SECURITY_CODE:
                BillingSdk.showToast(getString(R.string.ID_ChangeSuccessful));
                break;
        }
    }

    @Override
    public void onBindSecurityCodeFailed(GeneralException e) {
        // Only the title is reset here; whatever the field keeps after a failure is left to
        // PinEntryEditText.
        et_bind_code.playShakeAnimation();
        tv_title.setText(getString(R.string.ID_BindPINCode));
        BillingSdk.showToast(e.getMessage());
    }

    private void onClick(View view) {
        if (view.getId() == R.id.v_back) onBackPressed();
    }

    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }



    /**
     * A lazily created, process-wide holder for one account, using double-checked locking on a
     * volatile field. Each startActivity overwrites the account, and reading it does not clear it,
     * so the last account set stays until it is replaced.
     */
    private static class Cache {
        private static volatile Cache instance;
        private Account account;

        private static Cache getInstance() {
            if (instance == null) {
                synchronized (Cache.class) {
                    if (instance == null) {
                        instance = new Cache();
                    }
                }
            }
            return instance;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public Account getAccount() {
            return account;
        }
    }

}
