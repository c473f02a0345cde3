/*
 * Shows the pay options for one account and lets the user pick one. startActivity puts the account
 * uid in the intent. onViewCreated builds the hint text and the list, then asks the presenter for
 * that uid's options. The list arrives through onGetPayOptionsSuccess and fills the adapter.
 * Tapping a row sends its bound option to the presenter's choosePayOption. A successful choice
 * closes the screen, while a failure shows a toast and leaves the list open for another try.
 * Tapping v_back or ll_all acts like the system back.
 */
package tw.callevex.billing.core.design.pay.store.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.others.MovementMethod;
import tw.callevex.billing.libs.utils.ImageUtils;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;

public class ChoosePayLocationActivity extends SdkConsoleActivity<SdkPresenter> implements IChoosePayOptionView {

    /**
     * Does nothing when activity is null, but account must be non-null because its uid is read
     * unconditionally. The uid travels as the "account_id" extra, the same key onViewCreated reads
     * to request the options.
     */
    public static void startActivity(Activity activity, PayGroup account){
        if(activity == null) return;
        Intent intent = new Intent(activity, ChoosePayLocationActivity.class);
        intent.putExtra("account_id", account.getUid());
        activity.startActivity(intent);
    }

    private final String TAG = "ChoosePayLocation";
    private View ll_all, v_back;
    private RecyclerView rv_location;
    private TextView tv_hint;

    /**
     * Kept as a field so onGetPayOptionsSuccess can push the fetched list into the same adapter
     * that was set on the RecyclerView.
     */
    private ChoosePayLocationAdapter adapter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_choose_pay_location;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ll_all = findViewById(R.id.ll_all);
        v_back = findViewById(R.id.v_back);

        tv_hint = findViewById(R.id.tv_hint);

        rv_location = findViewById(R.id.rv_location);
        rv_location.setNestedScrollingEnabled(false);
        rv_location.setAdapter(adapter = new ChoosePayLocationAdapter());

        // The tip string resource is filled with the publisher name, and Tools turns it into the
        // hint text. The MovementMethod set right after lets touch reach any clickable parts of
        // that text.
        final String join = StringUtils.format(R.string.ID_ChoosePayLocationTips, SdkHelper.getInstance().getPublisherName());
        tv_hint.setText(Tools.getSelectPaymentMethodHintText(ChoosePayLocationActivity.this, join));
        tv_hint.setMovementMethod(new MovementMethod());

        ll_all.setOnClickListener(this::onClick);
        v_back.setOnClickListener(this::onClick);

        // The request runs last, after the adapter exists, so the success callback always has an
        // adapter to fill. A missing extra yields null, which is passed on as is.
        getPresenter().getPayOptionsOfLocation(getIntent().getStringExtra("account_id"));
    }

    /**
     * Both the back view and ll_all go through onBackPressed, so either one closes the screen the
     * same way the system back does.
     */
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_back || id == R.id.ll_all) {
            onBackPressed();
        }
    }

    @Override
    public void onGetPayOptionsSuccess(List<PayOption> data) {
        adapter.setData(data);
    }

    @Override
    public void onChoosePayOptionSuccess(PayOption payOption) {
        super.onChoosePayOptionSuccess(payOption);
        finish();
    }

    @Override
    public void onChoosePayOptionFailed(GeneralException e) {
        if(e.getCode() == -3){
            BillingSdk.showToast(getString(R.string.ID_NoInternet));
        }else{
            BillingSdk.showToast(getString(R.string.ID_SelectedFailed));
        }
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Binds each PayOption to a row that shows its photo and display title. The list data lives in
     * SimpleListAdapter and is looked up by position.
     */
    private class ChoosePayLocationAdapter extends SimpleListAdapter<PayOption>{
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View connect = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_store_location, parent, false);
            return new ChoosePayLocationViewHolder(connect);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only rows created by onCreateViewHolder are bound; any other holder type is left
            // untouched.
            if(holder instanceof ChoosePayLocationViewHolder){
                final PayOption payOption = findDataByPosition(position);
                ((ChoosePayLocationViewHolder) holder).setPurchaseData(payOption);
            }
        }

        private class ChoosePayLocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ImageView iv_location_icon;
            private final TextView tv_payment;

            public ChoosePayLocationViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_location_icon = itemView.findViewById(R.id.iv_location_icon);
                tv_payment = itemView.findViewById(R.id.tv_payment);
                itemView.setOnClickListener(this);
            }

            /**
             * Storing the option as the row's tag ties a click to the option bound last, so a
             * recycled row never reports an earlier option.
             */
            private void setPurchaseData(PayOption payOption) {
                itemView.setTag(payOption);
                ImageUtils.bindPhoto(payOption.getPhoto(), iv_location_icon);
                tv_payment.setText(payOption.getDisplayTitle());
            }

            /**
             * Reads the tagged option back and asks the presenter to select it. The outcome
             * returns through onChoosePayOptionSuccess or onChoosePayOptionFailed.
             */
            @Override
            public void onClick(View view) {
                final PayOption payOption = (PayOption) itemView.getTag();
                getPresenter().choosePayOption(payOption);
            }
        }
    }
}
