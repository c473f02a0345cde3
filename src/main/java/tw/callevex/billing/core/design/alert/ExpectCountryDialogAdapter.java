/*
 * Dialog that names a country region and offers to switch to it. Its title is built from a string
 * resource with the region's name filled in. Switching hands the region to
 * presenter.switchCountryRegion and closes the dialog, while cancel only closes it. isCancelable
 * returns false.
 */
package tw.callevex.billing.core.design.alert;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.ScreenUtils;
import tw.renteria.login.core.utils.StringUtils;

/**
 * 國家變更提醒頁面
 */
public class ExpectCountryDialogAdapter extends DexDialog.Adapter {

    private TextView tv_title;
    private Button btn_cancel;
    private Button btn_switch;

    private SdkPresenter presenter;
    private CountryRegion region;

    public ExpectCountryDialogAdapter(SdkPresenter presenter, CountryRegion region) {
        super();
        this.presenter = presenter;
        this.region = region;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_expect_country;
    }

    @Override
    protected void onViewCreated(View contentView) {
        tv_title = findViewById(R.id.tv_title);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_switch = findViewById(R.id.btn_switch);

        // String.format fills the resource's format specifier with region.getName(), so region
        // must be non-null by the time the view is created.
        tv_title.setText(String.format(StringUtils.getString(R.string.ID_ChangeRegionAlert), region.getName()));

        btn_cancel.setOnClickListener(this::onClose);
        btn_switch.setOnClickListener(this::onSwitch);
    }

    private void onClose(View source) {
        dismiss();
    }

    /**
     * The switch request goes out before the dialog closes; the region is the one given to the
     * constructor.
     */
    private void onSwitch(View source) {
        presenter.switchCountryRegion(region);
        dismiss();
    }

    /**
     * Chooses the landscape or portrait width dimension by orientation and skips sizing when no
     * activity is attached.
     */
    @Override
    protected void onMeasure(int maxWidth, int maxHeight) {
        Activity activity = getActivity();
        if (activity != null) {
            if (!ScreenUtils.isPortrait(activity)) {
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_lands_min_width), -2);
            } else {
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_min_width), -2);
            }
        }
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }
}
