/*
 * Shows an account's photo, name, region, point payment balance and a list of setting rows. When
 * the presenter is ready, it reads the account id from the host intent and asks the presenter for
 * that account. The answer arrives in onGetAccountInfoSuccess, which stores the account and fills
 * the views; each bind or unbind callback reloads the account by id the same way. Tapping the
 * region asks for the region list, and a picker dialog built from it sends the chosen region back
 * to the presenter, with the result shown as a toast. Setting rows open the bind-phone,
 * security-code or payment-method screens.
 */
package tw.callevex.billing.core.design.account;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.alert.RegionPickAdapter;
import tw.callevex.billing.core.design.basic.view.extend.SimpleListAdapter;
import tw.callevex.billing.core.design.basic.view.extend.fragments.SdkConsoleFragment;
import tw.callevex.billing.core.design.bind.phone.BindPhoneInfoActivity;
import tw.callevex.billing.core.design.bind.security.BindSecurityCodeInfoActivity;
import tw.callevex.billing.core.design.pay.EditPaymentMethodActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.callevex.billing.libs.utils.ImageUtils;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;

public class AccountConsoleFragment extends SdkConsoleFragment<SdkPresenter> implements IAccountConsoleSubView {

    /**
     * Tag passed to the dialog helper when the region picker dialog is shown.
     */
    private final String TAG_REGION_ALERT = "regionPickAdapter";
    private LinearLayout ll_all;
    private View v_back;
    private ShapeableImageView iv_user;
    private TextView tv_user_name;
    private TextView tv_region;
    private TextView tv_point;
    private ImageView iv_point;
    private TextView tv_balance;
    private RecyclerView rv_setting;
    /**
     * Only PIN_CODE and DELETE_PAYMENT rows are listed. PHONE_NUMBER is handled by the enum and
     * the row holder but is not in this list.
     */
    private ArrayList<SettingType> settingTypes = new ArrayList<>(Arrays.asList(SettingType.PIN_CODE, SettingType.DELETE_PAYMENT));
    private SettingAdapter settingAdapter;

    private Account account;
    private RegionPickAdapter regionPickAdapter;

    public static AccountConsoleFragment newInstance() {
        return new AccountConsoleFragment();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_account_console;
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        v_back = findViewById(R.id.v_back);
        iv_user = (ShapeableImageView) findViewById(R.id.iv_user);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_point = (TextView) findViewById(R.id.tv_point);
        iv_point = (ImageView) findViewById(R.id.iv_point);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        rv_setting = (RecyclerView) findViewById(R.id.rv_setting);
        rv_setting.setNestedScrollingEnabled(false);

        settingAdapter = new SettingAdapter();
        rv_setting.setAdapter(settingAdapter);

        // One picker adapter is created here and reused for every dialog show, with its listener
        // attached once.
        regionPickAdapter = new RegionPickAdapter();
        regionPickAdapter.setPickListener(regionPickListener);

        // Tapping the outer layout or the back view closes the screen; both cases are handled in
        // onClick.
        ll_all.setOnClickListener(this::onClick);
        v_back.setOnClickListener(this::onClick);
        tv_region.setOnClickListener(this::onClick);
    }

    @Override
    protected void onPresenterAndSubViewReady() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that value is passed to the
        // presenter as is.
        String accountId = intent.getStringExtra("account_id");
        refreshAccount(accountId);
    }

    /**
     * Forwards the picked region to the presenter; the outcome comes back through
     * onCountryRegionChangeSuccess or onCountryRegionChangedFailed.
     */
    private final RegionPickAdapter.IRegionPickListener regionPickListener = new RegionPickAdapter.IRegionPickListener() {
        @Override
        public void onPickRegion(CountryRegion countryRegion) {
            getPresenter().switchCountryRegion(countryRegion);
        }
    };

    /**
     * Returns the index of the first region flagged as selected, or 0 if none is. For example,
     * flags [false, true, true] give 1, and an empty list gives 0.
     */
    private int findSelectedIndex(List<CountryRegion> countryRegionsList) {
        for (int index = 0; index < countryRegionsList.size(); index++) {
            if (countryRegionsList.get(index).isSelected()) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public void onGetCountryRegionListSuccess(List<CountryRegion> countryRegionList) {
        // The options are set before the selected index, so the index refers to this list.
        regionPickAdapter.setOptions(countryRegionList);
        regionPickAdapter.setSelectItem(findSelectedIndex(countryRegionList));

        FragmentActivity activity = getActivity();
        // getActivity is null when the fragment is not attached, and in that case no dialog is
        // shown.
        if (activity != null) {
            DexDialogHelper.with(activity).setAdapter(regionPickAdapter).show(TAG_REGION_ALERT);
        }
    }

    /**
     * A failed region-list request shows nothing, and no picker opens.
     */
    @Override
    public void onGetCountryRegionListFailed(GeneralException e) {
    }

    @Override
    public void onBindPhoneSuccess(Account account) {
        // The account is fetched again by id rather than taken from the argument, so the views are
        // filled only through onGetAccountInfoSuccess.
        refreshAccount(account.getId());
    }

    @Override
    public void onBindSecurityCodeSuccess(Account account) {
        refreshAccount(account.getId());
    }

    @Override
    public void onUnBindPhoneSuccess(Account account) {
        refreshAccount(account.getId());
    }

    @Override
    public void onUnBindSecurityCodeSuccess(Account account) {
        refreshAccount(account.getId());
    }

    @Override
    public void onGetAccountInfoSuccess(Account account) {
        setAccountInfo(account);
    }

    @Override
    public void onCountryRegionChangeSuccess(CountryRegion region) {
        // Only a toast is shown here; the account is not reloaded in this callback.
        BillingSdk.showToast(getString(R.string.ID_ChangeSuccessful));
    }

    @Override
    public void onCountryRegionChangedFailed(GeneralException e) {
        BillingSdk.showToast(getString(R.string.ID_ChangeFailed));
    }

    private void refreshAccount(String id) {
        getPresenter().getAccountInfo(id);
    }

    private void setAccountInfo(Account account) {
        // The account is stored first, because getItemCount and the row holders read this field.
        this.account = account;
        ImageUtils.bindPhoto(account.getPhoto(), iv_user);
        tv_user_name.setText(account.getName());
        // The account type's icon goes in the right-hand drawable slot; a 0 in the other slots
        // means no drawable there.
        tv_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, account.getType().getAccountIconRes(), 0);
        tv_region.setText(Tools.getLocationString(account.getCountryName()));

        PaymentInfo paymentInfo = account.getPointPay();
        ImageUtils.bindPhoto(paymentInfo.getPhoto(), iv_point);
        tv_point.setText(paymentInfo.getDisplayName());
        tv_balance.setText(paymentInfo.getDisplayRemainPoint());

        // The same setting list is set on every refresh, after the account is stored, so rows bind
        // against the current account.
        settingAdapter.setData(settingTypes);
    }

    private void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_all || viewId == R.id.v_back) {
            finish();
        } else if (viewId == R.id.tv_region) {
            getPresenter().getCountryRegionList();
        }
    }

    /**
     * Each setting type supplies its row title, its icon resource and whether the row shows a
     * binding status label.
     */
    public enum SettingType {
        PHONE_NUMBER,
        PIN_CODE,
        DELETE_PAYMENT;

        public String getTitle() {
            switch (this) {
                case PHONE_NUMBER:
                    return StringUtils.getString(R.string.ID_SettingPhoneNumber);
                case PIN_CODE:
                    return StringUtils.getString(R.string.ID_SetPassword);
                case DELETE_PAYMENT:
                    return StringUtils.getString(R.string.ID_DeletePaymentMethod);
                default:
                    // Reached only by a constant without a case; the title is then empty.
                    return "";
            }
        }

        public int getIconDrawable() {
            switch (this) {
                case PHONE_NUMBER:
                    return R.drawable.icon_item_phonenumber;
                case PIN_CODE:
                // PIN_CODE and DELETE_PAYMENT share the same icon.
                case DELETE_PAYMENT:
                    return R.drawable.icon_item_payment;
                default:
                    return 0;
            }
        }

        /**
         * The status label is shown only for PHONE_NUMBER and PIN_CODE; DELETE_PAYMENT rows hide
         * it.
         */
        public boolean displayBindingReminder() {
            switch (this) {
                case PHONE_NUMBER:
                case PIN_CODE:
                    return true;
                default:
                    return false;
            }
        }
    }

    private class SettingAdapter extends SimpleListAdapter<SettingType> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_setting, parent, false);
            return new SettingViewHolder(viewItem);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Fills the row with the setting type at this position.
            if (holder instanceof SettingViewHolder) {
                ((SettingViewHolder) holder).setData(findDataByPosition(position));
            }
        }

        @Override
        public int getItemCount() {
            // The list shows no rows while no account has been loaded, so holders never bind
            // against a null account.
            return account == null ? 0 : super.getItemCount();
        }

        private class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final View v_icon;
            private final TextView tv_title;
            private final TextView tv_verification;

            public SettingViewHolder(View itemView) {
                super(itemView);
                v_icon = itemView.findViewById(R.id.v_icon);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_verification = itemView.findViewById(R.id.tv_verification);
                itemView.setOnClickListener(this);
            }

            private void setData(SettingType settingType) {
                FragmentActivity activity = getActivity();
                // The type is stored as the row's tag so that onClick reads the type currently
                // bound to this reused holder.
                itemView.setTag(settingType);
                v_icon.setBackgroundResource(settingType.getIconDrawable());
                tv_title.setText(settingType.getTitle());
                tv_verification.setVisibility(settingType.displayBindingReminder() ? View.VISIBLE : View.GONE);
                // Only the two types whose label is visible get status text, taken from the
                // account's phone or security-code binding flag.
                switch (settingType) {
                    case PHONE_NUMBER:
                        tv_verification.setText(Tools.getVerificationString(account.isBindPhone(), activity));
                        break;
                    case PIN_CODE:
                        tv_verification.setText(Tools.getVerificationString(account.isBindSecurityCode(), activity));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onClick(View view) {
                // Reads back the type stored by setData.
                SettingType settingType = (SettingType) itemView.getTag();
                FragmentActivity activity = getActivity();
                switch (settingType) {
                    case PHONE_NUMBER:
                        BindPhoneInfoActivity.startActivity(activity, account);
                        break;
                    case PIN_CODE:
                        BindSecurityCodeInfoActivity.startActivity(activity, account);
                        break;
                    case DELETE_PAYMENT:
                        // The payment screen receives only the account id, while the two bind
                        // screens receive the whole account.
                        EditPaymentMethodActivity.startActivity(activity, account.getId());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
