/*
 * Base for SDK call results: a non-null throwable given to the constructor is wrapped in an
 * SdkException, and every accessor reads from it, reporting code 0 and success when there is none.
 * Subclasses supply the response payload and the result type.
 */
package tw.callevex.billing.core.beans;

import java.io.Serializable;

import tw.callevex.billing.core.enums.ResultType;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.SdkException;

public abstract class SdkResult implements Serializable {
  private SdkException sdkException;

  public SdkResult(Throwable throwable) {
    if (null != throwable) {
      this.sdkException = SdkException.create(throwable);
    }
  }

  public boolean isSuccess() {
    return getCode() == 0;
  }

  public SdkException getSdkException() {
    return sdkException;
  }

  public GeneralException getCause() {
    return sdkException != null ? sdkException.getCause() : null;
  }

  public int getCode() {
    return sdkException != null ? sdkException.getCode() : 0;
  }

  public String getErrorMessage() {
    return sdkException != null ? sdkException.getMessage() : "";
  }

  /**
   * Without an exception this reports 1, while getCode reports 0.
   */
  public final int getErrorCode() {
    return sdkException != null ? sdkException.getCauseStatusCode() : 1;
  }


  public abstract Object getResponseResult();

  public abstract ResultType getResultType();

}
