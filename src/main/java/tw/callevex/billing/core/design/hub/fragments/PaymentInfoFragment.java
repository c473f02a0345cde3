/*
 * Shows the hub and lets the user pay from it, with the presenter doing the loading.
 * onViewAttached finds the views, wires the clicks and binds the HubInfo unless the hub names a
 * gateway. Once the presenter is attached, a gateway hub opens the gateway's setting screen and
 * closes, and any other hub asks for its tax. A quantity step or a hub change asks the presenter
 * to refresh the hub; the refreshed HubInfo replaces the field, is bound again and starts a new
 * tax request. Taps on the pay group list are routed by the group's kind.
 */
package tw.callevex.billing.core.design.hub.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.api.beans.Tax;
import tw.callevex.billing.core.beans.PayGroup;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.account.choose.ChooseAccountActivity;
import tw.callevex.billing.core.design.basic.view.extend.SimpleListAdapter;
import tw.callevex.billing.core.design.basic.view.extend.fragments.SdkConsoleFragment;
import tw.callevex.billing.core.design.hub.fragments.interfaces.IPaymentInfoSubView;
import tw.callevex.billing.core.design.pay.RechargeMethodSettingActivity;
import tw.callevex.billing.core.design.pay.store.location.ChoosePayLocationActivity;
import tw.callevex.billing.core.design.pay.third.list.ChooseThirdPartyPaymentActivity;
import tw.callevex.billing.core.enums.PayError;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.utils.ImageUtils;
import tw.callevex.billing.libs.utils.Tools;

/**
 * The hub page of a logged-in account: the product, its price and quantity, the account and its
 * default payment method, the other ways to pay, and the pay button. A hub that names a payment
 * gateway goes straight on to the gateway's screens.
 */
public class PaymentInfoFragment extends SdkConsoleFragment<SdkPresenter> implements IPaymentInfoSubView {

    /**
     * Replaced by each successful refresh, so every later click and bind uses the newest hub.
     */
    private HubInfo info;
    private View v_close;
    private View incl_product;
    private ImageView iv_product;
    private TextView tv_product_title;
    private TextView tv_product_sub_title;
    private TextView tv_price;
    private View ll_qty;
    private View v_reduce;
    private TextView tv_qty;
    private View v_add;
    private TextView tv_tax;
    private View ll_user;
    private ImageView iv_user;
    private TextView tv_user_name;
    private View ll_payment_method;
    private ImageView iv_payment_method;
    private TextView tv_payment_method_title;
    private TextView tv_payment_method_error;
    private RecyclerView rv_pay_group;
    private Button btn_pay;
    /**
     * Recreated on every onViewAttached, including the rebuild after a rotation.
     */
    private PayGroupAdapter adapter;

    public static PaymentInfoFragment newInstance(HubInfo info) {
        PaymentInfoFragment fragment = new PaymentInfoFragment();
        // Kept in a field, as LoginFragment keeps its HubInfo.
        fragment.info = info;
        return fragment;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_payment_info;
    }

    /**
     * A rotation rebuilds the layout, and onViewAttached binds the current info into it again.
     */
    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        v_close = findViewById(R.id.v_close);
        incl_product = findViewById(R.id.incl_product);
        iv_product = findViewById(R.id.iv_product);
        tv_product_title = findViewById(R.id.tv_product_title);
        tv_product_sub_title = findViewById(R.id.tv_product_sub_title);
        tv_price = findViewById(R.id.tv_price);
        ll_qty = findViewById(R.id.ll_qty);
        v_reduce = findViewById(R.id.v_reduce);
        tv_qty = findViewById(R.id.tv_qty);
        v_add = findViewById(R.id.v_add);
        tv_tax = findViewById(R.id.tv_tax);
        ll_user = findViewById(R.id.ll_user);
        iv_user = findViewById(R.id.iv_user);
        tv_user_name = findViewById(R.id.tv_user_name);
        ll_payment_method = findViewById(R.id.ll_payment_method);
        iv_payment_method = findViewById(R.id.iv_payment_method);
        tv_payment_method_title = findViewById(R.id.tv_payment_method_title);
        tv_payment_method_error = findViewById(R.id.tv_payment_method_error);
        rv_pay_group = findViewById(R.id.rv_pay_group);
        btn_pay = findViewById(R.id.btn_pay);

        rv_pay_group.setNestedScrollingEnabled(false);
        rv_pay_group.setAdapter(adapter = new PayGroupAdapter());

        v_close.setOnClickListener(v -> finish());
        v_reduce.setOnClickListener(v -> changeAmount(-1));
        v_add.setOnClickListener(v -> changeAmount(1));
        ll_user.setOnClickListener(v -> ChooseAccountActivity.startActivity(this));
        ll_payment_method.setOnClickListener(this::onPaymentMethodClick);
        // The pay button pays with whatever HubInfo the field holds at the moment of the tap.
        btn_pay.setOnClickListener(v -> Tools.payBill(getActivity(), info));

        // A gateway hub has no product to show: it is handed over below.
        if (!info.isUsePaymentGetWay()) bind(info);
    }

    @Override
    protected void onPresenterAndSubViewReady() {
        if (info.isUsePaymentGetWay()) {
            // The gateway's own screens take over and the hub leaves without a cancel report.
            RechargeMethodSettingActivity.startActivityForSpecifyPaymentGetWay(this, info);
            setUserCanceled(false);
            // No exit animation, as the gateway screen just started takes over.
            finishWithNoTransition();
        } else {
            // The first tax request; later ones follow each refresh in onRefreshHubInfoSuccess.
            getPresenter().getTaxInfo(info);
        }
    }

    private void bind(HubInfo info) {
        boolean isSpecifyProduct = info.isSpecifyProduct();
        // The product card shows only for a hub with a specified product, and its fields are
        // filled only then.
        incl_product.setVisibility(isSpecifyProduct ? View.VISIBLE : View.GONE);
        if (isSpecifyProduct) {
            Product product = info.getProduct();
            ImageUtils.bindPhoto(product.getPhoto(), iv_product);
            tv_product_title.setText(product.getName());
            tv_product_sub_title.setText(product.getAppName());
        }
        tv_price.setText(info.getDisplayPrice());
        // Quantity row visibility and both steppers' enabled states all come from the hub, so this
        // screen does no range checks of its own.
        ll_qty.setVisibility(info.isDisplayOty() ? View.VISIBLE : View.GONE);
        tv_qty.setText(info.getDisplayAmount());
        v_reduce.setEnabled(info.isEnableReduce());
        v_add.setEnabled(info.isEnableAdd());

        Account account = info.getAccount();
        ImageUtils.bindPhoto(account.getPhoto(), iv_user);
        tv_user_name.setText(account.getName());

        PaymentInfo payInfo = info.getPayInfo();
        // With no payment info, the icon and title keep what they showed before, and the pay
        // button stays off.
        if (payInfo != null) {
            ImageUtils.bindPhoto(payInfo.getPhoto(), iv_payment_method);
            tv_payment_method_title.setText(payInfo.getDisplayName());
        }
        PayError error = info.getPayError();
        tv_payment_method_error.setVisibility(error != PayError.NONE ? View.VISIBLE : View.GONE);
        // A method that can't be used tells why, as the method settings do.
        tv_payment_method_error.setText(error == PayError.NOT_ENABLE_USE ? info.getDisplayPayStatus() : error.getDisplayValue());
        // For example, a payment info with error NONE enables paying; a missing payment info or
        // any other error disables it.
        btn_pay.setEnabled(payInfo != null && error == PayError.NONE);

        // A hub without pay groups gives the adapter an empty list rather than null.
        adapter.setData(info.getPayGroups() != null ? info.getPayGroups() : new ArrayList<>());
    }

    /**
     * The amount changes in place, e.g. 2 with step -1 becomes 1, but the shown quantity changes
     * only when the refresh succeeds and bind runs.
     */
    private void changeAmount(int step) {
        info.setAmount(info.getAmount() + step);
        getPresenter().refreshHubInfo(info);
    }

    /**
     * The default method is changed on the account's recharge and payment method settings.
     */
    private void onPaymentMethodClick(View view) {
        // With no Activity the fragment is detached, and the click does nothing.
        Activity activity = getActivity();
        if (activity != null) RechargeMethodSettingActivity.startActivity(activity, info.getAccount());
    }

    /**
     * Another login, a recharge, a bound card, a chosen option or a deleted method: load the hub
     * again.
     */
    @Override
    protected void onHubInfoChanged() {
        getPresenter().refreshHubInfo(info);
    }

    @Override
    public void onRefreshHubInfoSuccess(HubInfo hubInfo) {
        // Stored before binding so changeAmount and the pay button use the refreshed hub.
        this.info = hubInfo;
        bind(hubInfo);
        // Tax is asked for again so the tax line follows the refreshed hub.
        getPresenter().getTaxInfo(hubInfo);
    }

    @Override
    public void onGetTaxInfoSuccess(Tax tax) {
        tv_tax.setVisibility(View.VISIBLE);
        tv_tax.setText(tax.getDisplayTax());
    }

    @Override
    public void onGetTaxInfoFailed(GeneralException ex) {
        // The tax line is hidden rather than left with an old value, and the error's message shows
        // as a toast.
        tv_tax.setVisibility(View.GONE);
        BillingSdk.showToast(ex.getMessage());
    }

    private class PayGroupAdapter extends SimpleListAdapter<PayGroup> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated unattached; the RecyclerView attaches the row itself.
            return new PayGroupViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_method_setting_payment, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only this holder type is bound; any other holder is left as it is.
            if (holder instanceof PayGroupViewHolder) {
                ((PayGroupViewHolder) holder).setData((PayGroup) findDataByPosition(position));
            }
        }

        private class PayGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ImageView iv_icon;
            private final TextView tv_payment;

            PayGroupViewHolder(View itemView) {
                super(itemView);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                tv_payment = itemView.findViewById(R.id.tv_payment);
                // The whole row takes the click, and the holder itself handles it.
                itemView.setOnClickListener(this);
            }

            private void setData(PayGroup group) {
                // The tag keeps the bound group on the row, so onClick reads the group of the
                // current binding after the row is recycled.
                itemView.setTag(group);
                ImageUtils.bindPhoto(group.getPhoto(), iv_icon);
                tv_payment.setText(group.getDisplayTitle());
            }

            /**
             * Stores pick a location, third parties pick an option, cards are bound first.
             */
            @Override
            public void onClick(View v) {
                PayGroup group = (PayGroup) itemView.getTag();
                Activity activity = getActivity();
                // Store is checked before third party, so a group that is both goes to the
                // location picker.
                if (group.isStore()) {
                    ChoosePayLocationActivity.startActivity(activity, group);
                } else if (group.isThirdParty()) {
                    ChooseThirdPartyPaymentActivity.startActivity(activity, group);
                } else {
                    switch (group.getType()) {
                        // Card groups ask the presenter for binding options instead of choosing
                        // one directly.
                        case CREDIT_CARD:
                            getPresenter().getBindCreditCardOption(group);
                            break;
                        default:
                            // Any other type pays with the group's first option.
                            getPresenter().choosePayOption(group.findFirstOption());
                            break;
                    }
                }
            }
        }
    }
}
