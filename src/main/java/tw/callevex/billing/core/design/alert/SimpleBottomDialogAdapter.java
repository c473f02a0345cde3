/*
 * Base for bottom-anchored dialogs. It fixes the bottom theme and gravity as final, so subclasses
 * cannot change them. It holds the SdkPresenter given at construction for subclasses to read
 * through getPresenter.
 */
package tw.callevex.billing.core.design.alert;

import android.view.Gravity;
import android.view.View;

import tw.callevex.billing.R;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.libs.dialog.DexDialog;

public abstract class SimpleBottomDialogAdapter extends DexDialog.Adapter {
    private SdkPresenter presenter;
    public SimpleBottomDialogAdapter(SdkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected final int getTheme() {
        return R.style.BottomDialogStyle;
    }

    protected final SdkPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected final int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Empty default, so subclasses bind their own views only when they need to.
     */
    @Override
    protected void onViewCreated(View view) {

    }
}
