/*
 * A single-layer wheel picker for phone calling codes. selectIndex is set by setSelectItem or by a
 * confirmed choice, and onWheelViewCreated applies it to the wheel. onOptionChanged stores the
 * chosen index, passes the item to the listener and dismisses. getSelectedItem and
 * getCurrentItemPos read the same index.
 */
package tw.callevex.billing.core.design.alert.phone;

import android.content.Context;
import android.view.View;

import java.util.List;

import tw.callevex.billing.core.beans.PhoneCodeData;
import tw.callevex.billing.core.design.alert.SimpleWheelsDialogAdapter;

public class PhoneCodePickAdapter extends SimpleWheelsDialogAdapter<PhoneCodeData> {
    /**
     * Kept apart from the wheel so that an index set before the view exists is applied in
     * onWheelViewCreated.
     */
    private int selectIndex = 0;
    private IPhoneCodePickListener listener;

    public void setPickListener(IPhoneCodePickListener listener) {
        this.listener = listener;
    }

    public void setSelectItem(int index) {
        selectIndex = index;
        setCurrentItem(index);
    }

    /**
     * 透過區碼查找index
     */
    public int findIndexByCallingCode(String callingCode) {
        // Compares each option in layer 0 with equals. A null option list or no match returns 0,
        // which selects the first entry.
        List<?> options = getOptionsAtLayer(0);
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).equals(callingCode))
                    return i;
            }
        }
        return 0;
    }

    @Override
    protected void onWheelViewCreated(Context context) {
        setCancelButtonVisibility(View.INVISIBLE);
        setCyclic(false);
        // Applies the index stored by setSelectItem or by an earlier choice.
        setCurrentItem(selectIndex);
    }

    @Override
    protected void onChoosingOptions() {
    }

    @Override
    protected void onOptionChanged(Object... optionDatas) {
        // When the first value is not PhoneCodeData, the listener receives null and selectIndex
        // keeps its old value.
        Object first = optionDatas[0];
        PhoneCodeData data = null;
        if (first instanceof PhoneCodeData) {
            data = ((PhoneCodeData) first);
            selectIndex = findOptionIndex(0, data);
        }
        if (listener != null)
            listener.onPickPhoneCode(data);
        dismissAllowingStateLoss();
    }

    @Override
    protected boolean isNotifyWhenScrollChanged() {
        return false;
    }

    public PhoneCodeData getSelectedItem() {
        // Returns null when the option at selectIndex is not PhoneCodeData.
        Object data = findOptionByIndex(0, selectIndex);
        if (data instanceof PhoneCodeData)
            return (PhoneCodeData) data;
        return null;
    }

    public int getCurrentItemPos() {
        return selectIndex;
    }

    public interface IPhoneCodePickListener {
        /**
         * 選擇區碼
         */
        void onPickPhoneCode(PhoneCodeData data);
    }
}
