/*
 * Shows whether an account has a phone number bound. If it does, the screen shows the number and
 * an unbind button; if not, it shows an add button. Callers go through the static startActivity,
 * which parks the account in the private Cache because the launch Intent carries no extras;
 * onViewCreated then reads it back. Either button asks the presenter to run email verification for
 * the matching action, and either success callback closes the screen. Tapping the outer layout or
 * the back view backs out.
 */
package tw.callevex.billing.core.design.bind.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import tw.callevex.billing.R;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.enums.VerificationType;

public class BindPhoneInfoActivity extends SdkConsoleActivity<SdkPresenter> {

    /**
     * Read once from Cache in onViewCreated and handed unchanged to the presenter on each button
     * press.
     */
    private Account account;

    private LinearLayout ll_all;
    private View v_back;

    private TextView tv_phone_number;
    private Button btn_unbind_phone_number;
    private Button btn_add_phone_number;

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_bind_phone_info;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // The account comes from the static Cache, so startActivity must run first. If the screen
        // is opened any other way, account is null and the screen closes.
        account = Cache.getInstance().getAccount();
        if (account == null) {
            finish();
            return;
        }
        ll_all = findViewById(R.id.ll_all);
        v_back = findViewById(R.id.v_back);

        tv_phone_number = findViewById(R.id.tv_phone_number);
        btn_unbind_phone_number = findViewById(R.id.btn_unbind_phone_number);
        btn_add_phone_number = findViewById(R.id.btn_add_phone_number);

        // The outer layout and the back view share one handler, so a tap anywhere on the backdrop
        // leaves the screen the same way as the back view.
        ll_all.setOnClickListener(this::onClick);
        v_back.setOnClickListener(this::onClick);

        btn_unbind_phone_number.setOnClickListener(this::onClick);
        btn_add_phone_number.setOnClickListener(this::onClick);
        // This has to follow the findViewById calls, because setBindingStatusView writes to those
        // views.
        setBindingStatusView(account);
    }

    /**
     * One flag picks the whole layout: if bound, the number and unbind button show and the add
     * button is GONE; if not, the reverse. The phone text is set in both cases, even while it is
     * hidden.
     */
    private void setBindingStatusView(Account account) {
        boolean isBind = account.isBindPhone();
        tv_phone_number.setVisibility(isBind ? View.VISIBLE : View.GONE);
        tv_phone_number.setText(account.getPhoneNumber());
        btn_unbind_phone_number.setVisibility(isBind ? View.VISIBLE : View.GONE);
        btn_add_phone_number.setVisibility(isBind ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBindPhoneSuccess(Account account) {
        // The screen closes rather than re-rendering, so the updated account passed in here is not
        // shown.
        finish();
    }

    @Override
    public void onUnBindPhoneSuccess(Account account) {
        finish();
    }

    private void onClick(View v) {

        int id = v.getId();

        if (id == R.id.v_back || id == R.id.ll_all) {
            onBackPressed();
        }

        /* binding phone */
        else if (id == R.id.btn_add_phone_number) {
            // Neither action runs directly: the presenter first runs the email verification tagged
            // for the action, and reports back through the success callbacks above.
            getPresenter().executeVerificationBeforeAction(account, VerificationType.EMAIL_BINDING_PHONE_NUMBER);
        }

        /* unbind phone */
        else if (id == R.id.btn_unbind_phone_number) {
            getPresenter().executeVerificationBeforeAction(account, VerificationType.EMAIL_UN_BIND_PHONE);
        }
    }

    /**
     * One process-wide slot holding the account between startActivity and onViewCreated.
     * Double-checked locking on the volatile instance creates it only once. Each launch overwrites
     * the account, so only the latest one is kept, and nothing here clears it after it is read.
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

    public static void startActivity(Activity activity, Account account) {
        // The account must be stored before the Intent is started, since the new screen reads it
        // from Cache when its views are created.
        Cache.getInstance().setAccount(account);
        activity.startActivity(new Intent(activity, BindPhoneInfoActivity.class));
    }
}
