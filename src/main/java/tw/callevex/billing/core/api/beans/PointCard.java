/*
 * Turns the deposit denominations of a GetDepositDenominationResponse into selectable cards. Each
 * card holds one amount and a checked flag, which starts false and is changed only through
 * setChecked.
 */
package tw.callevex.billing.core.api.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.core.api.response.GetDepositDenominationResponse;

public class PointCard implements Serializable {
    private boolean isChecked;
    private long money;

    public String getDisplayMoney() {
        // Plain decimal text with no currency or grouping, so 1500 becomes "1500".
        return String.valueOf(money);
    }


    public long getMoney() {
        return money;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }


    public static List<PointCard> create(GetDepositDenominationResponse response) {
        List<PointCard> pointCards = new ArrayList<>();

        // Keeps the response order, one card per value, duplicates included.
        for(long value : response.getValues()) {
            pointCards.add(PointCard.create(value));
        }

        return pointCards;
    }

    public static PointCard create(long money) {
        PointCard pointCard = new PointCard();
        pointCard.money = money;
        return pointCard;
    }

}
