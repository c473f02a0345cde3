package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.renteria.login.core.design.IViewObserve;
import tw.callevex.billing.libs.networks.INetworkObserve;

/**
 * 繼承此介面，表示此View具備接收網路訊息的能力
 */
public interface INetWorkView extends IViewObserve, INetworkObserve {
}
