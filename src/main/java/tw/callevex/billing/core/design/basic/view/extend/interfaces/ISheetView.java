/*
 * Marker view contract that declares nothing beyond IViewObserve.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.renteria.login.core.design.IViewObserve;

public interface ISheetView extends IViewObserve {
}
