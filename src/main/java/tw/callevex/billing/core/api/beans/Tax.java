/*
 * Computes and formats the tax for a hub purchase from a product price and an amount copied by
 * create.
 */
package tw.callevex.billing.core.api.beans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;

public class Tax implements Serializable {
    private Product.Price price;
    private double amount;

    public String getDisplayTax() {
        if (price != null) {
            SdkHelper.getInstance().getCurrencyCode();
            // Price times amount times 0.05, cut to two decimals by rounding down: 1.99 × 3 =
            // 5.97, × 0.05 = 0.2985, shown as 0.29. The currency symbol comes first.
            String symbol = StringUtils.format("%1$s %2$s", Tools.getCurrencySymbol(price.getType()),
                    BigDecimal.valueOf(price.getPrice()).multiply(BigDecimal.valueOf(amount)).multiply(BigDecimal.valueOf(0.05)).setScale(2, RoundingMode.DOWN)
            );
            return StringUtils.format(R.string.ID_TaxAmount, symbol);
        }
        // With no price an empty string is returned, not a zero amount.
        return "";
    }

    public static Tax create(HubInfo hubInfo) {
        // Requires a non-null HubInfo whose product is non-null; a null price only leads to the
        // empty display text.
        Product product = hubInfo.getProduct();
        Tax tax = new Tax();
        tax.price = product.getPrice();
        tax.amount = hubInfo.getAmount();
        return tax;
    }
}
