/*
 * Guards an amount field by checking the text an edit would produce, and reports each text change
 * to listeners. filter builds that text from the field's text and the incoming edit, then keeps
 * the edit only if the text is empty or is a number that fits the digit rule and does not exceed
 * max. The TextWatcher added in the constructor forwards every change to the registered listeners
 * in the order they were added.
 */
package tw.callevex.billing.libs.others;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets an amount field take only a number from 0 to max with at most the given decimal digits
 * (0: whole numbers); an edit that breaks this is refused. Listeners hear every change of the
 * field's text.
 */
public class CashierInputFilter implements InputFilter {

    public interface InputChangedListener {
        void onInputChanged(String inputText);
    }

    private final BigDecimal max;
    private final int digits;
    private final List<InputChangedListener> listeners = new ArrayList<>();

    public CashierInputFilter(String max, int digits, EditText editText) {
        this(max, digits, null, editText);
    }

    /**
     * display, when given, is the field's text to begin with.
     */
    public CashierInputFilter(String max, int digits, String display, EditText editText) {
        // A max that is not a number makes the BigDecimal constructor throw here.
        this.max = new BigDecimal(max);
        this.digits = digits;
        if (display != null) {
            // Set before the watcher is added, so this first text is not reported.
            editText.setText(display);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (InputChangedListener listener : listeners) {
                    listener.onInputChanged(s.toString());
                }
            }
        });
    }

    public void addInputChangedListener(InputChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: field "12.3" with "4" typed at the end gives "12.34".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // An empty result is allowed, so the field can be cleared.
        if (result.isEmpty()) {
            return null;
        }
        // A trailing dot such as "1." passes, since zero decimals are allowed, but ".5" does not,
        // since a leading digit is required.
        String pattern = digits > 0 ? "\\d+(\\.\\d{0," + digits + "})?" : "\\d+";
        if (!result.matches(pattern) || new BigDecimal(result).compareTo(max) > 0) {
            // Returning the text being replaced leaves the field unchanged: nothing for an
            // insertion, the removed characters for a deletion.
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
