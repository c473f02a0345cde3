/*
 * Exposes the package's billing operations. Settings go to the SdkHelper singleton, and each
 * request runs as an RxJava Flowable that works on the computation scheduler and delivers its
 * result on the Android main thread. Purchases check their input off the main thread. On success
 * they start SdkHubActivity from the activity captured at call time; on failure they post an
 * SDK_ERROR MessageResult through CommunicateUtils. Queries and consumption take their Flowables
 * from the parent class and subscribe the caller's listener directly. Initialization registers the
 * listener and then reports any pending purchases as already owned.
 */
package tw.callevex.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tw.callevex.billing.annotation.StatusCode;
import tw.callevex.billing.core.api.beans.Purchase;
import tw.callevex.billing.core.api.listener.BillingStateListener;
import tw.callevex.billing.core.api.listener.ConsumeResponseListener;
import tw.callevex.billing.core.api.listener.ProductDetailsResponseListener;
import tw.callevex.billing.core.api.listener.PurchasesResponseListener;
import tw.callevex.billing.core.api.subscribers.SdkSubscriber;
import tw.callevex.billing.core.beans.MessageResult;
import tw.callevex.billing.core.beans.Options;
import tw.callevex.billing.core.beans.UserCurrency;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.design.hub.SdkHubActivity;
import tw.callevex.billing.core.enums.PaymentGetWay;
import tw.callevex.billing.core.enums.ResultType;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.SdkException;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.utils.CommunicateUtils;
import tw.callevex.billing.libs.utils.Validate;

public class SdkManager extends CommunicateBridgeManager {

  /**
   * Package-private, so only code in this package can create the manager.
   */
  SdkManager() {

  }

  /**
   * Calls the parent first, then registers the listener before the pending-purchase query starts,
   * so the listener is already in place when the query's result is posted on the main thread.
   */
  @Override public void sdkInitialize(Context context, BillingStateListener listener) {
    super.sdkInitialize(context, listener);
    CommunicateUtils.addListener(listener);
    queryPendingPurchase(new PurchasesResponseListener() {

      @Override public void onFinish(List<Purchase> pendingPurchase) {

        // An empty list sends nothing; otherwise the whole list goes out in one ITEM_ALREADY_OWNED
        // message.
        if (pendingPurchase.size() > 0) {
          CommunicateUtils.sendMessage(MessageResult.create(pendingPurchase, ResultType.ITEM_ALREADY_OWNED));
        }
      }
    });
  }

  /**
   * These setters only forward to the SdkHelper singleton, so the values are shared process-wide
   * and apply to later requests.
   */
  final void setEnableSystemUi(boolean enableSystemUi) {
    SdkHelper.getInstance().setEnableSystemUi(enableSystemUi);
  }

  public void setRequestOrientation(int requestOrientation) {
    SdkHelper.getInstance().setRequestOrientation(requestOrientation);
  }

  final void setVendorID(String vendorID) {
    SdkHelper.getInstance().setVendorID(vendorID);
  }

  final void setApiKey(String apiKey) {
    SdkHelper.getInstance().setApiKey(apiKey);
  }

  final void purchase(final String productID, final Options options) {

    // Read on the calling thread before the chain switches threads; the same reference is checked
    // inside map and later used to start the hub activity.
    final Activity activity = getCurrentActivity();

    Flowable.just(productID)
        .map(new Function<String, HubInfo>() {

          @Override public HubInfo apply(String productID) throws Exception {

            // Checks run in order: initialization, then the quantity and country flags of options,
            // then the product ID; the first failure becomes the error passed to onFailed. A null
            // options skips both option checks.
            if (activity == null) {
              throw new GeneralException(StatusCode.SDK_NOT_INITIALIZED);
            }
            if (options != null) {

              if (!options.isQtyValidate()) {
                throw new GeneralException(StatusCode.QTY_IN_VALIDATE);
              }
              if (!options.isCountryValidate()) {
                throw new GeneralException(StatusCode.EXPECT_COUNTRY_IN_VALIDATE);
              }
            }

            if (TextUtils.isEmpty(productID)) {
              throw new GeneralException(StatusCode.PRODUCT_ID_IS_EMPTY);
            }
            return HubInfo.create(productID, options);
          }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SdkSubscriber<HubInfo>("manage_purchase") {

          @Override public void onFinish(HubInfo hubInfo) {
            SdkHubActivity.startActivity(activity, hubInfo);
          }

          // Failures are reported as messages rather than thrown, so the caller learns of them
          // only through listeners registered with CommunicateUtils.
          @Override public void onFailed(SdkException e) {
            CommunicateUtils.sendMessage(MessageResult.createApiError(e, ResultType.SDK_ERROR));
          }
        });
  }

  final void purchaseWithPaymentGateway(final Options options) {

    final Activity activity = getCurrentActivity();

    Flowable.just(options)
        .map(new Function<Options, HubInfo>() {

          @Override public HubInfo apply(Options options) throws Exception {
            // Read before the activity check; only a gateway accepted by Validate.isGetWaySupport
            // gets past the second check.
            final PaymentGetWay paymentGetWay = options.getPaymentGetWay();

            if (activity == null) {
              throw new GeneralException(StatusCode.SDK_NOT_INITIALIZED);
            }

            if (!Validate.isGetWaySupport(paymentGetWay)) {
              throw new GeneralException(StatusCode.PAYMENT_GET_WAY_NOT_SUPPORT);
            }
            return HubInfo.create(options);
          }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SdkSubscriber<HubInfo>("purchase") {

          @Override public void onFinish(HubInfo hubInfo) {
            SdkHubActivity.startActivity(activity, hubInfo);
          }

          @Override public void onFailed(SdkException e) {
            CommunicateUtils.sendMessage(MessageResult.createApiError(e, ResultType.SDK_ERROR));
          }
        });
  }

  final void queryProductDetails(String[] productIDs,
      final ProductDetailsResponseListener productDetailsResponseListener) {

    // The parent's Flowable works on the computation scheduler, and the listener, subscribed
    // directly, receives results on the main thread; consumePurchase and queryPendingPurchase use
    // the same threading.
    createQueryProductDetailsFlowable(productIDs)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(productDetailsResponseListener);
  }

  final void consumePurchase(String purchaseToken,
      final ConsumeResponseListener consumeResponseListener) {

    createConsumePurchaseFlowable(purchaseToken)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(consumeResponseListener);
  }

  final UserCurrency getCurrentCurrency() {
    return SdkHelper.getInstance().getCurrentUserCurrency();
  }

  final void queryPendingPurchase(final PurchasesResponseListener purchasesResponseListener) {

    createQueryPendingPurchaseFlowable()
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(purchasesResponseListener);
  }
}
