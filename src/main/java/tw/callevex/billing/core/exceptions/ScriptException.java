/*
 * Failure reported by a script step, carrying one of the Code values. Several failed transaction
 * or binding codes share one resource message each. Codes without a case, such as 初始化_失敗 (0x08)
 * and JAVA_SCRIPT_ERROR (0x0B), get the same "unknown script error" text as UNKNOWN.
 */
package tw.callevex.billing.core.exceptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tw.callevex.billing.R;
import tw.renteria.login.core.utils.StringUtils;

/**
 * Script異常
 */
public class ScriptException extends GeneralException {

    public ScriptException(int reason) {
        super(reason);
    }

    @Override
    protected String getMessage(int code) {
        switch (code) {
            case Code.UNKNOWN:
                return "unknown script error " +
                        " ";
            case Code.SUCCESS:
                return "Success";
            case Code.交易逾時:
                return "交易逾時";
            case Code.交易失敗_02:
            case Code.交易失敗_03:
            case Code.交易失敗_04:
                return StringUtils.getString(R.string.ID_RedemptionError);
            case Code.綁定失敗_01:
            case Code.綁定失敗_02:
            case Code.綁定驗證失敗:
                return StringUtils.getString(R.string.ID_BindingFailed);
            case Code.交易驗證_失敗:
                return StringUtils.getString(R.string.ID_PaymentFailed);
            case Code.驗證3D資料包_失敗:
                return "3D驗證失敗";
            default:
                return "unknown script error " +
                        " ";
        }
    }

    /**
     * Source-retention int constants used as an annotation for script result codes. They are not
     * numbered in declaration order: 0x0B is JAVA_SCRIPT_ERROR, declared after 0x0C.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
        int UNKNOWN = 0x01;                    //未知狀態
        int SUCCESS = 0x00;                       //執行成功
        int 交易逾時 = 0x02;
        int 交易失敗_02 = 0x03;
        int 交易失敗_03 = 0x04;
        int 交易失敗_04 = 0x05;
        int 綁定失敗_01 = 0x06;
        int 綁定失敗_02 = 0x07;

        int 初始化_失敗 = 0x08;
        int 綁定驗證失敗 = 0x09;
        int 交易驗證_失敗 = 0x0A;
        int 驗證3D資料包_失敗 = 0x0C;


        int JAVA_SCRIPT_ERROR = 0x0B;
    }
}
