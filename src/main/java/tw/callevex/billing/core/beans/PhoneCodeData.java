/*
 * Calling-code entry shown in a picker, mapped by Gson from data holding the calling code, the
 * country code, a sort value and a country name per language. The display text pairs the name for
 * the user's current language with the calling code. An entry can be compared directly with a
 * calling-code string.
 */
package tw.callevex.billing.core.beans;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.enums.Language;
import tw.callevex.billing.core.widgets.wheel.IPickerViewData;
import tw.callevex.billing.libs.utils.Tools;

/**
 * 國碼資料
 *
 */

public class PhoneCodeData implements IPickerViewData {
    @SerializedName("calling_code")
    private String callingCode;
    @SerializedName("country_code")
    private String countryCode;
    private int sort;
    @SerializedName("Column1")
    private String Column;
    private String zh;
    private String en;
    private String cn;
    private String jp;
    private String ko;
    private String th;
    private String id;
    private String vi;


    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCallingCode() {
        return callingCode;
    }

    /**
     * Picks the name field matching Tools.getUserLanguage on each call, so the text follows
     * language changes. Any language not listed here, English included, reads the en field.
     */
    public String getCountry() {
        Language language = Tools.getUserLanguage();
        String country;
        switch (language) {
            case SIMPLIFIED_CHINESE:
                country = cn;
                break;
            case TRADITIONAL_CHINESE:
                country = zh;
                break;
            case JAPANESE:
                country = jp;
                break;
            case KOREAN:
                country = ko;
                break;
            case INDONESIA:
                country = id;
                break;
            case THAILAND:
                country = th;
                break;
            case VIETNAM:
                country = vi;
                break;
            default:
                country = en;
                break;
        }
        return country;
    }

    public String getDisplayValue() {
        String country = getCountry();
        // Example: the name Japan and the code 81 give "Japan(81)".
        return country + "(" + callingCode + ")";
    }

    @Override
    public String getPickerViewText() {
        return getDisplayValue();
    }

    @Override
    public boolean equals(Object o) {
        // Matches a plain string by calling code, so equals("81") is true for that entry; other
        // objects fall back to identity.
        if (o instanceof String) {
            return o.equals(this.callingCode);
        }
        return super.equals(o);
    }
}
