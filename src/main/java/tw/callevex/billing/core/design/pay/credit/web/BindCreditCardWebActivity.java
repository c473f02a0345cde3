/*
 * Hosts a web page that binds a credit card. startActivity parks the PayOption in a static cache
 * because the Intent carries no extras. onViewCreated reads it back, closes at once if it is
 * absent, and attaches a WebView that loads the option's card URL. The page talks back through
 * scriptBridge; a successful bind asks the presenter to refresh the account, and the presenter's
 * success or failure callback then closes the screen. onDestroy unregisters the bridge and
 * destroys the WebView.
 */
package tw.callevex.billing.core.design.pay.credit.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.ScriptResult;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.ScriptException;
import tw.callevex.billing.libs.others.ScriptBridge;

public class BindCreditCardWebActivity extends SdkConsoleActivity<SdkPresenter> {

    private static String TAG = "CreditCardActivity";

    private WebView webView;

    /**
     * Ties the base class loading indicator to page loads: it is shown when a page starts and
     * hidden when it finishes or when any error arrives, so it does not stay up after a failure.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onShowLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onHideLoading();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            onHideLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onHideLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The inherited handling cancels the request on an SSL error, and the indicator is
            // hidden here as well.
            super.onReceivedSslError(view, handler, error);
            onHideLoading();
        }
    };

    /**
     * Receives commands posted by the page under the name NativeBridge. CANCEL and CLOSE just
     * close the screen, and any other unlisted command toasts its message and closes.
     */
    private ScriptBridge scriptBridge = new ScriptBridge() {
        @Override
        public void onMessage(ScriptResult result) {
            switch (result.getCmd()) {
                case CANCEL:
                case CLOSE:
                    finish();
                    break;
                case BINDING_CREDIT_CARD:
                    if (result.isSuccess()) {
                        PayOption payOption = Cache.getInstance().getPayOption();
                        // Reuses the PayOption cached by startActivity. The screen stays open
                        // until onBindingCreditCardSuccess or onBindingCreditCardFailed closes it.
                        getPresenter().refreshAccountWhenBindCreditCard(payOption);
                    } else {
                        ScriptException exception = result.getException();
                        // The toast uses the SDK's current activity as its context rather than
                        // this activity.
                        Toast.makeText(BillingSdk.getCurrentActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                default:
                    Toast.makeText(BillingSdk.getCurrentActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected boolean isReplace() {
        return true;
    }

    /**
     * The only way to pass the PayOption in: it is stored in the static Cache, replacing any
     * earlier one, and read back in onViewCreated.
     */
    public static void startActivity(Activity activity, PayOption payOption) {
        Cache.getInstance().setPayOption(payOption);
        Intent intent = new Intent(activity, BindCreditCardWebActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getRootBackGroundColor() {
        // 0x00 has a zero alpha byte, so the root background is fully transparent.
        return 0x00;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_bind_web_credit_card;
    }

    @Override
    protected boolean isCloseKeyBoardWhenTouchOutside() {
        return false;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        PayOption payOption = Cache.getInstance().getPayOption();
        // Without a cached option there is no URL to load, so the screen closes before any WebView
        // is built.
        if (payOption == null) {
            finish();
            return;
        }
        webView = attachWebView(((ViewGroup) findViewById(R.id.credit_container)), payOption.getCreditCardUrl());
    }

    /**
     * Builds, configures and loads a WebView only while the field is still null; an existing
     * WebView is reused without reloading. Either way it is removed from any current parent before
     * being added to container, because a view that already has a parent cannot be added to
     * another.
     */
    private WebView attachWebView(ViewGroup container, String url) {
        WebView webView = this.webView;
        if (webView == null) {
            webView = new WebView(this);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webView.setBackgroundColor(0x00);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new WebChromeClient());
            // The page reaches scriptBridge under the name NativeBridge, and detachWebView removes
            // that same name.
            webView.addJavascriptInterface(scriptBridge, "NativeBridge");
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.loadUrl(url);
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        container.addView(webView);
        return webView;
    }

    private void detachWebView() {
        if (webView != null) {
            // The interface is removed before destroy so the page can no longer call into the
            // activity while it is torn down.
            webView.removeJavascriptInterface("NativeBridge");
            webView.destroy();
        }
    }

    @Override
    public void onBindingCreditCardSuccess(PaymentInfo paymentInfo) {
        // Both presenter callbacks just close the screen. A failure shows nothing here.
        finish();
    }

    @Override
    public void onBindingCreditCardFailed(GeneralException error) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachWebView();
    }

    /**
     * Process-wide holder that carries the PayOption from startActivity to the new activity
     * instance. getInstance uses double-checked locking on a volatile field, so only one instance
     * is created even across threads.
     */
    private static class Cache {

        private static volatile Cache instance;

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

        private PayOption payOption;

        public void setPayOption(PayOption payOption) {
            this.payOption = payOption;
        }

        public PayOption getPayOption() {
            return payOption;
        }
    }
}
