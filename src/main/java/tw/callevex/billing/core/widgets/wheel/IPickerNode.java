/*
 * Picker entry that also returns an untyped list of sub-entries.
 */
package tw.callevex.billing.core.widgets.wheel;

import java.util.List;

public interface IPickerNode extends IPickerViewData {
    List<?> getSubNodes();
}
