/*
 * Holds a stored minimum and maximum amount, keyed by the source Pay's id, and formats them into a
 * localized top-up or purchase limit message; instances come from crete, which copies the Pay's
 * id, min and max.
 */
package tw.callevex.billing.core.beans;

import java.math.BigDecimal;

import tw.callevex.billing.R;
import tw.callevex.billing.annotation.PrimaryKey;
import tw.callevex.billing.core.api.beans.Pay;
import tw.callevex.billing.core.database.sql.SqLiteObject;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;

public class PriceRange extends SqLiteObject {
  @PrimaryKey
  private String id;
  private double min;
  private double max;

  public double getMax() {
    return max;
  }

  public double getMin() {
    return min;
  }

  public String getDisplayRechargePriceRange() {
    return getDisplayPriceRange(true);
  }

  /**
   * Both bounds go through Tools.getAmount before formatting, and the same two arguments fill
   * either template, so isRecharge only chooses which localized string is used.
   */
  public String getDisplayPriceRange(boolean isRecharge) {
    final BigDecimal min = Tools.getAmount(getMin());
    final BigDecimal max = Tools.getAmount(getMax());
    return isRecharge
        ? StringUtils.format(StringUtils.getString(R.string.ID_TopUpLimit), min, max)
        : StringUtils.format(StringUtils.getString(R.string.ID_PurchaseLimit), min, max);
  }

  public static PriceRange crete(Pay pay) {
    final PriceRange priceRange = new PriceRange();
    priceRange.id = pay.getId();
    priceRange.min = pay.getMin();
    priceRange.max = pay.getMax();
    return priceRange;
  }
}
