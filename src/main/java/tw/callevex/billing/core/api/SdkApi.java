package tw.callevex.billing.core.api;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.api.request.AddPayBody;
import tw.callevex.billing.core.api.request.ApplyVerificationCodeBody;
import tw.callevex.billing.core.api.request.CancelSecurityLockBody;
import tw.callevex.billing.core.api.request.ChangeDefaultPayBody;
import tw.callevex.billing.core.api.request.ChangeUserCountryBody;
import tw.callevex.billing.core.api.request.ConsumePurchaseBody;
import tw.callevex.billing.core.api.request.DeletePayBody;
import tw.callevex.billing.core.api.request.DepositByPayBody;
import tw.callevex.billing.core.api.request.DepositByTypeBody;
import tw.callevex.billing.core.api.request.GashBindCardBody;
import tw.callevex.billing.core.api.request.GashBindCardStatusBody;
import tw.callevex.billing.core.api.request.GetDepositDenominationBody;
import tw.callevex.billing.core.api.request.GetDepositStatusBody;
import tw.callevex.billing.core.api.request.GetPendingPurchaseBody;
import tw.callevex.billing.core.api.request.GetPurchaseInfoBody;
import tw.callevex.billing.core.api.request.GetPurchaseStatusBody;
import tw.callevex.billing.core.api.request.GetSignInMetaBody;
import tw.callevex.billing.core.api.request.GoogleLoginBody;
import tw.callevex.billing.core.api.request.LoginBody;
import tw.callevex.billing.core.api.request.LoginByKeyBody;
import tw.callevex.billing.core.api.request.LoginVerifyBody;
import tw.callevex.billing.core.api.request.OptionalCountriesBody;
import tw.callevex.billing.core.api.request.PurchaseBody;
import tw.callevex.billing.core.api.request.PurchaseByTypeBody;
import tw.callevex.billing.core.api.request.QueryProductDetailsBody;
import tw.callevex.billing.core.api.request.SettingSecurityBody;
import tw.callevex.billing.core.api.request.VerifyEmailVerificationCodeBody;
import tw.callevex.billing.core.api.response.AddPayResponse;
import tw.callevex.billing.core.api.response.ApplyVerificationCodeResponse;
import tw.callevex.billing.core.api.response.BindSecurityLaterResponse;
import tw.callevex.billing.core.api.response.CancelSecurityLockResponse;
import tw.callevex.billing.core.api.response.ChangeUserCountryResponse;
import tw.callevex.billing.core.api.response.ConsumePurchaseResponse;
import tw.callevex.billing.core.api.response.DefaultPayResponse;
import tw.callevex.billing.core.api.response.DeletePayResponse;
import tw.callevex.billing.core.api.response.DepositStatusResponse;
import tw.callevex.billing.core.api.response.GashBindCardResponse;
import tw.callevex.billing.core.api.response.GashBindCardStatusResponse;
import tw.callevex.billing.core.api.response.GetDepositDenominationResponse;
import tw.callevex.billing.core.api.response.GetOptionalCountriesResponse;
import tw.callevex.billing.core.api.response.GetPurchaseInfoResponse;
import tw.callevex.billing.core.api.response.LoginResponse;
import tw.callevex.billing.core.api.response.PendingPurchaseResponse;
import tw.callevex.billing.core.api.response.PurchaseStatusResponse;
import tw.callevex.billing.core.api.response.QueryProductDetailsResponse;
import tw.callevex.billing.core.api.response.SettingSecurityResponse;
import tw.callevex.billing.core.api.response.VerificationCodeResponse;
import tw.callevex.billing.core.api.response.pay.DepositResponse;
import tw.callevex.billing.core.api.response.pay.PayBillResponse;

/**
 * SDK 遠端呼叫格式設定檔
 */
public interface SdkApi {

    /**
     * 登入
     */
    @Deprecated
    @POST("v1/sdk/login")
    Flowable<LoginResponse> login(@Body LoginBody body);

    /**
     * Google 登入 - 首次登入
     */
    @POST("v1/sdk/LoginByGoogleUrlKey")
    Flowable<LoginResponse> login(@Body GoogleLoginBody body);

    /**
     * 登入 - 非首次登入
     */
    @POST("v1/sdk/loginByKey")
    Flowable<LoginResponse> login(@Body LoginByKeyBody body);

    /**
     * 登入 - 稍後設定憑證
     */
    @POST("v1/sdk/securitySettingLater")
    Flowable<BindSecurityLaterResponse> bindSecurityLater(@Body LoginVerifyBody body);

    /**
     * 登入 - 驗證輸入的憑證是否正確
     */
    @POST("v1/sdk/settingSecurityVerify")
    Flowable<SettingSecurityResponse> settingSecurityLock(@Body SettingSecurityBody body);

    /**
     * 登入 - 取消綁定憑證流程
     */
    @POST("v1/sdk/settingSecurityCancel")
    Flowable<CancelSecurityLockResponse> cancelSecurityCodeLock(@Body CancelSecurityLockBody body);

    /**
     * 登入 - 忘記憑證時，申請重設憑證
     */
    @POST("v1/sdk/resetSecurityApply")
    Flowable<ApplyVerificationCodeResponse> applyForgotSecurityCode(@Body ApplyVerificationCodeBody body);

    /**
     * 登入 - 驗證信箱中的驗證碼是否正確
     */
    @POST("v1/sdk/resetSecurityVerify")
    Flowable<VerificationCodeResponse> verifyEmailVerificationCode(@Body VerifyEmailVerificationCodeBody body);

    /**
     * 儲值 - 使用已綁定支付方式直接儲值
     */
    @POST("v1/sdk/startDeposit")
    Flowable<DepositResponse> startDepositByPay(@Body DepositByPayBody body);

    /**
     * 儲值 - 使用指定支付類型儲值
     */
    @POST("v1/sdk/startDepositByPayType")
    Flowable<DepositResponse> startDepositByPayType(@Body DepositByTypeBody body);

    /**
     * 儲值 - 取得儲值的面額列表
     */
    @POST("v1/sdk/getDepositDenomination")
    Flowable<GetDepositDenominationResponse> getDepositDenomination(@Body GetDepositDenominationBody body);

    /**
     * 儲值 - 取得儲值狀態
     */
    @POST("v1/sdk/getDepositStatusNew")
    Flowable<DepositStatusResponse> getDepositStatus(@Body GetDepositStatusBody body);

    /**
     * 取得可選的國家列表
     */
    @POST("v1/sdk/getOptionalCountryList")
    Flowable<GetOptionalCountriesResponse> getOptionalCountryList(@Body OptionalCountriesBody body);

    /**
     * 切換使用者國家
     */
    @POST("v1/sdk/changeUserCountry")
    Flowable<ChangeUserCountryResponse> changeUserCountry(@Body ChangeUserCountryBody body);

    /**
     * 購買 - 使用已綁定支付方式直接購買
     */
    @POST("v1/sdk/startPurchaseProducts")
    Flowable<PayBillResponse> startFastBuy(@Body PurchaseBody body);

    /**
     * 購買 - 儲值並購買商品
     */
    @POST("v1/sdk/startDepositAndPurchaseProducts")
    Flowable<PayBillResponse> startDepositWithPaymentGateway(@Body PurchaseByTypeBody body);

    /**
     * 購買 - 取得購買狀態
     */
    @POST("v1/sdk/getPurchaseStatus")
    Flowable<PurchaseStatusResponse> getPurchaseStatus(@Body GetPurchaseStatusBody body);

    /**
     * 支付類型 - 新增一個支付方式
     */
    @POST("v1/sdk/addPay")
    Flowable<AddPayResponse> addPay(@Body AddPayBody body);

    /**
     * 支付類型 - 切換預設付款方式
     */
    @Deprecated
    @POST("v1/sdk/changeDefaultPay")
    Flowable<DefaultPayResponse> changeDefaultPay(@Body ChangeDefaultPayBody body);

    /**
     * 支付類型 - 刪除付款方式
     */
    @POST("v1/sdk/deletePay")
    Flowable<DeletePayResponse> deletePay(@Body DeletePayBody body);

    /**
     * 取得未完成的消費
     */
    @POST("v1/sdk/getPendingPurchase")
    Flowable<PendingPurchaseResponse> getPendingPurchase(@Body GetPendingPurchaseBody body);

    /**
     * 以購買憑證查詢消費資訊
     */
    @POST("v1/api/getPurchaseProductsByToken")
    Flowable<GetPurchaseInfoResponse> getPurchaseInfo(@Body GetPurchaseInfoBody body);

    /**
     * 取得商品資訊
     */
    @POST("v1/sdk/queryProductDetails")
    Flowable<QueryProductDetailsResponse> queryProductDetails(@Body QueryProductDetailsBody body);

    /**
     * 通知服務器已完成本次消費流程
     */
    @POST("v1/sdk/consumeProducts")
    Flowable<ConsumePurchaseResponse> consumePurchase(@Body ConsumePurchaseBody body);

    /**
     * Gash 綁定卡 - 申請綁定卡
     */
    @POST("v1/sdk/createGashBindCard")
    Flowable<GashBindCardResponse> createGashBindCard(@Body GashBindCardBody bindCard);

    /**
     * Gash 綁定卡 - 取得綁定卡狀態
     */
    @POST("v1/sdk/getGashBindCardStatus")
    Flowable<GashBindCardStatusResponse> getGashBindCardStatus(@Body GashBindCardStatusBody gashBindCardStatus);

    /**
     * Google 登入 - 取得Google登入資訊
     */
    @POST("v1/sdk/getGoogleLoginUrl")
    Flowable<SignInMeta> getGoogleSignInMeta(@Body GetSignInMetaBody body);

    /**
     * Apple 登入 - 取得Apple登入資訊
     */
    @Deprecated
    @POST("v1/sdk/getAppleLoginUrl")
    Flowable<SignInMeta> getAppleSignInAccount();
}
