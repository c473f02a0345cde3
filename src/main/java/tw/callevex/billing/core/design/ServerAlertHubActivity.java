/*
 * Shows a full-screen alert from its layout and closes it when the confirm button is tapped. The
 * static startActivity launches it from another activity. Once the views exist, onViewCreated
 * makes the container visible and plays the dialog-theme window enter animation on it.
 */
package tw.callevex.billing.core.design;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import tw.callevex.billing.R;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.libs.utils.AnimationUtils;

public class ServerAlertHubActivity extends SdkConsoleActivity<SdkPresenter> {

    private View v_container;
    private Button btn_confirm;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ServerAlertHubActivity.class);
        // SINGLE_TOP reuses an instance already on top instead of stacking a second one. CLEAR_TOP
        // finishes any activities above an existing instance, so only one alert stays in the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected int getRootBackGroundColor() {
        return 0;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_server_alert_hub;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        v_container = findViewById(R.id.ll_container);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this::onClick);

        // The container is made visible before the animation starts, so the enter animation is
        // drawn.
        v_container.setVisibility(View.VISIBLE);
        v_container.startAnimation(AnimationUtils.getDialogThemeAnimation(this, android.R.attr.windowEnterAnimation));
    }

    private void onClick(View view) {
        finish();
    }

}
