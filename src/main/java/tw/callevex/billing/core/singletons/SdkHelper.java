/*
 * Holds process-wide SDK state in a lazily created singleton: the current HubInfo, the screen
 * orientation and system UI flag to use, a fallback locale, manifest metadata such as vendor ID
 * and API key, short-lived security codes keyed by uid, and verification start times. Many getters
 * combine this state with the current account from DataBase. Where an account exists, its country,
 * language and currency override the SDK defaults. Setters that touch HubInfo do nothing until
 * setHubInfo has supplied one, and HubInfo-backed getters return "" or null until then.
 */
package tw.callevex.billing.core.singletons;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.api.beans.AndroidManifestMeta;
import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.beans.SecurityCode;
import tw.callevex.billing.core.beans.Timer;
import tw.callevex.billing.core.beans.UserCurrency;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.constants.Constants;
import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.Language;

public class SdkHelper {
    private static volatile SdkHelper instance;
    /**
     * May be null until setHubInfo is called; every reader checks for that.
     */
    private HubInfo hubInfo;
    /**
     * Starts at 13 until a caller supplies an orientation.
     */
    private int requestOrientation;
    private boolean isEnableSysUi = true;
    /**
     * Fallback only; getLocale prefers the current account's language.
     */
    private Locale locale;
    private AndroidManifestMeta manifestMeta;
    /**
     * Security codes by uid; a newer code for the same uid replaces the older one.
     */
    private HashMap<String, SecurityCode> securityCodeHashMap;
    /**
     * A list, not a map, so lookups go through Timer.equals via indexOf.
     */
    private ArrayList<Timer> verificationTimers;

    public SdkHelper() {
        this.requestOrientation = 13;
        this.locale = Constants.DEFAULT_LOCALE;
        this.manifestMeta = new AndroidManifestMeta();
        this.securityCodeHashMap = new HashMap<>();
        this.verificationTimers = new ArrayList<>();
    }

    /**
     * Double-checked locking on a volatile field, so the lock is taken only while the instance is
     * still missing.
     */
    public static SdkHelper getInstance() {
        if (instance == null) {
            synchronized (SdkHelper.class) {
                if (instance == null) {
                    instance = new SdkHelper();
                }
            }
        }

        return instance;
    }

    public void setHubInfo(HubInfo bean) {
        this.hubInfo = bean;
    }

    public HubInfo getHubInfo() {
        return this.hubInfo;
    }

    /**
     * A null product is ignored, so this cannot clear the HubInfo's product.
     */
    public void setProduct(Product product) {
        if (this.hubInfo != null && product != null) {
            this.hubInfo.setProduct(product);
        }
    }

    public void setNeedLogicQty(boolean needQty) {
        if (this.hubInfo != null) {
            this.hubInfo.setNeedLogicQty(needQty);
        }
    }

    public void setNeedReLogin(boolean needReLogin) {
        if (this.hubInfo != null) {
            this.hubInfo.setNeedReLogin(needReLogin);
        }
    }

    public void setProductChanged(boolean changed) {
        if (this.hubInfo != null) {
            this.hubInfo.setProductChanged(changed);
        }
    }

    public void setEnableSystemUi(boolean enabled) {
        this.isEnableSysUi = enabled;
    }

    public boolean isEnableSysUi() {
        return this.isEnableSysUi;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Ignores any Context that is not an Activity, such as an application context, leaving the
     * stored orientation as it was.
     */
    public void setRequestOrientation(Context activity) {
        if (activity instanceof Activity) {
            setRequestOrientation(((Activity) activity).getRequestedOrientation());
        }
    }

    public void setRequestOrientation(int screenOrientation) {
        this.requestOrientation = screenOrientation;
    }

    public int getRequestOrientation() {
        return this.requestOrientation;
    }

    public void setVendorID(String vendorID) {
        this.manifestMeta.setVendorID(vendorID);
    }

    public void setApiKey(String apiKey) {
        this.manifestMeta.setApiKey(apiKey);
    }

    public void setServiceNumbers(String... numbers) {
        this.manifestMeta.setServiceNumbers(numbers);
    }

    public String getVendorID() {
        return manifestMeta.getVendorID();
    }

    /**
     * Joins the vendor ID and the package name with an underscore; vendor "V1" and package "com.a"
     * give "V1_com.a".
     */
    public String getLaunchKey() {
        return String.format("%1$s_%2$s", getVendorID(), BillingSdk.getPackageName());
    }

    public String getAPIKey() {
        return manifestMeta.getApiKey();
    }

    public String[] getServiceNumbers() {
        return manifestMeta.getServiceNumbers();
    }

    /**
     * An empty or null publisher name in the manifest metadata falls back to a fixed default.
     */
    public String getPublisherName() {
        String result = manifestMeta.getPublisherName();
        if (TextUtils.isEmpty(result)) {
            return "Example Studio";
        }

        return result;
    }

    /**
     * Replaces the whole object, so values set earlier through setVendorID, setApiKey or
     * setServiceNumbers are dropped unless the new object carries them.
     */
    public void setAndroidManifestMeta(AndroidManifestMeta meta) {
        this.manifestMeta = meta;
    }

    public AndroidManifestMeta getManifestMeta() {
        return manifestMeta;
    }


    /**
     * An account's country code always replaces the HubInfo value, even when it is empty, so the
     * HubInfo value is used only when no account exists.
     */
    public String getCountry() {
        String countryCode = getExpectCountryCode();
        Account account = DataBase.edit().getCurrentAccount();
        if (account != null) {
            countryCode = account.getCountryCode();
        }

        return countryCode;
    }

    public String getExpectCountryCode() {
        if (this.hubInfo != null) {
            return this.hubInfo.getExpectCountryCode();
        }

        return "";
    }

    /**
     * Falls back to the stored locale when there is no account or the account's tag yields null.
     */
    public Locale getLocale() {
        Locale userLocale = getCurrentUserLocale();
        if (userLocale == null) {
            userLocale = locale;
        }

        return userLocale;
    }

    private Locale getCurrentUserLocale() {
        Account account = DataBase.edit().getCurrentAccount();
        if (account != null) {
            return Language.forLanguageTag(account.getLanguageTag());
        }

        return null;
    }

    public String getCurrentUserLanguageTag() {
        return Language.toLanguageTagCompat(getCurrentUserLocale());
    }

    /**
     * Returns null when there is no current account.
     */
    public UserCurrency getCurrentUserCurrency() {
        Account account = DataBase.edit().getCurrentAccount();
        if (account != null) {
            return UserCurrency.create(account);
        }

        return null;
    }


    public String getCurrencyCode() {
        if (this.hubInfo != null) {
            return this.hubInfo.getCurrencyCode();
        }
        return "";
    }

    public String getProductID() {
        if (this.hubInfo != null) {
            return this.hubInfo.getProductID();
        }
        return "";
    }

    public Product getProduct() {
        if (this.hubInfo != null) {
            return this.hubInfo.getProduct();
        }

        return null;
    }

    // A non-zero time marks every code as sent to background; zero drops expired codes and resets the rest
    public void setSecurityCodeTimer(long timeMills) {
        // Any exception during the sweep is swallowed, so a bad entry can leave the remaining
        // codes unchanged without telling the caller.
        try {
            Iterator<Map.Entry<String, SecurityCode>> iterator = securityCodeHashMap.entrySet().iterator();
            boolean isOutside = timeMills != 0;
            while (iterator.hasNext()) {
                SecurityCode data = iterator.next().getValue();
                if (isOutside) {
                    data.setIntoBackGroundTimeMills(timeMills);
                } else {
                    if (data.isOverTimeLimit()) {
                        // Removing through the iterator is the only way to drop entries mid-loop
                        // on a HashMap without a ConcurrentModificationException.
                        iterator.remove();
                    } else {
                        data.setIntoBackGroundTimeMills(0);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public void putSecurityCode(SecurityCode bean) {
        securityCodeHashMap.put(bean.getUid(), bean);
    }

    public void removeSecurityCode(String uid) {
        securityCodeHashMap.remove(uid);
    }

    /**
     * Returns "" both for an unknown uid and for an expired code. An expired code stays in the map
     * until setSecurityCode Timer(0) or removeSecurityCode removes it.
     */
    public String getSecurityCode(String uid) {
        SecurityCode result = securityCodeHashMap.get(uid);
        if (result != null) {
            if (!result.isOverTimeLimit()) {
                return result.getCode();
            }
        }

        return "";
    }

    /**
     * The equal timer already in the list is replaced in place rather than added again, so each
     * equal key keeps a single, latest start time.
     */
    public void putVerifyStartTimeMills(String sign, long time) {
        Timer timer = Timer.create(sign, time);
        int index = verificationTimers.indexOf(timer);
        if (index >= 0) {
            verificationTimers.set(index, timer);
        } else {
            verificationTimers.add(timer);
        }
    }

    /**
     * A probe Timer built from the sign finds the stored one through equals; 0 means no start time
     * was recorded.
     */
    public long getVerifyStartTimeMills(String sign) {
        int index = verificationTimers.indexOf(Timer.create(sign));
        if (index >= 0) {
            return verificationTimers.get(index).getTimeMills();
        }

        return 0;
    }

    /**
     * Resets only the security codes and verification timers; HubInfo, locale, orientation and
     * manifest metadata are kept.
     */
    public void clear() {
        securityCodeHashMap.clear();
        verificationTimers.clear();
    }
}
