/*
 * Shows the recharge-method settings screen for one account. The account id travels in the
 * "account_id" extra, refreshMeta asks the presenter for the setting, and
 * onGetRechargeMethodSettingSuccess fills the user header, the point balance and two lists. The
 * upper list holds the account's existing payments; tapping one opens serial-number input or the
 * points console. The lower list holds pay groups that can be added, and only credit-card groups
 * trigger a presenter request. Binding a security code or a credit card re-runs refreshMeta so the
 * page shows the new state.
 */
package tw.callevex.billing.core.design.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.PayGroup;
import tw.callevex.billing.core.beans.RechargeMethodSetting;
import tw.callevex.billing.core.beans.result.pay.RechargeResult;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.SimpleListAdapter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.design.pay.points.PointsConsoleActivity;
import tw.callevex.billing.core.design.pay.points.serial.input.InputSerialNoActivity;
import tw.callevex.billing.core.enums.PayStatus;
import tw.callevex.billing.core.enums.VerificationType;
import tw.callevex.billing.libs.utils.ImageUtils;

/**
 * 課金方式
 */
public class RechargeMethodSettingActivity extends SdkConsoleActivity<SdkPresenter> implements IRechargeMethodSettingView {
  private LinearLayout ll_all;
  private View v_back;

  private LinearLayout ll_user;
  private ShapeableImageView iv_user;
  private TextView tv_user_name, tv_binding_warning;
  private View v_binding_warning;

  private ImageView iv_point;
  private TextView tv_point, tv_balances;

  // 儲值方式
  private RecyclerView rv_top_up_method;
  private View v_top_up_method_divider;
  private TextView tv_add_top_up_method;
  private RecyclerView rv_add_top_up_method;

  private MethodAdapter methodAdapter;
  private AddTopUpMethodSettingAdapter addTopUpMethodSettingAdapter;

  /**
   * Only the account's id reaches the screen; the full Account is fetched again through
   * refreshMeta.
   */
  public static void startActivity(Activity a, Account account) {
    a.startActivity(getIntent(a, account.getId()));
  }

  /**
   * For the two serial-number gateways, this screen is the base of the back stack. When the
   * assigned pay option exists and is not in maintenance, InputSerialNoActivity is stacked on top,
   * so backing out of it lands here. Otherwise only this screen starts, with
   * "payment_get_way_not_support" set to true. Any other gateway leaves the array empty, and
   * nothing starts.
   */
  public static void startActivityForSpecifyPaymentGetWay(Fragment f, HubInfo hubInfo) {
    Activity a = f.getActivity();
    if (a != null) {
      // An empty array means "start nothing". Only the serial-number cases below replace it.
      Intent[] intents = new Intent[0];
      Intent homePageIntent = getIntent(a, hubInfo.getUid());
      switch (hubInfo.getGetWay()) {
        case YOE_SERIAL_NO:
        case GASH_SERIAL_NO: {
          PayOption payOption = hubInfo.getAssignPayOption();
          // 指定的付款方式可用時，直接前往輸入序號
          if (payOption != null && !payOption.isInMaintenance()) {
            intents = new Intent[] {
              homePageIntent,
              InputSerialNoActivity.getIntent(a, hubInfo.getAssignPayOption())
            };
          } else {
            homePageIntent.putExtra("payment_get_way_not_support", true);
            intents = new Intent[] { homePageIntent };
          }
        } break;
      }

      if (intents.length > 0) {
        // A custom animation with resource ids 0 and 0 starts the stacked screens without a
        // transition animation.
        a.startActivities(
          intents,
          ActivityOptionsCompat.makeCustomAnimation(a, 0, 0)
            .toBundle()
        );
      }
    }
  }

  /**
   * Both launchers build their intent here, so "account_id" is always present when refreshMeta
   * reads it.
   */
  private static Intent getIntent(Activity a, String accountID) {
    Intent i = new Intent(
      a,
      RechargeMethodSettingActivity.class
    );

    i.putExtra("account_id", accountID);
    return i;
  }

  @Override
  protected int getLayoutID() {
    return R.layout.activity_recharge_method_setting;
  }

  @Override
  protected void onViewCreated(Bundle savedInstanceState) {
    super.onViewCreated(savedInstanceState);
    ll_all = findViewById(R.id.ll_all);
    v_back = findViewById(R.id.v_back);

    ll_user = findViewById(R.id.ll_user);
    iv_user = findViewById(R.id.iv_user);
    tv_user_name = findViewById(R.id.tv_user_name);
    tv_binding_warning = findViewById(R.id.tv_binding_warning);
    v_binding_warning = findViewById(R.id.v_binding_warning);

    iv_point = findViewById(R.id.iv_point);
    tv_point = findViewById(R.id.tv_point);
    tv_balances = findViewById(R.id.tv_balances);

    rv_top_up_method = findViewById(R.id.rv_top_up_method);
    v_top_up_method_divider = findViewById(R.id.v_top_up_method_divider);

    tv_add_top_up_method = findViewById(R.id.tv_add_top_up_method);
    rv_add_top_up_method = findViewById(R.id.rv_add_top_up_method);

    // Neither list takes part in nested scrolling.
    rv_top_up_method.setNestedScrollingEnabled(false);
    rv_add_top_up_method.setNestedScrollingEnabled(false);

    rv_top_up_method.setAdapter(methodAdapter = new MethodAdapter());
    rv_add_top_up_method.setAdapter(addTopUpMethodSettingAdapter = new AddTopUpMethodSettingAdapter());

    // The root container shares the back handler, so a click that reaches ll_all closes the screen
    // just like v_back.
    ll_all.setOnClickListener(this::onClick);
    v_back.setOnClickListener(this::onClick);
    // Loads the data on creation. The views are filled only when the presenter answers through
    // onGetRechargeMethodSettingSuccess.
    refreshMeta();
  }

  private void refreshMeta() {
    getPresenter().getRechargeMethodSetting(getIntent().getStringExtra("account_id"));
  }

  @Override
  public void onRechargeSuccess(RechargeResult result) {
    finish();
  }

  @Override
  public void onGetRechargeMethodSettingSuccess(RechargeMethodSetting setting) {
    Account a = setting.getAccount();
    // The tag carries the Account to onClick, which needs it to start security-code verification.
    ll_user.setTag(a);

    ImageUtils.bindPhoto(
      a.getPhoto(),
      iv_user
    );

    tv_user_name.setText(a.getName());
    tv_user_name.setCompoundDrawablesWithIntrinsicBounds(
      0,
      0,
      a.getType().getAccountIconRes(),
      0
    );

    // Without a bound security code, both warning views show and the header becomes clickable.
    // Once the code is bound, the listener is cleared to null, so taps on the header do nothing.
    boolean isBindSecurityCode = a.isBindSecurityCode();
    tv_binding_warning.setVisibility(isBindSecurityCode ? View.GONE : View.VISIBLE);
    v_binding_warning.setVisibility(isBindSecurityCode ? View.GONE : View.VISIBLE);
    ll_user.setOnClickListener(isBindSecurityCode ? null : this::onClick);

    // The point-pay entry fills the balance row with its photo, display name and formatted
    // remaining points.
    PaymentInfo point = a.getPointPay();
    ImageUtils.bindPhoto(
      point.getPhoto(),
      iv_point
    );

    tv_point.setText(point.getDisplayName());
    tv_balances.setText(point.getDisplayRemainPoint());
    List<PaymentInfo> methods = setting.getPayments();
    methodAdapter.setData(methods);

    List<PayGroup> addMethods = setting.getPayGroups();
    addTopUpMethodSettingAdapter.setData(addMethods);
    // The add section hides when there are no pay groups. The divider shows only when both lists
    // have items. Example: 2 payments and 0 groups hide the add header, the add list and the
    // divider, but keep the payment list.
    tv_add_top_up_method.setVisibility(addMethods.isEmpty() ? View.GONE : View.VISIBLE);
    rv_add_top_up_method.setVisibility(addMethods.isEmpty() ? View.GONE : View.VISIBLE);
    v_top_up_method_divider.setVisibility(methods.isEmpty() || addMethods.isEmpty() ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onBindSecurityCodeSuccess(Account account) {
    refreshMeta();
  }

  @Override
  public void onBindingCreditCardSuccess(PaymentInfo paymentInfo) {
    // The refresh updates this page in the background while the points console opens for the newly
    // bound card.
    refreshMeta();
    PointsConsoleActivity.startActivity(this, paymentInfo);
  }

  private void onClick(View v) {
    int id = v.getId();
    if (id == R.id.v_back || id == R.id.ll_all) {
      onBackPressed();
    } else if (id == R.id.ll_user) {
      Object at = v.getTag();
      // The instanceof check keeps an untagged header from doing anything. With an Account, the
      // presenter runs email verification before binding a security code.
      if (at instanceof Account) {
        getPresenter().executeVerificationBeforeAction(
          (Account) at,
          VerificationType.EMAIL_BIND_SECURITY_CODE
        );
      }
    }
  }

  @Override
  protected int getRootBackGroundColor() {
    return 0;
  }

  @Override
  protected boolean isReplace() {
    return true;
  }

  /**
   * Lists the account's current payment methods, one row each, from the PaymentInfo items set in
   * onGetRechargeMethodSettingSuccess.
   */
  private class MethodAdapter extends SimpleListAdapter<PaymentInfo> {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
      return new MethodViewHolder(
        LayoutInflater.from(viewGroup.getContext()).inflate(
          R.layout.layout_item_top_up_method,
          viewGroup,
          false
        )
      );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
      // Binds only holders created by this adapter. Any other holder type is left untouched.
      if (viewHolder instanceof MethodAdapter.MethodViewHolder) {
        MethodViewHolder mvh = (MethodViewHolder) viewHolder;
        mvh.setMethodData(i);
      }
    }

    private class MethodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private final ImageView iv_top_up_method;
      private final TextView  tv_top_up_method_title, tv_top_up_method_error;

      public MethodViewHolder(@NonNull View itemView) {
        super(itemView);

        iv_top_up_method = itemView.findViewById(R.id.iv_top_up_method);
        tv_top_up_method_title = itemView.findViewById(R.id.tv_top_up_method_title);
        tv_top_up_method_error = itemView.findViewById(R.id.tv_top_up_method_error);

        itemView.setOnClickListener(this);
      }

      /**
       * The bound PaymentInfo is stored as the row's tag, so onClick acts on the item currently
       * shown, not on a position that may have shifted.
       */
      private void setMethodData(int position) {
        PaymentInfo payment = findDataByPosition(position);

        PayStatus status = payment.getStatus();
        // The error line shows for every status except NORMAL and PAY_RANGE_NOT_ENABLE. For
        // example, a NORMAL payment hides it, while any other status shows getDisplayPayStatus.
        // The text is set even while the view is hidden.
        boolean hasErrorMsg = status != PayStatus.PAY_RANGE_NOT_ENABLE && status != PayStatus.NORMAL;
        ImageUtils.bindPhoto(
          payment.getPhoto(),
          iv_top_up_method
        );

        tv_top_up_method_title.setText(payment.getDisplayName());
        tv_top_up_method_error.setVisibility(hasErrorMsg ? View.VISIBLE : View.GONE);
        tv_top_up_method_error.setText(payment.getDisplayPayStatus());

        itemView.setTag(payment);
      }

      @Override
      public void onClick(View v) {
        PaymentInfo payment = (PaymentInfo) v.getTag();
        // POINTS_SERIAL rows go straight to serial-number input with their pay option. Every other
        // group type opens the points console for that payment.
        switch (payment.getGroupType()) {
          case POINTS_SERIAL: {
            InputSerialNoActivity.startActivity(
              RechargeMethodSettingActivity.this,
              payment.getPayOption()
            );
          } break;
          default: {
            PointsConsoleActivity.startActivity(
              RechargeMethodSettingActivity.this,
              payment
            );
          } break;
        }
      }
    }
  }

  /**
   * Lists pay groups the account can still add.
   */
  private class AddTopUpMethodSettingAdapter extends SimpleListAdapter<PayGroup> {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
      return new AddTopUpMethodSettingViewHolder(
        LayoutInflater.from(viewGroup.getContext()).inflate(
          R.layout.layout_item_method_setting_payment,
          viewGroup,
          false
        )
      );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
      if (viewHolder instanceof AddTopUpMethodSettingViewHolder) {
        AddTopUpMethodSettingViewHolder atmvh = (AddTopUpMethodSettingViewHolder) viewHolder;
        atmvh.setPurchaseData(findDataByPosition(i));
      }
    }

    private class AddTopUpMethodSettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private final ImageView iv_icon;
      private final TextView tv_payment;

      public AddTopUpMethodSettingViewHolder(@NonNull View itemView) {
        super(itemView);

        iv_icon = itemView.findViewById(R.id.iv_icon);
        tv_payment = itemView.findViewById(R.id.tv_payment);

        itemView.setOnClickListener(this);
      }

      /**
       * The tag is set first, so a click always reads the group bound most recently to this row.
       */
      private void setPurchaseData(PayGroup group) {
        itemView.setTag(group);

        ImageUtils.bindPhoto(
          group.getPhoto(),
          iv_icon
        );

        tv_payment.setText(group.getDisplayTitle());
      }

      @Override
      public void onClick(View v) {
        PayGroup group = (PayGroup) itemView.getTag();
        // Only CREDIT_CARD groups act: the presenter fetches the card-binding option for the
        // group. Every other group type ignores the tap.
        switch (group.getType()) {
          case CREDIT_CARD:
            getPresenter().getBindCreditCardOption(group);
            break;
          default:
            break;
        }
      }
    }
  }
}
