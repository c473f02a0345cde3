/*
 * Marker view contract for security-code input, adding no methods to the observed-view interface
 * it extends.
 */
package tw.callevex.billing.core.design.security.interfaces;

import tw.renteria.login.core.design.IViewObserve;

public interface IInputSecurityCodeView extends IViewObserve {
}
