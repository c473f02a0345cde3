/*
 * Gson-mapped account profile, including payment options, security-code state, OCR permission and
 * per-issuer card binding limits. Text getters turn null or empty values into "" except locale and
 * country, which may return null. List getters give a fresh empty list when the JSON lacked the
 * field.
 */
package tw.callevex.billing.core.api.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.enums.SecurityStatus;
import tw.callevex.billing.core.enums.SecurityType;

public class User implements Serializable {
    @SerializedName("type")
    private int type;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("mail")
    private String mail;
    @SerializedName("mobile")
    private String phoneNumber;
    @SerializedName("picture")
    private String photo;
    @SerializedName("defaultPay")
    private Pay defaultPay;
    @SerializedName("payments")
    private ArrayList<Pay> payList;
    @SerializedName("depositPayments")
    private ArrayList<Pay> rechargePayList;
    @SerializedName("allowCardType")
    private ArrayList<Integer> allowCardTypes;
    @SerializedName("locale")
    private String locale;
    @SerializedName("country")
    private String country;
    @SerializedName("userStatus")
    private int status;
    /**
     * Defaults to SecurityStatus.NONE when the JSON omits the key, because Gson uses the implicit
     * no-arg constructor and keeps initialised values.
     */
    @SerializedName("securityCodeStatus")
    private int securityStatus = SecurityStatus.NONE.getValue();
    @SerializedName("securityCodeType")
    private int securityType = SecurityType.NONE.getValue();
    @SerializedName("securityCodeErrorTimes")
    private int securityErrorTimes;
    @SerializedName("isOpenOCR")
    private boolean isEnableOcr;
    @SerializedName("maintainPayments")
    private ArrayList<Integer> maintainPayOptions;
    @SerializedName("optionalPayments")
    private ArrayList<Integer> accessPayOptions;
    @SerializedName("bonusPoint")
    private Points bonus;
    /**
     * LinkedHashMap keeps the issuer keys in JSON order; values are binding counts per issuer.
     */
    @SerializedName("bindCardLimit")
    private LinkedHashMap<String, Integer> limitMaps;

    public int getType() {
        return type;
    }

    public String getId() {
        if (!TextUtils.isEmpty(id)) {
            return this.id;
        }
        return "";
    }

    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            return this.name;
        }
        return "";
    }

    public String getMail() {
        if (!TextUtils.isEmpty(mail)) {
            return mail;
        }
        return "";
    }

    public String getPhoneNumber() {
        if (!TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        return "";
    }

    public String getPhoto() {
        if (!TextUtils.isEmpty(photo)) {
            return photo;
        }
        return "";
    }

    public List<Pay> getPayList() {
        if (payList != null) {
            return payList;
        }
        // The fallback list is new on each call and not stored, so items added to it are lost; the
        // same holds for the other list getters.
        return new ArrayList<>();
    }

    public ArrayList<Pay> getRechargePayList() {
        if (rechargePayList != null) {
            return rechargePayList;
        }
        return new ArrayList<>();
    }

    public Pay getDefaultPay() {
        return defaultPay;
    }

    /**
     * Searches only payList, not defaultPay or rechargePayList, and returns the first entry whose
     * type equals PLAY_POINTS; with none it returns null.
     */
    public Pay getPlayPoint() {
        if (payList != null && payList.size() > 0) {
            for (Pay pay : payList) {
                boolean isPlayCost = pay.getTypeValue() == PaymentType.PLAY_POINTS.getValue();
                if (isPlayCost) {
                    return pay;
                }
            }
        }

        return null;
    }

    public String getLocale() {
        // Unlike the other text getters, this can return null.
        return this.locale;
    }

    public String getCountry() {
        return country;
    }

    public ArrayList<Integer> getAccessPayOptions() {
        if (accessPayOptions != null) {
            return accessPayOptions;
        }
        return new ArrayList<>();
    }

    public ArrayList<Integer> getMaintainPayOptions() {
        if (maintainPayOptions != null) {
            return maintainPayOptions;
        }
        return new ArrayList<>();
    }

    public ArrayList<Integer> getAllowCardTypes() {
        if (allowCardTypes != null) {
            return allowCardTypes;
        }
        return new ArrayList<>();
    }

    public int getSecurityStatusValue() {
        return this.securityStatus;
    }

    public int getSecurityTypeValue() {
        return this.securityType;
    }

    public int getSecurityErrorTimes() {
        return this.securityErrorTimes;
    }

    public Integer getLimitSize(String cardIssuer) {
        // An unknown issuer or missing map gives 0. A key that maps to a null value returns null,
        // since the return type is Integer.
        if (limitMaps != null && limitMaps.containsKey(cardIssuer)) {
            return limitMaps.get(cardIssuer);
        }
        return 0;
    }

    public int getStatus() {
        return status;
    }

    public boolean isEnableOcr() {
        return isEnableOcr;
    }
}
