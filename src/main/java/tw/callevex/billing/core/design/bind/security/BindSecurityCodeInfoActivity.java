/*
 * Shows whether a PIN is bound to the cached account and offers add or change and unbind, each
 * routed through the presenter's executeVerificationBeforeAction with a matching VerificationType.
 * The account is handed over through the private static Cache, as with the PIN entry screen.
 * setViewStatus stores the bound flag in the status view's selected state, and onClick later reads
 * it to choose between modify and bind. Either success callback simply closes the screen.
 */
package tw.callevex.billing.core.design.bind.security;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.callevex.billing.R;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.enums.VerificationType;
import tw.renteria.login.core.utils.StringUtils;

public class BindSecurityCodeInfoActivity extends SdkConsoleActivity<SdkPresenter> {
    private LinearLayout ll_all;
    private View v_back;
    private TextView tv_binding_status;
    private Button btn_add_pin_code;
    private Button btn_unbind_pin_code;

    private Account account;

    /**
     * Unlike the cache read, the activity argument is not null-checked here, so callers must pass
     * a live activity.
     */
    public static void startActivity(Activity activity, Account account) {
        Cache.getInstance().setAccount(account);
        activity.startActivity(new Intent(activity, BindSecurityCodeInfoActivity.class));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_bind_security_code_info;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        account = Cache.getInstance().getAccount();
        if (account == null) {
            finish();
            return;
        }
        ll_all = findViewById(R.id.ll_all);
        v_back = findViewById(R.id.v_back);
        tv_binding_status = findViewById(R.id.tv_binding_status);
        btn_add_pin_code = findViewById(R.id.btn_add_pin_code);
        btn_unbind_pin_code = findViewById(R.id.btn_unbind_pin_code);
        // Tapping the whole layout, not just the back view, closes the screen.
        ll_all.setOnClickListener(this::onClick);
        v_back.setOnClickListener(this::onClick);
        btn_add_pin_code.setOnClickListener(this::onClick);
        btn_unbind_pin_code.setOnClickListener(this::onClick);
        // The bound state is read once, at creation; nothing here refreshes it while the screen
        // stays open.
        setViewStatus(account.isBindSecurityCode());
    }

    @Override
    public void onBindSecurityCodeSuccess(Account account) {
        finish();
    }

    @Override
    public void onUnBindSecurityCodeSuccess(Account account) {
        finish();
    }

    private void setViewStatus(boolean isBound) {
        // For example, isBound true gives the bound label, a selected status view, the
        // change-password button text and a visible unbind button. false gives the not-bound
        // label, add-password text and hides unbind.
        tv_binding_status.setText(StringUtils.getString(isBound ? R.string.ID_Bound : R.string.ID_NotBound));
        tv_binding_status.setSelected(isBound);
        btn_add_pin_code.setText(getString(isBound ? R.string.ID_ChangePassword : R.string.ID_AddPassword));
        btn_unbind_pin_code.setVisibility(isBound ? View.VISIBLE : View.GONE);
    }

    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.v_back || id == R.id.ll_all) {
            onBackPressed();
        } else if (id == R.id.btn_add_pin_code) {
            // The selected flag set in setViewStatus decides the flow, so the choice follows what
            // the screen shows rather than a fresh read of the account.
            if (tv_binding_status.isSelected()) {
                getPresenter().executeVerificationBeforeAction(account, VerificationType.EMAIL_MODIFY_SECURITY_CODE);
            } else {
                getPresenter().executeVerificationBeforeAction(account, VerificationType.EMAIL_BIND_SECURITY_CODE);
            }
        } else if (id == R.id.btn_unbind_pin_code) {
            getPresenter().executeVerificationBeforeAction(account, VerificationType.EMAIL_UN_BIND_SECURITY_CODE);
        }
    }


    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }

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
