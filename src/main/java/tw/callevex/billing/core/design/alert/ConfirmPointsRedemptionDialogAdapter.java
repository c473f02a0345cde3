/*
 * Dialog asking to confirm a points redemption, showing styled text supplied by the caller with
 * the points involved. The cancel button only closes it. The confirm button first calls the
 * subclass's onConfirm and then closes it. isCancelable returns false.
 */
package tw.callevex.billing.core.design.alert;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.callevex.billing.R;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.ScreenUtils;

/**
 * 確認兌換點數
 */
public abstract class ConfirmPointsRedemptionDialogAdapter extends DexDialog.Adapter {

    // 即將要開始兌換的紅利點數
    private TextView tv_point;
    // 取消兌換按鈕
    private Button btn_cancel;
    // 確認兌換按鈕
    private Button btn_confirm;

    /**
     * Kept as a SpannableStringBuilder so any spans the caller applied are passed straight to the
     * TextView.
     */
    private final SpannableStringBuilder pointsTitle;

    public ConfirmPointsRedemptionDialogAdapter(SpannableStringBuilder pointsTitle) {
        super();
        this.pointsTitle = pointsTitle;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_confirm_points_redemption;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected void onViewCreated(View contentView) {
        tv_point = findViewById(R.id.tv_point);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_confirm = findViewById(R.id.btn_confirm);

        tv_point.setText(pointsTitle);

        btn_cancel.setOnClickListener(this::onClick);
        btn_confirm.setOnClickListener(this::onClick);
    }

    /**
     * onConfirm is called before dismiss, so its work starts while the dialog is still up; the
     * dialog closes either way.
     */
    private void onClick(View source) {
        if (source.getId() == R.id.btn_confirm) {
            onConfirm();
        }
        dismiss();
    }

    /**
     * Picks the landscape or portrait width dimension by orientation. Nothing is measured when the
     * activity is gone, and the maxWidth and maxHeight arguments are not used.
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

    /**
     * 確認兌換
     */
    public abstract void onConfirm();
}
