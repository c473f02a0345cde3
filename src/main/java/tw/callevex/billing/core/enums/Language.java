/*
 * Supported display languages, each with a numeric setting value and a tag string, plus helpers
 * that convert between these, Locale objects and the device setting. findLocaleByValue turns a
 * Language into a Locale and resolves SYSTEM through getSystemLanguage and parse. parse reads the
 * locale's country first and falls back to its language code only when no country is present.
 * forLanguageTag and toLanguageTagCompat build and print plain language-country tags by splitting
 * and joining strings.
 */
package tw.callevex.billing.core.enums;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

import tw.callevex.billing.core.constants.Constants;
import tw.renteria.login.core.utils.LanguageUtils;

public enum Language {
    /**
     * 與系統語言相同
     */
    SYSTEM(0, ""),

    /**
     * 英文
     */
    ENGLISH(1, "en-US"),

    /**
     * 繁體中文
     */
    TRADITIONAL_CHINESE(2, "zh-CHT"),

    /**
     * 簡體中文
     */
    SIMPLIFIED_CHINESE(3, "zh-CHS"),

    /**
     * 日文
     */
    JAPANESE(4, "ko-KR"),

    /**
     * 韓文
     */
    KOREAN(5, "ja-JP"),
    /**
     * 越南
     */
    VIETNAM(6, "vi-VN"),

    /**
     * 泰國
     */
    THAILAND(7, "th-TH"),

    /**
     * 印尼
     */
    INDONESIA(8, "id-ID");

    /**
     * Numeric code matched by findLanguageByValue.
     */
    private int mValue = 0;
    private String customValue = "";

    private boolean isSelected = false;

    Language(int value, String customValue) {
        mValue = value;
        this.customValue = customValue;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Unknown values fall back to SYSTEM, so 42 returns SYSTEM, which later resolves to the device
     * language.
     */
    public static Language findLanguageByValue(int value) {
        Language[] values = Language.values();
        for (Language language : values) {
            if (language.mValue == value) {
                return language;
            }
        }
        return SYSTEM;
    }

    public static Locale findLocaleByValue(Language language) {
        switch (language) {
            case ENGLISH: {
                return Locale.US;
            }
            case TRADITIONAL_CHINESE: {
                return Locale.TAIWAN;
            }
            case SIMPLIFIED_CHINESE: {
                return Locale.CHINA;
            }
            case JAPANESE: {
                return Locale.JAPAN;
            }
            case KOREAN: {
                return Locale.KOREA;
            }
            case THAILAND: {
                return new Locale("th", "TH");
            }
            case VIETNAM: {
                return new Locale("vi", "VN");
            }
            case INDONESIA: {
                return new Locale("id", "ID");
            }
            // SYSTEM lands here; parse never returns SYSTEM, so the recursion stops after one
            // step.
            default: {
                return findLocaleByValue(Language.getSystemLanguage());
            }
        }
    }

    /**
     * @return 現在的語系
     */
    public static Language getSystemLanguage() {
        Locale currentLocale = LanguageUtils.getSystemLocale();

        return parse(currentLocale);
    }

    /**
     * 將語系名稱轉換為對應的 {@link Language} 物件
     *
     * @param locale 語系的包裝類別
     * @return {@link Language} 物件
     */
    public static Language parse(Locale locale) {
        // A null locale falls back to English.
        if (locale == null) {
            return ENGLISH;
        }

        String country = locale.getCountry();
        String language = locale.getLanguage();

        // Without a country the language code decides; with one only the country counts, so en-TW
        // maps to Traditional Chinese and ko-US to English.
        if (TextUtils.isEmpty(country)) {
            // 只有語言代碼
            switch (language) {
                case "ko":
                    return KOREAN;
                case "ja":
                    return JAPANESE;
                case "vi":
                    return VIETNAM;
                case "th":
                    return THAILAND;
                case "id":
                    return INDONESIA;
                case "zh": {
                    // A bare zh locale is resolved by the default Locale's country, which can
                    // differ from the locale being parsed.
                    boolean isLocationLikelyTraditionalChinese = isLocationLikelyTraditionalChinese();
                    if (isLocationLikelyTraditionalChinese) {
                        return TRADITIONAL_CHINESE;
                    }
                    return SIMPLIFIED_CHINESE;
                }
                default:
                    return ENGLISH;
            }
        } else {
            switch (country) {
                case "TW":
                case "HK":
                case "MO":
                    return TRADITIONAL_CHINESE;
                case "CN":
                    return SIMPLIFIED_CHINESE;
                case "KR":
                    return KOREAN;
                case "JP":
                    return JAPANESE;
                case "VN":
                    return VIETNAM;
                case "TH":
                    return THAILAND;
                case "ID":
                    return INDONESIA;
                default:
                    return ENGLISH;
            }
        }
    }

    /**
     * Reads Locale.getDefault, not the locale given to parse.
     */
    private static boolean isLocationLikelyTraditionalChinese() {
        String country = Locale.getDefault().getCountry();
        return country.equals("TW") || country.equals("HK") || country.equals("MO");
    }

    /**
     * Returns the dialing prefix for this language's region as digits, for example 886 for
     * TRADITIONAL_CHINESE through Locale.TAIWAN; libphonenumber gives 0 for a region it does not
     * know, which comes back as "0".
     */
    public String getCallingCode() {
        Locale locale = Language.findLocaleByValue(this);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        return String.valueOf(phoneUtil.getCountryCodeForRegion(locale.getCountry()));
    }

    /**
     * A null or empty tag falls back to the default locale's tag. Splitting on hyphen or
     * underscore means zh_TW and zh-TW both give language zh and country TW; any part after the
     * third is ignored.
     */
    public static Locale forLanguageTag(String languageTag) {
        if (languageTag == null || languageTag.isEmpty()) {
            languageTag = toLanguageTagCompat(Constants.DEFAULT_LOCALE);
        }

        String[] parts = languageTag.split("[-_]");// Split by '-' and '_'

        String language = parts.length > 0 ? parts[0] : "";
        String country = parts.length > 1 ? parts[1] : "";
        String variant = parts.length > 2 ? parts[2] : "";

        // Set unknown/undetermined when language is missing
        if (language.isEmpty()) {
            // A tag that starts with a separator, such as -TW, has an empty first part and gets
            // language und.
            language = "und";
        }

        return new Locale(language, country, variant);
    }

    /**
     * Joins language and country with a hyphen and drops any variant; a null locale returns an
     * empty string.
     */
    public static String toLanguageTagCompat(Locale locale) {
        if (locale == null) return "";

        String language = locale.getLanguage();
        String country = locale.getCountry();

        if (!country.isEmpty()) {
            return language + "-" + country;
        } else {
            return language;
        }
    }
}
