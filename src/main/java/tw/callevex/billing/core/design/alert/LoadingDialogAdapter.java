/*
 * Shows a full-screen, non-cancelable loading overlay using a fixed layout and theme, measured to
 * fill its parent in both directions.
 */
package tw.callevex.billing.core.design.alert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import tw.callevex.billing.R;
import tw.callevex.billing.core.widgets.progressindicator.AVLoadingIndicatorView;
import tw.callevex.billing.libs.dialog.DexDialog;

public class LoadingDialogAdapter extends DexDialog.Adapter {
    //region adapter
    @Override
    protected boolean onBackPressed() {
        // The back press is forwarded to the hosting activity, if there is one. DexDialog then
        // gets the isCancelable result, which is false here.
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
        return isCancelable();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_progress_bar;
    }

    @Override
    protected int getTheme() {
        return R.style.FullScreenLoadingDialogStyle;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected void onMeasure(int width, int height) {
        // The overlay fills both width and height.
        super.onMeasure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    //endregion

    //region view
    @Override
    protected void onViewCreated(View rootView) {
        AVLoadingIndicatorView loadingView = rootView.findViewById(R.id.av_loading);
    }
    //endregion
}
