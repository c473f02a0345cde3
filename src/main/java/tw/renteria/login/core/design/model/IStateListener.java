/*
 * Progress and connectivity callbacks raised by model helpers.
 */
package tw.renteria.login.core.design.model;

public interface IStateListener {

    void onNetworkUnAvailable();

    void onShowLoading();

    void onHideLoading();


}
