/*
 * Groups loading and network callbacks for a fragment and adds no methods. INetWorkView already
 * brings in INetworkObserve.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.callevex.billing.libs.networks.INetworkObserve;

public interface ICommunicateFragmentView extends LoadingView.ILoadView, INetWorkView, INetworkObserve {
}
