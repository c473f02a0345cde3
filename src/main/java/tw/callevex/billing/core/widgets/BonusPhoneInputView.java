/*
 * Compound input for a phone number that may receive a bonus. It inflates its own layout,
 * validates the text after each edit, shows or hides an error line, and reports validity to an
 * optional listener. The input container's enabled state follows the field's focus and its
 * selected state follows the error.
 */
package tw.callevex.billing.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.callevex.billing.R;
import tw.callevex.billing.libs.others.MovementMethod;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;
import tw.callevex.billing.libs.utils.Validate;

public class BonusPhoneInputView extends LinearLayout {

    private LinearLayout ll_input;
    private EditText et_phone;
    private TextView tv_error;
    private TextView tv_disclaimer;

    private OnPhoneValidChangedListener listener;

    public BonusPhoneInputView(Context context) {
        super(context);
        init(context);
    }

    public BonusPhoneInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BonusPhoneInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * attachToRoot is true, so the layout's views become children of this view and the
     * findViewById calls below find them. The listener and disclaimer setup must come after those
     * lookups.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_item_bonus_bind_phone, this, true);

        ll_input = findViewById(R.id.ll_bonus_phone_input);
        et_phone = findViewById(R.id.et_bonus_phone_number);
        tv_error = findViewById(R.id.tv_bonus_phone_number_error);
        tv_disclaimer = findViewById(R.id.tv_bonus_disclaimer);

        initListeners();
        initDisclaimer();
    }

    /**
     * Text is filled in only when the view sits in an Activity; otherwise the disclaimer keeps its
     * layout text until setDisclaimer is called.
     */
    private void initDisclaimer() {
        tv_disclaimer.setMovementMethod(new MovementMethod());
        Context context = getContext();
        if (context instanceof Activity) {
            tv_disclaimer.setText(Tools.getDisclaimerText((Activity) context));
        }
    }

    private void initListeners() {

        // Starts disabled until the phone field first gains focus.
        ll_input.setEnabled(false);

        et_phone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change clears the container's error highlight, but the error text
                // stays visible until the next edit calls setErrorState.
                ll_input.setEnabled(hasFocus);
                if (ll_input.isSelected()) {
                    ll_input.setSelected(false);
                }
            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including text set through setPhoneNumber. The listener
                // is called each time, not only when validity flips.
                String phone = s.toString();
                boolean validBonusReceiver = Validate.isBonusReceiverValid(phone);
                setErrorState(!validBonusReceiver, StringUtils.getString(R.string.ID_PhoneNumberFormatWarning));
                if (listener != null) {
                    listener.onPhoneValidChanged(validBonusReceiver);
                }
            }
        });
    }

    public void setDisclaimer(CharSequence text) {
        tv_disclaimer.setText(text);
    }

    public String getPhoneNumber() {
        return et_phone.getText().toString();
    }

    public void setPhoneNumber(String phoneNumber) {
        et_phone.setText(phoneNumber);
    }

    /**
     * The message is set even when the error line is hidden. The container's selected state
     * mirrors isError.
     */
    public void setErrorState(boolean isError, String errorMessage) {
        tv_error.setVisibility(isError ? VISIBLE : GONE);
        tv_error.setText(errorMessage);
        ll_input.setSelected(isError);
    }

    public void setOnPhoneValidChangedListener(OnPhoneValidChangedListener listener) {
        this.listener = listener;
    }

    public interface OnPhoneValidChangedListener {
        void onPhoneValidChanged(boolean isValid);
    }
}
