/*
 * Points top-up screen where the user picks or types an amount and recharges it. startActivity
 * wraps the PaymentInfo in a RechargeInfo held in a static Cache. onViewCreated takes it from
 * there or from saved state, fills the account and payment views, installs the amount input filter
 * and asks the presenter for the card catalog. The catalog callback swaps in a new RechargeInfo,
 * lists quick-pick cards and reinstalls the filter. Typed or picked amounts land in rechargeInfo
 * through the filter's listener, and the recharge button hands that object to the presenter, whose
 * callbacks show a success dialog, a toast or an input error.
 */
package tw.callevex.billing.core.design.pay.points;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.api.beans.PointCard;
import tw.callevex.billing.core.beans.PriceRange;
import tw.callevex.billing.core.beans.result.pay.RechargeResult;
import tw.callevex.billing.core.beans.security.meta.RechargeInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.alert.IconDialogAdapter;
import tw.callevex.billing.core.design.basic.view.extend.SimpleListAdapter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.callevex.billing.libs.others.CashierInputFilter;
import tw.callevex.billing.libs.utils.ImageUtils;

public class PointsConsoleActivity extends SdkConsoleActivity<SdkPresenter> implements IPointsConsoleView {

    private LinearLayout ll_all;
    private View v_back;

    private ShapeableImageView iv_user;
    private TextView tv_user_name;

    private ImageView iv_payment_method;
    private TextView tv_payment_method_title;

    private TextView tv_purchase_range;
    private EditText et_point_card;
    private TextView tv_recharge_error;
    private TextView tv_quick_top_up;

    private RecyclerView rv_point_card;
    private PointCardAdapter pointCardAdapter;
    private Button btn_recharge;

    private RechargeInfo rechargeInfo;

    /**
     * The RechargeInfo is parked in the static Cache because the Intent carries no extras;
     * onViewCreated reads it back.
     */
    public static void startActivity(Activity activity, PaymentInfo payInfo) {
        Cache.getInstance().setRechargeInfo(RechargeInfo.create(payInfo));
        Intent intent = new Intent(activity, PointsConsoleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected int getRootBackGroundColor() {
        return 0x00;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_points_console;
    }

    @Override
    public void onSaveState(@NonNull Bundle outState) {
        super.onSaveState(outState);
        if (rechargeInfo != null) {
            PaymentInfo paymentInfo = rechargeInfo.getPayInfo();
            if (paymentInfo != null) {
                outState.putSerializable("payment_result", paymentInfo);
            }
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Payment info, account and price range all come from this object until the catalog
        // callback replaces it.
        rechargeInfo = getRechargeInfo(savedInstanceState);
        PaymentInfo payInfo = rechargeInfo.getPayInfo();
        Account account = rechargeInfo.getAccount();
        PriceRange priceRange = payInfo.getPriceRange();

        ll_all = findViewById(R.id.ll_all);
        v_back = findViewById(R.id.v_back);

        iv_user = findViewById(R.id.iv_user);
        tv_user_name = findViewById(R.id.tv_user_name);

        iv_payment_method = findViewById(R.id.iv_payment_method);
        tv_payment_method_title = findViewById(R.id.tv_payment_method_title);

        tv_purchase_range = findViewById(R.id.tv_purchase_range);
        et_point_card = findViewById(R.id.et_point_card);
        tv_recharge_error = findViewById(R.id.tv_recharge_error);
        tv_quick_top_up = findViewById(R.id.tv_quick_top_up);

        rv_point_card = findViewById(R.id.rv_point_card);
        btn_recharge = findViewById(R.id.btn_recharge);

        ImageUtils.bindPhoto(account.getPhoto(), iv_user);
        tv_user_name.setText(account.getName());
        // Arguments are left, top, right and bottom, so the account type icon sits to the right of
        // the name.
        tv_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, account.getType().getAccountIconRes(), 0);

        ImageUtils.bindPhoto(payInfo.getPhoto(), iv_payment_method);
        tv_payment_method_title.setText(payInfo.getDisplayName());
        tv_purchase_range.setText(priceRange.getDisplayRechargePriceRange());

        // Installs the amount filter with the values known before the catalog arrives.
        // onGetPointCardCatalogSuccess installs it again with the catalog's values.
        setDecimalDigitsStatus(rechargeInfo);

        rv_point_card.setNestedScrollingEnabled(false);
        rv_point_card.setAdapter(pointCardAdapter = new PointCardAdapter(new OnPointCardListener() {
            @Override
            public void onPointCardClick(PointCard pointCard) {
                // Fills the field with the card's amount and clears any error shown for a rejected
                // amount.
                et_point_card.setText(String.valueOf(pointCard.getMoney()));
                setInputStatusError(false);
            }
        }));

        // The outer layout and the back view both act as back, so a tap on either leaves the
        // screen.
        ll_all.setOnClickListener(this::onClick);
        v_back.setOnClickListener(this::onClick);
        btn_recharge.setOnClickListener(this::onClick);

        et_point_card.setOnFocusChangeListener(focusChangeListener);
        // The catalog comes back through onGetPointCardCatalogSuccess.
        getPresenter().getPointCardCatalog(rechargeInfo);
    }

    /**
     * Gaining focus clears the error state. setInputStatusError clears focus when it shows an
     * error, so the next tap into the field hides the error again.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setInputStatusError(false);
            }
        }
    };

    /**
     * Runs when the filter reports a change. Non-empty text is parsed from the field and stored as
     * the amount, so "150" gives 150.0; empty text leaves the previous amount in place. The button
     * is enabled in both cases, which undoes the disable from a -14 failure.
     */
    private CashierInputFilter.InputChangedListener inputChangedListener = new CashierInputFilter.InputChangedListener() {
        @Override
        public void onInputChanged(String inputText) {
            if (!inputText.isEmpty()) {
                rechargeInfo.setAmount(Double.parseDouble(et_point_card.getText().toString()));
            }
            btn_recharge.setEnabled(true);
        }
    };

    /**
     * Builds a new filter from the price range's maximum as a string, the decimal digit count and
     * the display amount. setFilters replaces the whole filter array, so a second call swaps out
     * the earlier filter rather than stacking it, and the listener is attached to the new one.
     */
    private void setDecimalDigitsStatus(RechargeInfo rechargeInfo) {
        int decimalDigits = rechargeInfo.getDecimalDigits();
        PriceRange priceRange = rechargeInfo.getPayInfo().getPriceRange();
        CashierInputFilter cashierInputFilter = new CashierInputFilter(String.valueOf(priceRange.getMax()), decimalDigits,
                rechargeInfo.getDisplayAmount(), et_point_card);
        et_point_card.setFilters(new InputFilter[]{cashierInputFilter});
        cashierInputFilter.addInputChangedListener(inputChangedListener);
    }

    /**
     * Prefers the cached RechargeInfo. Only when the cache is empty is the saved PaymentInfo used,
     * and the rebuilt object is written back to the cache. Returns null when neither source has
     * it.
     */
    private RechargeInfo getRechargeInfo(Bundle savedInstanceState) {

        RechargeInfo rechargeInfo = Cache.getInstance().getRechargeInfo();
        if (rechargeInfo == null && savedInstanceState != null) {
            Object paymentResult = savedInstanceState.getSerializable("payment_result");
            if (paymentResult instanceof PaymentInfo) {
                rechargeInfo = RechargeInfo.create((PaymentInfo) paymentResult);
                Cache.getInstance().setRechargeInfo(rechargeInfo);
            }
        }
        return rechargeInfo;
    }

    @Override
    public void onGetPointCardCatalogSuccess(RechargeInfo info) {
        // The catalog's RechargeInfo replaces the current one, so later recharges and amount
        // updates go to it.
        rechargeInfo = info;
        List<PointCard> cards = info.getCards();
        pointCardAdapter.setData(cards);
        // INVISIBLE rather than GONE keeps the label's space in the layout when there are no
        // cards.
        tv_quick_top_up.setVisibility(cards.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        setDecimalDigitsStatus(info);
    }

    @Override
    public void onRechargeFailed(GeneralException e) {
        // -14: the entered amount is not accepted
        if (e.getCode() == -14) {
            setInputStatusError(true);
            btn_recharge.setEnabled(false);
        } else {
            // Other codes only show a toast, and the field and button are left as they are.
            BillingSdk.showToast(e.getMessage());
        }
    }

    @Override
    public void onGetWebPayMetaFailed(GeneralException e) {
        // Same handling as onRechargeFailed: code -14 marks the field and disables the button, and
        // other codes show a toast.
        if (e.getCode() == -14) {
            setInputStatusError(true);
            btn_recharge.setEnabled(false);
        } else {
            BillingSdk.showToast(e.getMessage());
        }
    }

    @Override
    public void onRechargeSuccess(RechargeResult result) {
        // Shows a success dialog with the result's message, tagged with the adapter's simple class
        // name. The screen closes only when the user confirms it.
        DexDialogHelper.with(this)
                .setAdapter(new IconDialogAdapter(getString(R.string.ID_TopUpSuccessfully), result.getDisplaySuccess(), R.drawable.image_alert_success) {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }).show(IconDialogAdapter.class.getSimpleName());
    }

    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.v_back || id == R.id.ll_all) {
            onBackPressed();
        } else if (id == R.id.btn_recharge) {
            // Sends the current rechargeInfo, whose amount was last set by the input listener.
            getPresenter().rechargePoints(rechargeInfo);
        }
    }

    /**
     * Toggles the field's selected state and the error text together. INVISIBLE keeps the error
     * line's space, so hiding it does not shift the layout.
     */
    private void setInputStatusError(boolean isError) {
        et_point_card.setSelected(isError);
        tv_recharge_error.setVisibility(isError ? View.VISIBLE : View.INVISIBLE);
        if (isError) {
            et_point_card.clearFocus();
        }
    }

    private interface OnPointCardListener {

        void onPointCardClick(PointCard pointCard);

    }

    /**
     * Quick-pick list of point cards. Each row shows a card's display amount and reports clicks
     * through the listener given at construction.
     */
    private class PointCardAdapter extends SimpleListAdapter<PointCard> {

        private final OnPointCardListener listener;

        PointCardAdapter(OnPointCardListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_recharge_amount, parent, false);
            return new PointCardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates PointCardViewHolder, so holders created by this
            // adapter pass this check.
            if (holder instanceof PointCardViewHolder) {
                ((PointCardViewHolder) holder).setPointCardData(findDataByPosition(position));
            }
        }

        private class PointCardViewHolder extends RecyclerView.ViewHolder {

            private final TextView tv_point_card;

            public PointCardViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_point_card = itemView.findViewById(R.id.tv_point_card);
                itemView.setOnClickListener(this::onItemSelect);
            }

            private void setPointCardData(PointCard pointCard) {
                tv_point_card.setText(pointCard.getDisplayMoney());
                // The card is stored as the row's tag, so a click reads whichever card is bound at
                // that moment, even after the holder is recycled for another position.
                itemView.setTag(pointCard);
            }

            private void onItemSelect(View view) {
                PointCard pointCard = (PointCard) itemView.getTag();
                listener.onPointCardClick(pointCard);
                // Clearing focus after a pick means a later tap into the field fires
                // focusChangeListener again.
                et_point_card.clearFocus();
            }
        }
    }

    /**
     * Static holder that passes the RechargeInfo from startActivity to the activity, using the
     * same double-checked locking on a volatile field. It keeps the last value until overwritten,
     * so it outlives the activity instance but not the process.
     */
    private static class Cache {

        private static volatile Cache instance;

        private static Cache getInstance() {
            if (instance == null) {
                synchronized (Cache.class) {
                    if (instance == null) {
                        instance = new Cache();
                    }
                }
            }
            return instance;
        }

        private RechargeInfo info;

        public void setRechargeInfo(RechargeInfo info) {
            this.info = info;
        }

        public RechargeInfo getRechargeInfo() {
            return info;
        }
    }
}
