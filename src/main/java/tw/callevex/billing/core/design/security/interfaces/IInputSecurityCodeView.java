package tw.callevex.billing.core.design.security.interfaces;

import tw.callevex.billing.core.design.basic.view.IViewObserve;

/**
 * Marker view for the security code input screen; it declares no callbacks of its own.
 */
public interface IInputSecurityCodeView extends IViewObserve {
}
