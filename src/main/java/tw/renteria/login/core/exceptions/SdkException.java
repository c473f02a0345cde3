/*
 * Unchecked exception carrying one of the string codes in ErrorCode. The code is stored as given,
 * and getMessage turns it into display text on each call through getApiExceptionMessage.
 * LoginModel uses these codes for listener callbacks and, through their messages, for reports sent
 * to Unity.
 */
package tw.renteria.login.core.exceptions;

public class SdkException extends RuntimeException {

    /**
     * Any string is accepted; values outside ErrorCode still construct and only affect which text
     * is returned.
     */
    private String errorCode;

    /**
     * No message or cause is passed to the superclass; the text comes only from the getMessage
     * override.
     */
    public SdkException(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Final, so the text always comes from the code lookup. Because getLocalizedMessage and
     * toString use getMessage by default, they show the mapped text too.
     */
    @Override
    public final String getMessage() {
        return getApiExceptionMessage(errorCode);
    }

    public final String getErrorCode() {
        return errorCode;
    }

    /**
     * A switch on a null String throws NullPointerException, so a null code fails here. An
     * unmatched code, e.g. "MAJ0604", falls to the default text. Subclasses may override this to
     * change the text per code.
     */
    protected String getApiExceptionMessage(String errorCode) {
        String message;
        switch (errorCode) {
            // Codes prefixed SDK come first, then the MAJ codes in numeric order. Each case
            // breaks, so exactly one text is chosen.
            case ErrorCode.PARSE_RESPONSE_FAILED:
                message = "parse response failed";
                break;
            case ErrorCode.INTENT_ERROR:
                message = "沒有網際網路";
                break;
            // LoginModel uses LOGIN_TIME_OUT only for its text, in the report sent to Unity when
            // the connection request fails.
            case ErrorCode.LOGIN_TIME_OUT:
                message = "login time out";
                break;

            case ErrorCode.MAJ0100:
                message = "錯誤的發送";
                break;
            // LoginModel raises MAJ0101 when the companion app cannot be launched for an app-only
            // style.
            case ErrorCode.MAJ0101:
                message = "MoLoApp未安裝";
                break;
            case ErrorCode.MAJ0102:
                message = "未驗證";
                break;
            case ErrorCode.MAJ0103:
                message = "驗證失敗 ";
                break;
            case ErrorCode.MAJ0104:
                message = "玩家不存在";
                break;
            case ErrorCode.MAJ0105:
                message = "尚未成為好友";
                break;
            case ErrorCode.MAJ0200:
                message = "產品編號不得為0";
                break;
            case ErrorCode.MAJ0201:
                message = "WEB回傳LK NLK長度為0";
                break;
            case ErrorCode.MAJ0202:
                message = "WEB回傳LK NLK內容其中之一為0";
                break;
            // LoginModel reports MAJ0300 for rejected web login responses and for connection
            // request failures.
            case ErrorCode.MAJ0300:
                message = "web登入失敗";
                break;
            case ErrorCode.MAJ0301:
                message = "讀取SSL認證碼失敗";
                break;
            case ErrorCode.MAJ0302:
                message = "登入LK NLK內容其中之一為0";
                break;
            case ErrorCode.MAJ0303:
                message = "登入LK NLK長度為0";
                break;
            case ErrorCode.MAJ0304:
                message = "SSL登入失敗";
                break;
            case ErrorCode.MAJ0305:
                message = "重試次數達上限";
                break;
            case ErrorCode.MAJ0401:
                message = "檔案下載長度異常";
                break;
            case ErrorCode.MAJ0402:
                message = "檔案下載異常ß";
                break;
            case ErrorCode.MAJ0501:
                message = "moLo App伺服器沒有回應";
                break;
            case ErrorCode.MAJ0502:
                message = "取得moloKey&OTP失敗(moLo 伺服器Post失敗，moLo伺服器回傳錯誤碼)";
                break;
            case ErrorCode.MAJ0503:
                message = "取得moloKey&OTP失敗(moLo 全分流Post失敗)";
                break;
            case ErrorCode.MAJ0504:
                message = "強制版本更新";
                break;
            case ErrorCode.MAJ0600:
                message = "其它";
                break;
            case ErrorCode.MAJ0601:
                message = "NO INTERNET";
                break;
            case ErrorCode.MAJ0602:
                message = "沒有安裝moloapp";
                break;
            case ErrorCode.MAJ0603:
                message = "moLo App伺服器沒有回應Time Out";
                break;
            case ErrorCode.MAJ0605:
                message = "未登入 / 使用者取消登入";
                break;
            case ErrorCode.MAJ0611:
                message = "查無資料 ";
                break;
            case ErrorCode.MAJ0612:
                message = "未成為好友";
                break;
            default:
                message = "其他錯誤";
        }

        return message;
    }

    /**
     * Codes must stay compile-time String constants because the case labels above require them.
     * Two constants sharing a value would give duplicate case labels and fail to compile.
     */
    public static class ErrorCode {
        /**
         * The SDK-prefixed codes are spread across the class, with PARSE_RESPONSE_FAILED declared
         * last; declaration order does not matter to the switch.
         */
        public static final String INTENT_ERROR = "SDK01";

        public static final String LOGIN_TIME_OUT = "SDK03";
        public static final String MAJ0100 = "MAJ0100";
        public static final String MAJ0101 = "MAJ0101";
        public static final String MAJ0102 = "MAJ0102";
        public static final String MAJ0103 = "MAJ0103";
        public static final String MAJ0104 = "MAJ0104";
        public static final String MAJ0105 = "MAJ0105";
        public static final String MAJ0200 = "MAJ0200";
        public static final String MAJ0201 = "MAJ0201";
        public static final String MAJ0202 = "MAJ0202";
        public static final String MAJ0300 = "MAJ0300";
        public static final String MAJ0301 = "MAJ0301";
        public static final String MAJ0302 = "MAJ0302";
        public static final String MAJ0303 = "MAJ0303";
        public static final String MAJ0304 = "MAJ0304";
        public static final String MAJ0305 = "MAJ0305";
        public static final String MAJ0401 = "MAJ0401";
        public static final String MAJ0402 = "MAJ0402";
        public static final String MAJ0501 = "MAJ0501";
        public static final String MAJ0502 = "MAJ0502";
        public static final String MAJ0503 = "MAJ0503";
        public static final String MAJ0504 = "MAJ0504";
        public static final String MAJ0600 = "MAJ0600";
        public static final String MAJ0601 = "MAJ0601";
        public static final String MAJ0602 = "MAJ0602";
        public static final String MAJ0603 = "MAJ0603";
        public static final String MAJ0605 = "MAJ0605";
        public static final String MAJ0611 = "MAJ0611";
        public static final String MAJ0612 = "MAJ0612";
        public static final String PARSE_RESPONSE_FAILED = "SDK02";
    }
}
