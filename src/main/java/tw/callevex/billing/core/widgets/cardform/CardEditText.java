/*
 * Works out the card brand again on every edit through onInputChanged, caches it in cardType and
 * notifies the listener only when it differs. isValidate reads that cached brand together with
 * allowTypes and the test numbers. setAllowTypes reruns detection at once so the cached brand
 * matches the new list.
 */
package tw.callevex.billing.core.widgets.cardform;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.callevex.billing.R;
import tw.callevex.billing.core.widgets.cardform.utils.CardType;

/**
 * Card number field. It tells the brand from the prefix among the allowed ones; a number is valid
 * when its brand is allowed, its length fits and its check digit is right, or when it is one of
 * the test numbers given.
 */
public class CardEditText extends ErrorEditText {

    public interface OnCardTypeChangedListener {
        void onCardTypeChanged(CardType cardType);
    }

    private List<CardType> allowTypes = CardType.defaults();
    private final List<String> testCards = new ArrayList<>();
    private CardType cardType = CardType.UNKNOWN;
    private OnCardTypeChangedListener listener;

    public CardEditText(Context context) {
        super(context);
    }

    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAllowTypes(List<CardType> types) {
        // A null list becomes empty, so every number then detects as UNKNOWN and only test numbers
        // can pass.
        this.allowTypes = types != null ? types : new ArrayList<>();
        onInputChanged(getCardNumber());
    }

    public void addTestCreditCard(String creditNumber) {
        // Test numbers must match the typed digits exactly, as whole strings.
        testCards.add(creditNumber);
    }

    public void setTestCreditCards(String... creditNumbers) {
        testCards.clear();
        testCards.addAll(Arrays.asList(creditNumbers));
    }

    public void setOnCardTypeChangedListener(OnCardTypeChangedListener listener) {
        this.listener = listener;
    }

    public String getCardNumber() {
        return getInput();
    }

    public CardType getCardType() {
        return cardType;
    }

    @Override
    protected void onInputChanged(String input) {
        // For example, "4111" with VISA allowed gives VISA, but "34" with AMEX left out gives
        // UNKNOWN; an empty input matches no brand pattern and also gives UNKNOWN.
        CardType type = CardType.forCardNumber(input, allowTypes);
        // Enum identity comparison, so repeated edits within one brand cause no callbacks.
        if (type != cardType) {
            cardType = type;
            if (listener != null) listener.onCardTypeChanged(type);
        }
    }

    @Override
    protected int getMaxInputLength() {
        // 19 is the largest maximum length among the brands.
        return 19;
    }

    @Override
    public boolean isValidate() {
        String number = getCardNumber();
        // A test number passes without a brand or check-digit test; otherwise the cached brand
        // must also still be in allowTypes.
        return testCards.contains(number) || (allowTypes.contains(cardType) && cardType.isValid(number));
    }

    @Override
    public String getErrorMessage() {
        return isValidate() ? null : getContext().getString(R.string.ID_CardNumberInvalid);
    }
}
