package tw.callevex.billing.core.design.basic.presenters.extend.interfaces;

import android.graphics.Bitmap;

import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.beans.PayGroup;
import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.beans.security.meta.DirectPayMeta;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.beans.security.meta.RechargeInfo;
import tw.callevex.billing.core.beans.security.meta.RechargeMeta;
import tw.callevex.billing.core.beans.security.meta.WebPayMetaData;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.enums.VerificationType;
import tw.callevex.billing.core.widgets.cardform.beans.CreditCardInfo;

/**
 * Describe: Sdk灑輯接口
 **/
public interface ISdkPresenter {

    /**
     * Describe: 灑輯端請求帳戶灑輯接口
     *
     * @param user 帳戶
     */
    void loginWithAccount(Account user);

    /**
     * Describe: token登入
     *
     * @param loginType 驗證類型
     * @param token     token
     */
    void loginWithToken(LoginType loginType, String token);

    /**
     * Describe: 第三方登入
     *
     * @param loginType 登入類型
     */
    void loginByThirdPart(LoginType loginType);


    /**
     * Describe: 獲取CountryRegion列表
     */
    void getCountryRegionList();


    /**
     * Describe: 切換當前居住地
     *
     * @param region 地區
     */
    void switchCountryRegion(CountryRegion region);

    /**
     * Describe: 獲取帳戶配置表
     */
    void getAccountSetting();

    /**
     * Describe: 獲取單獨支付方式的配置
     *
     * @param payType 支付方式
     */
    void getPayMethodSetting(String payType);

    /**
     * Like every call in this interface it returns void, so the fetched data has to come back
     * through the view rather than a return value.
     */
    void getEditPayMethodMeta(String payOption);

    /**
     * Describe: 綁定密保碼請求
     *
     * @param user   帳戶
     * @param code   安全碼
     * @param answer 安全密碼資訊
     */
    void bindingSecurityCode(Account user, String code, String answer);

    /**
     * Describe: 獲取選中的支付方式所需的對應訊息表
     *
     * @param payType 支付方式
     */
    void getRechargeMethodSetting(String payType);

    /**
     * Describe: 嘗試走第三方支付
     */
    void waitThirdPartyPayFinish(WebPayMetaData payMeta);

    /**
     * Describe: 開始3D驗證，並等待回復
     */
    void waitThreeDVerificationFinish(ThreeDMeta webMeta);

    /**
     * Describe: 等待支付回復
     */
    void waitStorePayFinish(WebPayMetaData payMeta);

    /**
     * Takes a HubInfo, as ensureHubInfoData and refreshHubInfo do. Any result is reported
     * asynchronously, not returned.
     */
    void getTaxInfo(HubInfo info);

    /**
     * Describe: 綁定密保失敗，綁定後再說
     *
     * @param phoneInfo 帳戶
     */
    void notifyBindSecurityCodeLater(Account phoneInfo);

    /**
     * Describe: 灑輯端驗證登入狀態和進行後續灑輯準備流程
     *
     * @param result 帳戶密碼
     */
    void checkLoginStatus(SignInMeta result);

    /**
     * Describe: 灑輯接口向前端請求驗證碼
     *
     * @param bindingInfo 請求類型
     */
    void applyVerificationCode(VerificationInfo bindingInfo);

    /**
     * Describe: 灑輯接口向前端上傳輸入的驗證碼
     *
     * @param bindingInfo       請求類型
     * @param inputVerifyCode   輸入的驗證碼
     */
    void checkInputVerificationCode(VerificationInfo bindingInfo, String inputVerifyCode);

    /**
     * Describe: 執行發起請求前的必要動作MetaData
     *
     * @param account           帳戶
     * @param verificationType  安全碼
     */
    void executeVerificationBeforeAction(Account account, VerificationType verificationType);


    /**
     * Describe: 設定支付選項
     *
     * @param buyOption  buyOption
     */
    void choosePayOption(PayOption buyOption);

    /**
     * Describe: 準備登入所需的Meta
     *
     * @param param         前端傳遞的參數
     */
    void prepareSignInMeta(LoginType param);

    /**
     * Describe: 刪除卡片 顯示用
     *
     * @param targetPaymentInfo 要刪除的卡片
     */
    void deletePaymentMethod(PaymentInfo targetPaymentInfo);

    /**
     * Describe: 獲取發起點卡請求&點卡目錄請求&有法幣修改點位的訂單請求的Meta
     *
     * @param groupId           String 儲值選項ID
     * */
    void getPayOptionsOfLocation(String groupId);

    /**
     * Describe: 處理儲值點位的發起點卡&點卡目錄請求
     *
     * @param packageName   儲值資訊
     */
    void getPointCardCatalog(RechargeInfo packageName);

    /**
     * Describe: 發布點位訂單
     */
    <T extends RechargeMeta> void rechargePoints(T meta);


    void refreshAccountWhenBindCreditCard(PayOption packName);

    void getThirdPartyPayOptions(String packName, PayGroupType type);

    void analyzeImageForText(Bitmap bitmap);

    void verifyCreditCard(PayOption packName, CreditCardInfo cardInfo);

    void ensureHubInfoData(HubInfo data);

    void refreshHubInfo(HubInfo info);

    /**
     * Takes a plain String, while the login and binding calls above take an Account.
     */
    void getAccountInfo(String data);

    <T extends SecurityLockMeta> void verifySecurityCode(T securityLockMeta, String answer);

    /**
     * The country code and the number arrive as separate strings. Any joining or format checks
     * belong to the implementation.
     */
    void checkPhoneNumber(Account user, String countryCode, String phoneNumber);

    <T extends DirectPayMeta> void payBill(T directPayMeta);

    /**
     * Takes a PayGroup, while getThirdPartyPayOptions takes a String together with a PayGroupType.
     */
    void getBindCreditCardOption(PayGroup bindType);
}
