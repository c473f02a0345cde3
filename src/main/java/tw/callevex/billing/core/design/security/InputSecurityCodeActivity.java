/*
 * Asks for a six-digit security code before the action that a SecurityLockMeta describes, and
 * reports success to the caller with RESULT_OK. The meta passes through a private static Cache
 * singleton: startActivity writes it and onViewCreated reads it. The meta is then kept in a field
 * and used again when the pin is complete and when "forgot" is tapped. The header shows the
 * account, and the product block is shown or hidden by meta type. Digits come from the custom
 * keyboard, and a full code goes to the presenter, whose callbacks below mostly end the screen.
 */
package tw.callevex.billing.core.design.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.design.security.interfaces.IInputSecurityCodeView;
import tw.callevex.billing.core.enums.LockMetaType;
import tw.callevex.billing.core.enums.VerificationType;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.VerificationException;
import tw.callevex.billing.core.widgets.PinEntryEditText;
import tw.callevex.billing.core.widgets.keyboard.CustomKeyboard;
import tw.callevex.billing.libs.utils.CommonUtils;
import tw.callevex.billing.libs.utils.ImageUtils;
import tw.callevex.billing.libs.utils.Tools;

public class InputSecurityCodeActivity extends SdkConsoleActivity<SdkPresenter> implements IInputSecurityCodeView {
   /**
    * These keys hold the typed code and the title text across recreation. The title is saved too
    * because error messages replace it.
    */
   private final String KEY_CODE = "key_code";
   private final String KEY_TITLE = "key_title";
   private View v_back;
   private ShapeableImageView iv_user;
   private TextView tv_user_name;
   private View incl_product;
   private ImageView iv_product;
   private TextView tv_product_title;
   private TextView tv_price;
   private TextView tv_qty;
   private TextView tv_identity_title;
   private View v_product_divider;
   private TextView tv_title;
   private PinEntryEditText et_security_code;
   private TextView tv_forgot;
   private CustomKeyboard keyboard;
   private SecurityLockMeta lockMeta;


   /**
    * The lock meta goes through the static Cache, not the Intent, and onViewCreated reads it from
    * there. Opening this screen any other way reads whatever meta was stored last, or null on
    * first use. A null closes the screen without a result. Nothing is opened when activity is null.
    */
   public static void startActivity(Activity activity, SecurityLockMeta lockMeta) {
      if (activity != null) {
         Cache.getInstance().setSecurityLockMeta(lockMeta);
         // The result goes back to the caller with this request code. Only
         // onInputSecurityCodeSuccess sets RESULT_OK, so every other exit leaves the default
         // cancelled result.
         activity.startActivityForResult(new Intent(activity, InputSecurityCodeActivity.class), 10002);
      }
   }

   @Override
   protected int getLayoutID() {
      return R.layout.activity_input_security_code;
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
   public void onSaveState(Bundle outState) {
      super.onSaveState(outState);
      // The title is saved alongside the digits so an error shown before rotation is still visible
      // afterwards.
      outState.putCharSequence(KEY_CODE, et_security_code.getText());
      outState.putCharSequence(KEY_TITLE, tv_title.getText());
   }

   @Override
   protected void onViewCreated(Bundle savedInstanceState) {
      super.onViewCreated(savedInstanceState);
      // The field is used later by the pin listener and the forgot click, and both dereference it.
      // That is why the null check and early return come before any listener is registered.
      lockMeta = Cache.getInstance().getMeta();
      if (lockMeta == null) {
         finish();
         return;
      }
      final Account account = lockMeta.getAccount();

      v_back = findViewById(R.id.v_back);
      iv_user = findViewById(R.id.iv_user);
      tv_user_name = findViewById(R.id.tv_user_name);
      incl_product = findViewById(R.id.incl_product);
      iv_product = findViewById(R.id.iv_product);
      tv_product_title = findViewById(R.id.tv_product_title);
      tv_price = findViewById(R.id.tv_price);
      tv_qty = findViewById(R.id.tv_qty);
      v_product_divider = findViewById(R.id.v_product_divider);
      tv_identity_title = findViewById(R.id.tv_identity_title);
      tv_title = findViewById(R.id.tv_title);
      et_security_code = findViewById(R.id.et_security_code);
      tv_forgot = findViewById(R.id.tv_forgot);
      keyboard = findViewById(R.id.keyboard);

      ImageUtils.bindPhoto(account.getPhoto(), iv_user);
      tv_user_name.setText(account.getName());
      tv_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, account.getType().getAccountIconRes(), 0);

      // There are three layouts. RECHARGE_SERIAL_NO hides the product block. VERIFY_IDENTITY hides
      // it too, shows the identity title and mutes the title colour. Any other type fills the
      // product block with photo, title, price and quantity.
      if (lockMeta.getMetaType() == LockMetaType.RECHARGE_SERIAL_NO) {
         incl_product.setVisibility(View.GONE);
         v_product_divider.setVisibility(View.GONE);
      } else if (lockMeta.getMetaType() == LockMetaType.VERIFY_IDENTITY) {
         incl_product.setVisibility(View.GONE);
         v_product_divider.setVisibility(View.GONE);
         tv_identity_title.setVisibility(View.VISIBLE);
         tv_title.setTextColor(CommonUtils.getColorFromAttr(this, R.attr.mutedText));
      } else {
         ImageUtils.bindPhoto(lockMeta.getPhoto(), iv_product);
         tv_product_title.setText(lockMeta.getTitle());
         tv_price.setText(lockMeta.getDisplayPrice());
         tv_qty.setText(lockMeta.getDisplayPurchaseAmount());
      }

      // Input type 0 keeps the system soft keyboard from opening, so digits arrive only through
      // the CustomKeyboard registered below. The length cap matches the six-digit code.
      et_security_code.setInputType(0);
      et_security_code.setMaxLength(6);
      keyboard.registerEditText(et_security_code);
      et_security_code.setDoubleCheck(false);
      et_security_code.setOnPinEnteredListener(onPinEnteredListener);

      // This runs only on recreation. It brings back the partly typed digits and the current
      // title, which may be an earlier error message.
      if (savedInstanceState != null) {
         restoreViewState(savedInstanceState);
      }

      v_back.setOnClickListener(this::onClick);
      tv_forgot.setOnClickListener(this::onClick);
   }

   // 还原视图状态
   private void restoreViewState(Bundle savedInstanceState) {
      et_security_code.setText(savedInstanceState.getCharSequence(KEY_CODE));
      tv_title.setText(savedInstanceState.getCharSequence(KEY_TITLE));
   }

   @Override
   public void onInputSecurityCodeSuccess(SecurityLockMeta lockMeta) {
      setResult(RESULT_OK);
      finish();
   }

   @Override
   public void onInputSecurityCodeFailed(VerificationException e) {
      // On a wrong code the field shakes and is emptied, so the next six digits start a fresh
      // check. The title shows the exception message styled with the error attribute.
      et_security_code.playShakeAnimation();
      et_security_code.setText("");

      CharSequence text = Tools.getTitle(e.getMessage(), R.attr.error);
      tv_title.setText(text);
   }

   @Override
   public void onPayBillFailed(GeneralException e) {
      // The base handling runs first, then the same shake and clear as a wrong code. Here the
      // title is left unchanged.
      super.onPayBillFailed(e);
      et_security_code.playShakeAnimation();
      et_security_code.setText("");
   }

   @Override
   public void onBindSecurityCodeSuccess(Account account) {
      // Closes without setResult, so the caller receives the default cancelled result even though
      // binding succeeded.
      finish();
   }

   @Override
   public void onRechargeFailed(GeneralException e) {
      finish();
   }

   @Override
   public void onGetWebPayMetaFailed(GeneralException e) {
      super.onGetWebPayMetaFailed(e);
      finish();
   }

   @Override
   public void onUnBindPhoneFailed(GeneralException e) {
      // Shows the message before closing, because the screen that would show it is about to go
      // away.
      BillingSdk.showToast(e.getMessage());
      finish();
   }

   private void onClick(View view) {
      if (view.getId() == R.id.v_back) {
         onBackPressed();
      } else if (view.getId() == R.id.tv_forgot) {
         // Forgot starts email verification for the meta's account with the forgot-security-code
         // type, and the presenter decides which screen follows.
         getPresenter().executeVerificationBeforeAction(
            lockMeta.getAccount(),
            VerificationType.EMAIL_FORGOT_SECURITY_CODE
         );
      }
   }

   private PinEntryEditText.OnPinEnteredListener onPinEnteredListener
      = new PinEntryEditText.OnPinEnteredListener() {
      @Override
      public boolean onEnteredComplete(String pinCode) {
         // Fires once the field holds the full code and sends it with the cached meta to the
         // presenter. The answer comes back through onInputSecurityCodeSuccess or
         // onInputSecurityCodeFailed.
         getPresenter().verifySecurityCode(lockMeta, pinCode);
         return false;
      }
   };


   /**
    * A process-wide holder with one slot. Each startActivity overwrites it, so two launches before
    * either screen is created both read the later meta.
    */
   private static class Cache {
      private SecurityLockMeta lockMeta;
      private volatile static Cache instance;

      private static Cache getInstance() {
         // This is double-checked locking: the volatile instance field makes a fully built Cache
         // visible to other threads, and only the first caller creates it.
         if (instance == null) {
            synchronized (Cache.class) {
               if (instance == null) {
                  instance = new Cache();
               }
            }
         }
         return instance;
      }

      public void setSecurityLockMeta(SecurityLockMeta lockMeta) {
         this.lockMeta = lockMeta;
      }

      public SecurityLockMeta getMeta() {
         return lockMeta;
      }
   }
}
