/*
 * Shows the pay options of one pay group as a tappable list and hands the option the user picks to
 * the shared presenter. startActivity puts the group's uid and type into the Intent, and
 * onViewCreated reads them back to ask the presenter for the options. The presenter returns the
 * options through onGetPayOptionsSuccess, which fills the adapter. Each row keeps its PayOption as
 * the view tag, so a tap passes that option to choosePayOption. Success closes the screen, failure
 * shows a toast picked by error code, and a tap on the backdrop or the back view pops the screen.
 */
package tw.callevex.billing.core.design.pay.third.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.PayGroup;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.SimpleListAdapter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.design.pay.store.location.IChoosePayOptionView;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.others.MovementMethod;
import tw.callevex.billing.libs.utils.ImageUtils;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;

// 选择第三方支付列表
public class ChooseThirdPartyPaymentActivity extends SdkConsoleActivity<SdkPresenter> implements IChoosePayOptionView {
    private final String TAG = "ChooseThirdParPaymentActivity";
    private View ll_all;
    private View v_back;
    private TextView tv_hint;
    private RecyclerView rv_third_party_payment;

    private ThirdPartyPaymentAdapter adapter;

    /**
     * The extra keys must match the ones read in onViewCreated. The type is stored as a
     * Serializable and cast back to PayGroupType there.
     */
    public static void startActivity(Activity activity, PayGroup payGroup) {
        Intent intent = new Intent(activity, ChooseThirdPartyPaymentActivity.class);
        intent.putExtra("account_id", payGroup.getUid());
        intent.putExtra("pay_group_type", payGroup.getType());
        activity.startActivity(intent);
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected int getRootBackGroundColor() {
        return 0;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_choose_third_party_payment;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ll_all = findViewById(R.id.ll_all);
        v_back = findViewById(R.id.v_back);
        tv_hint = findViewById(R.id.tv_hint);
        rv_third_party_payment = findViewById(R.id.rv_third_party_payment);
        // Nested scrolling is turned off so the list does not run its own nested scroll against
        // its parent layout.
        rv_third_party_payment.setNestedScrollingEnabled(false);
        // The adapter is kept in a field because onGetPayOptionsSuccess fills it later, after the
        // presenter answers.
        rv_third_party_payment.setAdapter(adapter = new ThirdPartyPaymentAdapter());

        // The hint is the ID_ChoosePayLocationTips string with the publisher name filled in, then
        // passed through Tools.getSelectPaymentMethodHintText for the final text.
        tv_hint.setText(Tools.getSelectPaymentMethodHintText(this, StringUtils.format(R.string.ID_ChoosePayLocationTips, new Object[]{SdkHelper.getInstance().getPublisherName()})));
        tv_hint.setMovementMethod(new MovementMethod());

        // Both the full-screen container and the back view lead to onBackPressed, so a tap
        // anywhere on the backdrop dismisses the picker.
        ll_all.setOnClickListener(this::onClick);
        v_back.setOnClickListener(this::onClick);

        String accountId = getIntent().getStringExtra("account_id");
        PayGroupType payGroupType = (PayGroupType) getIntent().getSerializableExtra("pay_group_type");
        // The list stays empty until the presenter calls onGetPayOptionsSuccess. A missing extra
        // is passed on as null.
        getPresenter().getThirdPartyPayOptions(accountId, payGroupType);
    }

    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.v_back || id == R.id.ll_all) {
            onBackPressed();
        }
    }

    @Override
    public void onGetPayOptionsSuccess(List<PayOption> payOptionList) {
        // Replaces the adapter's rows with the list the presenter delivered.
        adapter.setData(payOptionList);
    }

    @Override
    public void onChoosePayOptionSuccess(PayOption payOption) {
        // The base handling runs first, and only then does the picker close.
        super.onChoosePayOptionSuccess(payOption);
        finish();
    }

    @Override
    public void onChoosePayOptionFailed(GeneralException e) {
        // Code -3 shows the no-internet message and every other code shows the generic
        // selection-failed message. In both cases the screen stays open, so the user can pick
        // again.
        if (e.getCode() == -3) {
            BillingSdk.showToast(getString(R.string.ID_NoInternet));
        } else {
            BillingSdk.showToast(getString(R.string.ID_SelectedFailed));
        }
    }

    /**
     * Uses a single view type, so every row is inflated from the same item layout.
     */
    private class ThirdPartyPaymentAdapter extends SimpleListAdapter<PayOption> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThirdPartyPaymentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_third_part_payment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The type check keeps a holder of any other class from being bound with an option.
            if (holder instanceof ThirdPartyPaymentViewHolder) {
                ((ThirdPartyPaymentViewHolder) holder).setThirdPartyPaymentData(findDataByPosition(position));
            }
        }

        private class ThirdPartyPaymentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ImageView iv_third_part_payment_icon;
            private final TextView tv_third_part_payment;

            public ThirdPartyPaymentViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_third_part_payment_icon = itemView.findViewById(R.id.iv_third_part_payment_icon);
                tv_third_part_payment = itemView.findViewById(R.id.tv_third_part_payment);
                itemView.setOnClickListener(this);
            }

            private void setThirdPartyPaymentData(PayOption payOption) {
                // The tag links the bound row to onClick. Rows are recycled, so each rebind
                // overwrites the tag with the option now on screen.
                itemView.setTag(payOption);
                ImageUtils.bindPhoto(payOption.getPhoto(), iv_third_part_payment_icon);
                tv_third_part_payment.setText(payOption.getDisplayTitle());
            }

            @Override
            public void onClick(View v) {
                // Reads the option bound most recently, so a recycled row submits the item it
                // currently shows, not the one it showed first.
                PayOption payOption = (PayOption) itemView.getTag();
                getPresenter().choosePayOption(payOption);
            }
        }
    }
}
