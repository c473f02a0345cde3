/*
 * Extends the Material text input layout so that its error/indicator area gets padding taken from
 * XML attributes and its error text is aligned to the text end. The constructor reads four pixel
 * paddings from the AdjustTextInputLayout styleable. Every layout pass then reaches into the
 * parent class's private fields by reflection and applies them. Because those fields are looked up
 * by name, the adjustment only takes effect when the names exist in the library version in use.
 */
package tw.callevex.billing.core.widgets.cardform;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;

import tw.callevex.billing.R;

public class AdjustTextInputLayout extends TextInputLayout {

    /**
     * Paddings for the indicator area in relative start/end order; each stays 0 when its attribute
     * is absent or when the view is built without attributes.
     */
    private int paddingStart;
    private int paddingEnd;
    private int paddingTop;
    private int paddingBottom;

    public AdjustTextInputLayout(Context context) {
        this(context, null);
    }

    public AdjustTextInputLayout(Context context, AttributeSet attrs) {
        // Passes the theme's textInputStyle as the default style attribute, so instances created
        // in code are styled like those inflated from XML.
        this(context, attrs, R.attr.textInputStyle);
    }

    public AdjustTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdjustTextInputLayout);
            paddingStart = a.getDimensionPixelSize(R.styleable.AdjustTextInputLayout_errorTextPaddingStart, 0);
            paddingEnd = a.getDimensionPixelSize(R.styleable.AdjustTextInputLayout_errorTextPaddingEnd, 0);
            paddingTop = a.getDimensionPixelSize(R.styleable.AdjustTextInputLayout_errorTextPaddingTop, 0);
            paddingBottom = a.getDimensionPixelSize(R.styleable.AdjustTextInputLayout_errorTextPaddingBottom, 0);
            // The TypedArray must be recycled after reading, or the pooled array is not returned.
            a.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after the parent has positioned its children, so the padding and alignment are
        // reapplied on each layout pass.
        super.onLayout(changed, left, top, right, bottom);
        adjustErrorText(this);
    }

    @SuppressWarnings("ConstantConditions")
    private void adjustErrorText(TextInputLayout editText) {
        try {
            // Walks two levels of private state: first the layout's indicator controller, then
            // that controller's indicator container and error text view; a null controller skips
            // both.
            Class cls = TextInputLayout.class;
            Object manager = findObject(cls, editText, "indicatorViewController");
            if (manager != null) {
                Class managerCls = manager.getClass();
                Object error = findObject(managerCls, manager, "indicatorArea");
                Object errorView = findObject(managerCls, manager, "errorView");
                // These instanceof checks also reject null field values, so each adjustment is
                // skipped when its view is not yet present.
                if (error instanceof ViewGroup) {
                    ViewCompat.setPaddingRelative(((ViewGroup) error), paddingStart, paddingTop, paddingEnd,
                            paddingBottom);
                }
                if (errorView instanceof TextView) {
                    ((TextView) errorView).setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private Object findObject(Class cls, Object reference, String fileName) throws NoSuchFieldException,
            IllegalAccessException {
        // getDeclaredField searches only the given class and not its superclasses, which is why
        // the first lookup names TextInputLayout.class rather than the runtime class of this
        // subclass.
        Field field = cls.getDeclaredField(fileName);
        field.setAccessible(true);
        return field.get(reference);
    }
}
