/*
 * Gson-mapped payment method, with JSON keys renamed onto the fields. Type and card type stay raw
 * ints for callers to compare with PaymentType values, and the point fields are combined into a
 * Points object on request.
 */
package tw.callevex.billing.core.api.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tw.callevex.billing.core.enums.PaymentType;

public class Pay implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("status")
    private int status;
    @SerializedName("type")
    private int type;
    @SerializedName("cardType")
    private int cardType;
    @SerializedName("updateTime")
    private long updateTimeMills;
    @SerializedName("payMin")
    private double min;
    @SerializedName("payMax")
    private double max;
    @SerializedName("pointCountry")
    private String country;
    @SerializedName("pointValue")
    private double points;

    public int getTypeValue() {
        return type;
    }

    public int getCardTypeValue(){
        return cardType;
    }
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Builds a new Points object from pointCountry and pointValue on every call.
     */
    public Points getPoints() {
        return Points.create(country, points);
    }


    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public long getUpdateTimeMills() {
        return updateTimeMills;
    }

    /**
     * Inclusive range check, so it only holds if every test-card type value lies between
     * TEST_CARD_AUTHORIZE and TEST_CARD_DECLINE_SLOWLY and no other type value does.
     */
    public boolean isTestCard() {
        int firstId = PaymentType.TEST_CARD_AUTHORIZE.getValue();
        int lastId= PaymentType.TEST_CARD_DECLINE_SLOWLY.getValue();
        return type >= firstId && type <= lastId;
    }
}
