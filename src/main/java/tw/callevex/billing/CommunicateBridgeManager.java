/*
 * Abstract layer that turns each API flowable from the factory methods it inherits into a
 * MessageResult and hands it to CommunicateUtils.sendMessage. Every call subscribes on the
 * computation scheduler and observes on the Android main thread, so network work stays off the UI
 * thread and messages go out from the main thread. Each subscriber's onFinish calls super first
 * and then sends the message. The product, purchase-by-token and consume paths turn errors into
 * API-error messages tagged with their result type, so the receiver also gets a reply when a
 * request fails.
 */
package tw.callevex.billing;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.api.beans.Purchase;
import tw.callevex.billing.core.api.subscribers.SimpleSubscriber;
import tw.callevex.billing.core.beans.ConsumeResult;
import tw.callevex.billing.core.beans.MessageResult;
import tw.callevex.billing.core.enums.ResultType;
import tw.callevex.billing.libs.utils.CommunicateUtils;

public abstract class CommunicateBridgeManager extends ContextManager {
    /**
     * Unity 建立消息窗口
     */

    final void queryProductDetails(final String[] productIds) {
        // map comes before onErrorReturn, so the error handler also catches an exception thrown
        // while building the MessageResult, not only one from the request.
        createQueryProductDetailsFlowable(productIds)
                .map(new Function<List<Product>, MessageResult>() {
                    @Override
                    public MessageResult apply(List<Product> products) throws Exception {
                        return MessageResult.create(products, ResultType.QUERY_PRODUCT_DETAILS);
                    }
                })
                .onErrorReturn(new Function<Throwable, MessageResult>() {
                    @Override
                    public MessageResult apply(Throwable e) throws Exception {
                        // The QUERY_PRODUCT_DETAILS tag lets the receiver match the error to the
                        // request that failed.
                        return MessageResult.createApiError(e, ResultType.QUERY_PRODUCT_DETAILS);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MessageResult>() {
                    @Override
                    protected void onFinish(MessageResult result) {
                        super.onFinish(result);
                        // Runs on the main thread because of observeOn above.
                        CommunicateUtils.sendMessage(result);
                    }
                });
    }

    final void consumePurchase(final String purchaseToken) {
        // Here onErrorReturn comes before map. A thrown error first becomes a ConsumeResult that
        // carries the token, and map then sends both that and any unsuccessful result through
        // createApiError.
        createConsumePurchaseFlowable(purchaseToken)
                .onErrorReturn(new Function<Throwable, ConsumeResult>() {
                    @Override
                    public ConsumeResult apply(Throwable e) throws Exception {
                        return ConsumeResult.create(purchaseToken, e);
                    }
                }).map(new Function<ConsumeResult, MessageResult>() {
            @Override
            public MessageResult apply(ConsumeResult result) throws Exception {
                // isSuccess picks the message: for example, a consume that fails keeps its token
                // but becomes an API-error message instead of a success message.
                if (result.isSuccess()) {
                    return MessageResult.create(result);
                }
                return MessageResult.createApiError(result);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MessageResult>() {
                    @Override
                    protected void onFinish(MessageResult result) {
                        super.onFinish(result);
                        CommunicateUtils.sendMessage(result);
                    }
                });
    }

    final void queryPurchaseByToken(String purchaseToken) {
        // Follows the same map-then-recover order as the product query, tagged
        // QUERY_PURCHASE_DETAILS.
        createGetPurchaseInfoFlowable(purchaseToken)
                .map(new Function<Purchase, MessageResult>() {
                    @Override
                    public MessageResult apply(Purchase purchase) throws Exception {
                        return MessageResult.create(purchase, ResultType.QUERY_PURCHASE_DETAILS);
                    }
                })
                .onErrorReturn(new Function<Throwable, MessageResult>() {
                    @Override
                    public MessageResult apply(Throwable e) throws Exception {
                        return MessageResult.createApiError(e, ResultType.QUERY_PURCHASE_DETAILS);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MessageResult>() {
                    @Override
                    protected void onFinish(MessageResult result) {
                        super.onFinish(result);
                        CommunicateUtils.sendMessage(result);
                    }
                });
    }

    final void queryPendingPurchase() {
        // Wraps the whole purchase list in a single QUERY_PENDING_PURCHASE message.
        createQueryPendingPurchaseFlowable()
                .map(new Function<List<Purchase>, MessageResult>() {
                    @Override
                    public MessageResult apply(List<Purchase> purchases) throws Exception {
                        return MessageResult.create(purchases, ResultType.QUERY_PENDING_PURCHASE);
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<MessageResult>() {
                    @Override
                    protected void onFinish(MessageResult result) {
                        super.onFinish(result);
                        CommunicateUtils.sendMessage(result);
                    }
                });
    }
}
