/*
 * Parses a script's JSON reply into a command, a message, an error code and a result flag, with
 * the Gson names code and result on the last two. parse returns a default instance when GSonUtils
 * gives back null, and the defaults make a reply with missing fields read as success with no
 * command. Error codes turn into integers through findValueByScriptCode, which getException wraps
 * in a ScriptException.
 */
package tw.callevex.billing.core.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tw.callevex.billing.core.exceptions.ScriptException;
import tw.callevex.billing.libs.utils.GSonUtils;

public class ScriptResult implements Serializable {
  private CMD cmd = CMD.NONE;
  private String msg;
  @SerializedName("code")
  private ScriptCode scriptCode = ScriptCode.SUCCESS;
  @SerializedName("result")
  private int result = 1;

  public CMD getCmd() {
    return cmd != null ? cmd : CMD.NONE;
  }

  /**
   * A null scriptCode falls back to UNKNOWN, which has no case in the switch and so maps to 1.
   */
  public ScriptException getException() {
    int resultCode = ScriptCode.UNKNOWN.getCode();
    if (scriptCode != null) {
      resultCode = scriptCode.getCode();
    }
    return new ScriptException(resultCode);
  }

  /**
   * Any nonzero result counts as success, and the field starts at 1, so a reply without it reads
   * as successful.
   */
  public boolean isSuccess() {
    return result != 0;
  }

  public String getMsg() {
    return !TextUtils.isEmpty(msg) ? msg : "";
  }

  public static ScriptResult parse(String json) {
    final ScriptResult scriptResult = GSonUtils.jsonToObject(json, ScriptResult.class);
    return scriptResult != null ? scriptResult : new ScriptResult();
  }

  /**
   * Returns 0 for SUCCESS and 2 to 12 for the listed errors; UNKNOWN has no case and falls through
   * to 1. For example, err05 parses to 綁定失敗_01, which gives 6.
   */
  public static int findValueByScriptCode(ScriptCode scriptCode) {
    switch (scriptCode) {
      case SUCCESS:
        return 0;
      case 交易逾時:
        return 2;
      case 交易失敗_02:
        return 3;
      case 交易失敗_03:
        return 4;
      case 交易失敗_04:
        return 5;
      case 綁定失敗_01:
        return 6;
      case 綁定失敗_2:
        return 7;
      case 初始化_失敗:
        return 8;
      case 綁定驗證_失敗:
        return 9;
      case 交易驗證_失敗:
        return 10;
      case JAVA_SCRIPT_ERROR:
        return 11;
      case 驗證3D資料包_失敗:
        return 12;
    }
    return 1;
  }

  public enum ScriptCode {
    @SerializedName("success")
    SUCCESS,
    @SerializedName("err00")
    UNKNOWN,
    @SerializedName("err01")
    交易逾時,
    @SerializedName("err02")
    交易失敗_02,
    @SerializedName("err03")
    交易失敗_03,
    @SerializedName("err04")
    交易失敗_04,
    @SerializedName("err05")
    綁定失敗_01,
    @SerializedName("err06")
    綁定失敗_2,
    @SerializedName("err07")
    初始化_失敗,
    @SerializedName("err08")
    綁定驗證_失敗,
    @SerializedName("err09")
    交易驗證_失敗,
    @Deprecated
    @SerializedName("err10")
    JAVA_SCRIPT_ERROR,
    @SerializedName("err11")
    驗證3D資料包_失敗;

    public int getCode() {
      return findValueByScriptCode(this);
    }
  }

  public enum CMD {
    NONE,
    @SerializedName("SDK_CANCEL")
    CANCEL,
    @SerializedName("close")
    CLOSE,
    @SerializedName("bindcreditcard")
    BINDING_CREDIT_CARD,
    /**
     * Either payComplete or gashOrderResult in the JSON maps to WAIT_COMPLETE.
     */
    @SerializedName(value = "payComplete", alternate = "gashOrderResult")
    WAIT_COMPLETE,
    @SerializedName("gashBindCardResult")
    WAIT_BIND_CARD_RESULT,
    @SerializedName("getOrderSubmitData")
    WAIT_ORDER_META
  }
}
