/*
 * Maps the SDK language setting to numeric values and Java locales.
 */
package tw.renteria.login.core.enums;

import java.util.Locale;

import tw.renteria.login.core.utils.LanguageUtils;

public enum Language {
    TRADITIONAL_CHINESE(1),
    SIMPLE_CHINESE(2),
    ENGLISH(3);

    /**
     * Numeric code 1 to 3, returned by getLanguageValue and read back by findLanguage.
     */
    int language;

    Language(int language) {
        this.language = language;
    }

    public int getLanguageValue() {
        return language;
    }

    /**
     * Null falls through to the system language from LanguageUtils.
     */
    public static Locale findLocaleByValue(Language language) {
        if(language == ENGLISH){
            return Locale.ENGLISH;
        }else if(language == TRADITIONAL_CHINESE){
            return Locale.TRADITIONAL_CHINESE;
        }else if(language == SIMPLE_CHINESE){
            return Locale.SIMPLIFIED_CHINESE;
        }else {
            return LanguageUtils.getSystemLanguage();
        }
    }

    /**
     * Reverse of getLanguageValue. Unknown numbers default to TRADITIONAL_CHINESE, e.g. 0 or 9.
     */
    public static Language findLanguage(int language){
        switch (language){
            case 2:
                return SIMPLE_CHINESE;
            case 3:
                return ENGLISH;
            default:
                return TRADITIONAL_CHINESE;
        }
    }
}
