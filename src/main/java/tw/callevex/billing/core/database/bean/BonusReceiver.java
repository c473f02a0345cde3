/*
 * Holds a bonus receiver's phone number, split into a country calling code and a national number
 * that are parsed once in create.
 */
package tw.callevex.billing.core.database.bean;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Objects;

import tw.callevex.billing.annotation.PrimaryKey;
import tw.callevex.billing.core.database.sql.SqLiteObject;
import tw.callevex.billing.libs.utils.Tools;

public class BonusReceiver extends SqLiteObject {

    @PrimaryKey
    private String id;
    private int countryCode;
    private long number;

    public static BonusReceiver create(String id, String phoneNumber) {
        BonusReceiver bonusReceiver = new BonusReceiver();
        bonusReceiver.id = id;
        // A null parse result or a NumberParseException leaves both parts at 0, so isValid returns
        // false.
        try {
            Phonenumber.PhoneNumber pn = Tools.parseBonusReceiver(phoneNumber);
            if (Objects.nonNull(pn)) {
                bonusReceiver.countryCode = pn.getCountryCode();
                bonusReceiver.number = pn.getNationalNumber();
            }
        } catch (NumberParseException e) { }
        return bonusReceiver;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public long getNumber() {
        return number;
    }

    public String getLocalNumber() {
        // The national number is a long, so a leading zero is not stored and is added back here:
        // 912345678 becomes "0912345678".
        return "0" + number;
    }

    public String getNationalNumber() {
        // Concatenates the two parts with no plus sign, so 886 and 912345678 give "886912345678".
        return String.format("%1$s%2$s", countryCode, number);
    }

    public boolean isValid() {
        return countryCode > 0 && number > 0;
    }

}
