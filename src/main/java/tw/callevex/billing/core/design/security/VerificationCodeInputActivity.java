/*
 * Sends a six-digit verification code to the account's email or phone, checks what the user types,
 * and on success starts the follow-up step chosen by the verification type. The VerificationInfo
 * passes through a private static Cache that startActivity sets and onViewCreated reads once, then
 * kept in a field for every later presenter call. On first creation the screen requests a code
 * straight away. On recreation it instead restores the title, typed digits and request-button
 * state. A send disables the request button, which comes back on after a failed send, error code
 * 32 or the restrictions-lifted callback.
 */
package tw.callevex.billing.core.design.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.imageview.ShapeableImageView;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.design.bind.phone.BindingPhoneActivity;
import tw.callevex.billing.core.design.bind.security.BindSecurityCodeActivity;
import tw.callevex.billing.core.design.security.interfaces.IVerificationCodeInputView;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.https.RetrofitHelper;
import tw.callevex.billing.core.widgets.keyboard.CustomKeyboard;
import tw.callevex.billing.core.widgets.verifiycode.VerificationAction;
import tw.callevex.billing.core.widgets.verifiycode.VerificationCodeEditText;
import tw.callevex.billing.libs.utils.AnimationUtils;
import tw.callevex.billing.libs.utils.CommonUtils;
import tw.callevex.billing.libs.utils.ImageUtils;
import tw.callevex.billing.libs.utils.Tools;

public class VerificationCodeInputActivity extends SdkConsoleActivity<SdkPresenter> implements IVerificationCodeInputView {
   /**
    * KEY_IS_REQUEST records whether the request button was enabled, which is how the screen
    * remembers whether a new code may be asked for.
    */
   private final String KEY_TITLE = "key_Verification_title";
   private final String KEY_CODE = "key_Verification_code";
   private final String KEY_IS_REQUEST = "key_is_request";

   private View v_back;
   private ShapeableImageView iv_user;
   private TextView tv_user_name;
   private TextView tv_verification_type;
   private TextView tv_verification_user_info;
   private TextView tv_title;
   private TextView tv_request;
   private VerificationCodeEditText et_verification_code;
   private CustomKeyboard keyboard;
   private VerificationInfo verificationInfo;


   /**
    * Unlike the security code screen, this one starts without a result. The info in the Cache is
    * overwritten before launch, and a null activity does nothing.
    */
   public static void startActivity(Activity activity, VerificationInfo verificationInfo) {
      if (activity != null) {
         Cache.getInstance().setVerificationInfo(verificationInfo);
         activity.startActivity(new Intent(activity, VerificationCodeInputActivity.class));
      }
   }

   @Override
   protected int getLayoutID() {
      return R.layout.activity_verification_code_input;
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
   protected void onViewCreated(Bundle savedInstanceState) {
      super.onViewCreated(savedInstanceState);
      verificationInfo = Cache.getInstance().getVerificationInfo();
      // With no info there is nothing to show or verify, so the screen closes before any view or
      // account field is touched.
      if (verificationInfo == null) {
         finish();
         return;
      }
      final Account account = verificationInfo.getAccount();
      // isEmail picks the heading text and also whether the mail address or the display phone
      // number is shown beneath it.
      final boolean isEmail = verificationInfo.isEmailVerify();

      v_back = findViewById(R.id.v_back);
      iv_user = findViewById(R.id.iv_user);
      tv_user_name = findViewById(R.id.tv_user_name);
      tv_verification_type = findViewById(R.id.tv_verification_type);
      tv_verification_user_info = findViewById(R.id.tv_verification_user_info);
      tv_title = findViewById(R.id.tv_title);
      tv_request = findViewById(R.id.tv_request);
      et_verification_code = findViewById(R.id.et_verification_code);
      keyboard = findViewById(R.id.keyboard);

      ImageUtils.bindPhoto(account.getPhoto(), iv_user);
      tv_user_name.setText(account.getName());
      tv_user_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, account.getType().getAccountIconRes(), 0);
      tv_verification_type.setText(getString(isEmail ? R.string.ID_SentVerificationCodeToEmail : R.string.ID_SentVerificationCodeToPhone));
      tv_verification_user_info.setText(isEmail ? account.getMail() : verificationInfo.getDisplayPhoneNumber());

      // The system keyboard is turned off for the field, and the CustomKeyboard registered next
      // feeds it instead. The listener fires once all six cells are filled.
      et_verification_code.setFigures(6); // 6位验证码
      et_verification_code.setEnableKeyboard(false);
      keyboard.registerEditText(et_verification_code);
      et_verification_code.setOnVerificationCodeChangedListener(onPinEnteredListener);
      v_back.setOnClickListener(this::onClick);
      tv_request.setOnClickListener(this::onClick);

      // Because of this branch, recreating the screen restores state rather than sending a second
      // code.
      if (savedInstanceState != null) {
         restoreViewState(savedInstanceState);
      } else {
         applyVerificationCode(verificationInfo);
      }
   }

   @Override
   public void onSaveState(Bundle outState) {
      super.onSaveState(outState);
      outState.putCharSequence(KEY_TITLE, tv_title.getText());
      outState.putCharSequence(KEY_CODE, et_verification_code.getText());
      // The enabled flag is saved so a disabled request button stays disabled after rotation.
      outState.putBoolean(KEY_IS_REQUEST, tv_request.isEnabled());
   }

   // 还原视图状态
   private void restoreViewState(Bundle savedInstanceState) {
      tv_title.setText(savedInstanceState.getCharSequence(KEY_TITLE));
      et_verification_code.setText(savedInstanceState.getCharSequence(KEY_CODE));
      boolean isRequest = savedInstanceState.getBoolean(KEY_IS_REQUEST);
      tv_request.setEnabled(isRequest);
      // Uses the same label pairing as changeApplyButtonStatus: enabled shows the request label,
      // disabled shows the not-receiving label.
      tv_request.setText(isRequest ? R.string.ID_RequestVerificationCode : R.string.ID_NotReceivingVerificationCode);
   }

   private void applyVerificationCode(VerificationInfo verificationInfo) {
      getPresenter().applyVerificationCode(verificationInfo);
   }

   @Override
   public void onApplyVerificationCodeSuccess() {
      // 验证码发送成功
      changeApplyButtonStatus(false);
      // The title goes back to the default colour because an earlier failed check may have tinted
      // it with the error style.
      tv_title.setTextColor(CommonUtils.getColorFromAttr(this, R.attr.defaultText));
      tv_title.setText(getString(R.string.ID_EnterVerificationCode));
   }

   @Override
   public void onApplyVerificationCodeFailed(GeneralException e) {
      // A failed send enables the button again so the user can retry at once.
      changeApplyButtonStatus(true);
      BillingSdk.showToast(getString(R.string.ID_SendVerificationCodeFailed));
   }

   @Override
   public void onCheckVerificationCodeSuccess(VerificationInfo verificationInfo) {
      // finish only schedules the close, so the follow-up screen below can still be started from
      // this activity. Types with no case here just close.
      finish();

      // 启动绑定或还原流程
      switch (verificationInfo.getType()) {
         case SMS_BINDING_PHONE_NUMBER: {
            BillingSdk.showToast(getString(R.string.ID_BindingSuccessful)); // 只要返回成功都直接提示绑定成功
         } break;

         case EMAIL_BINDING_PHONE_NUMBER: {
            // 如果是邮箱绑定手机号成功，则进入绑定手机号页面
            BindingPhoneActivity.startActivity(this, verificationInfo.getAccount());
         } break;

         case EMAIL_BIND_SECURITY_CODE:
         case EMAIL_MODIFY_SECURITY_CODE:
         case EMAIL_FORGOT_SECURITY_CODE: {
            // 邮箱验证成功，重新绑定安全码
            BindSecurityCodeActivity.startActivity(this, verificationInfo.getAccount());
            BillingSdk.showToast(getString(R.string.ID_RebindPINCode));
         } break;

         case EMAIL_UN_BIND_PHONE:
         case EMAIL_UN_BIND_SECURITY_CODE: {
            // 解绑成功
            BillingSdk.showToast(getString(R.string.ID_UnbindingSuccessful));
         } break;
      }
   }

   @Override
   public void onCheckVerificationCodeFailed(GeneralException e) {
      // Codes 31 and 32 count as errors in the entered code: the field shakes and clears, and the
      // title shows the message. Only 32 also re-enables the request button. For example, code 31
      // gives isFailed false and isVerifyCode true, so the field clears but the button stays as it
      // was. Any other code shows a toast chosen by verification type, falling back to the
      // exception message.
      boolean isFailed = e.getCode() == 32;
      boolean isVerifyCode = isFailed || e.getCode() == 31;

      if (isVerifyCode) {
         AnimationUtils.shake(et_verification_code);
         et_verification_code.setText("");
         tv_title.setText(Tools.getTitle(e.getMessage(), R.attr.error));

         if (isFailed) {
            changeApplyButtonStatus(true);
         }
      } else {
         switch (verificationInfo.getType()) {
            case EMAIL_UN_BIND_PHONE:
            case EMAIL_UN_BIND_SECURITY_CODE: {
               BillingSdk.showToast(getString(R.string.ID_UnbindingFailed));
            } break;

            case SMS_BINDING_PHONE_NUMBER: {
               BillingSdk.showToast(getString(R.string.ID_BindingFailed));
            } break;

            default:
               Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
               break;
         }
      }
   }

   @Override
   public void onVerifyCodeRestrictionsLifted() {
      // 输入验证码时间限制解除
      changeApplyButtonStatus(true);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // This runs on every destroy, including recreation, and removes the RetrofitHelper entry
      // registered under this exact key name.
      RetrofitHelper.removeIgnoreDisposable("checkVerifyCodeRestrictionsLifted");
   }

   private void onClick(View view) {
      if (view.getId() == R.id.v_back) {
         onBackPressed();
      } else if (view.getId() == R.id.tv_request) {
         // Makes the same presenter call as first creation. The outcome returns through
         // onApplyVerificationCodeSuccess or onApplyVerificationCodeFailed.
         applyVerificationCode(verificationInfo); // 重新请求验证码
      }
   }

   private void changeApplyButtonStatus(boolean isApply) {
      // A true value enables the button with the request label. A false value disables it with the
      // not-receiving label until something re-enables it.
      tv_request.setEnabled(isApply);
      tv_request.setText(isApply ? R.string.ID_RequestVerificationCode : R.string.ID_NotReceivingVerificationCode);
   }

   private final VerificationAction.OnVerificationCodeChangedListener onPinEnteredListener
      = new VerificationAction.OnVerificationCodeChangedListener() {
      @Override
      public void onInputCompleted(CharSequence code) {
         // The full code goes with the cached info to the presenter, which answers through
         // onCheckVerificationCodeSuccess or onCheckVerificationCodeFailed.
         getPresenter().checkInputVerificationCode(verificationInfo, code.toString());
      }

      @Override
      public void onVerCodeChanged(CharSequence code, int count, int start, int after) {

      }
   };

   /**
    * This holder has one slot, like the security screen's Cache, so each startActivity replaces
    * the info any earlier launch stored.
    */
   private static class Cache {
      private volatile static Cache instance;

      private VerificationInfo verificationInfo;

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

      public void setVerificationInfo(VerificationInfo verificationInfo) {
         this.verificationInfo = verificationInfo;
      }

      public VerificationInfo getVerificationInfo() {
         return verificationInfo;
      }
   }
}
