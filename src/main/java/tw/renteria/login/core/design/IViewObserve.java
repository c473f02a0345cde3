/*
 * Marker interface with no methods, extended by ILoginView.
 */
package tw.renteria.login.core.design;

public interface IViewObserve {
}
