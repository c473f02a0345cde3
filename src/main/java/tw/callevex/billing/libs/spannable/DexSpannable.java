package tw.callevex.billing.libs.spannable;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Styles one part of a text: the whole text, or the first place where a given part appears in it
 * (nothing when it does not appear). Spans the text already has are kept.
 */
public class DexSpannable {

    private SpannableStringBuilder builder;
    private int start;
    private int end;

    /**
     * The context is the screen the text is shown on; the spans need nothing from it.
     */
    public static DexSpannable with(Context context) {
        return new DexSpannable();
    }

    public DexSpannable apply(CharSequence text) {
        builder = new SpannableStringBuilder(text);
        start = 0;
        end = builder.length();
        return this;
    }

    public DexSpannable apply(CharSequence text, String part) {
        builder = new SpannableStringBuilder(text);
        start = part == null || part.isEmpty() ? -1 : builder.toString().indexOf(part);
        end = start < 0 ? -1 : start + part.length();
        return this;
    }

    public DexSpannable setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    public DexSpannable setBold() {
        return setSpan(new StyleSpan(Typeface.BOLD));
    }

    public DexSpannable setClickSpan(ClickableSpan clickableSpan) {
        return setSpan(clickableSpan);
    }

    public SpannableStringBuilder build() {
        return builder;
    }

    private DexSpannable setSpan(Object span) {
        if (start >= 0) {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
