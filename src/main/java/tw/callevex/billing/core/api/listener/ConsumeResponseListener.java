/*
 * Binds SdkSubscriber's result type to ConsumeResult; subclasses supply the callbacks.
 */
package tw.callevex.billing.core.api.listener;

import tw.callevex.billing.core.api.subscribers.SdkSubscriber;
import tw.callevex.billing.core.beans.ConsumeResult;

public abstract class ConsumeResponseListener extends SdkSubscriber<ConsumeResult> {

}
