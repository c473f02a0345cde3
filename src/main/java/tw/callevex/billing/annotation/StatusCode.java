/*
 * Integer status codes shared by the SDK. Retention is source-only, so only the int constants
 * reach compiled code, inlined where used. Some negative values are raised inside the SDK itself;
 * for example, SdkManager throws SDK_NOT_INITIALIZED, QTY_IN_VALIDATE and PRODUCT_ID_IS_EMPTY.
 * SdkShunt compares 伺服器關閉中 with the errorCode of server responses.
 */
package tw.callevex.billing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 錯誤代碼集合(int) */
@Retention(RetentionPolicy.SOURCE) public @interface StatusCode {
  /**
   * OK is 1, not the 0 that CommonState uses for success.
   */
  int OK = 1;
  int UNKNOWN = -1;
  int SDK_NOT_INITIALIZED = -2;
  int NET_WORK_FAILED = -3;
  int VENDOR_ID_IS_EMPTY = -4;
  int 查無廠商 = 2;
  int 查無APP = 3;
  int 無任何商品 = 4;
  int 查無商品 = 5;
  int 查無訂單 = 6;
  int 參數錯誤 = 11;
  int 驗證失敗 = 12;
  int 解析失敗 = 13;
  int 查無申請 = 14;
  int 功能暫停開放 = 15;
  /**
   * Value 16; when a successful response's errorCode equals it, SdkShunt retries the request on
   * another service number.
   */
  int 伺服器關閉中 = 16;
  int 無此用戶 = 21;
  int 無此金鑰 = 22;
  int 無此Pay = 23;
  int 所在地區無法使用此Pay = 24;
  int 點數餘額不足 = 25;
  int 此消費金額無法使用此Pay = 26;
  int 此訂單尚未付款 = 27;
  int 訂單已消耗過 = 28;
  int 商品無法再次購買 = 29;
  int 安全碼未設定 = 30;
  int 驗證碼錯誤 = 31;
  int 驗證碼錯誤過多已鎖定 = 32;
  int 驗證碼已逾時 = 33;
  int 安全碼非首次設定 = 34;
  int 外部登入未回應 = 35;
  int 外部登入失敗 = 36;
  int 外部登入用戶取消 = 37;
  int 外部登入拒絕共享資訊 = 38;
  int 此pay無法刪除 = 39;
  int 刪除pay失敗 = 40;
  int 此pay維護中 = 41;
  int 此帳號已綁定門號 = 42;
  int SIGN_IN_FAILED = -10;
  int SIGN_IN_CANCELLED = -11;
  int PAYMENT_GET_WAY_NOT_SUPPORT = -6;
  int PHONE_NUMBER_IN_VALIDATE = -12;
  int PHONE_NUMBER_IS_EMPTY = -13;
  int RECHARGE_AMOUNT_NOT_ENOUGH = -14;
  int RECHARGE_SERIAL_NO_IS_EMPTY = -15;
  int PRODUCT_ID_IS_EMPTY = -19;
  int PRODUCT_NOT_ENABLE_OR_EMPTY = -20;
  int QTY_IN_VALIDATE = -7;
  int EXPECT_COUNTRY_IN_VALIDATE = -21;
  int STORE_PAY_FAILED = -16;
  int SDK_LAUNCH_FAILED = -17;
  int PAYMENT_CONFIRM_NOT_YET = -18;
  int OCR_ANALYZE_IMAGE_FAILED = -22;
  int WAIT_INPUT_SECURITY_CODE = -999997;
  int WAIT_MAIL_VERIFY_RESTRICTIONS_LIFTED = -999997;
  int OPERATE_IS_PROCESSING = -999999;
  int PENDING_PURCHASE_IS_EMPTY = -999998;
  int CONSUME_FAILED_ACCOUNT_IS_NOT_LOGGED = -5;
  int SECURITY_CODE_NOT_EMPTY = -9;
  int SECURITY_CODE_NOT_MATCHES = -8;
  int 模擬緩速支付 = 99;
  int 金流_付款失敗 = 100;
  int 金流_儲值資料無效 = 101;
  int 金流_儲值資料已使用過 = 102;
  int 金流_儲值資料已過期 = 103;
  int 金流_儲值資料已註銷 = 104;
  int 金流_確認中 = 105;
  int 金流_綁定失敗 = 106;
  int 金流_已達綁定上限 = 107;
  int 金流_額度不足 = 108;
  int 金流_忙碌中 = 109;
  int 金流_金流商異常 = 110;
}
