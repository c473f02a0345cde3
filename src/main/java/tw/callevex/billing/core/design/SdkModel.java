/*
 * Turns each presenter request into a Flowable (a database read, an SdkApi call, or both) and runs
 * it through execute, which shows loading, works off the main thread and hands the answer to a
 * SimpleSubscriber on the main thread. Results go back to the ISdkStateListener or to the
 * singleton helpers (PaymentHelper, VerificationHelper, LoginHelper, CountryRegionHelper), and
 * payment outcomes also reach the game through CommunicateUtils. A payment or recharge may pass a
 * security code check, a web pay or 3-D page, then status polling with WaitOrderRetry until the
 * order settles. Requests that must outlive a closing screen register their signature with
 * RetrofitHelper.addIgnoreDisposable before running.
 */
package tw.callevex.billing.core.design;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tw.callevex.billing.core.api.CommonApiFlowable;
import tw.callevex.billing.core.api.SdkApi;
import tw.callevex.billing.core.api.WaitOrderRetry;
import tw.callevex.billing.core.api.beans.Purchase;
import tw.callevex.billing.core.api.beans.PointCard;
import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.api.beans.Tax;
import tw.callevex.billing.core.api.beans.User;
import tw.callevex.billing.core.api.request.ApplyVerificationCodeBody;
import tw.callevex.billing.core.api.request.CancelSecurityLockBody;
import tw.callevex.billing.core.api.request.ChangeUserCountryBody;
import tw.callevex.billing.core.api.request.DeletePayBody;
import tw.callevex.billing.core.api.request.DepositByPayBody;
import tw.callevex.billing.core.api.request.DepositByTypeBody;
import tw.callevex.billing.core.api.request.GashBindCardBody;
import tw.callevex.billing.core.api.request.GashBindCardStatusBody;
import tw.callevex.billing.core.api.request.GetDepositDenominationBody;
import tw.callevex.billing.core.api.request.GetDepositStatusBody;
import tw.callevex.billing.core.api.request.GetPurchaseStatusBody;
import tw.callevex.billing.core.api.request.GoogleLoginBody;
import tw.callevex.billing.core.api.request.LoginBody;
import tw.callevex.billing.core.api.request.LoginVerifyBody;
import tw.callevex.billing.core.api.request.OptionalCountriesBody;
import tw.callevex.billing.core.api.request.PurchaseBody;
import tw.callevex.billing.core.api.request.PurchaseByTypeBody;
import tw.callevex.billing.core.api.request.SettingSecurityBody;
import tw.callevex.billing.core.api.request.VerifyEmailVerificationCodeBody;
import tw.callevex.billing.core.api.response.ApiResponse;
import tw.callevex.billing.core.api.response.DepositStatusResponse;
import tw.callevex.billing.core.api.response.ErrorTimesResponse;
import tw.callevex.billing.core.api.response.PurchaseStatusResponse;
import tw.callevex.billing.core.api.response.SecurityCodeResponse;
import tw.callevex.billing.core.api.response.VerificationCodeResponse;
import tw.callevex.billing.core.api.subscribers.SimpleSubscriber;
import tw.callevex.billing.core.beans.AccountSetting;
import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.beans.EditPayMeta;
import tw.callevex.billing.core.beans.MessageResult;
import tw.callevex.billing.core.beans.PayGroup;
import tw.callevex.billing.core.beans.PayMethodSetting;
import tw.callevex.billing.core.beans.RedirectMeta;
import tw.callevex.billing.core.beans.RechargeMethodSetting;
import tw.callevex.billing.core.beans.SecurityCode;
import tw.callevex.billing.core.beans.TestCardResult;
import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.beans.platform.Platform;
import tw.callevex.billing.core.beans.result.pay.BillResult;
import tw.callevex.billing.core.beans.result.pay.RechargeResult;
import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.beans.security.meta.DirectPayMeta;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.beans.security.meta.OrderMeta;
import tw.callevex.billing.core.beans.security.meta.RechargeInfo;
import tw.callevex.billing.core.beans.security.meta.RechargeMeta;
import tw.callevex.billing.core.beans.security.meta.RechargeSerialNoInfo;
import tw.callevex.billing.core.beans.security.meta.VerifyIdentityInfo;
import tw.callevex.billing.core.beans.security.meta.WebPayMetaData;
import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.basic.model.AbstractModel;
import tw.callevex.billing.core.enums.ApplyType;
import tw.callevex.billing.core.enums.Language;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.enums.PaymentType;
import tw.callevex.billing.core.enums.ResultType;
import tw.callevex.billing.core.enums.VerificationType;
import tw.callevex.billing.core.exceptions.ApiException;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.OcrException;
import tw.callevex.billing.core.exceptions.PaymentNotYetException;
import tw.callevex.billing.core.exceptions.SlowPaymentException;
import tw.callevex.billing.core.exceptions.VerificationException;
import tw.callevex.billing.core.https.RetrofitHelper;
import tw.callevex.billing.core.singletons.CountryRegionHelper;
import tw.callevex.billing.core.singletons.LoginFactory;
import tw.callevex.billing.core.singletons.LoginHelper;
import tw.callevex.billing.core.singletons.PaymentHelper;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.core.singletons.VerificationHelper;
import tw.callevex.billing.core.widgets.cardform.beans.CreditCardInfo;
import tw.callevex.billing.libs.utils.CommunicateUtils;

/**
 * SDK的Model: 每個SdkPresenter的請求送往對應的SdkApi端點或本地資料，結果經由ISdkStateListener及各Helper的send*事件回報。
 */
public class SdkModel extends AbstractModel<ISdkStateListener> {

    /**
     * 登入狀態查詢間隔(毫秒)
     */
    private static final long SIGN_IN_QUERY_INTERVAL_MILLS = 1000;
    /**
     * 重新申請驗證碼前須等待的時間(毫秒)
     */
    private static final long VERIFY_CODE_RESTRICTION_MILLS = 60 * 1000;

    /**
     * The listener goes to AbstractModel; every subscriber below reaches it again through
     * listener().
     */
    public SdkModel(ISdkStateListener listener) {
        super(listener);
    }

    /**
     * Each request below gets its SdkApi from RetrofitHelper.asApi through this one method.
     */
    private static SdkApi api() {
        return RetrofitHelper.asApi(SdkApi.class);
    }

    /**
     * Runs the request off the main thread and reports on the main thread. The loading shows until
     * the answer comes and is hidden before it is handled, so a request the answer starts keeps
     * its own loading.
     */
    private <T> void execute(Flowable<T> flowable, SimpleSubscriber<T> subscriber) {
        // Loading is shown on the calling thread before subscribing, so it is up before any work
        // starts.
        onShowLoading();
        // The doOnNext and doOnError hooks come after observeOn and after the whole chain,
        // including any retryWhen, so loading stays through every polling try and is hidden on the
        // main thread only at the final answer or error.
        flowable.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(result -> onHideLoading())
                .doOnError(e -> onHideLoading())
                .subscribe(subscriber);
    }

    ///////////////////////////////////////////////////////////////////////////
    // hub and account
    ///////////////////////////////////////////////////////////////////////////

    public void getPayMethodSetting(final String accountId) {
        // The database read runs inside fromCallable on the computation scheduler, so an exception
        // from it reaches the subscriber as an error instead of being thrown to the caller.
        execute(Flowable.fromCallable(() -> {
            Account account = DataBase.edit().getAccount(accountId);
            // The pay-side payment list decides which groups count as already bound; the recharge
            // setting below passes the recharge payments instead.
            return PayMethodSetting.create(account, createPayGroups(account, account.getPaymentList()));
        }), new SimpleSubscriber<PayMethodSetting>("get_pay_method_setting") {
            @Override
            protected void onFinish(PayMethodSetting setting) {
                // Runs on the main thread, after execute has hidden the loading.
                listener().onGetPaymentMethodSettingSuccess(setting);
            }
        });
    }

    /**
     * Same as getPayMethodSetting, but boundness is judged against the recharge payments, so a
     * method bound for paying can still be offered as a recharge group.
     */
    public void getRechargeMethodSetting(final String accountId) {
        execute(Flowable.fromCallable(() -> {
            Account account = DataBase.edit().getAccount(accountId);
            return RechargeMethodSetting.create(account, createPayGroups(account, account.getRechargePayments()));
        }), new SimpleSubscriber<RechargeMethodSetting>("get_recharge_method_setting") {
            @Override
            protected void onFinish(RechargeMethodSetting setting) {
                listener().onGetRechargeMethodSettingSuccess(setting);
            }
        });
    }

    /**
     * Play points cannot be removed, so they are left out of the list of deletable methods.
     */
    public void getEditPayMethodMeta(final String accountId) {
        // A new list is filled, so the account's own payment list keeps its play points entry.
        execute(Flowable.fromCallable(() -> {
            Account account = DataBase.edit().getAccount(accountId);
            List<PaymentInfo> payments = new ArrayList<>();
            for (PaymentInfo payment : account.getPaymentList()) {
                if (!payment.isPlayPoint()) payments.add(payment);
            }
            return EditPayMeta.create(account, payments);
        }), new SimpleSubscriber<EditPayMeta>("get_edit_pay_meta") {
            @Override
            protected void onFinish(EditPayMeta meta) {
                listener().onGetEditPayMetaSuccess(meta);
            }
        });
    }

    public void getAccountInfo(final String accountId) {
        // With RxJava 2 a null returned from the callable becomes an error, so an id that
        // getAccount cannot find ends on the failure path, not in onFinish.
        execute(Flowable.fromCallable(() -> DataBase.edit().getAccount(accountId)),
                new SimpleSubscriber<Account>("get_account_info") {
                    @Override
                    protected void onFinish(Account account) {
                        listener().onGetAccountInfoSuccess(account);
                    }
                });
    }

    public void getAccountSetting() {
        // The settings screen gets the current account plus every account that has logged in, the
        // last one first, as getAccounts orders them.
        execute(createGetCurrentAccountFlowable(false).map(account -> AccountSetting.create(account, DataBase.edit().getAccounts())),
                new SimpleSubscriber<AccountSetting>("get_account_setting") {
                    @Override
                    protected void onFinish(AccountSetting setting) {
                        listener().onGetAccountSettingSuccess(setting);
                    }
                });
    }

    /**
     * The account's options of the given group, each tied to the account.
     */
    public void getPayOptions(final String accountId, final PayGroupType type) {
        // Runs on the computation thread; the options keep the order getAccessPayOptions gives
        // them.
        execute(Flowable.fromCallable(() -> {
            Account account = DataBase.edit().getAccount(accountId);
            List<PayOption> options = new ArrayList<>();
            for (PayOption option : account.getAccessPayOptions()) {
                if (option.getGroupType() == type) {
                    // The matching option objects themselves are tied to the account, not copies.
                    option.setAccount(account);
                    options.add(option);
                }
            }
            return options;
        }), new SimpleSubscriber<List<PayOption>>("get_pay_options") {
            @Override
            protected void onFinish(List<PayOption> options) {
                listener().onGetPayOptionsSuccess(options);
            }
        });
    }

    public void getTaxInfo(final HubInfo hubInfo) {
        // Tax.create runs off the main thread, so an exception from it lands in onFailed below.
        execute(Flowable.fromCallable(() -> Tax.create(hubInfo)), new SimpleSubscriber<Tax>("get_tax_info") {
            @Override
            protected void onFinish(Tax tax) {
                listener().onGetTaxInfoSuccess(tax);
            }

            @Override
            protected void onFailed(GeneralException e) {
                listener().onGetTaxInfoFailed(e);
            }
        });
    }

    /**
     * Loads the account (signed in again with its key), the product and the quantity. A hub opened
     * for a payment gateway that the account offers goes straight to that option.
     */
    public void ensureHubInfoData(HubInfo originHubInfo) {
        // Offline, nothing is requested and no loading is shown.
        if (!isNetworkConnected()) return;
        execute(createHubInfoFlowable(originHubInfo), new SimpleSubscriber<HubInfo>("ensure_hub_info") {
            @Override
            protected void onFinish(HubInfo hubInfo) {
                // Direct recharge needs all three: the hub allows it, the gateway matched an
                // option and that option is not in maintenance; e.g. a matched option in
                // maintenance falls back to the normal hub.
                PayOption option = hubInfo.getAssignPayOption();
                if (hubInfo.isAllowDirectRecharge() && option != null && !option.isInMaintenance()) {
                    listener().onAssignDirectRecharge(option);
                } else {
                    listener().onGetHubInfoSuccess(hubInfo);
                }
            }

            @Override
            protected void onFailed(GeneralException e) {
                onHubInfoFailed(e);
            }
        });
    }

    /**
     * Uses the same loading chain as ensureHubInfoData, but the result goes to
     * onRefreshHubInfoSuccess without the direct recharge check.
     */
    public void refreshHubInfo(HubInfo hubInfo) {
        if (!isNetworkConnected()) return;
        // a change made on a screen above the hub reloads it as that screen closes, which clears every other request
        RetrofitHelper.addIgnoreDisposable("refresh_hub_info");
        execute(createHubInfoFlowable(hubInfo), new SimpleSubscriber<HubInfo>("refresh_hub_info") {
            @Override
            protected void onFinish(HubInfo hubInfo) {
                listener().onRefreshHubInfoSuccess(hubInfo);
            }

            @Override
            protected void onFailed(GeneralException e) {
                onHubInfoFailed(e);
            }
        });
    }

    /**
     * The hub closes on a failed load without a cancel report, so the game is told here.
     */
    private void onHubInfoFailed(GeneralException e) {
        // The game gets an SDK_ERROR result before the listener closes the hub.
        CommunicateUtils.sendMessage(MessageResult.createApiError(e, ResultType.SDK_ERROR));
        listener().onGetHubInfoFailed(e);
    }

    private Flowable<HubInfo> createHubInfoFlowable(final HubInfo info) {
        // The freshly signed-in account replaces the hub's account, and the re-login flag is
        // cleared since the sign-in just happened.
        return createGetCurrentAccountFlowable(true).flatMap(account -> {
            info.setAccount(account);
            info.setNeedReLogin(false);
            // No product yet means this is the hub's first load.
            boolean isFirstLoad = info.getProduct() == null;
            // Product detail is fetched only for a specified product, on the first load or after a
            // change; otherwise the hub goes on with what it holds.
            if (info.isSpecifyProduct() && (isFirstLoad || info.isProductChanged())) {
                // Only the first load asks for the quantity logic here; later product changes keep
                // whatever flag is already set.
                if (isFirstLoad) info.setNeedLogicQty(true);
                return createGetHubInfoProductDetailFlowable(info);
            }
            return Flowable.just(info);
        }).flatMap(this::createHubInfoQtyLogicFlowable).map(hubInfo -> {
            Account account = hubInfo.getAccount();
            // Cleared so the next refresh fetches the product again only when something marks it
            // changed.
            hubInfo.setProductChanged(false);
            // Groups are rebuilt each load, so a method bound since the last load drops out of the
            // groups.
            hubInfo.setPayGroups(createPayGroups(account, account.getPaymentList()));
            if (hubInfo.isUsePaymentGetWay()) {
                // The gateway's value is mapped to a PaymentType and looked up among the account's
                // options; a gateway the account does not offer leaves the assigned option null.
                PaymentType type = PaymentType.findTypeByValue(hubInfo.getGetWay().getValue());
                PayOption option = PayOption.findPayOptionByType(type, account.getAccessPayOptions());
                if (option != null) option.setAccount(account);
                hubInfo.setAssignPayOption(option);
            }
            return hubInfo;
        });
    }

    /**
     * Groups the account's options by group type. A group already bound (in payments) is left out,
     * except credit cards, of which an account may bind several. Points and test cards are no
     * group one adds.
     */
    private static List<PayGroup> createPayGroups(Account account, List<PaymentInfo> payments) {
        // Example: options CREDIT_CARD A, CREDIT_CARD B and POINTS C, with a card already bound,
        // give one CREDIT_CARD group holding A and B; C is skipped.
        List<PayGroup> groups = new ArrayList<>();
        for (PayOption option : account.getAccessPayOptions()) {
            PayGroupType type = option.getGroupType();
            // These types never become a group, whatever is bound.
            if (type == PayGroupType.NONE || type == PayGroupType.POINTS || type == PayGroupType.TEST_CREDIT_CARD)
                continue;
            // Boundness is checked only for non-card types, which is why a second card can still
            // be added.
            if (type != PayGroupType.CREDIT_CARD && isBound(option, payments))
                continue;
            option.setAccount(account);
            // Groups keep the order in which their first option appeared; each type is created
            // once, so the search finds at most one group.
            PayGroup group = null;
            for (PayGroup g : groups) {
                if (g.getType() == type) group = g;
            }
            if (group == null) {
                group = PayGroup.create(account, type);
                groups.add(group);
            }
            group.add(option);
        }
        return groups;
    }

    /**
     * Matches on PaymentType, not on group type: an option is bound when any payment has exactly
     * its type.
     */
    private static boolean isBound(PayOption option, List<PaymentInfo> payments) {
        for (PaymentInfo payment : payments) {
            if (payment.getType() == option.getType()) return true;
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // payment
    ///////////////////////////////////////////////////////////////////////////

    public <T extends DirectPayMeta> void payBill(T payMeta) {
        // A call from outside is never a freshly entered code, so the security checks apply.
        payBill(payMeta, false);
    }

    /**
     * @param isInputSecurityCode the code was just entered on the security code screen, which waits
     *                            for the outcome
     */
    private void payBill(final DirectPayMeta meta, final boolean isInputSecurityCode) {
        // The security check comes before the network check, so a locked account or a missing code
        // is reported even offline; an entered code skips it because verifySecurityCode has just
        // stored it.
        if (!isInputSecurityCode && meta.isNeedCheckSecurity() && !isSecurityCodeReady(meta)) return;
        if (!isNetworkConnected()) return;
        // The response is checked on the background thread, so a SlowPaymentException or
        // VerificationException thrown there arrives in onFailed below.
        execute(api().startFastBuy(PurchaseBody.create(meta, meta.getSecurityCode())).map(response -> {
            checkSecurityCodeResponse(meta, response);
            return BillResult.create(meta, response);
        }), new SimpleSubscriber<BillResult>("pay_bill") {
            @Override
            protected void onFinish(BillResult result) {
                // The code screen learns of its success before the bill result is handled.
                if (isInputSecurityCode) VerificationHelper.getInstance().sendInputSecurityCodeSuccess(meta);
                onPayBillResponse(result);
            }

            @Override
            protected void onFailed(GeneralException e) {
                // Security code failures are handled first; only other failures become a bill
                // failure built from the exception.
                if (!onSecurityCodeFailed(meta, e, isInputSecurityCode))
                    onPayBillFailed(BillResult.create(meta, e), e);
            }
        });
    }

    /**
     * Entry for callers; as with payBill, the code was not just entered.
     */
    public <T extends RechargeMeta> void rechargePoints(T rechargeMeta) {
        rechargePoints(rechargeMeta, false);
    }

    /**
     * Serial numbers given for a product under a payment gateway buy it at once; other recharges
     * deposit points (by serial number, or through a bound method).
     */
    private void rechargePoints(final RechargeMeta meta, final boolean isInputSecurityCode) {
        // The amount check runs before the network check; serial number recharges fail with a
        // different code from the others.
        if (!meta.isAmountEnough()) {
            onRechargeFailed(meta, new GeneralException(meta instanceof RechargeSerialNoInfo ? -15 : -14));
            return;
        }
        if (!isNetworkConnected()) return;
        // Only a serial number meta that uses a payment gateway for a specified product takes this
        // route.
        if (meta instanceof RechargeSerialNoInfo && meta.isUsePaymentGetWay() && meta.isSpecifyProduct()) {
            // The answer is read as a bill, so it goes through onPayBillResponse exactly as a
            // direct payment would.
            execute(api().startDepositWithPaymentGateway(PurchaseByTypeBody.create(meta)).map(response -> {
                checkSecurityCodeResponse(meta, response);
                return BillResult.create(meta, response);
            }), new SimpleSubscriber<BillResult>("recharge_points") {
                @Override
                protected void onFinish(BillResult result) {
                    if (isInputSecurityCode) VerificationHelper.getInstance().sendInputSecurityCodeSuccess(meta);
                    onPayBillResponse(result);
                }

                @Override
                protected void onFailed(GeneralException e) {
                    if (!onSecurityCodeFailed(meta, e, isInputSecurityCode)) onRechargeFailed(meta, e);
                }
            });
            return;
        }
        // Read once and put into whichever body is built below.
        String code = meta.getSecurityCode();
        // The endpoint is chosen by class: RechargeSerialNoInfo deposits by type; any other meta
        // is cast to RechargeInfo and deposits by its bound pay.
        Flowable<RechargeResult> flowable = (meta instanceof RechargeSerialNoInfo ?
                api().startDepositByPayType(DepositByTypeBody.create((RechargeSerialNoInfo) meta, code)) :
                api().startDepositByPay(DepositByPayBody.create((RechargeInfo) meta, code))).map(response -> {
            checkSecurityCodeResponse(meta, response);
            return RechargeResult.create(meta, response);
        });
        execute(flowable, new SimpleSubscriber<RechargeResult>("recharge_points") {
            @Override
            protected void onFinish(RechargeResult result) {
                if (isInputSecurityCode) VerificationHelper.getInstance().sendInputSecurityCodeSuccess(meta);
                // Branch order matters: a web pay answer wins over 3-D, and 3-D over a finished
                // result; a web pay meta that fails validation ends as error -16.
                if (result.isWebPay()) {
                    WebPayMetaData webPayMeta = result.getWebPayMetaData();
                    if (webPayMeta.isValidate()) listener().onGetWebPayMetaSuccess(webPayMeta);
                    else onRechargeFailed(meta, new GeneralException(-16));
                } else if (result.isNeedThreeDVerify()) {
                    listener().onNeedThreeDVerification(result.getThreeDMeta());
                } else if (result.getResult() != null) {
                    onRechargeSuccess(result);
                } else {
                    // No result yet means the deposit is still open, so its status is polled with
                    // the meta from the answer.
                    waitRechargeFinish(result.getWebPayMetaData());
                }
            }

            @Override
            protected void onFailed(GeneralException e) {
                if (!onSecurityCodeFailed(meta, e, isInputSecurityCode)) onRechargeFailed(meta, e);
            }
        });
    }

    public void getPointCardCatalog(final RechargeInfo rechargeInfo) {
        if (!isNetworkConnected()) return;
        // An invalid answer is thrown as its ApiException, so onFailed gets the server's own code.
        execute(api().getDepositDenomination(GetDepositDenominationBody.create(rechargeInfo)).map(response -> {
            if (!response.isValidate()) throw response.getApiException();
            // The catalog and decimal digits are written onto the caller's own RechargeInfo, which
            // is then passed on.
            rechargeInfo.setCards(PointCard.create(response));
            rechargeInfo.setDecimalDigits(response.getDecimalDigits());
            return rechargeInfo;
        }), new SimpleSubscriber<RechargeInfo>("get_point_card_catalog") {
            @Override
            protected void onFinish(RechargeInfo info) {
                listener().onGetPointCardCatalogSuccess(info);
            }

            @Override
            protected void onFailed(GeneralException e) {
                // Catalog failures go to PaymentHelper as a recharge failure, not to the listener.
                PaymentHelper.getInstance().sendRechargeFailed(e);
            }
        });
    }

    /**
     * After the card page says the card is bound, the account is read again from the server and
     * its newest payment is the bound card.
     */
    public void refreshAccountWhenBindCreditCard(PayOption payOption) {
        if (!isNetworkConnected()) return;
        // The account is read on the calling thread before execute, unlike the reads that run
        // inside fromCallable.
        Account account = DataBase.edit().getAccount(payOption.getUid());
        execute(createBindCardPaymentFlowable(account), new SimpleSubscriber<PaymentInfo>("refresh_account_bind_card") {
            @Override
            protected void onFinish(PaymentInfo paymentInfo) {
                PaymentHelper.getInstance().sendBindCreditCardSuccess(paymentInfo);
            }

            @Override
            protected void onFailed(GeneralException e) {
                PaymentHelper.getInstance().sendBindCreditCardFailed(e);
            }
        });
    }

    private Flowable<PaymentInfo> createBindCardPaymentFlowable(Account account) {
        // The account is signed in again so that its payments come fresh from the server.
        return createLoginWithAccountFlowable(account).map(newAccount -> {
            PaymentInfo paymentInfo = newAccount.getLastBindingPaymentInfo();
            // No newest bound payment after sign-in ends as ApiException(106).
            if (paymentInfo == null) throw new ApiException(106);
            return paymentInfo;
        });
    }

    public void getBindCreditCardOption(PayGroup payGroup) {
        // A group without options fails with -6 before the network is checked.
        final PayOption option = payGroup.findFirstOption();
        if (option == null) {
            listener().onGetBindCreditCardFailed(new GeneralException(-6));
            return;
        }
        if (!isNetworkConnected()) return;
        // The option needs its account before createAddPayFlowable uses it.
        option.setAccount(payGroup.getAccount());
        execute(createAddPayFlowable(option), new SimpleSubscriber<PayOption>("get_bind_credit_card_option") {
            @Override
            protected void onFinish(PayOption payOption) {
                listener().onGetBindCreditCardOptionSuccess(payOption);
            }

            @Override
            protected void onFailed(GeneralException e) {
                listener().onGetBindCreditCardFailed(e);
            }
        });
    }

    /**
     * A card that needs 3-D verification is bound once the verification page ends (see
     * waitThreeDVerificationFinish); any other is bound at once.
     */
    public void verifyCreditCard(final PayOption payOption, CreditCardInfo creditCardInfo) {
        if (!isNetworkConnected()) return;
        final Account account = payOption.getAccount();
        // An invalid answer stops here; a non-empty redirect URL means the card must pass 3-D
        // verification first.
        execute(api().createGashBindCard(GashBindCardBody.crete(payOption, creditCardInfo)).flatMap(response -> {
            if (!response.isValidate()) throw response.getApiException();
            if (!TextUtils.isEmpty(response.getRedirectUrl()))
                return Flowable.just((Object) ThreeDMeta.create(account, response));
            // Both branches emit Object so one subscriber can tell a ThreeDMeta from a bound
            // PaymentInfo.
            return createBindCardPaymentFlowable(account).map(paymentInfo -> (Object) paymentInfo);
        }), new SimpleSubscriber<Object>("verify_credit_card") {
            @Override
            protected void onFinish(Object result) {
                if (result instanceof ThreeDMeta) {
                    listener().onNeedThreeDVerification((ThreeDMeta) result);
                } else {
                    PaymentHelper.getInstance().sendBindCreditCardSuccess((PaymentInfo) result);
                }
                // Called in both branches, after the 3-D request or the bound-card event has gone
                // out.
                listener().onVerifyCreditCardSuccess(payOption);
            }

            @Override
            protected void onFailed(GeneralException e) {
                listener().onVerifyCreditCardFailed(e);
            }
        });
    }

    public void choosePayOption(PayOption payOption) {
        // Adding the option goes through createAddPayFlowable; the outcome goes to PaymentHelper,
        // not the listener.
        if (!isNetworkConnected()) return;
        execute(createAddPayFlowable(payOption), new SimpleSubscriber<PayOption>("choose_pay_option") {
            @Override
            protected void onFinish(PayOption option) {
                PaymentHelper.getInstance().sendChoosePayOptionSuccess(option);
            }

            @Override
            protected void onFailed(GeneralException e) {
                PaymentHelper.getInstance().sendChoosePayOptionFailed(e);
            }
        });
    }

    /**
     * The server answers with the account's remaining methods, which replace the stored ones.
     */
    public void deletePaymentMethod(final PaymentInfo paymentInfo) {
        if (!isNetworkConnected()) return;
        // The account is read on the calling thread and is changed inside the map below.
        final Account account = DataBase.edit().getAccount(paymentInfo.getUid());
        execute(api().deletePay(DeletePayBody.create(account, paymentInfo)).map(response -> {
            if (!response.isValidate()) throw response.getApiException();
            // The remaining methods from the server replace the account's payments wholesale.
            account.setPayments(PaymentInfo.create(account.getId(), response.getPays()));
            // Recharge payments are replaced only when the server marks them updatable; otherwise
            // the stored ones stay.
            if (response.isEnableUpdateRechargePays())
                account.setRechargePayments(PaymentInfo.createRechargePays(account.getId(), response.getRechargePays()));
            // writeOrUpdateNewAccount first deletes the account's payment rows and then writes the
            // current lists, so the removed method is gone from the database too.
            DataBase.edit().writeOrUpdateNewAccount(account);
            return paymentInfo;
        }), new SimpleSubscriber<PaymentInfo>("delete_pay") {
            @Override
            protected void onFinish(PaymentInfo info) {
                PaymentHelper.getInstance().sendDeletePaySuccess(info);
            }

            @Override
            protected void onFailed(GeneralException e) {
                PaymentHelper.getInstance().sendDeletePayFailed(e);
            }
        });
    }

    /**
     * A store payment and a third-party payment are waited on the same way; only the meta's
     * recharge flag picks the poll.
     */
    public void waitStorePayFinish(WebPayMetaData webPayMeta) {
        waitWebPayFinish(webPayMeta);
    }

    public void waitThirdPartyPayFinish(WebPayMetaData webPayMeta) {
        waitWebPayFinish(webPayMeta);
    }

    /**
     * The recharge flag alone picks which status endpoint is polled.
     */
    private void waitWebPayFinish(WebPayMetaData webPayMeta) {
        if (webPayMeta.isRecharge()) {
            waitRechargeFinish(webPayMeta);
        } else {
            waitPayBillFinish(webPayMeta);
        }
    }

    public void waitThreeDVerificationFinish(final ThreeDMeta threeDMeta) {
        if (!isNetworkConnected()) return;
        // Registered before the switch, so even a type that starts no request is registered.
        RetrofitHelper.addIgnoreDisposable("wait_three_d_verification");
        final Account account = threeDMeta.getAccount();
        switch (threeDMeta.getType()) {
            case BIND_CARD:
                // defer builds a new request on every retry; isPending is false here, so only
                // codes 27 and 105 are asked again.
                execute(Flowable.defer(() -> api().getGashBindCardStatus(GashBindCardStatusBody.crete(account, threeDMeta)))
                                .map(response -> checkOrderResponse(threeDMeta, response, false))
                                .retryWhen(new WaitOrderRetry(threeDMeta))
                                .flatMap(response -> createBindCardPaymentFlowable(account)),
                        new SimpleSubscriber<PaymentInfo>("wait_three_d_verification") {
                            @Override
                            protected void onFinish(PaymentInfo paymentInfo) {
                                PaymentHelper.getInstance().sendBindCreditCardSuccess(paymentInfo);
                            }

                            @Override
                            protected void onFailed(GeneralException e) {
                                PaymentHelper.getInstance().sendBindCreditCardFailed(e);
                            }
                        });
                break;
            case RECHARGE:
                // Deposit polling, as for a web pay recharge.
                execute(createDepositStatusFlowable(threeDMeta).map(response -> RechargeResult.create(threeDMeta, response)),
                        new SimpleSubscriber<RechargeResult>("wait_three_d_verification") {
                            @Override
                            protected void onFinish(RechargeResult result) {
                                onRechargeSuccess(result);
                            }

                            @Override
                            protected void onFailed(GeneralException e) {
                                // The failed result rides on the PaymentNotYetException, so
                                // whoever shows the pending state can read it.
                                RechargeResult result = RechargeResult.create(threeDMeta, e);
                                if (e instanceof PaymentNotYetException)
                                    ((PaymentNotYetException) e).setSdkResult(result);
                                PaymentHelper.getInstance().sendRechargeFailed(e);
                            }
                        });
                break;
            case PAY:
                // Purchase polling, as for a web pay bill.
                execute(createPurchaseStatusFlowable(threeDMeta).map(response -> BillResult.create(threeDMeta, response)),
                        new SimpleSubscriber<BillResult>("wait_three_d_verification") {
                            @Override
                            protected void onFinish(BillResult result) {
                                onPayBillSuccess(result);
                            }

                            @Override
                            protected void onFailed(GeneralException e) {
                                onPayBillFailed(BillResult.create(threeDMeta, e), e);
                            }
                        });
                break;
            // Any other type starts no request and shows no loading.
            default:
                break;
        }
    }

    private void waitPayBillFinish(final WebPayMetaData webPayMeta) {
        if (!isNetworkConnected()) return;
        // the screen that started the payment may close meanwhile: closing clears every other request
        RetrofitHelper.addIgnoreDisposable("wait_pay_bill");
        // The same status chain as a 3-D PAY; success and failure go through the shared bill
        // handlers.
        execute(createPurchaseStatusFlowable(webPayMeta).map(response -> BillResult.create(webPayMeta, response)),
                new SimpleSubscriber<BillResult>("wait_pay_bill") {
                    @Override
                    protected void onFinish(BillResult result) {
                        onPayBillSuccess(result);
                    }

                    @Override
                    protected void onFailed(GeneralException e) {
                        onPayBillFailed(BillResult.create(webPayMeta, e), e);
                    }
                });
    }

    private void waitRechargeFinish(final WebPayMetaData webPayMeta) {
        if (!isNetworkConnected()) return;
        RetrofitHelper.addIgnoreDisposable("wait_recharge");
        // Ignored like wait_pay_bill, so the poll continues after the starting screen closes.
        execute(createDepositStatusFlowable(webPayMeta).map(response -> RechargeResult.create(webPayMeta, response)),
                new SimpleSubscriber<RechargeResult>("wait_recharge") {
                    @Override
                    protected void onFinish(RechargeResult result) {
                        onRechargeSuccess(result);
                    }

                    @Override
                    protected void onFailed(GeneralException e) {
                        // As in the 3-D recharge branch, a still-pending failure carries its
                        // result.
                        RechargeResult result = RechargeResult.create(webPayMeta, e);
                        if (e instanceof PaymentNotYetException)
                            ((PaymentNotYetException) e).setSdkResult(result);
                        PaymentHelper.getInstance().sendRechargeFailed(e);
                    }
                });
    }

    /**
     * Asks for the purchase until it is paid; an unpaid one is asked again (WaitOrderRetry) until
     * the order's tries run out, which ends in PaymentNotYetException (-18).
     */
    private Flowable<PurchaseStatusResponse> createPurchaseStatusFlowable(final OrderMeta meta) {
        final Account account = meta.getAccount();
        // defer makes each retry send a new status request for the same token.
        return Flowable.defer(() -> api().getPurchaseStatus(GetPurchaseStatusBody.create(account, meta.getToken())))
                .map(response -> {
                    // A valid answer whose purchase is still PENDING counts as pending and is
                    // asked again.
                    boolean isPending = response.isValidate() && response.getPurchase().getPurchaseState() == Purchase.PurchaseState.PENDING;
                    checkOrderResponse(meta, response, isPending);
                    // Reached only after checkOrderResponse passed; a canceled purchase becomes
                    // ApiException(100).
                    if (response.getPurchase().getPurchaseState() == Purchase.PurchaseState.CANCELED)
                        throw new ApiException(100);
                    return response;
                })
                .retryWhen(new WaitOrderRetry(meta));
    }

    private Flowable<DepositStatusResponse> createDepositStatusFlowable(final OrderMeta meta) {
        final Account account = meta.getAccount();
        return Flowable.defer(() -> api().getDepositStatus(GetDepositStatusBody.create(account, meta.getOrderId())))
                .map(response -> checkOrderResponse(meta, response, response.getErrorCode() == 1 && response.getPay() == null))
                .retryWhen(new WaitOrderRetry(meta));
    }

    /**
     * An order not yet paid (27) or still being confirmed (105) counts one more try on the meta and
     * is reported as 105, which WaitOrderRetry asks again.
     */
    private static <R extends ApiResponse> R checkOrderResponse(RedirectMeta meta, R response, boolean isPending) throws GeneralException {
        // Example: a pending flag or code 27 calls meta.tryAgain() and throws 105; code 0 with a
        // valid answer sets the state to 0 and returns the response.
        int code = response.getErrorCode();
        if (isPending || code == 27 || code == 105) {
            meta.tryAgain();
            throw new ApiException(105);
        }
        // Any other invalid answer is thrown as its own ApiException.
        if (!response.isValidate()) throw response.getApiException();
        meta.setState(0);
        return response;
    }

    private void onPayBillResponse(BillResult result) {
        // Same branch order as a recharge answer: web pay, then 3-D, then a finished result.
        if (result.isWebPay()) {
            WebPayMetaData webPayMeta = result.getWebPayMetaData();
            if (webPayMeta.isValidate()) {
                listener().onGetWebPayMetaSuccess(webPayMeta);
            } else {
                GeneralException e = new GeneralException(-16);
                onPayBillFailed(BillResult.create(webPayMeta, e), e);
            }
        } else if (result.isNeedThreeDVerify()) {
            listener().onNeedThreeDVerification(result.getThreeDMeta());
        } else if (result.getResult() != null && result.getResult().getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            onPayBillSuccess(result);
        } else {
            waitPayBillFinish(result.getWebPayMetaData());
        }
    }

    /**
     * Both kinds of success also send the result to the game.
     */
    private void onPayBillSuccess(BillResult result) {
        if (result.isPayWithTestCard()) {
            PaymentHelper.getInstance().sendPayWithTestCardFinish(TestCardResult.create(result));
        } else {
            PaymentHelper.getInstance().sendPayBillSuccess(result);
        }
        CommunicateUtils.sendMessage(MessageResult.create(result));
    }

    /**
     * A payment not yet confirmed keeps its result for the pending dialog, which tells the game;
     * a network failure leaves the screen open for another try. Any other failure ends the
     * payment and the game is told.
     */
    private void onPayBillFailed(BillResult result, GeneralException e) {
        // A PaymentNotYetException only gets its result here and is not sent to the game; code -3
        // is not sent either; every other failure is.
        if (e instanceof PaymentNotYetException) {
            ((PaymentNotYetException) e).setSdkResult(result);
        } else if (e.getCode() != -3) {
            CommunicateUtils.sendMessage(MessageResult.createApiError(result));
        }
        // A test card payment ends with its finish event even on failure, instead of the failure
        // event.
        if (result.isPayWithTestCard()) {
            PaymentHelper.getInstance().sendPayWithTestCardFinish(TestCardResult.create(result));
        } else {
            PaymentHelper.getInstance().sendPayBillFailed(e);
        }
    }

    private void onRechargeSuccess(RechargeResult result) {
        // PaymentHelper hears first, then the game gets the result.
        PaymentHelper.getInstance().sendRechargeSuccess(result);
        CommunicateUtils.sendMessage(MessageResult.create(result));
    }

    /**
     * A store top-up fails as the top-up code it was asking for; the others as a recharge.
     */
    private void onRechargeFailed(RechargeMeta meta, GeneralException e) {
        // Pending failures carry a result built from the meta, as in the polling handlers.
        if (e instanceof PaymentNotYetException)
            ((PaymentNotYetException) e).setSdkResult(RechargeResult.create(meta, e));
        // Only a RechargeInfo marked as store pay fails through the listener's web pay failure.
        if (meta instanceof RechargeInfo && ((RechargeInfo) meta).isStorePay()) {
            listener().onGetWebPayMetaFailed(e);
        } else {
            PaymentHelper.getInstance().sendRechargeFailed(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // security
    ///////////////////////////////////////////////////////////////////////////

    /**
     * A locked account is sent to unlock, one without a security code to bind one, and one whose
     * code is not kept to the code screen.
     */
    private boolean isSecurityCodeReady(SecurityLockMeta meta) {
        Account account = meta.getAccount();
        // Order matters: a lock outranks a missing code, which outranks an empty kept code; only
        // when all three pass is the payment sent.
        if (account.isLock()) {
            VerificationHelper.getInstance().sendAccountLock(account);
        } else if (!account.isBindSecurityCode()) {
            listener().onNeedBindSecurityCode(account);
        } else if (TextUtils.isEmpty(meta.getSecurityCode())) {
            listener().onNeedInputSecurityCode(meta);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 99 (slow payment) is a payment not yet confirmed; 31/32 become a VerificationException (32
     * locks the account).
     */
    private static void checkSecurityCodeResponse(SecurityLockMeta meta, ErrorTimesResponse response) throws GeneralException {
        // 99 is checked before validity, so a slow payment is not mistaken for a wrong code.
        if (response.getErrorCode() == 99) throw new SlowPaymentException();
        if (!response.isValidate()) throw VerificationException.create(meta.getAccount(), response);
    }

    /**
     * @return whether the failure was the security code's and has been handled
     */
    private boolean onSecurityCodeFailed(SecurityLockMeta meta, GeneralException e, boolean isInputSecurityCode) {
        // Returns false when the failure is for the caller to handle as a normal payment failure.
        Account account = meta.getAccount();
        // Code 30 sends the player to bind a code, whatever the exception type.
        if (e.getCode() == 30) {
            listener().onNeedBindSecurityCode(account);
            return true;
        }
        if (!(e instanceof VerificationException)) return false;
        // The kept code is dropped, so the next payment asks for it again.
        SdkHelper.getInstance().removeSecurityCode(account.getId());
        if (isInputSecurityCode) VerificationHelper.getInstance().sendInputSecurityCodeFailed(e);
        // Example: code 32 from the code screen tells the screen of the failure, then reports the
        // lock; code 31 without the screen opens it.
        if (e.getCode() == 32) {
            VerificationHelper.getInstance().sendAccountLock(account);
        } else if (!isInputSecurityCode) {
            listener().onNeedInputSecurityCode(meta);
        }
        return true;
    }

    /**
     * The code is kept for the account and the payment or recharge waiting on it goes on; the
     * server checks the code with it.
     */
    public <T extends SecurityLockMeta> void verifySecurityCode(final T securityLockMeta, String securityCode) {
        if (securityLockMeta instanceof VerifyIdentityInfo) {
            // Identity verification sends the code through its own request and stores nothing
            // here.
            execute(createVerifyIdentityFlowable((VerifyIdentityInfo) securityLockMeta, securityCode),
                    new SimpleSubscriber<SecurityCodeResponse>("verify_security_code") {
                        @Override
                        protected void onFinish(SecurityCodeResponse response) {
                            VerificationHelper.getInstance().sendInputSecurityCodeSuccess(securityLockMeta);
                        }

                        @Override
                        protected void onFailed(GeneralException e) {
                            onSecurityCodeFailed(securityLockMeta, e, true);
                        }
                    });
            return;
        }
        // Kept before the retry; if the server rejects it, onSecurityCodeFailed removes it again.
        SdkHelper.getInstance().putSecurityCode(SecurityCode.create(securityLockMeta.getAccount(), securityCode));
        if (securityLockMeta instanceof DirectPayMeta) {
            // true marks the code as just entered, so the security checks are skipped and the code
            // screen is told of the outcome.
            payBill((DirectPayMeta) securityLockMeta, true);
        } else if (securityLockMeta instanceof RechargeMeta) {
            rechargePoints((RechargeMeta) securityLockMeta, true);
        }
    }

    /**
     * The same code twice binds it; after an email verification the account carries that code and
     * the body sends it.
     */
    public void bindingSecurityCode(final Account account, final String securityCode, String confirmSecurityCode) {
        // Both input checks run before the network check: an empty code gives -9, a mismatch -8.
        if (TextUtils.isEmpty(securityCode)) {
            VerificationHelper.getInstance().sendBindSecurityCodeFailed(new GeneralException(-9));
            return;
        }
        if (!securityCode.equals(confirmSecurityCode)) {
            VerificationHelper.getInstance().sendBindSecurityCodeFailed(new GeneralException(-8));
            return;
        }
        if (!isNetworkConnected()) return;
        execute(api().settingSecurityLock(SettingSecurityBody.create(account, securityCode)).map(response -> {
            if (!response.isValidate()) throw response.getApiException();
            // The email verification code is spent once the server accepts the binding.
            account.setVerificationCode(null);
            Account newAccount = updateAccount(account, response.getUser());
            // Kept for the refreshed account, as verifySecurityCode does after entry.
            SdkHelper.getInstance().putSecurityCode(SecurityCode.create(newAccount, securityCode));
            return newAccount;
        }), new SimpleSubscriber<Account>("binding_security_code") {
            @Override
            protected void onFinish(Account newAccount) {
                VerificationHelper.getInstance().sendBindSecurityCodeSuccess(newAccount);
            }

            @Override
            protected void onFailed(GeneralException e) {
                VerificationHelper.getInstance().sendBindSecurityCodeFailed(e);
            }
        });
    }

    /**
     * Takes the arguments in the order the phone screen gives them: calling code, then number.
     */
    public void checkPhoneNumber(Account account, String callingCode, String number) {
        // An empty number gives -13 before any parsing.
        if (TextUtils.isEmpty(number)) {
            listener().onCheckPhoneNumberFailed(new GeneralException(-13));
            return;
        }
        if (!isPhoneNumberValid(callingCode, number)) {
            listener().onCheckPhoneNumberFailed(new GeneralException(-12));
            return;
        }
        // A valid number only opens the code entry; nothing is sent to a server from here.
        listener().onNeedInputVerificationCode(VerificationInfo.create(account, callingCode, number));
    }

    private static boolean isPhoneNumberValid(String callingCode, String number) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            // Example: "+44" becomes 44 and maps to the region "GB"; a calling code that is not a
            // number throws and gives false.
            String region = util.getRegionCodeForCountryCode(Integer.parseInt(callingCode.replace("+", "").trim()));
            Phonenumber.PhoneNumber phoneNumber = util.parse(number, region);
            return util.isValidNumber(phoneNumber);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Email types are sent by the server (resetSecurityApply with the apply type); the phone types
     * have no apply type and no server to send them. The next request is allowed after the
     * restriction time.
     */
    public void applyVerificationCode(final VerificationInfo verificationInfo) {
        Flowable<VerificationInfo> flowable;
        // Only the server route needs the network; NONE passes the info straight through.
        if (verificationInfo.getApplyType() != ApplyType.NONE) {
            if (!isNetworkConnected()) return;
            flowable = api().applyForgotSecurityCode(ApplyVerificationCodeBody.create(verificationInfo)).map(response -> {
                if (!response.isValidate()) throw response.getApiException();
                return verificationInfo;
            });
        } else {
            flowable = Flowable.just(verificationInfo);
        }
        execute(flowable, new SimpleSubscriber<VerificationInfo>("apply_verification_code") {
            @Override
            protected void onFinish(VerificationInfo info) {
                // The start time is kept under the info's own timer key, so each verification kind
                // has its own restriction.
                SdkHelper.getInstance().putVerifyStartTimeMills(info.getVerifyTimerKey(), System.currentTimeMillis());
                listener().onApplyVerificationCodeSuccess();
                // Starts the wait that lifts the restriction.
                waitVerifyCodeRestrictionsLifted();
            }

            @Override
            protected void onFailed(GeneralException e) {
                listener().onApplyVerificationCodeFailed(e);
            }
        });
    }

    private void waitVerifyCodeRestrictionsLifted() {
        String signature = "checkVerifyCodeRestrictionsLifted";
        RetrofitHelper.addIgnoreDisposable(signature);
        // Not run through execute, so no loading shows; Flowable.timer waits on the computation
        // scheduler and the result is delivered on the main thread after 60 seconds.
        Flowable.timer(VERIFY_CODE_RESTRICTION_MILLS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>(signature) {
                    @Override
                    protected void onFinish(Long finish) {
                        listener().onVerifyCodeRestrictionsLifted();
                    }
                });
    }

    /**
     * Unbinding the security code sends the code to settingSecurityCancel; the phone types, which
     * have no server check, are checked by CommonApiFlowable's verification response; the other
     * email types go to resetSecurityVerify and the account keeps the code for the next step.
     */
    public void checkInputVerificationCode(final VerificationInfo verificationInfo, final String inputText) {
        final Account account = verificationInfo.getAccount();
        // The type picks both the request here and the event sent on success.
        final VerificationType type = verificationInfo.getType();
        Flowable<Account> flowable;
        switch (type) {
            case EMAIL_UN_BIND_SECURITY_CODE:
                if (!isNetworkConnected()) return;
                flowable = api().cancelSecurityCodeLock(CancelSecurityLockBody.create(verificationInfo, inputText)).map(response -> {
                    if (!response.isValidate()) throw response.getApiException();
                    // The kept code is removed once the server confirms the unbinding.
                    SdkHelper.getInstance().removeSecurityCode(account.getId());
                    return updateAccount(account, response.getUser());
                });
                break;
            case SMS_BINDING_PHONE_NUMBER:
            case EMAIL_UN_BIND_PHONE:
                flowable = Flowable.fromCallable(() -> {
                    VerificationCodeResponse response = createVerificationResponse(inputText);
                    if (!response.isValidate()) throw VerificationException.create(account, response);
                    // Binding stores the new number and unbinding stores an empty one; both are
                    // written to the database only, with no server call.
                    account.setPhoneNumber(type == VerificationType.SMS_BINDING_PHONE_NUMBER ? verificationInfo.getPhoneNumber() : "");
                    DataBase.edit().writeOrUpdateNewAccount(account);
                    return account;
                });
                break;
            default:
                if (!isNetworkConnected()) return;
                flowable = api().verifyEmailVerificationCode(VerifyEmailVerificationCodeBody.create(verificationInfo, inputText)).map(response -> {
                    if (!response.isValidate()) throw VerificationException.create(account, response);
                    // The account keeps the entered code and its type for the next step, such as
                    // bindingSecurityCode.
                    account.setVerificationCode(inputText);
                    account.setVerificationType(type);
                    return account;
                });
                break;
        }
        execute(flowable, new SimpleSubscriber<Account>("check_verification_code") {
            @Override
            protected void onFinish(Account newAccount) {
                // The default email types send no helper event; they get only the listener's
                // success below.
                switch (type) {
                    case EMAIL_UN_BIND_SECURITY_CODE:
                        VerificationHelper.getInstance().sendUnBindSecurityCodeSuccess(newAccount);
                        break;
                    case SMS_BINDING_PHONE_NUMBER:
                        VerificationHelper.getInstance().sendBindPhoneSuccess(newAccount);
                        break;
                    case EMAIL_UN_BIND_PHONE:
                        VerificationHelper.getInstance().sendUnBindPhoneSuccess(newAccount);
                        break;
                    default:
                        break;
                }
                listener().onCheckVerificationCodeSuccess(verificationInfo);
            }

            @Override
            protected void onFailed(GeneralException e) {
                listener().onCheckVerificationCodeFailed(e);
            }
        });
    }

    public void executeVerificationBeforeAction(Account account, VerificationType type) {
        // No request: this only opens code entry for the given account and type.
        listener().onNeedInputVerificationCode(VerificationInfo.create(account, type));
    }

    public void notifyBindSecurityCodeLater(final Account account) {
        if (!isNetworkConnected()) return;
        // The body carries only the account's login key.
        execute(api().bindSecurityLater(new LoginVerifyBody(account)).map(response -> {
            if (!response.isValidate()) throw response.getApiException();
            return updateAccount(account, response.getUser());
        }), new SimpleSubscriber<Account>("bind_security_later") {
            @Override
            protected void onFinish(Account newAccount) {
                // On success the player is both told and logged in, without a bound code.
                listener().onNotifyBindSecurityLaterSuccess(newAccount);
                LoginHelper.getInstance().sendLoginSuccess(newAccount);
            }

            @Override
            protected void onFailed(GeneralException e) {
                listener().onNotifyBindSecurityLaterFailed(e);
            }
        });
    }

    /**
     * Refreshes the account from the user the server answered with, and stores it.
     */
    private static Account updateAccount(Account account, User user) {
        // With no user in the answer the account is neither changed nor stored.
        if (user != null) {
            Account.update(account, user);
            DataBase.edit().writeOrUpdateNewAccount(account);
        }
        return account;
    }

    ///////////////////////////////////////////////////////////////////////////
    // login
    ///////////////////////////////////////////////////////////////////////////

    public void prepareSignInMeta(LoginType loginType) {
        if (!isNetworkConnected()) return;
        // Failures go to the listener.
        execute(createPrepareSignInMetaFlowable(loginType), new SimpleSubscriber<SignInMeta>("prepare_sign_in_meta") {
            @Override
            protected void onFinish(SignInMeta signInMeta) {
                listener().onGetSignInMetaSuccess(signInMeta);
            }

            @Override
            protected void onFailed(GeneralException e) {
                listener().onGetSignInMetaFailed(e);
            }
        });
    }

    /**
     * Asks whether the browser sign-in has ended; while the server has no answer from it (35) it is
     * asked again, as long as the meta allows more tries.
     */
    public void checkLoginStatus(final SignInMeta signInMeta) {
        if (!isNetworkConnected()) return;
        String signature = "wait_sign_in";
        RetrofitHelper.addIgnoreDisposable(signature);
        // defer makes every retry send a new login request from the same meta.
        execute(Flowable.defer(() -> api().login(GoogleLoginBody.create(signInMeta)))
                .map(response -> {
                    // A 35 is retried only while the meta allows; once it is over its tries, the
                    // 35 answer passes on to createFirstLoginSuccessFlowable unchanged.
                    if (response.getErrorCode() == 35 && !signInMeta.isOverRetry()) {
                        signInMeta.retry();
                        throw response.getApiException();
                    }
                    return response;
                })
                .retryWhen(errors -> errors.flatMap(e -> e instanceof GeneralException && ((GeneralException) e).getCode() == 35 ?
                        Flowable.timer(SIGN_IN_QUERY_INTERVAL_MILLS, TimeUnit.MILLISECONDS) : Flowable.<Long>error(e)))
                .flatMap(CommonApiFlowable::createFirstLoginSuccessFlowable), new SimpleSubscriber<Account>(signature) {
            @Override
            protected void onFinish(Account account) {
                LoginHelper.getInstance().sendWaitSignInFinish(account);
            }

            @Override
            protected void onFailed(GeneralException e) {
                LoginHelper.getInstance().sendWaitSignInFailed(e);
            }
        });
    }

    public void loginByThirdPart(LoginType loginType) {
        // An unknown login type fails with -10 before any loading shows.
        Platform platform = LoginFactory.getInstance().getPlatForm(loginType);
        if (platform == null) {
            LoginHelper.getInstance().sendLoginFailed(new GeneralException(-10));
            return;
        }
        // Loading is shown here, not by execute, so the platform must hide it itself, as Facebook
        // and PhoneNumber do in login.
        onShowLoading();
        platform.login();
    }

    @Deprecated
    public void loginWithToken(LoginType loginType, String originToken) {
        if (!isNetworkConnected()) return;
        // The token is sent as is; the answer goes through the same first-login chain as the
        // browser sign-in.
        execute(api().login(LoginBody.create(loginType, originToken)).flatMap(CommonApiFlowable::createFirstLoginSuccessFlowable),
                createLoginSubscriber());
    }

    /**
     * Signs in again with the stored key; the other account's country may change prices and
     * quantity, so the hub works them out again.
     */
    public void loginWithAccount(Account account) {
        if (!isNetworkConnected()) return;
        execute(createLoginWithAccountFlowable(account).map(newAccount -> {
            // The locale follows the new account's language tag.
            SdkHelper.getInstance().setLocale(Language.forLanguageTag(newAccount.getLanguageTag()));
            SdkHelper.getInstance().setNeedLogicQty(true);
            SdkHelper.getInstance().setProductChanged(true);
            return newAccount;
        }), createLoginSubscriber());
    }

    /**
     * As a sign-in through a platform ends: a locked account goes to unlock, one with its security
     * code bound (or set aside) is logged in, any other is asked to bind one.
     */
    private SimpleSubscriber<Account> createLoginSubscriber() {
        return new SimpleSubscriber<Account>("login") {
            @Override
            protected void onFinish(Account account) {
                // A lock is checked first, so a locked account that also has a bound code still
                // goes to unlock.
                if (account.isLock()) {
                    VerificationHelper.getInstance().sendAccountLock(account);
                } else if (account.isBindSecurityCode() || account.isIgnoreSecurityLock()) {
                    LoginHelper.getInstance().sendLoginSuccess(account);
                } else {
                    listener().onNeedBindSecurityCode(account);
                }
            }

            @Override
            protected void onFailed(GeneralException e) {
                LoginHelper.getInstance().sendLoginFailed(e);
            }
        };
    }

    ///////////////////////////////////////////////////////////////////////////
    // region and OCR
    ///////////////////////////////////////////////////////////////////////////

    public void getCountryRegionList() {
        if (!isNetworkConnected()) return;
        // The current account is loaded first, so each region can be built for that account.
        execute(createGetCurrentAccountFlowable(false).flatMap(account ->
                api().getOptionalCountryList(OptionalCountriesBody.create()).map(response -> {
                    if (!response.isValidate()) throw response.getApiException();
                    return CountryRegion.create(account, response);
                })), new SimpleSubscriber<List<CountryRegion>>("get_country_region_list") {
            @Override
            protected void onFinish(List<CountryRegion> countryRegions) {
                listener().onGetCountryRegionListSuccess(countryRegions);
            }

            @Override
            protected void onFailed(GeneralException e) {
                listener().onGetCountryRegionListFailed(e);
            }
        });
    }

    /**
     * The account's country, language and so prices change: the hub works out product and
     * quantity again.
     */
    public void switchCountryRegion(final CountryRegion selectedRegion) {
        if (!isNetworkConnected()) return;
        execute(api().changeUserCountry(ChangeUserCountryBody.create(selectedRegion)).map(response -> {
            if (!response.isValidate()) throw response.getApiException();
            // The server's user refreshes the chosen region's account and stores it before the
            // locale changes.
            Account account = updateAccount(selectedRegion.getAccount(), response.getUser());
            SdkHelper.getInstance().setLocale(Language.forLanguageTag(account.getLanguageTag()));
            SdkHelper.getInstance().setNeedLogicQty(true);
            SdkHelper.getInstance().setProductChanged(true);
            // The region sent on is rebuilt from the account's new country code, keeping the
            // chosen region's support flag.
            return CountryRegion.create(account, account.getCountryCode(), selectedRegion.isSupport());
        }), new SimpleSubscriber<CountryRegion>("switch_country_region") {
            @Override
            protected void onFinish(CountryRegion countryRegion) {
                CountryRegionHelper.getInstance().sendCountryChanged(countryRegion);
            }

            @Override
            protected void onFailed(GeneralException e) {
                CountryRegionHelper.getInstance().sendCountryChangedFailed(e);
            }
        });
    }

    /**
     * Only a card number (12 to 19 figures once the rest is taken out) counts as read.
     */
    public void analyzeImageForText(Bitmap bitmap) {
        execute(createGoogleAnalyzeImageFlowable(bitmap).map(text -> {
            // Every non-digit is removed; e.g. "1234 5678-9012 3456" gives 16 digits and passes,
            // while "12-34" gives 4 and throws OcrException.
            String number = text.replaceAll("\\D", "");
            if (number.length() < 12 || number.length() > 19) throw new OcrException();
            return number;
        }), new SimpleSubscriber<String>("analyze_image") {
            @Override
            protected void onFinish(String cardNumberOnly) {
                listener().onAnalyzeImageSuccess(cardNumberOnly);
            }

            @Override
            protected void onFailed(GeneralException e) {
                // Any other failure is wrapped, so the listener always receives an OcrException.
                listener().onAnalyzeImageFailed(e instanceof OcrException ? (OcrException) e : new OcrException(e));
            }
        });
    }
}
