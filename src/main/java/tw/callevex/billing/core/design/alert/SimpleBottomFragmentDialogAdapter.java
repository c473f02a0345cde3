/*
 * Hosts a fragment in a dialog pinned to the bottom with the bottom theme. Theme and gravity are
 * final. It measures to fill its parent in both width and height. The presenter is passed up to
 * SimpleFragmentDialogAdapter, which hands it to the fragment it creates.
 */
package tw.callevex.billing.core.design.alert;

import android.view.Gravity;
import android.view.ViewGroup;

import tw.callevex.billing.R;
import tw.callevex.billing.core.design.SdkPresenter;

public abstract class SimpleBottomFragmentDialogAdapter extends SimpleFragmentDialogAdapter<SdkPresenter> {
    public SimpleBottomFragmentDialogAdapter(SdkPresenter presenter) {
        super(presenter);
    }

    @Override
    protected final int getTheme() {
        return R.style.BottomDialogStyle;
    }

    @Override
    protected final int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onMeasure(int width, int height) {
        super.onMeasure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
