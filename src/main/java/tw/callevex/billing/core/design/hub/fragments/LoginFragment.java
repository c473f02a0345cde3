/*
 * Shows a login screen with one button per login type, filled into a RecyclerView from
 * loginTypeList, plus optional product, price and hint text taken from the HubInfo given to
 * newInstance. onViewAttached binds the views, installs LoginAdapter and renders the hint info. A
 * check view starts selected, and toggling it enables or disables the login buttons. A button
 * click asks the presenter for a third-party login. The ILoginSubView callbacks then either store
 * the account in the same HubInfo and start SdkHubActivity with it, or show a failure toast.
 */
package tw.callevex.billing.core.design.hub.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.SimpleListAdapter;
import tw.callevex.billing.core.design.basic.view.extend.fragments.SdkConsoleFragment;
import tw.callevex.billing.core.design.hub.SdkHubActivity;
import tw.callevex.billing.core.design.hub.fragments.interfaces.ILoginSubView;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.others.MovementMethod;
import tw.callevex.billing.libs.utils.ImageUtils;
import tw.renteria.login.core.utils.StringUtils;
import tw.callevex.billing.libs.utils.Tools;
import tw.callevex.billing.libs.utils.Validate;

public class LoginFragment extends SdkConsoleFragment<SdkPresenter> implements ILoginSubView {

    private final String TAG = "LoginFragment";

    private HubInfo info;
    private View v_close;
    private ImageView iv_publisher;
    private View incl_product;
    private ImageView iv_product;
    private TextView tv_product_title;
    private TextView tv_product_sub_title;
    private TextView tv_price;
    private View v_check;
    private TextView tv_hint;
    private RecyclerView rv_login_btn;
    private View ll_user;
    private LinearLayout ll_merge_hint;
    private TextView tv_merge_hint;
    private LoginAdapter adapter;
    private View v_product_divider;

    /**
     * Types shown as login buttons, one row each; it starts with only GOOGLE, although the click
     * handler also accepts FACEBOOK and APPLE.
     */
    private ArrayList<LoginType> loginTypeList = new ArrayList<>(Arrays.asList(LoginType.GOOGLE));

    public LoginFragment() {

    }

    /**
     * The HubInfo is put straight into the field, so it is only set when the fragment is built
     * here; the empty constructor leaves it null, and setHintInfo then returns without touching
     * the product or hint views.
     */
    public static LoginFragment newInstance(HubInfo info) {
        LoginFragment fragment = new LoginFragment();
        fragment.info = info;
        return fragment;
    }


    @Override
    protected int getLayoutID() {
        return R.layout.fragment_login;
    }


    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        v_close = findViewById(R.id.v_close);
        iv_publisher = findViewById(R.id.iv_publisher);
        incl_product = findViewById(R.id.incl_product);
        iv_product = findViewById(R.id.iv_product);
        tv_product_title = findViewById(R.id.tv_product_title);
        tv_product_sub_title = findViewById(R.id.tv_product_sub_title);
        tv_price = findViewById(R.id.tv_price);
        v_check = findViewById(R.id.v_check);
        tv_hint = findViewById(R.id.tv_hint);
        rv_login_btn = findViewById(R.id.rv_login_btn);
        ll_user = findViewById(R.id.ll_user);
        ll_merge_hint = findViewById(R.id.ll_merge_hint);
        tv_merge_hint = findViewById(R.id.tv_merge_hint);
        v_product_divider = findViewById(R.id.v_product_divider);


        // The user section stays hidden on this screen.
        ll_user.setVisibility(View.GONE);

        rv_login_btn.setNestedScrollingEnabled(false);
        // The adapter is kept in a field because onCheckClick later calls it to switch the buttons
        // on and off.
        rv_login_btn.setAdapter(adapter = new LoginAdapter());
        adapter.setData(loginTypeList);

        // setup init ui stage
        v_check.setSelected(true);

        // basic listener
        v_close.setOnClickListener(this::onCloseClick);
        // The check view was selected just above, so the buttons start enabled until the first
        // click clears it.
        v_check.setOnClickListener(this::onCheckClick);

        setHintInfo(this.info);
    }

    private void onCloseClick(View view) {
        finish();
    }


    // Toggles the agreement check and enables the login buttons accordingly
    private void onCheckClick(View view) {
        // The new selection state, not the old one, is what gets passed to the adapter, so the
        // buttons' enabled state follows the check view.
        v_check.setSelected(!v_check.isSelected());
        adapter.setButtonEnable(v_check.isSelected());
    }


    /**
     * Fills the optional product block and the hint texts from the given HubInfo; the price is
     * read from the info field, which is the same object when called from onViewAttached.
     */
    private void setHintInfo(HubInfo info) {
        if (info == null) {
            return;
        }
        boolean isSpecifyProduct = info.isSpecifyProduct();
        incl_product.setVisibility(isSpecifyProduct ? View.VISIBLE : View.GONE);
        if (isSpecifyProduct) {
            Product product = info.getProduct();
            ImageUtils.bindPhoto(product.getPhoto(), iv_product);
            tv_product_title.setText(product.getName());
            tv_product_sub_title.setText(product.getAppName());
            tv_price.setText(this.info.getDisplayPrice());
        }
        // The login tip resource is formatted with the publisher name from SdkHelper.
        String format = StringUtils.format(R.string.ID_LoginTips, SdkHelper.getInstance().getPublisherName());
        FragmentActivity activity = getActivity();
        // The hint text needs a context, so it is only set while the fragment has an activity.
        if (activity != null) {
            tv_hint.setText(Tools.getSelectPaymentMethodHintText(activity, format));
            tv_hint.setMovementMethod(new MovementMethod());
        }
        tv_merge_hint.setText(Tools.getFunOneGamesMergeHintText(getActivity()));
        // The merge hint and the product divider use the same check in opposite ways; INVISIBLE
        // keeps the divider's space in the layout, while GONE removes the hint entirely.
        ll_merge_hint.setVisibility(Validate.isMergeHintVisible() ? View.VISIBLE : View.GONE);
        v_product_divider.setVisibility(Validate.isMergeHintVisible() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected void onPresenterAndSubViewReady() {

    }

    @Override
    public void onAccountLocked(Account account) {

    }

    @Override
    public void onBindSecurityCodeSuccess(Account account) {
        // Binding a security code counts as a finished login and takes the same path.
        onLoginSuccess(account);
    }

    @Override
    public void onLoginSuccess(Account account) {
        // The account is stored on the shared HubInfo before that object is handed to
        // SdkHubActivity.
        info.setAccount(account);
        SdkHubActivity.startActivity(getActivity(), info);
    }

    @Override
    public void onLoginFailed(GeneralException e) {
        // The toast text is derived from the exception by Tools.getLoginFailedMsg.
        BillingSdk.showToast(Tools.getLoginFailedMsg(e));
    }


    private class LoginAdapter extends SimpleListAdapter<LoginType> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches item views
            // itself.
            LoginViewHolder holder = new LoginViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_login, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LoginViewHolder) {
                ((LoginViewHolder) holder).setBtnData((LoginType) findDataByPosition(position));
            }
        }

        private class LoginViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final Button btn_login;

            public LoginViewHolder(View itemView) {
                super(itemView);
                this.btn_login = itemView.findViewById(R.id.btn_login);
                this.btn_login.setOnClickListener(this);
            }

            private void setBtnData(LoginType type) {
                // The type is stored as the item view's tag so onClick can read it back; when a
                // holder is rebound, its tag is replaced with the new row's type.
                itemView.setTag(type);
                btn_login.setText(type.getLoginTitle());
                btn_login.setCompoundDrawablesWithIntrinsicBounds(type.getIconRes(), 0, 0, 0);
            }

            private void setButEnable(boolean isEnable) {
                btn_login.setEnabled(isEnable);
            }

            @Override
            public void onClick(View v) {
                LoginType type = (LoginType) itemView.getTag();
                // Only the three third-party types start a login through the presenter; any other
                // LoginType value does nothing.
                switch (type) {
                    case FACEBOOK:
                    case GOOGLE:
                    case APPLE:
                        getPresenter().loginByThirdPart(type);
                        break;
                }

            }
        }

        /**
         * Walks every data position and updates only the holders the RecyclerView currently has
         * for them; findViewHolderForAdapterPosition returns null for a position with no holder,
         * and the instanceof check skips it. With the default list of just GOOGLE, the loop runs
         * once, at position 0.
         */
        private void setButtonEnable(boolean isEnable) {
            for (int i = 0; i < getDataList().size(); i++) {
                RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(i);
                if (holder instanceof LoginViewHolder) {
                    ((LoginViewHolder) holder).setButEnable(isEnable);
                }
            }
        }
    }
}
