/*
 * Collects a credit card to bind. startActivity stores the PayOption in a static Cache, and the
 * form enables submit only while its input is valid. Submit shows a 3-D verification prompt;
 * confirming it passes the card and the pay option to the presenter's verifyCreditCard. The result
 * comes back through onVerifyCreditCardSuccess, which closes the screen, or
 * onVerifyCreditCardFailed, which shows a dialog or a no-network toast. Form state is saved to and
 * restored from the bundle under STATE_CARD_FORM.
 */
package tw.callevex.billing.core.design.pay.credit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import java.util.List;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.alert.GoTo3DVerificationDialogAdapter;
import tw.callevex.billing.core.design.alert.IconDialogAdapter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.widgets.cardform.CardForm;
import tw.callevex.billing.core.widgets.cardform.OnCardFormValidListener;
import tw.callevex.billing.core.widgets.cardform.beans.CreditCardInfo;
import tw.callevex.billing.core.widgets.cardform.utils.CardType;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.callevex.billing.libs.utils.Validate;

/**
 * 綁定信用卡
 */
public class BindCreditCardActivity extends SdkConsoleActivity<SdkPresenter> implements IBindCreditCardView {
  private View v_back;
  private CardForm cardForm;
  private Button btn_submit;

  private final String STATE_CARD_FORM = "card_form_state";
  /**
   * Tracks form validity, so submit stays disabled until the card form reports valid input.
   */
  private OnCardFormValidListener onCardFormValidListener = new OnCardFormValidListener() {
    @Override
    public void onCardFormValid(boolean cardFormValid) {
      btn_submit.setEnabled(cardFormValid);
    }
  };

  /**
   * The PayOption goes through the static Cache instead of the Intent. Each launch overwrites
   * whatever an earlier launch stored.
   */
  public static void startActivity(Activity a, PayOption payOption) {
    Cache.getInstance().setPayOption(payOption);
    a.startActivity(new Intent(a, BindCreditCardActivity.class));
  }

  @Override
  protected int getLayoutID() {
    return R.layout.activity_bind_credit_card;
  }

  @Override
  protected void onViewCreated(Bundle savedInstanceState) {
    super.onViewCreated(savedInstanceState);
    v_back = findViewById(R.id.v_back);
    cardForm = findViewById(R.id.card_form);
    btn_submit = findViewById(R.id.btn_submit);

    // Test cards are offered only in debuggable builds, and the allowed card types limit what the
    // form accepts.
    cardForm.setTestCreditCards(getTestCards());
    cardForm.setAllowTypes(getAllowCardTypes());

    v_back.setOnClickListener(this::onClick);
    btn_submit.setOnClickListener(this::onClick);
    cardForm.setOnCardFormValidListener(onCardFormValidListener);
  }

  /**
   * A missing test_cards resource is caught and yields an empty array, the same as a release
   * build.
   */
  private String[] getTestCards() {
    if (BillingSdk.isDebuggable()) {
      try {
        return getResources().getStringArray(R.array.test_cards);
      } catch (Resources.NotFoundException ignore) {}
    }

    return new String[] {};
  }

  /**
   * Only the international SDK narrows card types to the account's list. A missing pay option or
   * account falls back to CardType.defaults().
   */
  private List<CardType> getAllowCardTypes() {
    if (Validate.isInternationalSDK()) {
      PayOption payOption = Cache.getInstance().getPayOption();
      if (payOption != null) {
        Account account = payOption.getAccount();
        if (account != null) {
          return account.getAllowCardTypes();
        }
      }
    }

    return CardType.defaults();
  }

  @Override
  public void onSaveState(Bundle bundle) {
    super.onSaveState(bundle);
    // Saving and restoring are skipped while cardForm is still null. A bundle without the key
    // leaves the form as it is.
    if (cardForm != null) {
      bundle.putParcelable(STATE_CARD_FORM, cardForm.onSaveInstanceState());
    }
  }

  @Override
  public void onRestoreState(Bundle bundle) {
    super.onRestoreState(bundle);
    if (cardForm != null) {
      Parcelable cardFormState = bundle.getParcelable(STATE_CARD_FORM);
      if (cardFormState != null) {
        cardForm.onRestoreInstanceState(cardFormState);
      }
    }
  }

  @Override
  public void onVerifyCreditCardSuccess(PayOption payOption) {
    finish();
  }

  @Override
  public void onVerifyCreditCardFailed(GeneralException e) {
    // -3: 無網路連線
    if (e.getCode() != -3) {
      // Every code other than -3 shows the exception message in an error dialog. Its confirm does
      // nothing extra.
      DexDialogHelper.with(this).setAdapter(
        new IconDialogAdapter(
          e.getMessage(),
          R.drawable.image_alert_error
        ) {
          @Override
          public void onConfirm() {}
        }
      ).show("IconDialogAdapter");
    } else {
      BillingSdk.showToast(getString(R.string.ID_NoInternet));
    }
  }

  private void onClick(View v) {
    int id = v.getId();
    if (id == R.id.v_back) {
      onBackPressed();
    } else if (id == R.id.btn_submit) {
      // The pay option is read from the Cache at click time. The dialog takes its account from
      // that option.
      PayOption payOption = Cache.getInstance().getPayOption();
      DexDialogHelper.with(this).setAdapter(
        new GoTo3DVerificationDialogAdapter(payOption.getAccount()) {
          @Override
          public void onConfirm() {
            // Card details are read when the user confirms the dialog, not when submit is tapped.
            CreditCardInfo creditCardInfo = cardForm.getCreditCardInfo();
            getPresenter().verifyCreditCard(
              payOption,
              creditCardInfo
            );
          }
        }
      ).show(
        "GoTo3DVerificationDialogAdapter"
      );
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
   * A process-wide holder created lazily with double-checked locking; volatile makes the published
   * instance visible across threads. It keeps exactly one PayOption, the one from the latest
   * startActivity.
   */
  private static class Cache {
    private static volatile Cache instance;
    private PayOption payOption;

    private Cache() {}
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

    public void setPayOption(PayOption payOption) {
      this.payOption = payOption;
    }

    public PayOption getPayOption() {
      return payOption;
    }
  }
}
