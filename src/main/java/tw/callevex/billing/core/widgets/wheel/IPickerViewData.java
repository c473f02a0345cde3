/*
 * Serializable picker entry that supplies the text shown for it.
 */
package tw.callevex.billing.core.widgets.wheel;

import java.io.Serializable;

public interface IPickerViewData extends Serializable {
    String getPickerViewText();
}
