/*
 * Declares the two operations a model offers for switching display language and theme skin.
 */
package tw.callevex.billing.core.design.basic.model.extend.interfaces;

import tw.callevex.billing.core.enums.Language;
import tw.callevex.billing.core.enums.ThemeType;

public interface IBaseModel {
    void switchLanguage(Language language);
    void switchSkin(ThemeType type);
}
