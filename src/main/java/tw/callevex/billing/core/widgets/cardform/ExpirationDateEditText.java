/*
 * Splits a four-digit MMYY entry into month and year strings and checks it against the device's
 * current month using Calendar.
 */
package tw.callevex.billing.core.widgets.cardform;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

import tw.callevex.billing.R;

/**
 * Expiry field, typed as four digits MMYY. It is valid for a month 01-12 that has not yet passed.
 */
public class ExpirationDateEditText extends ErrorEditText {

    public ExpirationDateEditText(Context context) {
        super(context);
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getDate() {
        return getInput();
    }

    public String getMonth() {
        String date = getDate();
        // The month is available once two digits are typed; the year only once all four are.
        return date.length() >= 2 ? date.substring(0, 2) : "";
    }

    public String getYear() {
        String date = getDate();
        return date.length() == 4 ? date.substring(2) : "";
    }

    @Override
    protected int getMaxInputLength() {
        return 4;
    }

    @Override
    public boolean isValidate() {
        if (getDate().length() != 4) return false;
        int month = Integer.parseInt(getMonth());
        // Years are taken as 2000 plus the two digits, e.g. "0729" gives month 7 of 2029.
        int year = 2000 + Integer.parseInt(getYear());
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1; the current month itself still counts as
        // valid.
        return month >= 1 && month <= 12
                && (year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1));
    }

    @Override
    public String getErrorMessage() {
        return isValidate() ? null : getContext().getString(R.string.ID_ExpirationDateInvalid);
    }
}
