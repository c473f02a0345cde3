package tw.callevex.billing.core.widgets.cardform;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A card form field that knows whether its text is valid. Leaving it with invalid text shows its
 * message on the enclosing TextInputLayout; valid text clears it.
 */
public abstract class ErrorEditText extends TextInputEditText {

    public ErrorEditText(Context context) {
        super(context);
        init();
    }

    public ErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{DigitsOnlyFilter.newInstance(getMaxInputLength()),
                new InputFilter.LengthFilter(getMaxInputLength())});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(s.toString());
                if (isValidate()) showError(null);
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && length() > 0) showError(getErrorMessage());
    }

    private void showError(String message) {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof TextInputLayout)) parent = parent.getParent();
        if (parent != null) {
            ((TextInputLayout) parent).setError(message);
        } else {
            setError(TextUtils.isEmpty(message) ? null : message);
        }
    }

    /**
     * The digits typed so far.
     */
    protected final String getInput() {
        return getText() != null ? getText().toString() : "";
    }

    /**
     * Called with the digits after each change.
     */
    protected void onInputChanged(String input) {
    }

    protected abstract int getMaxInputLength();

    public abstract boolean isValidate();

    /**
     * The message for the text now typed, or null while it is valid.
     */
    public abstract String getErrorMessage();
}
