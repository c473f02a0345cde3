/*
 * Kinds of restriction a lock can place: buying goods, topping up with point cards or serial
 * cards, and requiring identity verification.
 */
package tw.callevex.billing.core.enums;

public enum LockMetaType {
    /**
     * 有限制購買商品
     */
    PURCHASE,
    /**
     * 有限制使用點卡
     */
    RECHARGE_POINTS,
    /**
     * 有限制使用序號卡
     */
    RECHARGE_SERIAL_NO,
    /**
     * 需要驗證資訊,身份證或是社群帳號的..驗證
     */
    VERIFY_IDENTITY,
}
