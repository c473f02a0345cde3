/*
 * Builds the URLs and the localized link titles for three pairs of web pages. getLinkUrl sends
 * each pair to its own path builder, and each builder prefixes the host that getDomain chooses.
 * from reverses getHighLightTitle by comparing localized titles, so its result depends on the
 * current string resources.
 */
package tw.callevex.billing.core.enums;

import java.util.Locale;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;

public enum WebsiteLinkType {
    PRIVACY_POLICY,
    TERMS_OF_USE,
    M_PRIVACY_POLICY,
    M_TERMS_OF_USE,
    P_OFFICIAL,
    P_BONUS_RULES,
    ;

    /**
     * Both constants of a pair share one builder, and a flag tells it which page of the pair to
     * return.
     */
    public String getLinkUrl() {

        switch (this) {
            case TERMS_OF_USE:
            case PRIVACY_POLICY:
                return getPrivacyOrTeamOfUseUrl(this == PRIVACY_POLICY);

            case M_TERMS_OF_USE:
            case M_PRIVACY_POLICY:
                return getMPrivacyOrTeamOfUseUrl(this == M_PRIVACY_POLICY);

            case P_BONUS_RULES:
            case P_OFFICIAL:
                return getPBonusOrOfficialUrl(this == P_BONUS_RULES);


            default:
                return "";
        }
    }

    /**
     * Titles come from string resources and change with the app language, which is what from
     * compares against.
     */
    public String getHighLightTitle() {
        switch (this) {
            case TERMS_OF_USE:
                return StringUtils.getString(R.string.ID_TermsOfService);

            case PRIVACY_POLICY:
                return StringUtils.getString(R.string.ID_PrivacyPolicy);

            case M_TERMS_OF_USE:

                return StringUtils.getString(R.string.ID_TermsOfService2);
            case M_PRIVACY_POLICY:
                return StringUtils.getString(R.string.ID_PrivacyPolicy2);

            case P_BONUS_RULES:
                return StringUtils.getString(R.string.ID_BonusRules);

            case P_OFFICIAL:
                return StringUtils.getString(R.string.ID_FunOnePoints);

            default:
                return "";
        }
    }

    /**
     * Picks the language part of the path. Chinese uses an empty locale, Japanese is kept, and any
     * other language falls back to Locale.US. Only the language is compared, so a Chinese locale
     * in any region produces the same path.
     */
    private String getPrivacyOrTeamOfUseUrl(boolean isParacy) {
        BillingSdk.isDebuggable();
        Locale language = Tools.getUserLocale();
        if (Locale.CHINESE.getLanguage().equals(language.getLanguage())) {
            language = new Locale("", "");
        } else if (!Locale.JAPANESE.getLanguage().equals(language.getLanguage())) {
            language = Locale.US;
        }
        String domain = getDomain();
        String domain2 = String.format(isParacy ? "%s/terms/privacy-policy" : "%s/terms/terms-of-use",
                Language.toLanguageTagCompat(language));
        // The host for this pair has no trailing slash. If the language tag is empty, the
        // formatted path already starts with a slash and is appended as it is; otherwise a slash
        // is inserted between them.
        return domain + (!domain2.startsWith("/") ? ("/" + domain2) : domain2);
    }

    /**
     * The host for the M_* pair ends with a slash, so the page name is appended directly.
     */
    private String getMPrivacyOrTeamOfUseUrl(boolean isParacy) {
        return getDomain() + (isParacy ? "Privacy" : "ServiceTerms");
    }

    /**
     * The host for the P_* pair also ends with a slash, so the page name is appended without
     * adding one.
     */
    private String getPBonusOrOfficialUrl(boolean isBonusRules) {
        return getDomain() + (isBonusRules ? "Regulations" : "Index");
    }

    /**
     * The host depends on the constant. For the TERMS_OF_USE/PRIVACY_POLICY and P_* pairs it also
     * depends on BillingSdk.isDebuggable, which adds a staging prefix, while the M_* pair always
     * uses one host.
     */
    private String getDomain() {
        boolean isDebuggable = BillingSdk.isDebuggable();

        switch (this) {
            case TERMS_OF_USE:
            case PRIVACY_POLICY:
                return String.format("https://%sgames.example", !isDebuggable ? "" : "stage-");

            case M_TERMS_OF_USE:
            case M_PRIVACY_POLICY:
                return "https://membercenter.example/";

            case P_BONUS_RULES:
            case P_OFFICIAL:
                return String.format("https://%spoints.example/", !isDebuggable ? "" : "stage-");
            default:
                return "";

        }
    }

    /**
     * Returns the first constant whose current localized title equals title. It returns null when
     * nothing matches or title is null, so callers must handle null.
     */
    public static WebsiteLinkType from(String title) {
        for (WebsiteLinkType value : WebsiteLinkType.values()) {
            if (value.getHighLightTitle().equals(title)) {
                return value;
            }
        }
        return null;
    }
}
