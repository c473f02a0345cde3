/*
 * Builds the RxJava Flowable chains a billing SDK uses for sign-in, account lookup, adding payment
 * methods, product and purchase queries, consuming purchases and code checks. Most chains call an
 * SdkApi endpoint through RetrofitHelper, check response.isValidate(), and then either pass the
 * mapped result on or end the stream with the response's ApiException. Account-dependent chains
 * start from createGetCurrentAccountFlowable. That method reads the stored current account and may
 * log in again through createLoginWithAccountFlowable, which writes the refreshed account back to
 * DataBase. Logins and product lookups also change shared SdkHelper state such as the locale, and
 * the two code-check helpers share one errorTimes counter.
 */
package tw.callevex.billing.core.api;

import android.graphics.Bitmap;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.api.beans.Purchase;
import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.api.request.AddPayBody;
import tw.callevex.billing.core.api.request.ConsumePurchaseBody;
import tw.callevex.billing.core.api.request.GetPendingPurchaseBody;
import tw.callevex.billing.core.api.request.GetPurchaseInfoBody;
import tw.callevex.billing.core.api.request.GetSignInMetaBody;
import tw.callevex.billing.core.api.request.LoginByKeyBody;
import tw.callevex.billing.core.api.request.QueryProductDetailsBody;
import tw.callevex.billing.core.api.response.AddPayResponse;
import tw.callevex.billing.core.api.response.ConsumePurchaseResponse;
import tw.callevex.billing.core.api.response.GetPurchaseInfoResponse;
import tw.callevex.billing.core.api.response.LoginResponse;
import tw.callevex.billing.core.api.response.PendingPurchaseResponse;
import tw.callevex.billing.core.api.response.QueryProductDetailsResponse;
import tw.callevex.billing.core.api.response.SecurityCodeResponse;
import tw.callevex.billing.core.api.response.VerificationCodeResponse;
import tw.callevex.billing.core.beans.ConsumeResult;
import tw.callevex.billing.core.beans.Options;
import tw.callevex.billing.core.beans.SecurityCode;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.beans.security.meta.VerifyIdentityInfo;
import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.enums.Language;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.exceptions.ApiException;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.VerificationException;
import tw.callevex.billing.core.https.RetrofitHelper;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.utils.Tools;
import tw.callevex.billing.libs.utils.Validate;

public abstract class CommonApiFlowable {

    /**
     * Count of consecutive failed code checks. Each mismatch increments it, and it resets to zero
     * on a match or after the fifth failure. Both createSecurityResponse and
     * createVerificationResponse use it, so failures in either add to the same count.
     */
    int errorTimes = 0;

    protected final Flowable<String> createGoogleAnalyzeImageFlowable(Bitmap bitmap) {
        return Flowable.just("功能尚未製作");
    }

    /**
     * The LoginType is not sent to the server. It is copied onto the returned SignInMeta so that
     * subscribers receive it together with the server data.
     */
    protected final Flowable<SignInMeta> createPrepareSignInMetaFlowable(final LoginType type) {
        return RetrofitHelper.asApi(SdkApi.class).getGoogleSignInMeta(new GetSignInMetaBody()).flatMap(new Function<SignInMeta, Publisher<? extends SignInMeta>>() {

            @Override
            public Publisher<? extends SignInMeta> apply(SignInMeta signInMeta) throws Exception {
                signInMeta.setType(type);
                return Flowable.just(signInMeta);
            }
        });
    }

    /**
     * Emits the stored current account, or Account.create() when none is stored. When isSignIn is
     * true and the account type is not LoginType.NONE, it logs in again and emits the refreshed
     * account. Otherwise the stored account passes through unchanged.
     */
    protected final Flowable<Account> createGetCurrentAccountFlowable(final boolean isSignIn) {
        return Flowable.create(new FlowableOnSubscribe<Account>() {

            @Override
            public void subscribe(FlowableEmitter<Account> emitter) throws Exception {
                Account account = DataBase.edit().getCurrentAccount();
                // RxJava 2 rejects null in onNext, so the fallback account keeps the stream from
                // failing when nothing is stored.
                emitter.onNext(account == null ? Account.create() : account);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).flatMap(new Function<Account, Publisher<? extends Account>>() {

            @Override
            public Publisher<? extends Account> apply(Account account) throws Exception {
                return isSignIn && account.getType() != LoginType.NONE ? createLoginWithAccountFlowable(account) : Flowable.just(account);
            }
        });
    }

    /**
     * Logs in with an existing account through the loginByKey body. On a valid response it builds
     * a new Account from the response and, if the account is writable, saves it. A non-writable
     * account is emitted unsaved. An invalid response ends the stream with its ApiException.
     */
    protected final Flowable<Account> createLoginWithAccountFlowable(final Account account) {
        return RetrofitHelper.asApi(SdkApi.class).login(LoginByKeyBody.create(account)).flatMap(new Function<LoginResponse, Publisher<? extends Account>>() {
            @Override
            public Publisher<? extends Account> apply(LoginResponse response) throws Exception {
                if (response.isValidate()) {
                    Account newAccount = Account.create(response);
                    if (Validate.isAccountWritable(newAccount)) {
                        DataBase.edit().writeOrUpdateNewAccount(newAccount);
                        // Read back by id, so the emitted account is the stored version rather
                        // than the object built from the response.
                        newAccount = DataBase.edit().getAccount(newAccount.getId());
                    }
                    return Flowable.just(newAccount);
                } else {
                    throw response.getApiException();
                }
            }
        });
    }

    /**
     * A locally bound credit card, as judged by Validate.isLocaleBindCreditCard, is emitted as is
     * and no server call is made. Any other option is sent to addPay with its owner account. On
     * success, a credit card gets the response's redirect URL. Every other group type gets a
     * PaymentInfo that is saved, merged with the stored pay status and attached to the option.
     */
    protected final Flowable<PayOption> createAddPayFlowable(final PayOption addPayOption) {
        return Flowable.just(addPayOption).flatMap(new Function<PayOption, Publisher<PayOption>>() {
            @Override
            public Publisher<PayOption> apply(final PayOption payOption) throws Exception {
                // Looked up before the branch but used only on the server path, both for the
                // request body and for the PaymentInfo.
                final Account account = DataBase.edit().getAccount(payOption.getUid());
                if (Validate.isLocaleBindCreditCard(payOption)) {
                    return Flowable.just(payOption);
                } else {
                    return RetrofitHelper.asApi(SdkApi.class).addPay(AddPayBody.create(account, payOption))
                            .flatMap(new Function<AddPayResponse, Publisher<? extends PayOption>>() {
                                @Override
                                public Publisher<? extends PayOption> apply(AddPayResponse response) throws Exception {
                                    if (response.isValidate()) {
                                        switch (payOption.getGroupType()) {
                                            case CREDIT_CARD:
                                                payOption.setCreditCardUrl(response.getRedirectUrl());
                                                break;
                                            default:
                                                PaymentInfo paymentInfo = PaymentInfo.create(payOption.getUid(), response.getPay());
                                                // The info is written before the account is attached
                                                // and the status merged. The option keeps the merged
                                                // result, not the object that was just written.
                                                DataBase.edit().writeOrUpdatePayInfo(paymentInfo);
                                                paymentInfo.setAccount(account);
                                                PaymentInfo newInfo = DataBase.edit().mergePayStatusToInfo(paymentInfo);
                                                payOption.setPayInfo(newInfo);
                                                break;
                                        }
                                        return Flowable.just(payOption);
                                    } else {
                                        // Returning Flowable.error here and throwing inside the
                                        // other flatMaps both end the stream with the
                                        // ApiException.
                                        return Flowable.error(response.getApiException());
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * An invalid response becomes a new ApiException built from the response's error code, not the
     * response's own getApiException().
     */
    protected final Flowable<Purchase> createGetPurchaseInfoFlowable(String token) {
        return RetrofitHelper.asApi(SdkApi.class).getPurchaseInfo(GetPurchaseInfoBody.create(token)).map(new Function<GetPurchaseInfoResponse, Purchase>() {
            @Override
            public Purchase apply(GetPurchaseInfoResponse response) throws Exception {
                if (response.isValidate()) {
                    return response.getPurchase();
                } else {
                    throw new ApiException(response.getErrorCode());
                }
            }
        });
    }

    /**
     * Never fails. Any error from the request or the mapping is replaced with an empty list, so a
     * failed query looks the same to callers as having no pending purchases.
     */
    protected final Flowable<List<Purchase>> createQueryPendingPurchaseFlowable(final Account account) {
        return RetrofitHelper.asApi(SdkApi.class).getPendingPurchase(GetPendingPurchaseBody.create(account)).map(new Function<PendingPurchaseResponse, List<Purchase>>() {
            @Override
            public List<Purchase> apply(PendingPurchaseResponse response) throws Exception {
                return response.getPendingPurchase();
            }
        }).onErrorReturn(new Function<Throwable, List<Purchase>>() {
            @Override
            public List<Purchase> apply(Throwable throwable) throws Exception {
                return new ArrayList<>();
            }
        });
    }

    /**
     * Runs the same query for the stored current account without logging in again (isSignIn is
     * false). When nothing is stored, the query runs with Account.create().
     */
    protected final Flowable<List<Purchase>> createQueryPendingPurchaseFlowable() {
        return createGetCurrentAccountFlowable(false).flatMap(new Function<Account, Publisher<List<Purchase>>>() {
            @Override
            public Publisher<List<Purchase>> apply(Account account) throws Exception {
                return createQueryPendingPurchaseFlowable(account);
            }
        });
    }

    /**
     * Sets the first product returned for the HubInfo's product ID. It also switches the SdkHelper
     * locale to that product's language tag, which affects everything else that reads the locale.
     */
    protected final Flowable<HubInfo> createGetHubInfoProductDetailFlowable(final HubInfo info) {
        return RetrofitHelper.asApi(SdkApi.class).queryProductDetails(QueryProductDetailsBody.create(info.getProductID())).map(new Function<QueryProductDetailsResponse, HubInfo>() {
            @Override
            public HubInfo apply(QueryProductDetailsResponse response) throws Exception {
                if (response.isValidate()) {
                    Product product = response.findFirstProduct();
                    info.setProduct(product);
                    SdkHelper.getInstance().setLocale(Language.forLanguageTag(product.getLanguageTag()));
                    return info;
                } else {
                    throw response.getApiException();
                }
            }
        });
    }

    /**
     * A null ID array is replaced with an empty one before the request body is built. An invalid
     * response fails with its ApiException.
     */
    protected final Flowable<List<Product>> createQueryProductDetailsFlowable(String[] productIDs) {
        return Flowable.just(productIDs == null ? new String[0] : productIDs).flatMap(new Function<String[], Publisher<List<Product>>>() {
            @Override
            public Publisher<List<Product>> apply(String[] productIDs) throws Exception {
                return RetrofitHelper.asApi(SdkApi.class).queryProductDetails(QueryProductDetailsBody.create(productIDs)
                ).map(new Function<QueryProductDetailsResponse, List<Product>>() {
                    @Override
                    public List<Product> apply(QueryProductDetailsResponse response) throws GeneralException {
                        if (response.isValidate())
                            return response.getProductList();
                        else
                            throw response.getApiException();
                    }
                });
            }
        });
    }

    /**
     * Consumes a purchase token for the stored current account without logging in again. When the
     * account type is LoginType.NONE, no request is sent and the stream fails with
     * GeneralException(-5).
     */
    protected final Flowable<ConsumeResult> createConsumePurchaseFlowable(final String token) {
        return createGetCurrentAccountFlowable(false).flatMap(new Function<Account, Publisher<ConsumeResult>>() {
            @Override
            public Publisher<ConsumeResult> apply(Account account) throws Exception {
                if (account.getType() != LoginType.NONE)
                    return RetrofitHelper.asApi(SdkApi.class).consumePurchase(ConsumePurchaseBody.create(account, token)).map(new Function<ConsumePurchaseResponse, ConsumeResult>() {
                        @Override
                        public ConsumeResult apply(ConsumePurchaseResponse response) throws Exception {
                            if (!response.isValidate())
                                throw response.getApiException();
                            else
                                return ConsumeResult.create(response);
                        }
                    });
                // Reached only when the account type is LoginType.NONE, because the other branch
                // returns.
                throw new GeneralException(-5);
            }
        });
    }

    /**
     * Handles a first-login response. On success it builds the Account, saves it when writable,
     * sets the SDK locale from its language tag, and raises the qty-logic and product-changed
     * flags in SdkHelper. Unlike createLoginWithAccountFlowable, it emits the built account rather
     * than a database re-read. It is static, so no instance is needed.
     */
    public static Flowable<Account> createFirstLoginSuccessFlowable(LoginResponse response) {
        return Flowable.just(response).flatMap(new Function<LoginResponse, Publisher<? extends Account>>() {
            @Override
            public Publisher<? extends Account> apply(LoginResponse response) throws Exception {
                if (response.isValidate()) {
                    Account account = Account.create(response);
                    if (Validate.isAccountWritable(account))
                        DataBase.edit().writeOrUpdateNewAccount(account);
                    SdkHelper.getInstance().setLocale(Language.forLanguageTag(account.getLanguageTag()));
                    SdkHelper.getInstance().setNeedLogicQty(true);
                    SdkHelper.getInstance().setProductChanged(true);
                    return Flowable.just(account);
                } else {
                    throw response.getApiException();
                }
            }
        });
    }

    /**
     * A failed check ends the stream with a VerificationException for the meta's account. A
     * passing check stores a SecurityCode for that account and code in SdkHelper, then emits the
     * response.
     */
    protected final Flowable<SecurityCodeResponse> createVerifyIdentityFlowable(final VerifyIdentityInfo meta, final String code) {
        // createSecurityResponse runs when this method is called, not when the stream is
        // subscribed, so errorTimes changes even if nothing subscribes.
        return Flowable.just(createSecurityResponse(code)).map(new Function<SecurityCodeResponse, SecurityCodeResponse>() {
            @Override
            public SecurityCodeResponse apply(SecurityCodeResponse response) throws Exception {
                Account account = meta.getAccount();
                if (!response.isValidate())
                    throw VerificationException.create(account, response);
                else
                    SdkHelper.getInstance().putSecurityCode(SecurityCode.create(account, code));
                return response;
            }
        });
    }

    /**
     * A match resets errorTimes and returns create(1, 0). Each mismatch returns create(31, count),
     * except the fifth in a row, which returns create(32, 5) and resets the count. For example,
     * four misses give counts 1 to 4 with 31, the fifth gives 32 with 5, and a sixth starts again
     * at 31 with 1.
     */
    private SecurityCodeResponse createSecurityResponse(String code) {
        if (code.equals("111111")) {
            errorTimes = 0;
            return SecurityCodeResponse.create(1, 0);
        } else {
            errorTimes++;
            SecurityCodeResponse response = SecurityCodeResponse.create(errorTimes >= 5 ? 32 : 31, errorTimes);
            if (errorTimes >= 5) errorTimes = 0;
            return response;
        }
    }

    /**
     * Uses the same counting scheme and the shared errorTimes as createSecurityResponse, but
     * compares against a different fixed code and builds a VerificationCodeResponse. Unlike its
     * sibling, it is protected and not final, so subclasses can call or override it.
     */
    protected VerificationCodeResponse createVerificationResponse(String code) {
        if (code.equals("123456")) {
            errorTimes = 0;
            return VerificationCodeResponse.create(1, 0);
        } else {
            errorTimes++;
            VerificationCodeResponse response = VerificationCodeResponse.create(errorTimes >= 5 ? 32 : 31, errorTimes);
            if (errorTimes >= 5) errorTimes = 0;
            return response;
        }
    }

    /**
     * Runs only when the HubInfo uses options and still needs qty logic. It sets the amount and
     * qty range, then clears the need flag so a second pass leaves the info untouched. In any
     * other case the info passes through unchanged.
     */
    public final Flowable<HubInfo> createHubInfoQtyLogicFlowable(HubInfo info) {
        return Flowable.just(info).map(new Function<HubInfo, HubInfo>() {
            @Override
            public HubInfo apply(HubInfo info) throws Exception {
                if (info.isUseOptions() && info.isNeedLogicQty()) {
                    Account account = info.getAccount();
                    Product product = info.getProduct();
                    info.setProduct(product);
                    Options.Qty qty = info.getQty();
                    // availableAmount comes from Tools.getAvailableAmount only when
                    // isUseAvailableAmount is set. Otherwise it is 0, which leads to the minimum
                    // amount below.
                    int amount = 0, availableAmount = info.isUseAvailableAmount() ? Tools.getAvailableAmount(product, account) : 0;
                    boolean isInputQtyForCard = qty == null;
                    // With no qty range, the amount is the available amount but at least 1, and
                    // the range becomes 1 to Integer.MAX_VALUE. For example, available 0 gives 1
                    // and available 7 gives 7.
                    if (isInputQtyForCard) {
                        amount = Math.max(1, availableAmount);
                        qty = Options.Qty.create(1, Integer.MAX_VALUE);
                    } else {
                        int min = qty.getMin(), max = qty.getMax();
                        // Clamps the available amount into the range. With min 2 and max 10,
                        // available 0 gives 2, available 5 gives 5, and available 15 gives 10.
                        amount = availableAmount < min ? min : Math.min(availableAmount, max);
                    }
                    info.setAmount(amount);
                    info.setQty(qty);
                    info.setNeedLogicQty(false);
                }
                return info;
            }
        });
    }
}
