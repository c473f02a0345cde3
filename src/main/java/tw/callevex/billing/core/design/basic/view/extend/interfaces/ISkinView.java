/*
 * View contract notified through onSkinChanged, which passes no arguments.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.renteria.login.core.design.IViewObserve;

public interface ISkinView extends IViewObserve {

    void onSkinChanged();
}
