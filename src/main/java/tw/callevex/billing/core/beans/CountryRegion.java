/*
 * Picker entry for one country, holding its code, a display name from Tools, whether payment is
 * supported there and whether it is the account's current country. The list factory turns the
 * optional-country response into one entry per code. The account attached to each entry supplies
 * its id and locale.
 */
package tw.callevex.billing.core.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tw.callevex.billing.core.api.response.GetOptionalCountriesResponse;
import tw.callevex.billing.core.constants.Constants;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.Language;
import tw.callevex.billing.core.widgets.wheel.IPickerViewData;
import tw.callevex.billing.libs.utils.Tools;

/**
 * 國別資料 類別
 *
 */

public class CountryRegion implements IPickerViewData {
    private Account account;
    private boolean isSelected;
    private String code;
    private String name;
    private boolean isSupport;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Account getAccount() {
        return account;
    }

    public String getAccountID() {
        return account != null ? account.getId() : "";
    }

    /**
     * Falls back to Constants.DEFAULT_LOCALE only when there is no account; with an account,
     * Language.forLanguageTag decides from the account's tag, whatever it is.
     */
    public Locale getLocale() {
        Locale locale = Constants.DEFAULT_LOCALE;
        if (account != null) {
            String tag = account.getLanguageTag();
            locale = Language.forLanguageTag(tag);
        }
        return locale;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    @Override
    public String getPickerViewText() {
        return getName();
    }

    /**
     * Needs a non-null account and non-null code lists, and keeps the order of getCountryCodes.
     * Example: codes [TW, JP], supported [TW] and account country JP give TW as supported and
     * unselected, then JP as unsupported and selected.
     */
    public static List<CountryRegion> create(Account account, GetOptionalCountriesResponse response) {
        List<CountryRegion> result = new ArrayList<>();

        List<String> countryCodes = response.getCountryCodes();
        List<String> supportCountryCodes = response.getSupportCountryCodes();

        String countryCode = account.getCountryCode();
        CountryRegion countryRegion;
        boolean select;
        for (String code : countryCodes) {
            //判斷是否支持付款渠道
            boolean isSupport = supportCountryCodes.contains(code);
            countryRegion = create(account, code, isSupport);
            // Case-sensitive match; no entry is selected when the account's country is missing
            // from the list.
            select = code.equals(countryCode);
            countryRegion.isSelected = select;
            result.add(countryRegion);
        }
        return result;
    }

    public static CountryRegion create(Account account, String countryCode, boolean isSupport) {
        CountryRegion countryRegion = new CountryRegion();
        countryRegion.code = countryCode;
        countryRegion.name = Tools.getCountryName(countryCode);
        countryRegion.isSupport = isSupport;
        countryRegion.account = account;
        return countryRegion;
    }
}
