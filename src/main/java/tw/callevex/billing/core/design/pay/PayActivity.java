package tw.callevex.billing.core.design.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.security.meta.PayInfo;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.design.pay.points.PointsConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.utils.Tools;

/**
 * Transparent screen that pays the hub's bill with the chosen payment method, or, for a recharge,
 * opens the points console for it. It stays under the pages the payment opens (pay code, third
 * party, 3-D, security code) and closes with the bill's result.
 */
public class PayActivity extends SdkConsoleActivity<SdkPresenter> {

    public static void startActivity(Activity activity, PaymentInfo paymentInfo, boolean isRecharge) {
        if (activity != null) {
            paymentInfo.setRecharge(isRecharge);
            // Handed over through the process-wide Cache, like the other screens' metas.
            Cache.getInstance().paymentInfo = paymentInfo;
            activity.startActivity(new Intent(activity, PayActivity.class));
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_pay;
    }

    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // A restart has already been ended by the recovery check, and a payment is started once.
        if (isFinishing() || isSystemRestart()) return;
        PaymentInfo paymentInfo = Cache.getInstance().paymentInfo;
        Cache.getInstance().paymentInfo = null;
        if (paymentInfo == null) {
            finish();
        } else if (paymentInfo.isRecharge()) {
            PointsConsoleActivity.startActivity(this, paymentInfo);
            finish();
        } else {
            Tools.payBill(this, PayInfo.create(paymentInfo));
        }
    }

    @Override
    public void onPayBillFailed(GeneralException e) {
        super.onPayBillFailed(e);
        // -3 only shows a toast, which would leave this empty screen over the game.
        if (e.getCode() == -3 && !isFinishing()) finish();
    }

    private static class Cache {
        private PaymentInfo paymentInfo;
        private volatile static Cache instance;

        private static Cache getInstance() {
            if (instance == null) {
                synchronized (Cache.class) {
                    if (instance == null) instance = new Cache();
                }
            }
            return instance;
        }
    }
}
