/*
 * Builds a bottom-sheet picker of up to three linked wheels from the options list. The number of
 * wheels is the depth of the first item's chain of getSubNodes. One WheelView per layer is
 * created, tagged with its index and added to group_wheels. indexValues holds the selected index
 * of each layer. Selecting on an upper wheel resets the lower indexes to 0, and linkageOptions
 * reloads those wheels from the item chosen above. setOptions must be called before the view is
 * created, because createOptions reads the options only once, in onViewCreated.
 */
package tw.callevex.billing.core.design.alert;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tw.callevex.billing.R;
import tw.callevex.billing.core.widgets.wheel.IPickerNode;
import tw.callevex.billing.core.widgets.wheel.OnItemSelectedListener;
import tw.callevex.billing.core.widgets.wheel.WheelAdapter;
import tw.callevex.billing.core.widgets.wheel.WheelView;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.CommonUtils;

/**
 * 滾輪選取器
 *
 * group_wheels 為需要設置滾輪的群組
 * wheels 動態添加上去，最多 3 層
 */
public abstract class SimpleWheelsDialogAdapter<Data> extends DexDialog.Adapter {
    //region adapter
    @Override
    protected final int getTheme() {
        return R.style.BottomDialogStyle;
    }

    @Override
    public final int getLayoutID() {
        return R.layout.layout_simple_wheels;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Called only after all wheels are added and only when options are non-empty. It is the place
     * to call setCurrentItem or setCyclic, which find the wheels by tag.
     */
    protected abstract void onWheelViewCreated(Context context);

    /**
     * Receives one entry per layer: the item at that layer's stored index, or null when the index
     * is outside that wheel's list.
     */
    protected abstract void onOptionChanged(Object... opt);

    /**
     * Called instead of onOptionChanged when confirm is tapped while a wheel is still scrolling.
     */
    protected abstract void onChoosingOptions();

    protected void onConfirm() { }

    /**
     * With the default true, each selection on layer 0 or 1 is reported through onOptionChanged
     * after linkageOptions runs.
     */
    protected boolean isNotifyWhenScrollChanged() { return true; }
    //endregion

    //region view
    private ViewGroup parent;
    private ViewGroup wheelsGroup;
    private Button btn_Cancel;
    private Button btn_Confirm;
    /**
     * Three matches the three slots of indexValues and the three cases handled by the selection
     * listener.
     */
    private final int MAX_WHEEL_SIZE = 3;
    private int indexValues[] = new int[MAX_WHEEL_SIZE];
    /**
     * Stays 0 until createOptions runs, so the loops in setCurrentItem, isWheelScrolling and
     * getSelectedOptions do nothing before that.
     */
    private int layerSize = 0;
    @Override
    protected void onViewCreated(View rootView) {
        parent = rootView.findViewById(R.id.parent);
        wheelsGroup = rootView.findViewById(R.id.group_wheels);
        btn_Cancel = rootView.findViewById(R.id.btn_cancel);
        btn_Confirm = rootView.findViewById(R.id.btn_confirm);

        btn_Confirm.setOnClickListener(this::onClick);
        btn_Cancel.setOnClickListener(this::onClick);

        createOptions(rootView.getContext());
    }

    @Override
    protected void onMeasure(int width, int height) {
        super.onMeasure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * btn_Cancel is set in onViewCreated, so this must be called after it, for example from
     * onWheelViewCreated.
     */
    public void setCancelButtonVisibility(int visibility) {
        btn_Cancel.setVisibility(visibility);
    }

    /**
     * Changes only the first child of the parent view, and does nothing before the views are
     * bound.
     */
    protected final void setWheelsVisibility(int visibility) {
        if (parent != null) {
            parent.getChildAt(0).setVisibility(visibility);
        }
    }

    /**
     * The empty default makes createOptions return without building wheels when setOptions was
     * never called.
     */
    private List<Data> options = Collections.emptyList();
    public void setOptions(List<Data> options) {
        this.options = options;
    }

    @SuppressWarnings("WeakerAccess")
    protected List<?> getOptionsAtLayer(int layer) {
        List<?> dataEntry = options;
        for (int i = 0; i < layer; i++) {
            Object firstNode;
            if (dataEntry == null || dataEntry.isEmpty()) return Collections.emptyList();
            firstNode = dataEntry.get(0);
            if (!(firstNode instanceof IPickerNode)) return Collections.emptyList();

            dataEntry = ((IPickerNode) firstNode).getSubNodes();
        }
        return dataEntry == null ? Collections.emptyList() : dataEntry;
    }

    /**
     * Returns -1 for a null item, an empty layer, or an item that indexOf (using equals) does not
     * find.
     */
    protected final int findOptionIndex(int layer, Object item) {
        if (item == null) return -1;
        List<?> dataEntry = getOptionsAtLayer(layer);
        if (dataEntry == null || dataEntry.isEmpty()) return -1;
        return dataEntry.indexOf(item);
    }

    protected final Object findOptionByIndex(int layer, int index) {
        List<?> dataEntry = getOptionsAtLayer(layer);
        if (dataEntry == null || dataEntry.isEmpty() || index < 0 || index >= dataEntry.size()) {
            return null;
        }
        return dataEntry.get(index);
    }

    /**
     * True as soon as any existing wheel reports that it is still scrolling.
     */
    boolean isWheelScrolling() {
        for (int i = 0; i < layerSize; i++) {
            WheelView wheel = findWheelByIndex(i);
            if (wheel != null && wheel.isScrolling()) return true;
        }
        return false;
    }

    /**
     * Flags apply to wheels from index 0 upward. Extra flags with no wheel are ignored, and wheels
     * beyond the flags given keep their setting.
     */
    public final void setCyclic(boolean ...cyclic) {
        for (int i = 0; i < cyclic.length; i++) {
            WheelView wheel = findWheelByIndex(i);
            if (wheel != null) wheel.setCyclic(cyclic[i]);
        }
    }

    /**
     * 同步選擇指定的選項
     * @param indexes 要選中的選項位置
     */
    public final void setCurrentItem(int ...indexes) {
        // Layers without a given index default to 0. For example, setCurrentItem(2) with three
        // wheels stores {2, 0, 0}.
        for (int i = 0; i < layerSize; i++) {
            int index = i < indexes.length ? indexes[i] : 0;
            indexValues[i] = index;
            WheelView wheel = findWheelByIndex(i);
            if (wheel != null) {
                wheel.setCurrentItem(index);
            }
        }
    }

    /**
     * Counts depth by following the first non-empty sub-node list, where a leaf or a node that is
     * not an IPickerNode counts as 1. For example, region → city → district gives 1 + 1 + 1 = 3.
     */
    private int findLayerSize(Object node) {
        int size = 1;
        if (node instanceof IPickerNode) {
            List<?> subNodes = ((IPickerNode)node).getSubNodes();
            if (subNodes != null && !subNodes.isEmpty()) {
                size = findLayerSize(subNodes.get(0));
                return size + 1;
            }
        }
        return size;
    }

    /**
     * The tag is the decimal index string that createWheelView sets on each wheel.
     */
    protected final WheelView findWheelByIndex(int index) {
        String tag = index + "";
        return wheelsGroup != null ? (WheelView) wheelsGroup.findViewWithTag(tag) : null;
    }

    /**
     * Reloads each wheel below startIndex with the sub-nodes of the item selected above it, and
     * moves it to its stored index, which the listener has just reset to 0.
     */
    private void linkageOptions(int startIndex) {
        for (int i = startIndex + 1; i < layerSize; i++) {
            WheelView wheel = findWheelByIndex(i);
            WheelView above = findWheelByIndex(i - 1);
            if (wheel != null) {
                // The parent item is read from the wheel above at its stored index. If it is not
                // an IPickerNode, or has no sub-nodes, this wheel gets an empty list.
                Object parentItem = above != null ? ((OptionsAdapter) above.getAdapter()).getItem(indexValues[i - 1]) : null;
                List<?> subNodes = parentItem instanceof IPickerNode ? ((IPickerNode) parentItem).getSubNodes() : null;
                OptionsAdapter optionsAdapter = new OptionsAdapter();
                optionsAdapter.setItems(subNodes != null ? subNodes : Collections.emptyList());
                wheel.setAdapter(optionsAdapter);
                wheel.setCurrentItem(indexValues[i]);
            }
        }
        // The report happens once, after all lower wheels are reloaded, and only when
        // isNotifyWhenScrollChanged allows it.
        if (isNotifyWhenScrollChanged()) {
            onOptionChanged(getSelectedOptions());
        }
    }

    protected final Object[] getSelectedOptions() {
        // Has one slot per layer. A slot stays null when its wheel cannot be found by tag.
        Object[] array = new Object[layerSize];
        for (int i = 0; i < layerSize; i++) {
            WheelView wheel = findWheelByIndex(i);
            if (wheel != null) {
                OptionsAdapter optionsAdapter = (OptionsAdapter) wheel.getAdapter();
                array[i] = optionsAdapter.getItem(indexValues[i]);
            }
        }
        return array;
    }

    private void createOptions(Context context) {
        // With no options, no wheels are built and onWheelViewCreated is not called.
        if (options == null || options.isEmpty()) return;

        List<?> dataEntry = options;
        Object item = dataEntry.get(0);
        layerSize = findLayerSize(item);
        // Checked before any wheel is added, so a four-level first item throws and leaves the
        // group empty. Depth is taken from the first item only.
        if (layerSize > MAX_WHEEL_SIZE) {
            throw new IllegalArgumentException("支援的最大層級為 " + MAX_WHEEL_SIZE);
        }
        // Each layer's adapter gets the sub-nodes of the previous layer's first item. Because
        // layerSize came from the same chain, the breaks end the loop only after the last layer.
        for (int i = 0; i < layerSize; i++) {
            WheelView wheel = createWheelView(context, i, layerSize);
            OptionsAdapter optionsAdapter = new OptionsAdapter();
            optionsAdapter.setItems(dataEntry);
            wheel.setAdapter(optionsAdapter);
            wheelsGroup.addView(wheel, i);

            if (item instanceof IPickerNode) {
                dataEntry = ((IPickerNode) item).getSubNodes();
                if (dataEntry != null && !dataEntry.isEmpty()) item = dataEntry.get(0);
                else break;
            }
            else break;
        }
        onWheelViewCreated(context);
    }

    private WheelView createWheelView(Context context, int index, int length) {
        String tag = String.valueOf(index);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        p.weight = 1;
        WheelView wheel = new WheelView(context);
        wheel.setLayoutParams(p);
        wheel.setAlphaGradient(true);
        wheel.setItemsVisibleCount(7);
        wheel.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.wheel_view_txt_16sp));
        wheel.setDividerType(WheelView.DividerType.FILL);
        wheel.setDividerColor(CommonUtils.getColorFromAttr(context, R.attr.primary));
        wheel.setTextColorCenter(CommonUtils.getColorFromAttr(context, R.attr.inverseText));
        wheel.setTextColorOut(CommonUtils.getColorFromAttr(context, R.attr.mutedText));
        wheel.setLineSpacingMultiplier(2.5f);

        // Rounding follows the wheel's position. A lone wheel gets ALL, and the first of several
        // gets START. The middle of three gets NONE, and the last gets END. For example, with two
        // wheels, index 0 is START and index 1 is END.
        switch(index) {
            case 0:
                wheel.setFillRoundType(length > 1 ? WheelView.FillRoundType.START : WheelView.FillRoundType.ALL);
                break;
            case 1:
                wheel.setFillRoundType(length == MAX_WHEEL_SIZE ?
                        WheelView.FillRoundType.NONE:
                        WheelView.FillRoundType.END);
                break;
            case 2:
                wheel.setFillRoundType(WheelView.FillRoundType.END);
                break;
        }

        wheel.setTag(tag);
        wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int index) {
                // The layer is read back from the tag string set above.
                int layerIndex = Integer.parseInt((String)wheel.getTag());
                switch (layerIndex) {
                    // A higher selection resets lower indexes to 0 before linkageOptions reloads
                    // their lists, so stale positions are not carried into a new sub-list. Layer 2
                    // only stores its index, since no wheel lies below it.
                    case 0: {
                        indexValues[0] = index;
                        indexValues[1] = 0;
                        indexValues[2] = 0;
                        linkageOptions(layerIndex);
                    } break;
                    case 1: {
                        indexValues[1] = index;
                        indexValues[2] = 0;
                        linkageOptions(layerIndex);
                    } break;
                    case 2: {
                        indexValues[2] = index;
                    } break;
                }
            }
        });
        return wheel;
    }

    /**
     * Cancel closes with dismissAllowingStateLoss and no callback. Confirm does not dismiss here,
     * so closing is left to the subclass.
     */
    private void onClick(View signal) {
        int buttonID = signal.getId();
        if (buttonID == R.id.btn_cancel) {
            dismissAllowingStateLoss();
        }
        else if (buttonID == R.id.btn_confirm){
            // While any wheel is still scrolling, reporting is skipped and onChoosingOptions is
            // called instead.
            if (!isWheelScrolling()) {
                onOptionChanged(getSelectedOptions());
                onConfirm();
            }
            else {
                onChoosingOptions();
            }
        }
    }
    //endregion

    //region data
    static class OptionsAdapter implements WheelAdapter {
        private List<?> items = new ArrayList<>();

        public void setItems(List<?> items) {
            // Keeps the given list reference as is.
            this.items = items;
        }

        public List<?> getItems() { return items; }
        @Override
        public Object getItem(int index) {
            if (items != null && index >= 0 && index < items.size()) {
                return items.get(index);
            }
            return null;
        }

        @Override
        public int getItemsCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int indexOf(Object o) {
            return items != null ? items.indexOf(o) : -1;
        }
    }
    //endregion
}
