/*
 * Hosts a 3-D verification web page. startActivity places a ThreeDMeta in a static Cache;
 * onViewCreated reads it back, or takes it from the saved bundle, sets the title by its type, and
 * loads its URL in a WebView built in code. The page reports back through a ScriptBridge exposed
 * as "NativeBridge". Its commands close the screen, show a message, or ask the presenter to wait
 * for verification to finish. Presenter callbacks for binding and recharge then close the screen,
 * adding a toast on failure.
 */
package tw.callevex.billing.core.design.pay.credit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.Serializable;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.ScriptResult;
import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.beans.result.pay.RechargeResult;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.others.ScriptBridge;

/**
 * 三維驗證
 */
public class ThreeDVerificationActivity extends SdkConsoleActivity<SdkPresenter> {
  private TextView tv_title;
  private WebView webView;
  private ThreeDMeta threeDMeta;

  private static String TAG = "ThreeDVerificationActivity";

  public static void startActivity(Activity a, ThreeDMeta meta) {
    Cache.getInstance().setThreeDMeta(meta);
    a.startActivity(new Intent(a, ThreeDVerificationActivity.class));
  }

  @Override
  protected int getLayoutID() {
    return R.layout.activity_third_d_verification;
  }

  @Override
  protected void onViewCreated(Bundle savedInstanceState) {
    super.onViewCreated(savedInstanceState);
    tv_title = findViewById(R.id.tv_title);
    // The meta must be loaded before the title switch and the WebView below, since both read from
    // it.
    threeDMeta = getThreeDMetaData(savedInstanceState);

    ThreeDMeta.ThreeDType threeDType = threeDMeta.getType();
    // BIND_CARD and PAY get their own titles. Any other type leaves the title blank.
    switch (threeDType) {
      case BIND_CARD: {
        tv_title.setText(R.string.ID_Binding3DVerificationTitle);
      } break;
      case PAY: {
        tv_title.setText(R.string.ID_Purchase3DVerificationTitle);
      } break;
      default: {
        tv_title.setText("");
      } break;
    }

    ViewGroup flContainer = findViewById(R.id.fl_container);
    webView = attachWebView(
      flContainer,
      threeDMeta.getUrl()
    );

    // The close button finishes immediately, without notifying the page or the presenter.
    findViewById(R.id.v_close).setOnClickListener((v) -> {
      finish();
    });
  }

  @Override
  public void onSaveState(Bundle bundle) {
    super.onSaveState(bundle);
    // Stores the meta under "3d_meta", so getThreeDMetaData can recover it when the Cache is
    // empty.
    if (threeDMeta != null) {
      bundle.putSerializable("3d_meta", threeDMeta);
    }
  }

  private ThreeDMeta getThreeDMetaData(Bundle bundle) {
    // The Cache wins. The bundle is read only when the Cache holds nothing, and a recovered meta
    // is put back into the Cache.
    ThreeDMeta meta = Cache.getInstance().getThreeDMeta();
    if (meta == null && bundle != null) {
      Serializable s = bundle.getSerializable("3d_meta");
      if (s instanceof ThreeDMeta) {
        meta = (ThreeDMeta) s;
        Cache.getInstance().setThreeDMeta(meta);
      }
    }

    return meta;
  }

  private WebView attachWebView(ViewGroup container, String url) {
    // An existing WebView is reused as is. Only a new one gets its settings, the bridge and the
    // URL load. Either way it is then moved into the container.
    WebView wv = webView;
    if (wv == null) {
      wv = new WebView(this);
      WebSettings settings = wv.getSettings();
      // JavaScript must be enabled for the page to call the "NativeBridge" interface added below.
      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      wv.setBackgroundColor(Color.TRANSPARENT);
      wv.setWebViewClient(new WebViewClient());
      wv.setWebChromeClient(new WebChromeClient());
      wv.addJavascriptInterface(
        scriptBridge,
        "NativeBridge"
      );
      wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      wv.loadUrl(url);
    }

    // A View can have only one parent, so it is removed from any earlier container before addView.
    ViewGroup parent = (ViewGroup) wv.getParent();
    if (parent != null) parent.removeView(wv);
    container.addView(wv);
    return wv;
  }

  private void detachWebView() {
    if (webView != null) {
      // The bridge is removed before destroy, so the page can no longer call into this activity.
      webView.removeJavascriptInterface("NativeBridge");
      webView.destroy();
    }
  }

  private void showErrorMsg(ScriptResult result) {
    // The toast uses the exception message carried by the script result.
    BillingSdk.showToast(result.getException().getMessage());
    finish();
  }

  private final ScriptBridge scriptBridge = new ScriptBridge() {
    @Override
    public void onMessage(ScriptResult result) {
      // WAIT_ORDER_META closes the screen only on failure; on success nothing happens.
      // WAIT_COMPLETE and WAIT_BIND_CARD_RESULT hand the meta to the presenter. CANCEL and CLOSE
      // just close. Any other command shows its message and closes.
      switch (result.getCmd()) {
        case WAIT_ORDER_META: {
          if (!result.isSuccess()) {
            showErrorMsg(result);
            finish();
          }
        } break;
        case WAIT_COMPLETE:
        case WAIT_BIND_CARD_RESULT: {
          getPresenter().waitThreeDVerificationFinish(threeDMeta);
        } break;
        case CANCEL:
        case CLOSE: {
          finish();
        } break;
        default: {
          BillingSdk.showToast(result.getMsg());
          finish();
        } break;
      }
    }
  };

  @Override
  public void onBindingCreditCardSuccess(PaymentInfo paymentInfo) {
    finish();
  }

  @Override
  public void onBindingCreditCardFailed(GeneralException e) {
    finish();
    BillingSdk.showToast(e.getMessage());
  }

  @Override
  public void onRechargeSuccess(RechargeResult rechargeResult) {
    finish();
  }

  @Override
  public void onRechargeFailed(GeneralException e) {
    finish();
    BillingSdk.showToast(e.getMessage());
  }

  @Override
  protected void onDestroy() {
    // The WebView is torn down after the base class finishes its own destruction.
    super.onDestroy();
    detachWebView();
  }

  @Override
  protected int getRootBackGroundColor() {
    return 0;
  }

  @Override
  protected boolean isCloseKeyBoardWhenTouchOutside() {
    return false;
  }

  @Override
  protected boolean isReplace() {
    return true;
  }

  /**
   * Same lazy singleton pattern as in BindCreditCardActivity. It keeps only the latest ThreeDMeta,
   * which survives the activity being recreated.
   */
  private static class Cache {
    private static volatile Cache instance;
    private ThreeDMeta threeDMeta;

    private Cache() {}
    private static Cache getInstance() {
      if (instance == null) {
        synchronized (Cache.class) {
          if (instance == null) {
            instance = new Cache();
          }
        }
      }
      return instance;
    }

    public void setThreeDMeta(ThreeDMeta threeDMeta) {
      this.threeDMeta = threeDMeta;
    }

    public ThreeDMeta getThreeDMeta() {
      return threeDMeta;
    }
  }
}
