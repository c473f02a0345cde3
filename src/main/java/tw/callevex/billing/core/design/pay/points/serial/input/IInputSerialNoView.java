package tw.callevex.billing.core.design.pay.points.serial.input;

import tw.callevex.billing.core.design.basic.view.IViewObserve;

/**
 * View contract for the serial-number redemption screen; it adds nothing to IViewObserve.
 */
public interface IInputSerialNoView extends IViewObserve {

}
