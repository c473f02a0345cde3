/*
 * Static helpers for the billing SDK's screens. They format prices and point balances, using the
 * currency's fraction digits. They build styled and clickable span text, parse phone numbers and
 * calling codes, load country codes from a JSON asset, and render a name-initial avatar as PNG
 * bytes. Many helpers read shared state from the SdkHelper singleton (locale, country, currency,
 * hub info) or take BillingSdk's current activity. That state must be set up before they are
 * called, or they get null values and theme lookups against the wrong activity.
 */
package tw.callevex.billing.libs.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.beans.PhoneCodeData;
import tw.callevex.billing.core.beans.security.meta.DirectPayMeta;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.alert.GoToUnionPayDialogAdapter;
import tw.callevex.billing.core.design.basic.view.BaseActivity;
import tw.callevex.billing.core.enums.Language;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.enums.WebsiteLinkType;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.callevex.billing.libs.spannable.DexSpannable;
import tw.renteria.login.core.utils.ScreenCompact;
import tw.renteria.login.core.utils.StringUtils;

public class Tools {
    
    /**
     * Does nothing unless the activity is a BaseActivity. UnionPay shows a confirmation dialog,
     * keyed by tag so it is not stacked twice; the dialog's adapter gets the presenter and meta.
     * Every other payment type goes straight to the presenter.
     */
    public static void payBill(Activity activity, DirectPayMeta meta) {
        if (activity instanceof BaseActivity) {
            SdkPresenter presenter = (SdkPresenter) ((BaseActivity) activity).getPresenter();
            PaymentType paymentType = meta.getPayInfo().getType();
            if (paymentType == PaymentType.UNION_PAY) {
                DexDialogHelper.with((BaseActivity) activity)
                        .setAdapter(new GoToUnionPayDialogAdapter(presenter, meta))
                        .showIfNotVisible("GoToUnionPayDialogAdapter");
            }
            else
                presenter.payBill(meta);
        }
    }
    
    /**
     * Pairs the user's language with the given country and names the country in the user's locale,
     * e.g. language "en" with "JP" gives "Japan".
     */
    public static String getCountryName(String countryCode){
        Locale locale = getUserLocale();
        return new Locale(locale.getLanguage(), countryCode).getDisplayCountry(locale);
    }
    
    /**
     * International accounts cost 0 and others 5, in the currency of the account's country. For a
     * TW account this gives "5 TWD". An unknown country yields an empty code, as in "5 ".
     */
    public static String get3DVerificationCost(Account account){
        String currencyCode = getCurrencyCode(account.getCountryCode());
        long price = (account.isInternational()) ? 0L : 5L;
        return getDisplayPrice(BigDecimal.valueOf(price), currencyCode);
    }
    
    /**
     * Product name joined directly to "x" and the integer amount, e.g. "Gold" and 3 give "Goldx3".
     * Returns "unknown" when no hub info is set.
     */
    public static String getDisplayPurchaseProducts(){
        HubInfo hubInfo = SdkHelper.getInstance().getHubInfo();
        if (hubInfo != null){
            String amount = "x"+hubInfo.getIntAmount();
            return StringUtils.format("%1$s%2$s",
                    hubInfo.getProduct().getName(),
                    amount
            );
        }
        return "unknown";
    }
    
    /**
     * Falls back to no currency and zero when no hub info is set. With "TWD" and 100, display is
     * "Point (TWD)  100". The double space comes from the trailing space in the point name. That
     * text is then substituted into the ID_Point format.
     */
    public static String getDisplaySpendPointWithTitle() {
        String currencyCode = "";
        BigDecimal money = BigDecimal.ZERO;
        HubInfo hubInfo = SdkHelper.getInstance().getHubInfo();
        if (hubInfo != null) {
            currencyCode = hubInfo.getCurrencyCode();
            money = hubInfo.getCalculateMoney();
        }
        String display = StringUtils.format("%1$s %2$s", getDisplayPointName(currencyCode), money);
        return StringUtils.format(StringUtils.getString(R.string.ID_Point), display);
    }
    
    public static String getDisplayPrice(BigDecimal amount, String currencyCode){
        return StringUtils.format("%1$s %2$s", amount, currencyCode);
    }

    /**
     * A null or empty currency leaves just "Point".
     */
    public static String getDisplayPointName(String currency) {
        String point = "Point";
        if (!TextUtils.isEmpty(currency))
            point += " (" + currency + ") ";
        return point;
    }

    /**
     * Two formatting passes. The first appends the raw ID_Point resource, so its placeholder
     * survives into the new format string. The second fills it with the amount truncated to the
     * SDK currency's scale.
     */
    public static String getDisplayPoints(double point, String currency) {
        String display = StringUtils.format("%1$s %2$s", getDisplayPointName(currency), StringUtils.getString(R.string.ID_Point));
        return StringUtils.format(display, Tools.getAmount(point));
    }
    
    /**
     * Full text is the display name followed by the remaining points, with the remaining-point
     * part given to apply as the target colored mutedText.
     */
    public static SpannableStringBuilder getBalanceText(Activity activity, PaymentInfo info){
        String balance = info.getDisplayName() + info.getDisplayRemainPoint();
        return DexSpannable.with(activity)
                .apply(balance, info.getDisplayRemainPoint())
                .setForegroundColor(CommonUtils.getColorFromAttr(activity, R.attr.mutedText))
                .build();
    }
    
    /**
     * Counts whole units the points can buy, truncated. Example: price 30 with 100 points gives 3.
     * Points must strictly exceed the price, so exactly 30 points gives 0.
     */
    public static int getAvailableAmount(Product product, Account account) {
        double price = product.getDoublePrice();
        double points = account.getRemainPoints();
        return (points > price)?(int)(points / price):0;
    }
    
    /**
     * Scale comes from the SDK's current currency code.
     */
    public static BigDecimal getAmount(double amount){
        String currencyCode = SdkHelper.getInstance().getCurrencyCode();
        return getAmount(amount, getFractionDigits(currencyCode));
    }

    public static BigDecimal getAmount(double amount, int scale){
        // RoundingMode.DOWN truncates toward zero rather than rounding, e.g. 12.789 at scale 2
        // gives 12.78 and -1.5 at scale 0 gives -1.
        return BigDecimal.valueOf(amount).setScale(scale, RoundingMode.DOWN);
    }

    public static String getPurchaseAmount(int num){
        return StringUtils.format("x %s", num);
    }
    
    /**
     * color is a theme attribute id, resolved against BillingSdk's current activity, not a color
     * value.
     */
    public static CharSequence getTitle(String title, int color) {
        Activity activity = BillingSdk.getCurrentActivity();
        return DexSpannable.with(activity)
                .apply(title)
                .setForegroundColor(CommonUtils.getColorFromAttr(activity, color))
                .build();
    }
    
    public static int getFractionDigits(String currencyCode){
        // TWD is forced to 0 fraction digits, overriding the JDK's default for it.
        String twd = Currency.getInstance(Locale.TAIWAN).getCurrencyCode();
        if (twd.equals(currencyCode))
            return 0;
        // An unknown or null code makes Currency.getInstance throw, which is swallowed, leaving 0.
        int digits = 0;
        try {
            digits = Currency.getInstance(currencyCode).getDefaultFractionDigits();
        } catch (Exception ignore) { }
        return digits;
    }
    
    public static String getLoginFailedMsg(GeneralException exception) {
        // Codes other than 38, 37 and -3 keep the generic login-failed message.
        int msgId = R.string.ID_LoginFailed;
        switch (exception.getCode()) {
            case 38:
                msgId = R.string.ID_EmailInfoNotAgreed;
                break;
            case 37:
                msgId = R.string.ID_CancelLogin;
                break;
            case -3:
                msgId = R.string.ID_NoInternet;
                break;
        }
        return StringUtils.getString(msgId);
    }
    
    public static ArrayList<PhoneCodeData> createCountryCodes(Context context, String fileName){
        StringBuilder builder = new StringBuilder();
        AssetManager manager = context.getAssets();
        // Lines are concatenated without separators, which is harmless for JSON as long as no
        // string value spans lines.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(manager.open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = bf.readLine()) != null)
                builder.append(line);
        } catch (IOException e) {
            // On a read failure the builder may be empty, and Gson returns null for empty input,
            // so callers can receive null.
            e.printStackTrace();
        }
        Type type = new TypeToken<List<PhoneCodeData>>() {}.getType();
        return new Gson().fromJson(builder.toString(), type);
    }
    
    public static String createCreditCardName(String lastFour) {
        // Pads to eight digits, then replaces every '0' with '*', including zeros inside the given
        // digits. "1234" gives "(****1234)" but "1024" gives "(****1*24)". Non-numeric input
        // throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("00000000");
        String str = df.format(Long.parseLong(lastFour)).replaceAll("0", "*");
        return StringUtils.format("(%s)",str);
    }

    public static Locale getUserLocale(){
        return SdkHelper.getInstance().getLocale();
    }
    
    public static Language getUserLanguage(){
        return Language.parse(getUserLocale());
    }
    
    public static String getUserCallingCode(){
        String country = SdkHelper.getInstance().getCountry();
        PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
        // libphonenumber returns 0 for an unknown region, giving "+0". "TW" gives "+886".
        int countryCode = instance.getCountryCodeForRegion(country);
        return StringUtils.format("+%s",countryCode);
    }
    
    public static void copyToClipBoard(Context context, String label, String txt){
        ClipboardManager manager = ContextCompat.getSystemService(context, ClipboardManager.class);
        ClipData data = ClipData.newPlainText(label, txt);
        // If the clipboard service is unavailable, nothing is copied and no toast appears.
        if (manager != null) {
            manager.setPrimaryClip(data);
            Toast.makeText(context, "複製", Toast.LENGTH_SHORT).show();
        }
    }
    
    public static String parseUrl(String input) {
        if (!TextUtils.isEmpty(input) && !Validate.isUrl(input))
            input = MessageFormat.format("https://{0}", input);
        return input;
    }
    
    public static String decodeUrl(String decode) {
        // The one-argument URLDecoder and URLEncoder use the platform default charset. Null or
        // empty input returns "".
        if (!TextUtils.isEmpty(decode))
            return URLDecoder.decode(decode);
        return "";
    }
    
    public static String encodeUrl(String encode) {
        if (!TextUtils.isEmpty(encode))
            return URLEncoder.encode(encode);
        return "";
    }
    
    public static Resources creteCompactResource(Resources resources) {
        return ScreenCompact.apply(false, resources, 1, 375, 37);
    }
    
    public static ClickableSpan getClickSpan(Activity activity, String url) {
        return new ClickableSpan() {
            @Override public void onClick(@NonNull View view) {
                IntentHelper.openBrowser(activity, url);
            }
            @Override public void updateDrawState(@NonNull TextPaint ds) {
                // super runs first so the color and underline set afterwards override the default
                // link styling. This span is muted and underlined; the primary variant below is
                // primary-colored without an underline.
                super.updateDrawState(ds);
                ds.setColor(CommonUtils.getColorFromAttr(activity, R.attr.mutedText));
                ds.setUnderlineText(true);
            }
        };
    }
    
    public static ClickableSpan getPrimaryClickSpan(Activity activity, String url){
        return new ClickableSpan() {
            @Override public void onClick(@NonNull View view) {
                IntentHelper.openBrowser(activity, url);
            }
            @Override public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(CommonUtils.getColorFromAttr(activity, R.attr.primary));
                ds.setUnderlineText(false);
            }
        };
    }
    
    public static String getCurrencySymbol(String currencyCode){
        String symbol = "";
        try {
            symbol = Currency.getInstance(currencyCode).getSymbol();
        } catch (Exception ignore) {}
        // Falls back to "$" when the code is invalid or has no symbol. getSymbol depends on the
        // default locale, so "USD" may appear as "$" or "US$".
        return (TextUtils.isEmpty(symbol))? "$" : symbol;
    }
    
    public static String getCurrencyCode(String countryCode){
        String currencyCode = "";
        try {
            // An empty or invalid country makes getInstance throw, and a region without a currency
            // returns null. Both cases end in the catch and yield "".
            currencyCode = Currency.getInstance(new Locale("",countryCode)).getCurrencyCode();
        } catch (Exception ignore) {}
        return currencyCode;
    }
    
    /**
     * Draws a 100x100 tile filled with maskBg with the first character of the account name centred
     * in white, and returns it PNG-encoded. An empty name throws from substring.
     */
    public static byte[] createNamePhotoBitmap(Account account) {
        int width = 100;
        int height = 100;
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        Activity activity = BillingSdk.getCurrentActivity();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(CommonUtils.getColorFromAttr(activity, R.attr.maskBg));
        canvas.drawRect(0, 0, newBitmap.getWidth(), newBitmap.getHeight(), paint);
        paint.setTextSize(ScreenUtils.sp2px(activity, 20));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        String slice = account.getName().substring(0, 1);
        // Centers text vertically. ascent is negative, so with height 100, ascent -40 and descent
        // 10 the baseline is 50 - (-30)/2 = 65.
        float baseLine = (canvas.getHeight() / 2) - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(slice, canvas.getWidth() / 2, (int) baseLine, paint);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The bitmap is recycled only
        // after its bytes are copied out.
        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        newBitmap.recycle();
        return byteArray;
    }
    
    public static String getTimeZone(){
        String[] gmt = {"GMT", "UTC"};
        // Short daylight-flavoured name of the default zone, with "GMT"/"UTC" stripped, e.g.
        // "GMT+08:00" becomes "+08:00". Zones with letter names pass through unchanged.
        String timeZone = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT);
        for (String g : gmt){
            timeZone = timeZone.replace(g, "");
        }
        return timeZone;
    }

    public static SpannableStringBuilder getLocationString(String region) {
        Activity activity = BillingSdk.getCurrentActivity();
        // Region inserted into ID_Region, two spaces, then ID_Switch, which is the part colored
        // primary.
        String text = StringUtils.format(StringUtils.getString(R.string.ID_Region), region) + "  " + StringUtils.getString(R.string.ID_Switch);
        return DexSpannable.with(activity)
                .apply(text, StringUtils.getString(R.string.ID_Switch))
                .setForegroundColor(CommonUtils.getColorFromAttr(activity, R.attr.primary))
                .build();
    }

    public static SpannableStringBuilder getVerificationString(Boolean isBind, Activity activity) {
        // isBind is a boxed Boolean, so null throws on unboxing. The whole text is colored muted
        // when bound and error when not.
        String text = StringUtils.getString(isBind ? R.string.ID_Bound : R.string.ID_NotBound);
        return DexSpannable.with(activity)
                .apply(text, text)
                .setForegroundColor(CommonUtils.getColorFromAttr(activity, isBind ? R.attr.mutedText : R.attr.error))
                .build();
    }

    public static SpannableStringBuilder getSelectPaymentMethodHintText(Activity activity, String fullText) {
        // First pass links the privacy-policy title. The second pass applies the terms link on top
        // of that result, so both links end up in one builder.
        SpannableStringBuilder privacy = DexSpannable.with(activity)
                .apply(fullText, WebsiteLinkType.PRIVACY_POLICY.getHighLightTitle())
                .setClickSpan(getClickSpan(activity, WebsiteLinkType.PRIVACY_POLICY.getLinkUrl()))
                .build();
        
        return DexSpannable.with(activity)
                .apply(privacy, WebsiteLinkType.TERMS_OF_USE.getHighLightTitle())
                .setClickSpan(getClickSpan(activity, WebsiteLinkType.TERMS_OF_USE.getLinkUrl()))
                .build();
    }
    
    public static Phonenumber.PhoneNumber parseBonusReceiver(String bonusPhoneCode) throws NumberParseException {
        String transForm;
        if (TextUtils.isEmpty(bonusPhoneCode)) return null;
        // Taiwanese mobile forms are normalised. "0912345678" and "912345678" both become
        // "+886912345678".
        if (bonusPhoneCode.matches("^09\\d{8}$")) {
            transForm = "+886"+ bonusPhoneCode.substring(1);
        } else if (bonusPhoneCode.matches("^9\\d{8}$")) {
            transForm = "+886" + bonusPhoneCode;
        } else {
            // Anything else is parsed with no default region, so it must carry a country code. A
            // missing "+" is added, and a number that still cannot be parsed throws
            // NumberParseException.
            transForm = bonusPhoneCode;
            if (!transForm.startsWith("+"))
                transForm = "+" + transForm;
        }
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        return phoneNumberUtil.parse(transForm, null);
    }
    /**
     * Returns the Java-serialized size, stream header included, or -1 for null or when
     * serialization fails, e.g. on a non-serializable field.
     */
    public static long getObjectSize(Serializable obj) {
        if (obj == null)
            return -1;
        try (ByteArrayOutputStream b = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(b)) {
            out.writeObject(obj);
            // ObjectOutputStream buffers internally, so flushing before toByteArray is what makes
            // the count complete.
            out.flush();
            byte[] data = b.toByteArray();
            return data.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    
    public static SpannableStringBuilder getDisclaimerText(Activity activity) {
        String text = StringUtils.getString(R.string.ID_AgreementForFOP);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        WebsiteLinkType[] links = {
                WebsiteLinkType.M_TERMS_OF_USE,
                WebsiteLinkType.M_PRIVACY_POLICY,
                WebsiteLinkType.P_BONUS_RULES,
                WebsiteLinkType.P_OFFICIAL
        };
        for (WebsiteLinkType link : links) {
            String title = link.getHighLightTitle();
            // P_OFFICIAL links the last occurrence of its title, so an earlier appearance of the
            // same words stays plain. Other links use the first occurrence.
            int start = link == WebsiteLinkType.P_OFFICIAL ? text.lastIndexOf(title) : text.indexOf(title);
            // Titles missing from the localised text are skipped rather than failing.
            if (start >= 0) {
                int end =  start + title.length();
                ClickableSpan clickableSpan = getPrimaryClickSpan(activity, link.getLinkUrl());
                spannable.setSpan(clickableSpan, start ,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
    
    public static SpannableStringBuilder getFunOneGamesMergeHintText(Activity activity) {
        String text = StringUtils.getString(R.string.ID_UpdateToFOG2);
        String highLightText = StringUtils.getString(R.string.ID_UpdateToFOG);
        // The ID_UpdateToFOG text inside ID_UpdateToFOG2 is bolded.
        return DexSpannable.with(activity)
                .apply(text, highLightText)
                .setBold()
                .build();
    }
}
