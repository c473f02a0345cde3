/*
 * Shows a non-cancelable dialog with a title, an optional subtitle, an icon and one confirm
 * button. The constructors store the text and drawable id, and onViewCreated binds them to the
 * views in the icon layout. Tapping confirm dismisses the dialog and then calls the subclass's
 * onConfirm. onMeasure picks a fixed width from a dimension resource that depends on screen
 * orientation.
 */
package tw.callevex.billing.core.design.alert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import tw.callevex.billing.R;
import tw.callevex.billing.libs.dialog.DexDialog;
import tw.callevex.billing.libs.utils.ScreenUtils;

public abstract class IconDialogAdapter extends DexDialog.Adapter {
    public IconDialogAdapter(String title, @DrawableRes int id) {
        this.title = title;
        this.resId = id;
    }

    public IconDialogAdapter(String title, String subTitle, @DrawableRes int id) {
        this.title = title;
        this.subTitle = subTitle;
        this.resId = id;
    }

    //region adapter
    @Override
    protected int getLayoutID() {
        return R.layout.layout_dialog_icon;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }
    //endregion

    //region view
    private TextView tv_title;
    private TextView tv_sub_title;
    private Button btn_confirm;
    private ImageView iv_icon;
    private int resId;

    /**
     * Defaults to empty, so the two-argument constructor leaves the subtitle hidden. It must not
     * be null, because onViewCreated calls isEmpty on it.
     */
    private String subTitle = "";
    private String title = "";

    @Override
    protected void onViewCreated(View rootView) {
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title = findViewById(R.id.tv_sub_title);
        btn_confirm = findViewById(R.id.btn_confirm);
        iv_icon = findViewById(R.id.iv_icon);

        tv_title.setText(title);
        tv_sub_title.setText(subTitle);
        // GONE rather than INVISIBLE, so an empty subtitle takes no space under the title.
        tv_sub_title.setVisibility(subTitle.isEmpty() ? View.GONE : View.VISIBLE);

        iv_icon.setImageResource(resId);

        btn_confirm.setOnClickListener(this::onClick);
    }

    /**
     * dismiss is requested before the callback, so onConfirm runs after the dialog has been told
     * to close.
     */
    private void onClick(View view) {
        dismiss();
        onConfirm();
    }

    public abstract void onConfirm();

    /**
     * Landscape uses the landscape minimum width and portrait the normal one, and height always
     * wraps content. When no activity is attached, nothing is set here.
     */
    @Override
    protected void onMeasure(int width, int height) {
        Activity activity = getActivity();
        if (activity != null) {
            if (!ScreenUtils.isPortrait(activity)) {
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_lands_min_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                setMeasure(getActivity().getResources().getDimensionPixelSize(R.dimen.simple_dialog_min_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }
    //endregion
}
