/*
 * Binds SdkSubscriber's result type to a list of Product; subclasses supply the remaining
 * callbacks.
 */
package tw.callevex.billing.core.api.listener;

import java.util.List;

import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.api.subscribers.SdkSubscriber;

public abstract class ProductDetailsResponseListener extends SdkSubscriber<List<Product>> {

}
