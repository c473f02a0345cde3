/*
 * Input filter that strips every character except ASCII 0–9 from text being inserted into a field,
 * reusing one StringBuilder across calls. Instances come from the two factories, built either with
 * a fresh builder of a given initial capacity or with a supplied builder that the filter clears
 * and overwrites on each call.
 */
package tw.callevex.billing.core.widgets.cardform;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 只接受数字的输入过滤器
 */
class DigitsOnlyFilter implements InputFilter {
    private Pattern digitsRegex;
    private StringBuilder stringBuilder;

    /**
     * 根据输入的长度，创建新的实例
     *
     * @param inputLength 可能输入的长度
     * @return DigitsOnlyFilter的新实体
     */
    static DigitsOnlyFilter newInstance(int inputLength) {
        // inputLength sets only the builder's initial capacity, not a length limit.
        return newInstance(new StringBuilder(inputLength));
    }

    /**
     * 提供{@link StringBuilder}，创建新的实体。
     *
     * @param stringBuilder 使用的 {@link StringBuilder}
     * @return DigitsOnlyFilter的新实体
     */
    static DigitsOnlyFilter newInstance(StringBuilder stringBuilder) {
        return new DigitsOnlyFilter(stringBuilder);
    }

    /**
     * 使用所提供的StringBuilder的{@link DigitsOnlyFilter}的构造函数。
     */
    private DigitsOnlyFilter(StringBuilder stringBuilder) {
        this.stringBuilder = stringBuilder;
        digitsRegex = Pattern.compile("[0-9]");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Clearing first is required because the same builder is reused on every call.
        stringBuilder.setLength(0);
        for (int i = start; i < end; i++) {
            // Tests one character at a time; for example, inserting "4-1 2a" keeps "412".
            CharSequence subCharSequence = source.subSequence(i, i + 1);
            Matcher matcher = digitsRegex.matcher(subCharSequence);
            if (matcher.matches()) {
                stringBuilder.append(subCharSequence);
            }
        }
        // Always returns a String, even an empty one, so the inserted text is replaced by the
        // filtered digits; input with no digits inserts nothing, and any spans in the source are
        // dropped.
        return stringBuilder.toString();
    }
}
