/*
 * Groups the payment options of one account under a PayGroupType and derives the title and icon
 * shown for the group. When the group holds exactly one option, that option's title and icon stand
 * in for the group's. Credit card groups are the exception and always show the type's own. Point
 * serial groups follow their own rules.
 */
package tw.callevex.billing.core.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.enums.PayGroupType;

/**
 * 付款群組
 *
 */

public class PayGroup implements Serializable {
    private String uid;
    /**
     * The type starts as NONE and the option list as empty, so a group built without create still
     * answers the type and option queries.
     */
    private PayGroupType type = PayGroupType.NONE;
    private Account account;
    private List<PayOption> options = new ArrayList<>();

    public PayGroupType getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public Account getAccount() {
        return account;
    }

    public void add(PayOption option) {
        options.add(option);
    }

    public PayOption findFirstOption() {
        if (null != options && !options.isEmpty()) {
            return options.get(0);
        }
        return null;
    }

    public List<PayOption> getOptions() {
        if (null != options) {
            return options;
        }
        return new ArrayList<>();
    }

    /**
     * 超過一種付款方式
     *
     * @return true：多一種付款方式、反之為一種
     */
    public boolean isMultiOptions() {
        if (null != options) {
            int size = options.size();
            return size > 1;
        }
        return false;
    }

    public boolean isThirdParty() {
        return type.isThirdParty();
    }

    public boolean isStore() {
        return type == PayGroupType.STORE;
    }

    @Override
    public boolean equals(Object o) {
        // A group equals a PayGroupType when its type matches, for example
        // group.equals(PayGroupType.STORE); any other argument falls back to identity.
        if (o instanceof PayGroupType) {
            return this.type == (PayGroupType) o;
        }
        return super.equals(o);
    }

    public String getDisplayTitle() {
        String title;
        switch (type) {
            case CREDIT_CARD:
                title = type.getTitle();
                break;
            // Point serial groups use the first option's title whatever the option count, falling
            // back to the type title only when there are no options.
            case POINTS_SERIAL:
                PayOption option = findFirstOption();
                title = option != null ? option.getDisplayTitle() : type.getTitle();
                break;
            default:
                //僅有一種付款方式時顯示該付款方式
                boolean isOnly = options != null && options.size() == 1;
                title = isOnly ? options.get(0).getDisplayTitle() : type.getTitle();
                break;
        }
        return title;
    }

    public Photo getPhoto() {
        int photoRes;
        switch (type) {
            case CREDIT_CARD:
            case POINTS_SERIAL:
                photoRes = type.getIconRes();
                break;
            default:
                //僅有一種付款方式時顯示該付款方式
                boolean isOnly = options != null && options.size() == 1;
                photoRes = isOnly ? options.get(0).getDrawableRes() : type.getIconRes();
                break;
        }
        return Photo.create(photoRes);
    }

    /**
     * Uses the account id as uid, so account must be non-null.
     */
    public static PayGroup create(Account account, PayGroupType type) {
        PayGroup payGroup = new PayGroup();
        payGroup.uid = account.getId();
        payGroup.account = account;
        payGroup.type = type;
        return payGroup;
    }
}
