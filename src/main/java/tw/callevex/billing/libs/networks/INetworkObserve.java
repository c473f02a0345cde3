/*
 * Callback told whether the network is now available.
 */
package tw.callevex.billing.libs.networks;

public interface INetworkObserve {
    void onNetworkStatusChanged(boolean isAvailable);
}
