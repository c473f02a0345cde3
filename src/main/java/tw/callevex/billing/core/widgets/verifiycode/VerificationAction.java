package tw.callevex.billing.core.widgets.verifiycode;

/**
 * What a verification code field can be told and what it tells back.
 */
public interface VerificationAction {

    void setFigures(int figures);

    void setEnableKeyboard(boolean isEnable);

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {
        /**
         * Each change of the text, with the TextWatcher's start, before and count.
         */
        void onVerCodeChanged(CharSequence code, int start, int before, int count);

        /**
         * All figures are typed.
         */
        void onInputCompleted(CharSequence code);
    }
}
