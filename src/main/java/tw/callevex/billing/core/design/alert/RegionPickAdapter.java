/*
 * Picks one CountryRegion from a single wheel. The chosen position is remembered in selectIndex
 * and reapplied when the wheel is built. Reports from scrolling are turned off, so a region
 * reaches the listener only when confirm goes through onOptionChanged, and the dialog then closes.
 */
package tw.callevex.billing.core.design.alert;

import android.content.Context;
import android.view.View;

import tw.callevex.billing.core.beans.CountryRegion;

/**
 * 單層級 Region Model 的滾輪選取器
 */
public class RegionPickAdapter extends SimpleWheelsDialogAdapter<CountryRegion> {
    //region adapter
    public interface IRegionPickListener {
        void onPickRegion(CountryRegion pickDate);
    }
    private IRegionPickListener listener;
    /**
     * Kept separately because setCurrentItem does nothing until the wheels exist (layerSize is 0
     * before then). onWheelViewCreated reapplies this value once the wheel is built.
     */
    private int selectIndex = 0;

    public void setPickListener(IRegionPickListener listener) {
        this.listener = listener;
    }

    public void setSelectItem(int pos) {
        selectIndex = pos;
        setCurrentItem(pos);
    }

    @Override
    protected void onWheelViewCreated(Context context) {
        setCancelButtonVisibility(View.INVISIBLE);
        setCyclic(false);
        setCurrentItem(selectIndex);
    }

    @Override
    protected void onChoosingOptions() {

    }

    @Override
    protected boolean isNotifyWhenScrollChanged() {
        // With false, scrolling never calls onOptionChanged, and only a confirm tap reports a
        // pick.
        return false;
    }

    @Override
    protected void onOptionChanged(Object... opt) {
        // If the first entry is not a CountryRegion (for example null), the listener receives null
        // and selectIndex keeps its old value. findOptionIndex returns -1 when the region is not
        // found in layer 0.
        CountryRegion selectedItem = null;
        if (opt[0] instanceof CountryRegion) {
            selectedItem = (CountryRegion)opt[0];
            selectIndex = findOptionIndex(0, selectedItem);
        }
        if (listener != null) {
            listener.onPickRegion(selectedItem);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Looks up the stored index in the top-level options. The result is null when the index is out
     * of range or the item is not a CountryRegion.
     */
    public CountryRegion getSelectedItem() {
        Object item = findOptionByIndex(0, selectIndex);
        return item instanceof CountryRegion ? (CountryRegion) item : null;
    }

    public int getCurrentItemPos() {
        return selectIndex;
    }
    //endregion
}
