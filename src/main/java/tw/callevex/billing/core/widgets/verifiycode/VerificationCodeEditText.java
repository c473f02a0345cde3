/*
 * Collects a fixed number of figures and draws each one as an outlined box with its digit centred,
 * replacing the EditText's own text drawing. The TextWatcher forwards every edit to the listener
 * and reports completion when the length equals figures. setFigures keeps the length filter and
 * the box count in step.
 */
package tw.callevex.billing.core.widgets.verifiycode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Code field drawn as one box per figure with the typed digit in it. Once the last figure is typed
 * its listener gets the whole code.
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction {
    private int figures = 6;
    private OnVerificationCodeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCursorVisible(false);
        setLongClickable(false);
        // Runs before the watcher is added, so applying the default filter notifies no one.
        setFigures(figures);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, deletions included.
                if (listener != null) listener.onVerCodeChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses ==, so deleting a digit and typing it again reports completion again.
                if (s.length() == figures && listener != null) listener.onInputCompleted(s.toString());
            }
        });
    }

    @Override
    public void setFigures(int figures) {
        this.figures = figures;
        // Replaces every earlier filter with this single length limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        invalidate();
    }

    @Override
    public void setEnableKeyboard(boolean isEnable) {
        // Only decides whether the soft keyboard appears on focus; the field still accepts text.
        setShowSoftInputOnFocus(isEnable);
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: 360 px of content and 6 figures give 60 px slots and a 7.5 px gap, so each box
        // is 45 px wide with 15 px between neighbours.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float slot = width / (float) figures;
        float gap = slot / 8f;
        float bottom = getHeight() - getPaddingBottom();
        CharSequence code = getText() != null ? getText() : "";
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < figures; i++) {
            float left = getPaddingLeft() + slot * i + gap;
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(left, getPaddingTop(), left + slot - 2 * gap, bottom, paint);
            if (i < code.length()) {
                paint.setStyle(Paint.Style.FILL);
                // Ascent is negative, so subtracting ascent plus descent from top plus bottom and
                // halving places the glyph's middle at the box's middle.
                float baseline = (getPaddingTop() + bottom - paint.ascent() - paint.descent()) / 2f;
                // The box runs from left to left + slot - 2 * gap, so left + slot / 2 - gap is its
                // centre.
                canvas.drawText(code, i, i + 1, left + slot / 2f - gap, baseline, paint);
            }
        }
    }
}
