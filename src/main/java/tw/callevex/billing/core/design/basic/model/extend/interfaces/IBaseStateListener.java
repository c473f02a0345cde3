/*
 * Adds no methods of its own; implementers get the loading show and hide callbacks through
 * ILoadListener.
 */
package tw.callevex.billing.core.design.basic.model.extend.interfaces;

import tw.callevex.billing.core.design.basic.model.interfaces.LoadingActionState;

public interface IBaseStateListener extends LoadingActionState.ILoadListener {

}
