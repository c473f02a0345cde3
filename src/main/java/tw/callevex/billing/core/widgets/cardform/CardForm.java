/*
 * Composite credit card entry form that inflates a layout holding card number, expiry date and CVV
 * fields plus a security-code help label. The form registers itself on its children as focus,
 * text, editor-action, card-type and click listener. Each text change re-checks all three fields
 * and reports validity transitions to an OnCardFormValidListener. An IME action on an invalid
 * field is blocked with a toast, and card type changes from the number field are forwarded to the
 * CVV field. Field text and the focused field id survive state saving through the nested
 * SavedState.
 */
package tw.callevex.billing.core.widgets.cardform;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import tw.callevex.billing.R;
import tw.callevex.billing.core.design.alert.IconDialogAdapter;
import tw.callevex.billing.core.widgets.cardform.beans.CreditCardInfo;
import tw.callevex.billing.core.widgets.cardform.utils.CardType;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.callevex.billing.libs.utils.SoftKeyboardStateHelper;
import tw.renteria.login.core.utils.StringUtils;

public class CardForm extends LinearLayout implements CardEditText.OnCardTypeChangedListener, View.OnFocusChangeListener, TextView.OnEditorActionListener,
        TextWatcher, View.OnClickListener {
    private CardEditText edit_Card;
    private ExpirationDateEditText edit_Date;
    private CvvEditText edit_Cvv;

    /**
     * Holds the last validity value reported to the listener, so afterTextChanged can detect
     * transitions.
     */
    private TextView tv_security_code;
    // card form是否有效的當前狀態，默認為false。
    private boolean isValidate = false;
    // 是否需要恢復焦點View
    private boolean isRestoreFocusView;
    // card form是否有效的回調
    private OnCardFormValidListener listener;

    public CardForm(@NonNull Context context) {
        this(context, null);
    }

    public CardForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a;
            a = context.obtainStyledAttributes(attrs, R.styleable.CardForm);
            // Defaults to true only when attributes are supplied; a form built in code without
            // attributes keeps false, so the constructor's final requestFocusView clears focus
            // instead of focusing the card field.
            isRestoreFocusView = a.getBoolean(R.styleable.CardForm_isRestoreFocusView, true);
            a.recycle();
        }
        // 加載子布局
        View view = inflate(getContext(), R.layout.layout_credit_form, this);
        edit_Card = view.findViewById(R.id.edit_credit);
        edit_Date = view.findViewById(R.id.edit_date);
        tv_security_code = view.findViewById(R.id.tv_security_code);
        edit_Cvv = view.findViewById(R.id.edit_cvv);
        // 設置當前輸入框輸入完畢後鍵盤按鍵類型
        //noinspection WrongConstant
        edit_Card.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        //noinspection WrongConstant
        edit_Date.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        //noinspection WrongConstant
        edit_Cvv.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // 設置監聽
        setListeners(edit_Card);
        setListeners(edit_Date);
        setListeners(edit_Cvv);
        // 設置卡類型回調
        edit_Card.setOnCardTypeChangedListener(this);
        tv_security_code.setOnClickListener(this);
        // 為第一個輸入框設置焦點
        requestFocusView(R.id.edit_credit);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Stores the raw field text as strings; focusId is 0 when no child has focus.
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.cardNumber = edit_Card.getCardNumber();
        ss.date = edit_Date.getDate();
        ss.cvv = edit_Cvv.getCvv();
        ss.focusId = findFocusViewID();
        return ss;
    }

    /**
     * 恢復實例狀態
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof CardForm.SavedState)) {
            // 非本類保存的狀態，交給父類處理
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // setText fires the registered TextWatcher, so restoring text re-runs afterTextChanged and
        // may notify the validity listener.
        edit_Card.setText(ss.getCardNumber());
        edit_Date.setText(ss.getDate());
        edit_Cvv.setText(ss.getCvv());
        // A saved focusId of 0 (nothing focused at save time) restores focus to the card number
        // field.
        requestFocusView(ss.focusId);
    }

    /**
     * 設置允許的卡類型
     */
    public void setAllowTypes(List<CardType> types) {
        if (edit_Card != null) {
            edit_Card.setAllowTypes(types);
        }
    }

    /**
     * 添加測試模式的信用卡號
     */
    public void addTestCreditCard(String creditNumber) {
        if (edit_Card != null) {
            edit_Card.addTestCreditCard(creditNumber);
        }
    }

    /**
     * 設置測試模式的信用卡號
     */
    public void setTestCreditCards(String... creditNumbers) {
        if (edit_Card != null) {
            edit_Card.setTestCreditCards(creditNumbers);
        }
    }

    /**
     * 設置表單是否有效的回調監聽
     */
    public void setOnCardFormValidListener(OnCardFormValidListener listener) {
        this.listener = listener;
    }

    /**
     * 獲取信用卡所有信息數據
     */
    public CreditCardInfo getCreditCardInfo() {
        // Returns null whenever any of the three fields is invalid, so callers must check before
        // using the result.
        if (isValidate()) {
            return CreditCardInfo.create(edit_Card.getCardNumber(), edit_Date.getMonth(), edit_Date.getYear(),
                    edit_Cvv.getCvv());
        }
        return null;
    }

    /**
     * 為指定的ID輸入控件獲取焦點
     */
    private void requestFocusView(int viewId) {
        if (isRestoreFocusView) {
            // Id 0 is mapped to the card number field, because findFocusViewID returns 0 when
            // nothing was focused.
            View view = findViewById(viewId == 0 ? R.id.edit_credit : viewId);
            //此處賦予焦點
            view.requestFocus();
            SoftKeyboardStateHelper.showKeyBoard(view, 1);
        } else {
            clearFocus();
        }
    }

    /**
     * 查找當前獲取焦點的控件id
     */
    private int findFocusViewID() {
        View v = findFocus();
        return v != null ? v.getId() : 0;
    }

    /**
     * 為單個editText設置焦點、文字變化及鍵盤動作監聽
     */
    private void setListeners(EditText editText) {
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
    }

    /**
     * 獲取當前form是否有效
     */
    public boolean isValidate() {
        // All three fields must be valid; evaluation stops at the first invalid one.
        return edit_Card.isValidate() && edit_Cvv.isValidate() && edit_Date.isValidate();
    }

    /**
     * Empty implementations required by the listener interfaces; only afterTextChanged acts on
     * text changes.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Notifies only on changes: typing the last missing CVV digit moves the state from false
        // to true and fires once, while further edits that keep the form valid fire nothing.
        boolean isValidate = isValidate();
        if (isValidate != this.isValidate) {
            this.isValidate = isValidate;
            if (listener != null) {
                listener.onCardFormValid(isValidate);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only ErrorEditText children are checked; any other view falls through to return false.
        if (v instanceof ErrorEditText) {
            ErrorEditText edit = (ErrorEditText) v;
            boolean isValidate = edit.isValidate();
            String errorMsg = edit.getErrorMessage();
            if (!isValidate) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(v.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
                // return true 會攔截事件，不讓鍵盤走切換下一個控件的效果
                return true;
            }
        }
        // Returning false lets the default IME handling run, for example NEXT moving focus to the
        // following field.
        return false;
    }

    /**
     * 當前card類型有變化的回調
     */
    @Override
    public void onCardTypeChanged(CardType cardType) {
        // Forwards the type detected from the card number to the CVV field.
        edit_Cvv.setCardType(cardType);
    }

    /**
     * 點開安全碼說明dialog
     */
    @Override
    public void onClick(View v) {
        Context context = getContext();

        // The help dialog is shown only when the form lives in a FragmentActivity; from any other
        // context the click does nothing.
        if (context instanceof FragmentActivity) {
            DexDialogHelper.with((FragmentActivity) context)
                    .setAdapter(new IconDialogAdapter(StringUtils.getString(R.string.ID_SecurityCodeGuide), R
                            .drawable.image_alert_securitycode) {
                        // Confirming the dialog triggers no extra action.
                        @Override
                        public void onConfirm() {
                        }
                    }).show("IconDialogAdapter");
        }
    }

    /**
     * 用于保存CardForm状态的内部SavedState子类。
     */
    static class SavedState extends BaseSavedState {
        /**
         * Parcelable requires this CREATOR to rebuild SavedState instances from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<CardForm.SavedState>() {
            @Override
            public CardForm.SavedState createFromParcel(Parcel in) {
                return new CardForm.SavedState(in);
            }

            @Override
            public CardForm.SavedState[] newArray(int size) {
                return new CardForm.SavedState[size];
            }
        };

        private String cardNumber;
        private String date;
        private String cvv;
        private int focusId = 0;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * 从Parcel中恢复状态
         */
        private SavedState(Parcel in) {
            // The read order must match writeToParcel exactly: card number, date and CVV strings,
            // then the focus id.
            super(in);
            cardNumber = in.readString();
            date = in.readString();
            cvv = in.readString();
            focusId = in.readInt();
        }

        /**
         * 将状态写入Parcel
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(cardNumber);
            out.writeString(date);
            out.writeString(cvv);
            out.writeInt(focusId);
        }

        public String getCardNumber() {
            // Null or empty values become "", so restore always passes non-null text to setText.
            return !TextUtils.isEmpty(cardNumber) ? cardNumber : "";
        }

        public String getDate() {
            return !TextUtils.isEmpty(date) ? date : "";
        }

        public String getCvv() {
            return !TextUtils.isEmpty(cvv) ? cvv : "";
        }

        public int getFocusId() {
            return focusId;
        }
    }
}
