/*
 * Shows the signed-in account, the other bound accounts and buttons for adding a login, and turns
 * taps into presenter calls. Once the views are found and both lists have adapters, the fragment
 * asks the presenter for the account setting. The reply arrives in onGetAccountSettingSuccess and
 * fills the header and the bound-account list. Tapping a bound account logs in with it, a login
 * button starts a third-party login, and the header opens the account console. Login or bind
 * success closes the screen, while a failure only shows a toast.
 */
package tw.callevex.billing.core.design.account.choose;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.AccountSetting;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.account.AccountConsoleActivity;
import tw.callevex.billing.core.design.basic.view.extend.SimpleListAdapter;
import tw.callevex.billing.core.design.basic.view.extend.fragments.SdkConsoleFragment;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.others.DividerItemDecoration;
import tw.callevex.billing.libs.utils.ImageUtils;
import tw.callevex.billing.libs.utils.Tools;

/**
 * 選擇帳號Fragment
 */
public class ChooseAccountFragment extends SdkConsoleFragment<SdkPresenter> implements IChooseAccountSubView {

    // 頭像
    private ShapeableImageView iv_user;
    // 名稱
    private TextView tv_user_name;
    // 實名認證狀態
    private TextView tv_user_verification;
    // 設定按鈕
    private View v_setting_icon;
    // 已綁定的帳戶群
    private LinearLayout ll_bound_accounts;
    // 已綁定的帳戶
    private RecyclerView rv_bound_accounts;
    // 登入方式
    private RecyclerView rv_login_btn;
    // 目前帳戶
    private LinearLayout ll_account;
    // 登入方式與已綁定帳戶群的Adapter
    private LoginButtonAdapter loginButtonAdapter;
    private BoundAccountsAdapter boundAccountsAdapter;

    private LinearLayout ll_all;
    private View v_back;
    // 可登入方式
    private ArrayList<LoginType> loginTypeList = new ArrayList<>(Arrays.asList(
            LoginType.GOOGLE
    ));

    public static ChooseAccountFragment newInstance() {
        return new ChooseAccountFragment();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_choose_account;
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        ll_all = findViewById(R.id.ll_all);
        v_back = findViewById(R.id.v_back);
        iv_user = findViewById(R.id.iv_user);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_verification = findViewById(R.id.tv_user_verification);
        v_setting_icon = findViewById(R.id.v_setting_icon);
        ll_bound_accounts = findViewById(R.id.ll_bound_accounts);
        rv_bound_accounts = findViewById(R.id.rv_bound_accounts);
        rv_login_btn = findViewById(R.id.rv_login_btn);
        ll_account = findViewById(R.id.ll_account);

        // Both lists have nested scrolling turned off, so they do not take part in nested-scroll
        // coordination with a scrolling parent.
        rv_bound_accounts.setNestedScrollingEnabled(false);
        rv_login_btn.setNestedScrollingEnabled(false);
        // 設置分隔線
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.bg_choose_account_item_line));
        itemDecoration.setLastDivider(false);
        rv_bound_accounts.addItemDecoration(itemDecoration);

        // 綁定已綁定帳戶用的Adapter
        rv_bound_accounts.setAdapter(boundAccountsAdapter = new BoundAccountsAdapter());

        // 登入用的Adapter
        rv_login_btn.setAdapter(loginButtonAdapter = new LoginButtonAdapter());
        // The login buttons are fixed here from loginTypeList, which holds only GOOGLE, so one
        // button appears. The account list stays empty until loadSetting runs.
        loginButtonAdapter.setData(loginTypeList);

        // All three clickable views share one handler that branches on the view id.
        ll_all.setOnClickListener(this::onClick);
        v_back.setOnClickListener(this::onClick);
        ll_account.setOnClickListener(this::onClick);
    }

    /**
     * The fetch starts only once presenter and sub-view are ready, because its result comes back
     * through onGetAccountSettingSuccess on this fragment.
     */
    @Override
    protected void onPresenterAndSubViewReady() {
        // 取得目前資訊
        getPresenter().getAccountSetting();
    }

    private void onClick(View source) {
        int id = source.getId();
        if (id == R.id.v_back || id == R.id.ll_all) {
            finish();
        } else if (id == R.id.ll_account) {
            // 轉入帳戶設定頁
            // 取出user資料
            Account account = (Account) ll_account.getTag();
            if (account != null)
                AccountConsoleActivity.startActivity(getActivity(), account);
        }
    }

    /**
     * Fills the header from the current account and passes the bound accounts to the list adapter.
     * Both accountSetting and its current account are dereferenced without checks, so they must be
     * non-null.
     */
    private void loadSetting(AccountSetting accountSetting) {
        // 取出目前帳戶資訊
        Account currentAccount = accountSetting.getCurrentAccount();
        // Storing the account as the header's tag is what lets the header click open the console
        // for it.
        ll_account.setTag(currentAccount);
        // 設置頭像
        ImageUtils.bindPhoto(currentAccount.getPhoto(), iv_user);
        // 設置名稱
        tv_user_name.setText(currentAccount.getName());
        // Only the right drawable is set, to the icon of the account's type; the zeros leave the
        // other sides empty.
        tv_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, currentAccount.getType().getAccountIconRes(), 0);
        // 設置認證狀態
        tv_user_verification.setVisibility(View.GONE);
        // 綁定已綁定帳戶資訊
        List<Account> boundAccounts = accountSetting.getAccounts();
        // With an empty list, the adapter and the group's visibility are left as they were. Only a
        // non-empty list is handed over and makes the group visible.
        if (!boundAccounts.isEmpty()) {
            boundAccountsAdapter.setData(boundAccounts);
            ll_bound_accounts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the bound accounts. Each row shows photo, name, mail and type icon, and a tap logs in
     * with that row's account through the presenter.
     */
    private class BoundAccountsAdapter extends SimpleListAdapter<Account> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
            return new BoundAccountsViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_bound_account, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BoundAccountsViewHolder) {
                Account boundAccount = findDataByPosition(position);
                ((BoundAccountsViewHolder) holder).setUserData(boundAccount);
            }
        }

        private class BoundAccountsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ShapeableImageView iv_user;
            private final TextView tv_user_name;
            private final TextView tv_user_account;

            public BoundAccountsViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_user = itemView.findViewById(R.id.iv_user);
                tv_user_name = itemView.findViewById(R.id.tv_user_name);
                tv_user_account = itemView.findViewById(R.id.tv_user_account);
                itemView.setOnClickListener(this);
            }

            private void setUserData(Account account) {
                // The account rides on the row's tag and is refreshed at every bind, so after a
                // recycled row is rebound, a tap reads the account now shown there.
                itemView.setTag(account);
                // 設置頭像
                ImageUtils.bindPhoto(account.getPhoto(), iv_user);
                // 設置名稱
                tv_user_name.setText(account.getName());
                // 設置帳號
                tv_user_account.setText(account.getMail());
                // 設置帳戶icon
                tv_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, account.getType().getAccountIconRes(), 0);
            }

            @Override
            public void onClick(View v) {
                // Reads the tag rather than a position, so the click uses whatever account the row
                // was last bound to.
                Account account = (Account) itemView.getTag();
                // 透過該account登入
                getPresenter().loginWithAccount(account);
            }
        }
    }

    /**
     * Lists one button per LoginType in its data. The icon sits on the left and the text comes
     * from the type's add-login title.
     */
    private class LoginButtonAdapter extends SimpleListAdapter<LoginType> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
            return new LoginButtonViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_choose_account_login_button, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LoginButtonViewHolder) {
                LoginType loginType = findDataByPosition(position);
                ((LoginButtonViewHolder) holder).setBtnData(loginType);
            }
        }

        private class LoginButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final Button btn_login;

            public LoginButtonViewHolder(@NonNull View itemView) {
                super(itemView);
                btn_login = itemView.findViewById(R.id.btn_login);
                // The listener is on the button, not the row, so only taps on the button itself
                // start a login.
                btn_login.setOnClickListener(this);
            }

            private void setBtnData(LoginType loginType) {
                itemView.setTag(loginType);
                btn_login.setText(loginType.getAddLoginTitle());
                btn_login.setCompoundDrawablesWithIntrinsicBounds(loginType.getIconRes(), 0, 0, 0);
            }

            @Override
            public void onClick(View v) {
                LoginType loginType = (LoginType) itemView.getTag();
                // GOOGLE, FACEBOOK and APPLE all go to the same third-party login call; any other
                // LoginType matches no case and the tap does nothing.
                switch (loginType) {
                    case GOOGLE:
                    case FACEBOOK:
                    case APPLE:
                        getPresenter().loginByThirdPart(loginType);
                        break;
                }
            }
        }
    }

    @Override
    public void onGetAccountSettingSuccess(AccountSetting accountSetting) {
        loadSetting(accountSetting);
    }

    /**
     * Binding a security code or a phone counts as a completed login, so both paths end by closing
     * the screen.
     */
    @Override
    public void onBindSecurityCodeSuccess(Account account) {
        onLoginSuccess(account);
    }

    @Override
    public void onBindPhoneSuccess(Account account) {
        onLoginSuccess(account);
    }

    /**
     * Closing the screen is the whole success handling; the account argument is not used.
     */
    @Override
    public void onLoginSuccess(Account account) {
        finish();
    }

    @Override
    public void onLoginFailed(GeneralException generalException) {
        // Failure leaves the screen open and only shows a toast whose text Tools.getLoginFailedMsg
        // derives from the exception.
        BillingSdk.showToast(Tools.getLoginFailedMsg(generalException));
    }
}
