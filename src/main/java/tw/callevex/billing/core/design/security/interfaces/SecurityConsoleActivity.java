/*
 * Full-screen screen on a transparent background that asks the user to set a security code now or
 * later. startActivity stores the account in a process-wide singleton cache before launching,
 * because the intent carries no extras, and the click handler reads it back from there. Choosing
 * later goes through the presenter, whose success callback closes the screen; going to settings
 * opens the binding screen, and a successful bind also closes it. Back, from the on-screen view or
 * the system key, first shows a cancel-confirmation dialog, and only the dialog's back action
 * finishes the screen.
 */
package tw.callevex.billing.core.design.security.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.callevex.billing.R;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.alert.CancelPinCodeSetupDialogAdapter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.design.bind.security.BindSecurityCodeActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.dialog.DexDialogHelper;

public class SecurityConsoleActivity extends SdkConsoleActivity<SdkPresenter> implements ISecurityConsoleView {

    private View v_back;
    private TextView tv_set_later;
    private Button btn_go_to_settings;

    /**
     * Holds the account between startActivity and the click handler; each new account overwrites
     * the previous one, and it stays set after this screen finishes.
     */
    private static class Cache {
        private volatile static Cache instance;

        /**
         * Creates the single instance lazily with double-checked locking; the volatile field makes
         * the fully built instance visible to other threads.
         */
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

        private Account account;
    }

    /**
     * Launching the activity any other way leaves the cache holding whatever account was set last,
     * or null if none was ever set.
     */
    public static void startActivity(Activity activity, Account account) {
        Cache.getInstance().setAccount(account);

        Intent intent = new Intent(activity, SecurityConsoleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_security_console;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        v_back = findViewById(R.id.v_back);

        tv_set_later = (TextView) findViewById(R.id.tv_set_later);

        btn_go_to_settings = (Button) findViewById(R.id.btn_go_to_settings);

        // setFlags replaces all paint flags with underline only, which also clears anti-aliasing,
        // so the next line turns it back on.
        tv_set_later.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_set_later.getPaint().setAntiAlias(true);

        // All three clickable views share onClick, which tells them apart by view id.
        v_back.setOnClickListener(this::onClick);

        tv_set_later.setOnClickListener(this::onClick);
        btn_go_to_settings.setOnClickListener(this::onClick);
    }

    @Override
    public void onNotifyBindSecurityLaterSuccess(Account account) {
        finish();
    }

    @Override
    public void onNotifyBindSecurityLaterFailed(GeneralException e) {

    }

    @Override
    public void onBindSecurityCodeSuccess(Account account) {
        finish();
    }

    private void onClick(View view) {
        int id = view.getId();

        if (id == R.id.v_back) {
            // Goes through onBackPressed so the on-screen back view shows the same confirmation
            // dialog as the system back key.
            onBackPressed();
        } else if (id == R.id.tv_set_later) {
            getPresenter().notifyBindSecurityCodeLater(Cache.getInstance().getAccount());
        } else if (id == R.id.btn_go_to_settings) {
            BindSecurityCodeActivity.startActivity(this, Cache.getInstance().getAccount());
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes the screen directly; only the dialog's onBack
        // finishes it.
        DexDialogHelper.with(this)
                .setAdapter(new CancelPinCodeSetupDialogAdapter() {
                    @Override
                    public void onBack() {
                        SecurityConsoleActivity.this.finish();
                    }
                })
                .show("CancelPinCodeSetupDialogAdapter");
    }
}
