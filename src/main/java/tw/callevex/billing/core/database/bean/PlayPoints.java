/*
 * Stores a point balance and its country under one ID, built from an API Points record and
 * formatted as a balance string.
 */
package tw.callevex.billing.core.database.bean;

import java.math.BigDecimal;

import tw.callevex.billing.R;
import tw.callevex.billing.annotation.PrimaryKey;
import tw.callevex.billing.core.api.beans.Points;
import tw.callevex.billing.core.database.sql.SqLiteObject;
import tw.renteria.login.core.utils.StringUtils;

public class PlayPoints extends SqLiteObject {

  @PrimaryKey private String id;
  private double value;
  private String country;

  public double getMoney() {
    return value;
  }

  public String getDisplayPoints() {
    String format = StringUtils.getString(R.string.ID_Balance);
    return StringUtils.format(format, BigDecimal.valueOf(value));
  }

  /**
   * A null Points leaves value at 0 and country null, so the balance then shows as zero.
   */
  public static PlayPoints create(String id, Points points) {
    PlayPoints playPoints = new PlayPoints();

    playPoints.id = id;
    if (points != null) {
      playPoints.value = points.getValue();
      playPoints.country = points.getCountry();
    }
    return playPoints;
  }
}
