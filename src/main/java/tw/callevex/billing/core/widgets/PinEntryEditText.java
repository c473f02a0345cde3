/*
 * Draws a PIN as a row of dots instead of text and reports it once the field holds maxLength
 * characters. A TextWatcher calls onPinEntered at that point. onPinEntered either passes the code
 * straight to the listener or, in double-check mode, keeps the first entry in firstPinCode until a
 * second one arrives. The field is cleared whenever the callback returns true.
 */
package tw.callevex.billing.core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import tw.callevex.billing.libs.utils.AnimationUtils;

/**
 * PIN field drawn as one dot per digit: a ring while empty, filled once typed. When all digits are
 * in it tells its listener; with double check on, the first full entry is kept and the user types
 * it again, and both are handed over together.
 */
public class PinEntryEditText extends AppCompatEditText {

    /**
     * Each callback returns true to clear the field for the next entry.
     */
    public interface OnPinEnteredListener {
        default boolean onEnteredFirstTime() {
            return true;
        }

        default boolean onEnteredComplete(String firstPinCode, String secondPinCode) {
            return true;
        }

        default boolean onEnteredComplete(String pinCode) {
            return true;
        }
    }

    /**
     * Sets both the length filter and the number of dots drawn; change it only through
     * setMaxLength so the two stay in step.
     */
    private int maxLength = 6;
    private boolean isDoubleCheck;
    /**
     * Non-null only between the first and second full entry in double-check mode; setDoubleCheck
     * and the second entry reset it.
     */
    private String firstPinCode;
    private OnPinEnteredListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCursorVisible(false);
        setLongClickable(false);
        // Caps input at the default length so typing cannot go past the last dot.
        setMaxLength(maxLength);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses >= because setMaxLength does not trim text that is already present, so the
                // text can be longer than a newly lowered limit.
                if (s.length() >= maxLength) onPinEntered(s.toString());
            }
        });
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        invalidate();
    }

    public void setDoubleCheck(boolean doubleCheck) {
        this.isDoubleCheck = doubleCheck;
        this.firstPinCode = null;
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }

    public void playShakeAnimation() {
        AnimationUtils.shake(this);
    }

    private void onPinEntered(String pinCode) {
        boolean clear;
        // With no listener, clear stays false, so the field stays full and the length filter
        // blocks further typing.
        if (listener == null) {
            clear = false;
        } else if (!isDoubleCheck) {
            clear = listener.onEnteredComplete(pinCode);
        } else if (firstPinCode == null) {
            firstPinCode = pinCode;
            clear = listener.onEnteredFirstTime();
        } else {
            // The first code is copied and the state reset before the callback runs, so the next
            // full entry always starts a new pair whatever the callback returns. For example,
            // 123456 then 123456 gives onEnteredComplete("123456", "123456").
            String first = firstPinCode;
            firstPinCode = null;
            clear = listener.onEnteredComplete(first, pinCode);
        }
        // setText("") runs afterTextChanged again with length 0, which is below maxLength, so the
        // call does not recurse.
        if (clear) setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: 300 px of content and 6 digits give 50 px slots; with a height of 60 the radius
        // is min(50, 60) / 6 ≈ 8.3 and the stroke ≈ 2.8. super.onDraw is never called, so the
        // typed characters themselves are never shown.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float slot = width / (float) maxLength;
        float radius = Math.min(slot, getHeight()) / 6f;
        float cy = getHeight() / 2f;
        paint.setColor(getCurrentTextColor());
        paint.setStrokeWidth(radius / 3f);
        int length = getText() != null ? getText().length() : 0;
        for (int i = 0; i < maxLength; i++) {
            paint.setStyle(i < length ? Paint.Style.FILL : Paint.Style.STROKE);
            // Each dot is centred in its slot, at paddingLeft + 25, 75, 125 and so on for the
            // example above.
            canvas.drawCircle(getPaddingLeft() + slot * (i + 0.5f), cy, radius, paint);
        }
    }
}
