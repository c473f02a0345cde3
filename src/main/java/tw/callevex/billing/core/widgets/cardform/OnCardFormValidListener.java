package tw.callevex.billing.core.widgets.cardform;

/**
 * Told when the whole card form turns valid or invalid.
 */
public interface OnCardFormValidListener {
    void onCardFormValid(boolean isValid);
}
