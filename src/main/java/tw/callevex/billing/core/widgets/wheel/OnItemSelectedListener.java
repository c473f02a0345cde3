/*
 * Callback given a WheelView and the index selected on it.
 */
package tw.callevex.billing.core.widgets.wheel;

/**
 * 滚动选中监听
 */
public interface OnItemSelectedListener {
    void onItemSelected(WheelView currentWheelView, int index);
}
