package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.callevex.billing.core.design.basic.view.IViewObserve;

/**
 * Marker interface that adds no methods beyond IViewObserve.
 */
public interface ISheetView extends IViewObserve {
}
