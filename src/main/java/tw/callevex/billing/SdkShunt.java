/*
 * Rewrites each outgoing HTTP request to the configured shunt domain, with the selected service
 * number as a path segment. When a successful response carries the server-closed error code, it
 * retries on the next service number. reset loads the service numbers from ServerConstants, and
 * switchShunt hands them out one at a time. selectService is instance state, so a switch made
 * during one request carries over to later requests.
 */
package tw.callevex.billing;

import android.content.Context;

import com.dex.retrofit.AbstractShuntManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import tw.callevex.billing.annotation.StatusCode;
import tw.callevex.billing.core.exceptions.ApiException;
import tw.callevex.billing.core.exceptions.SdkException;
import tw.callevex.billing.libs.utils.ServerConstants;

public class SdkShunt extends AbstractShuntManager {

  /**
   * Matches the first path segment made only of digits, such as /12/ in /12/orders/list.
   */
  private static final Pattern SERVICE_NUMBER_PATTERN = Pattern.compile("/\\d+/");

  private String domain;
  private String selectService = "";
  /**
   * Queue of service numbers not yet used in this round, taken in array order and refilled from
   * serviceNo once it is empty.
   */
  private ArrayList<String> randomServiceNo = new ArrayList<>();
  private String[] serviceNo = new String[0];

  public SdkShunt(Context context) {
    super();
    SdkShunt.this.reset(context);
  }

  @Override protected void reset(Context context) {
    randomServiceNo.clear();
    domain = ServerConstants.getSdkShuntDomain(context);
    serviceNo = ServerConstants.getSdkShuntServiceNumbers(context);
    switchShunt();
  }

  @Override public void switchShunt() {
    // With an empty serviceNo array the list stays empty and remove(0) throws
    // IndexOutOfBoundsException.
    if (randomServiceNo.size() == 0) Collections.addAll(randomServiceNo, serviceNo);
    selectService = randomServiceNo.remove(0);
  }

  @Override public String getShunt() {
    return domain;
  }

  @Override protected Response intercept(Interceptor.Chain chain) throws IOException {
    IOException exception = null;
    Request originRequest = chain.request();
    // Makes at least one attempt and at most one per service number. With numbers 3 and 5, a
    // closed reply on 3 sleeps one second, switches to 5 and retries. A second closed reply
    // sleeps, switches again, and the last SdkException is thrown. Any other IOException stops the
    // loop at once.
    int max = Math.max(1, serviceNo.length);
    for (int i = 0; i < max; i++) {
      try {
        return processChain(chain, originRequest);
      } catch (IOException e) {
        exception = e;
        if (e instanceof SdkException) {
          delay(1_000L);
          switchShunt();
          continue;
        }
        break;
      }
    }
    throw exception;
  }

  private Response processChain(Interceptor.Chain chain, Request originRequest) throws IOException {
    HttpUrl newUrl = buildUrl(originRequest);
    Response response = chain.proceed(originRequest.newBuilder().url(newUrl).build());
    ResponseBody body = response.body();
    // The body can be read only once, so it is buffered as a string, checked, and rebuilt below
    // with a JSON content type.
    String bodyString = body.string();
    body.close();
    if (response.isSuccessful()) {
      int errorCode = parseError(bodyString);
      // the server is closed: retry on another service number
      if (errorCode == StatusCode.伺服器關閉中) {
        throw SdkException.create(new ApiException(errorCode));
      }
    }
    return response.newBuilder()
        .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), bodyString))
        .build();
  }

  private void delay(long timeout) {
    try {
      TimeUnit.MILLISECONDS.sleep(timeout);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  private HttpUrl buildUrl(Request request) {
    HttpUrl originUrl = request.url();
    String encodedPath = originUrl.encodedPath();
    Matcher matcher = SERVICE_NUMBER_PATTERN.matcher(encodedPath);
    if (matcher.find()) {
      String mReplaceKey = matcher.group();
      // replaceFirst treats the matched text as a regex, but it holds only slashes and digits, so
      // it matches itself literally: /7/items with service 3 becomes /3/items, and /items becomes
      // /3/items.
      encodedPath = encodedPath.replaceFirst(mReplaceKey, "/" + selectService + "/");
    } else {
      encodedPath = "/" + selectService + encodedPath;
    }
    HttpUrl newSdkUrl = HttpUrl.parse(getShunt());
    return newSdkUrl.newBuilder().encodedPath(encodedPath).encodedQuery(originUrl.encodedQuery()).build();
  }

  private int parseError(String body) {
    try {
      JSONObject json = new JSONObject(body);
      // A body that is not JSON or lacks a numeric errorCode yields -1, which never equals the
      // closed code and so never triggers a retry.
      return json.getInt("errorCode");
    } catch (JSONException ignore) {
    }
    return -1;
  }
}
