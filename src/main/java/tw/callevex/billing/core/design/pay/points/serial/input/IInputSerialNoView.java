/*
 * Marker view contract for the serial-number redemption screen, adding nothing beyond
 * IViewObserve.
 */
package tw.callevex.billing.core.design.pay.points.serial.input;

import tw.renteria.login.core.design.IViewObserve;

public interface IInputSerialNoView extends IViewObserve {

}
