/*
 * Lets the user redeem a points serial number for the account and pay option the caller prepared.
 * A caller goes through startActivity or getIntent, which stores a RechargeSerialNoInfo in the
 * private static Cache. onViewCreated reads that info back, or rebuilds it from the PayOption kept
 * in the saved state, and binds it to the views. Edits in the serial field and validity reports
 * from the bonus phone input together decide whether the redeem button is enabled. Pressing redeem
 * copies the inputs into the info and hands it to the presenter, whose outcome comes back through
 * onRechargeSuccess or onRechargeFailed and is shown as a dialog.
 */
package tw.callevex.billing.core.design.pay.points.serial.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import java.io.Serializable;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.result.pay.RechargeResult;
import tw.callevex.billing.core.beans.security.meta.RechargeSerialNoInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.alert.IconDialogAdapter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.widgets.BonusPhoneInputView;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.callevex.billing.libs.utils.CommunicateUtils;
import tw.callevex.billing.libs.utils.ImageUtils;
import tw.callevex.billing.libs.utils.SoftKeyboardStateHelper;

public class InputSerialNoActivity extends SdkConsoleActivity<SdkPresenter> implements IInputSerialNoView {

    /**
     * Starts the screen for a result with request code 10000. A null activity is ignored, and in
     * that case no info is cached either, because getIntent is never reached.
     */
    public static void startActivity(Activity activity, PayOption payOption) {
        if (activity != null) {
            activity.startActivityForResult(getIntent(activity, payOption), 10000);
        }
    }

    /**
     * Caching must happen here, before the Intent is used, because the Intent carries no extras
     * and the activity reads its data only from Cache. Each call replaces whatever info an earlier
     * call stored.
     */
    public static Intent getIntent(Activity activity, PayOption payOption) {
        Cache.getInstance().setRechargeInfo(RechargeSerialNoInfo.create(payOption));
        return new Intent(activity, InputSerialNoActivity.class);
    }

    /*------------------------- Body Variable Declaration -------------------------*/
    private View v_back;
    private TextView tv_title;
    private ShapeableImageView iv_user;
    private TextView tv_user;
    private TextView tv_serial_title;
    private LinearLayout ll_serial;
    private EditText et_serial;
    private View v_scan;
    private BonusPhoneInputView bonus_phone_input;
    private TextView tv_reminder;
    private Button btn_redeem;
    /*------------------------- Initial Variable Declaration -------------------------*/
    private RechargeSerialNoInfo info;
    /**
     * Copied from info in load. The text watcher and onClick read this field rather than info to
     * decide whether the bonus phone counts.
     */
    private boolean isBonusReceiverSetupAvailable = false;
    /**
     * Starts true so that, until the phone input reports otherwise, a non-empty serial alone is
     * enough to enable redeem.
     */
    private boolean isBonusPhoneValidate = true;
    /**
     * Holds the trimmed text from the last afterTextChanged call and is used for the empty check.
     * onViewCreated writes it back into the field.
     */
    private String serial = "";

    /*------------------------- Basic Function Override -------------------------*/

    @Override
    protected int getLayoutID() {
        return R.layout.activity_input_serial_no;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Resolved before any view work. load, at the end of this method, reads it and expects it
        // to be non-null with an account.
        info = getRechargeSerialInfo(savedInstanceState);

        // findViewById
        v_back          = findViewById(R.id.v_back);
        tv_title        = findViewById(R.id.tv_title);
        iv_user         = findViewById(R.id.iv_user);
        tv_user         = findViewById(R.id.tv_user);
        tv_serial_title = findViewById(R.id.tv_serial_title);
        ll_serial       = findViewById(R.id.ll_serial);
        et_serial       = findViewById(R.id.et_serial);
        v_scan          = findViewById(R.id.v_scan);
        bonus_phone_input   = findViewById(R.id.bonus_phone_input);
        tv_reminder     = findViewById(R.id.tv_reminder);
        btn_redeem      = findViewById(R.id.btn_redeem);

        // Listeners are attached before setText, so the initial text already passes through the
        // watcher, which sets the button's starting enabled state. An empty serial leaves it
        // disabled.
        et_serial.setOnFocusChangeListener(serialFocusChangeListener);
        et_serial.addTextChangedListener(serialTextWatcher);
        v_back.setOnClickListener(this::onClick);
        btn_redeem.setOnClickListener(this::onClick);
        v_scan.setOnClickListener(this::onClick);
        bonus_phone_input.setOnPhoneValidChangedListener(onPhoneValidChangedListener);

        et_serial.setText(serial);

        // The serial field takes focus and opens the keyboard on entry only in portrait.
        if (isPortrait()) {
            et_serial.requestFocus();
            SoftKeyboardStateHelper.showKeyBoard(et_serial, 1);
        }

        load(info);
    }

    @Override
    protected int getRootBackGroundColor() {
        return 0;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    public void onSaveState(Bundle outState) {
        // Only the PayOption is stored here. On restore, getRechargeSerialInfo builds a fresh info
        // from it, so values set later on info, such as the serial number, are not carried over by
        // this method.
        super.onSaveState(outState);
        if (info != null) {
            PayOption payOption = info.getPayOption();
            if (payOption != null) {
                outState.putSerializable("pay_option_result", payOption);
            }
        }
    }

    /*------------------------- Other Function -------------------------*/
    private RechargeSerialNoInfo getRechargeSerialInfo(Bundle savedInstanceState) {
        // The static cache takes priority over saved state. The bundle is read only when the cache
        // holds nothing, and an info rebuilt from it is put back into the cache. If neither source
        // has one, null is returned.
        RechargeSerialNoInfo info = Cache.getInstance().getRechargeInfo();
        if (info == null) {
            if (savedInstanceState != null) {
                Serializable payOption = savedInstanceState.getSerializable("pay_option_result");
                if (payOption instanceof PayOption) {
                    info = RechargeSerialNoInfo.create((PayOption)payOption);
                    Cache.getInstance().setRechargeInfo(info);
                }
            }
        }
        return info;
    }

    private void load(RechargeSerialNoInfo info) {
        // Every field on the screen comes from info. The scan reminder and the scan button share
        // isEnableScan, and the bonus phone input is shown and prefilled from the bonus receiver
        // settings.
        Account account = info.getAccount();

        tv_title.setText(info.getTitle());
        ImageUtils.bindPhoto(account.getPhoto(), iv_user);
        tv_user.setText(account.getName());
        tv_user.setCompoundDrawablesWithIntrinsicBounds(0, 0, account.getType().getAccountIconRes(), 0);
        tv_serial_title.setText(info.getSubTitle());
        tv_reminder.setVisibility(info.isEnableScan() ? View.VISIBLE : View.GONE);
        v_scan.setVisibility(info.isEnableScan() ? View.VISIBLE : View.GONE);
        // This has to be stored here because the text watcher and onClick consult this field, not
        // info.
        isBonusReceiverSetupAvailable = info.isBonusReceiverSetupAvailable();
        bonus_phone_input.setVisibility(!isBonusReceiverSetupAvailable ? View.GONE : View.VISIBLE);
        bonus_phone_input.setPhoneNumber(info.getInputTextBonusReceiver());
    }

    @Override
    public void onRechargeSuccess(RechargeResult result) {
        // On success a dialog shows result.getDisplaySuccess(), and the page closes only when the
        // user confirms it.
        super.onRechargeSuccess(result);
        DexDialogHelper.with(this)
                .setAdapter(new IconDialogAdapter(getString(R.string.ID_RedemptionSuccessful), result.getDisplaySuccess(), R.drawable.image_alert_success) {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }).show("IconDialogAdapter");
    }

    @Override
    public void onRechargeFailed(GeneralException e) {
        // On failure the dialog's confirm does nothing, so the page stays open with the exception
        // message shown and the user can try again.
        DexDialogHelper.with(this)
                .setAdapter(new IconDialogAdapter(getString(R.string.ID_RedemptionFailed), e.getMessage(), R.drawable.image_alert_error) {
                    @Override
                    public void onConfirm() {
                    }
                }).show("IconDialogAdapter");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK-wide cancel is sent only when the user left the page and info.isClosePage() is
        // true.
        if (isUserCanceled() && info.isClosePage()) {
            CommunicateUtils.userCancelSdk();
        }
    }

    /*------------------------- Listener Declaration -------------------------*/

    private View.OnFocusChangeListener serialFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Mirrors the field's focus into the selected state of the title and of the field's
            // container.
            tv_serial_title.setSelected(hasFocus);
            ll_serial.setSelected(hasFocus);
        }
    };

    private TextWatcher serialTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The trimmed text goes into serial before any rewrite. If it contains lowercase
            // letters, the field is replaced with the upper-cased trimmed text while the watcher
            // is detached, so setText does not re-enter this method, and the cursor moves to the
            // end. For example, " ab1 " gives serial "ab1" and field text "AB1", while " AB1 "
            // already equals its upper case and stays as typed, spaces included.
            serial = s.toString().trim();
            if (!serial.equals(serial.toUpperCase())) {
                et_serial.removeTextChangedListener(this);
                et_serial.setText(serial.toUpperCase());
                et_serial.setSelection(et_serial.getText().length());
                et_serial.addTextChangedListener(this);
            }

            // When the bonus phone is in use, redeem needs both a valid phone and a non-empty
            // serial. Otherwise a non-empty serial alone enables it.
            if (isBonusReceiverSetupAvailable) {
                btn_redeem.setEnabled(isBonusPhoneValidate && !serial.isEmpty());
            } else {
                btn_redeem.setEnabled(!serial.isEmpty());
            }
        }
    };

    private final BonusPhoneInputView.OnPhoneValidChangedListener onPhoneValidChangedListener = new BonusPhoneInputView.OnPhoneValidChangedListener() {
        @Override
        public void onPhoneValidChanged(boolean isValid) {
            // Applies both conditions even when the bonus phone is hidden, so an invalid report
            // disables the button until the next serial edit re-evaluates it.
            isBonusPhoneValidate = isValid;
            btn_redeem.setEnabled(isBonusPhoneValidate && !serial.isEmpty());
        }
    };

    /*------------------------- On Click -------------------------*/
    private void onClick(View view) {
        int id = view.getId();
        if(id == R.id.v_back) onBackPressed();
        else if (id == R.id.btn_redeem) {
            // The bonus receiver is written only when the phone input is in use. The serial is
            // taken from the field text untrimmed, not from the serial field.
            if (isBonusReceiverSetupAvailable) {
                info.setBonusReceiver(bonus_phone_input.getPhoneNumber());
            }
            info.setSerialNumber(et_serial.getText().toString());
            // The presenter's outcome comes back through onRechargeSuccess or onRechargeFailed.
            getPresenter().rechargePoints(info);
        }
    }


    /**
     * Process-wide holder that passes info from the launching code to the new activity instance.
     * It keeps one value at a time until the next set replaces it.
     */
    private static class Cache {
        private static volatile Cache instance;

        private Cache() {}

        private static Cache getInstance() {
            // Double-checked locking: the volatile field makes the instance created inside the
            // lock visible to threads that skip the lock.
            if (instance == null) {
                synchronized (Cache.class) {
                    if (instance == null) {
                        instance = new Cache();
                    }
                }
            }
            return instance;
        }

        private RechargeSerialNoInfo info;
        public void setRechargeInfo(RechargeSerialNoInfo recharge_Info) {
            this.info = recharge_Info;
        }

        public RechargeSerialNoInfo getRechargeInfo() {
            return info;
        }
    }
}
