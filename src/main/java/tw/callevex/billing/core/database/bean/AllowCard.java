/*
 * Stores one row per card type a user may pay with, built from the user's allowed card type list,
 * and maps the stored integer back to a CardType.
 */
package tw.callevex.billing.core.database.bean;

import tw.callevex.billing.annotation.PrimaryKey;
import tw.callevex.billing.core.api.beans.User;
import tw.callevex.billing.core.database.sql.SqLiteList;
import tw.callevex.billing.core.database.sql.SqLiteObject;
import tw.callevex.billing.core.widgets.cardform.utils.CardType;

public class AllowCard extends SqLiteObject {

    @PrimaryKey
    private String s_id;
    private String uid;
    private int type;

    public static SqLiteList<AllowCard> create(User user) {
        SqLiteList<AllowCard> allowCards = new SqLiteList<>();
        for (Integer cardType : user.getAllowCardTypes())
            allowCards.add(create(user.getId(), cardType));
        return allowCards;
    }

    public static AllowCard create(String userId, int cardType) {
        AllowCard allowCard = new AllowCard();
        // The key joins user id and type, so "u1" with 3 gives "u1_3" and each user's card types
        // get distinct keys.
        allowCard.s_id = userId + "_" + cardType;
        allowCard.uid = userId;
        allowCard.type = cardType;
        return allowCard;
    }

    public CardType getType() {
        return CardType.findTypeByValue(type);
    }

}
