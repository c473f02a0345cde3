/*
 * Collects a country calling code and a phone number, then sends them to the presenter for
 * checking as the first step of binding the phone to an account. As on the info screen, the
 * account travels through a private static Cache filled by startActivity, and the launch uses
 * request code 10003. Country codes load from code.json into a PhoneCodePickAdapter, which is
 * shown as a picker dialog. A failed check shows both an inline error and a toast, and a
 * successful bind finishes the screen. The selected code, the typed number and the error state
 * survive recreation through onSaveState and restoreViewState.
 */
package tw.callevex.billing.core.design.bind.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.PhoneCodeData;
import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.alert.phone.PhoneCodePickAdapter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.callevex.billing.libs.utils.SoftKeyboardStateHelper;
import tw.callevex.billing.libs.utils.StartActivityCompact;
import tw.callevex.billing.libs.utils.Tools;

public class BindingPhoneActivity extends SdkConsoleActivity<SdkPresenter> implements IBindingPhoneView {

    /**
     * Bundle keys shared by onSaveState and restoreViewState; the two methods must use the same
     * set.
     */
    private final String KEY_PHONE_CODE = "key_phone_code";
    private final String KEY_PHONE_NUMBER = "key_phone_number";
    private final String KEY_PHONE_IS_ERROR = "key_phone_is_error";
    private final String KEY_PHONE_ERROR_MESSAGE = "key_phone_error_message";

    private Account account;

    private LinearLayout ll_all;
    private View v_back;

    private TextView tv_phoneCode;
    private LinearLayout ll_input;
    private EditText edit_Phone;
    private TextView tv_error;

    private Button btn_send_vc;

    /**
     * The adapter's selected item, not the label text, is what gets sent to the presenter.
     */
    private ArrayList<PhoneCodeData> phoneCodeData;
    private PhoneCodePickAdapter phoneCodePickAdapter;

    public static void startActivity(Activity activity, Account account) {
        Cache.getInstance().setAccount(account);
        activity.startActivityForResult(new Intent(activity, BindingPhoneActivity.class), 10003);
    }

    public static void startActivity(Fragment fragment, Account account) {
        // If the fragment is not attached and getActivity returns null, nothing is launched and
        // the Cache is left untouched.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            Cache.getInstance().setAccount(account);
            StartActivityCompact.startActivityForResult(fragment, new Intent(activity, BindingPhoneActivity.class), 10003);
        }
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
    protected int getLayoutID() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // This is whatever startActivity last stored, and it is passed unchanged to
        // checkPhoneNumber.
        account = Cache.getInstance().getAccount();

        ll_all = findViewById(R.id.ll_all);
        v_back = findViewById(R.id.v_back);

        tv_phoneCode = findViewById(R.id.tv_phoneCode);
        ll_input = findViewById(R.id.ll_input);
        edit_Phone = findViewById(R.id.edit_phone);
        tv_error = findViewById(R.id.tv_error);

        btn_send_vc = findViewById(R.id.btn_send_vc);

        ll_all.setOnClickListener(this::onClick);
        v_back.setOnClickListener(this::onClick);

        tv_phoneCode.setOnClickListener(this::onClick);

        btn_send_vc.setOnClickListener(this::onClick);

        // The text watcher clears the error and gates the send button; the focus listener drives
        // ll_input's enabled flag.
        edit_Phone.addTextChangedListener(textWatcher);
        edit_Phone.setOnFocusChangeListener(onFocusChangeListener);

        phoneCodeData = Tools.createCountryCodes(this, "code.json");
        phoneCodePickAdapter = new PhoneCodePickAdapter();
        phoneCodePickAdapter.setOptions(phoneCodeData);
        phoneCodePickAdapter.setPickListener(codePickListener);

        // The default code comes from Tools.getUserCallingCode. The adapter is pointed at the same
        // entry, so the label and the selection start out in agreement.
        String callingCode = Tools.getUserCallingCode();
        tv_phoneCode.setText(callingCode);
        int index = phoneCodePickAdapter.findIndexByCallingCode(callingCode);
        phoneCodePickAdapter.setSelectItem(index);
        // ll_input's enabled flag tracks whether the edit field has focus, and its selected flag
        // marks the error state; it starts out unfocused.
        ll_input.setEnabled(false);

        // This runs after the defaults are set, so saved values override them.
        if (savedInstanceState != null) {
            restoreViewState(savedInstanceState);
        }
    }

    @Override
    public void onSaveState(@NonNull Bundle outState) {
        super.onSaveState(outState);
        // The position in the adapter is stored rather than the code string; restoreViewState maps
        // it back with setSelectItem.
        outState.putInt(KEY_PHONE_CODE, phoneCodePickAdapter.getCurrentItemPos());
        outState.putCharSequence(KEY_PHONE_NUMBER, edit_Phone.getText().toString());
        boolean isShow = tv_error.getVisibility() == View.VISIBLE;
        outState.putBoolean(KEY_PHONE_IS_ERROR, isShow);
        outState.putCharSequence(KEY_PHONE_ERROR_MESSAGE, tv_error.getText().toString());
    }

    private void restoreViewState(@NonNull Bundle savedInstanceState) {
        // If the key is missing, this falls back to position 0, the first entry from code.json.
        int phoneCode = savedInstanceState.getInt(KEY_PHONE_CODE, 0);
        phoneCodePickAdapter.setSelectItem(phoneCode);
        PhoneCodeData restoredCode = phoneCodePickAdapter.getSelectedItem();
        // If no item can be resolved, the label keeps the default calling code set earlier.
        if (restoredCode != null) {
            tv_phoneCode.setText(restoredCode.getCallingCode());
        }
        CharSequence phoneNumber = savedInstanceState.getCharSequence(KEY_PHONE_NUMBER);
        // setText fires textWatcher, which clears a visible error and enables send if the text is
        // not blank. Because of this, the error state is restored only after this call; otherwise
        // it would be wiped.
        edit_Phone.setText(phoneNumber);
        boolean isError = savedInstanceState.getBoolean(KEY_PHONE_IS_ERROR);
        // A hidden error is set to INVISIBLE rather than GONE, matching resetInputState, so the
        // row keeps its height either way.
        tv_error.setVisibility(isError ? View.VISIBLE : View.INVISIBLE);
        CharSequence errorMessage = savedInstanceState.getCharSequence(KEY_PHONE_ERROR_MESSAGE);
        tv_error.setText(errorMessage);
        ll_input.setSelected(isError);
    }


    @Override
    public void onNeedInputVerificationCodeInfo(VerificationInfo verificationInfo) {
        super.onNeedInputVerificationCodeInfo(verificationInfo);
    }

    @Override
    public void onCheckPhoneNumberFailed(GeneralException e) {
        // The failure message appears in two places, the inline error and a toast. Selecting
        // ll_input marks the field as being in error.
        tv_error.setText(e.getMessage());
        tv_error.setVisibility(View.VISIBLE);
        ll_input.setSelected(true);
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBindPhoneSuccess(Account account) {
        finish();
    }

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // isShown is true only while tv_error and its ancestors are visible, so the first edit
            // after an error clears it.
            if (tv_error.isShown()) {
                resetInputState();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Send is enabled only when the trimmed text is not empty; for example, "   " leaves
            // it disabled. The number sent later is the untrimmed text.
            btn_send_vc.setEnabled(!s.toString().trim().isEmpty());
        }
    };

    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Any focus change drops the error mark on ll_input, but tv_error stays visible until
            // the text changes or a code is picked.
            ll_input.setEnabled(hasFocus);
            if (ll_input.isSelected()) {
                ll_input.setSelected(false);
            }
        }
    };

    /**
     * When the keyboard hides, focus leaves the edit field, and through onFocusChangeListener that
     * disables ll_input.
     */
    private final SoftKeyboardStateHelper.SoftKeyboardStateListener keyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

        @Override
        public void onSoftKeyboardStateChanged(boolean isShow) {
            if (!isShow) {
                edit_Phone.clearFocus();
            }
        }

        @Override
        public void onNotifyScreenAndKeyboardHeight(int screenHeight, int keyboardHeight) {
        }
    };

    /**
     * Only the label and the error state are updated here; the code that gets sent is read from
     * the adapter's selection at send time.
     */
    private PhoneCodePickAdapter.IPhoneCodePickListener codePickListener = new PhoneCodePickAdapter.IPhoneCodePickListener() {
        @Override
        public void onPickPhoneCode(PhoneCodeData phoneCodeData) {
            tv_phoneCode.setText(phoneCodeData.getCallingCode());
            resetInputState();
        }
    };

    private void resetInputState() {
        ll_input.setSelected(false);
        // INVISIBLE, not GONE, so the layout does not shift when the error disappears.
        tv_error.setVisibility(View.INVISIBLE);
    }


    private void onClick(View v) {

        // The keyboard is hidden first on every click, before dispatching on the view id.
        SoftKeyboardStateHelper.hideKeyBoard(v);

        int id = v.getId();

        if (id == R.id.v_back || id == R.id.ll_all) {
            onBackPressed();
        } else if (id == R.id.tv_phoneCode) {
            DexDialogHelper.with(this).setAdapter(phoneCodePickAdapter).show("phoneCodePickAdapter");
        } else if (id == R.id.btn_send_vc) {
            // The calling code comes from the adapter's selection and the number from the raw edit
            // text. A rejected number comes back through onCheckPhoneNumberFailed.
            PhoneCodeData currentCode = phoneCodePickAdapter.getSelectedItem();
            getPresenter().checkPhoneNumber(account, currentCode.getCallingCode(), edit_Phone.getText().toString());
        }
    }

    /**
     * This is the same pattern as the info screen's Cache, but it is a separate class, so the two
     * screens never overwrite each other's account.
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
