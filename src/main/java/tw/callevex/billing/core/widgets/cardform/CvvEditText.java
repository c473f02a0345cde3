package tw.callevex.billing.core.widgets.cardform;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import tw.callevex.billing.R;
import tw.callevex.billing.core.widgets.cardform.utils.CardType;

/**
 * Security code field; its length follows the card brand (4 for American Express, else 3).
 */
public class CvvEditText extends ErrorEditText {
    // Null until a brand is known; set only after the constructor, which reads the length first.
    private CardType cardType;

    public CvvEditText(Context context) {
        super(context);
    }

    public CvvEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CvvEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
        setFilters(new InputFilter[]{DigitsOnlyFilter.newInstance(getMaxInputLength()),
                new InputFilter.LengthFilter(getMaxInputLength())});
        // A code typed for a longer one is cut to the new length.
        if (getCvv().length() > getMaxInputLength()) setText(getCvv().substring(0, getMaxInputLength()));
    }

    public String getCvv() {
        return getInput();
    }

    @Override
    protected int getMaxInputLength() {
        return (cardType != null ? cardType : CardType.UNKNOWN).getCvvLength();
    }

    @Override
    public boolean isValidate() {
        return getCvv().length() == getMaxInputLength();
    }

    @Override
    public String getErrorMessage() {
        return isValidate() ? null : getContext().getString(R.string.ID_CvvInvalid);
    }
}
