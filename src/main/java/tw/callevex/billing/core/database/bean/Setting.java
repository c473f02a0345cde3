/*
 * Holds app-wide preferences under the fixed key "Setting", so every instance shares the same key.
 */
package tw.callevex.billing.core.database.bean;

import tw.callevex.billing.annotation.PrimaryKey;
import tw.callevex.billing.core.database.sql.SqLiteObject;
import tw.callevex.billing.core.enums.ThemeType;

public class Setting extends SqLiteObject {

  @PrimaryKey private String id = "Setting";

  /**
   * Defaults to the BRIGHT theme code. The theme is kept as its int value and decoded on read, and
   * debugging starts off.
   */
  private int themeType = ThemeType.BRIGHT.getValue();
  private boolean isDebuggable;

  public void setThemeType(ThemeType themeType) {
    this.themeType = themeType.getValue();
  }

  public ThemeType getThemeType() {
    return ThemeType.findTypeByValue(themeType);
  }

  public void setDebuggable(boolean debuggable) {
    isDebuggable = debuggable;
  }

  public boolean isDebuggable() {
    return isDebuggable;
  }
}
