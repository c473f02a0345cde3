package tw.callevex.billing.core.design.basic.view;

import tw.renteria.login.core.design.IViewObserve;

/**
 * A sub view that hands the presenter another observer to talk to in its place.
 */
public interface IControlViewObserve extends IViewObserve {

    IViewObserve getControlViewObserver();
}
