/*
 * Shows a store payment code page in a WebView and turns messages from the page's script into
 * native actions. startActivity stores the WebPayMetaData in the private static Cache and launches
 * the activity, which reads it back in onViewCreated and closes at once if nothing was stored. The
 * page's script talks to the activity through a ScriptBridge registered as NativeBridge. Through
 * it the script can close the page, report a failure, or signal completion, which passes the
 * metadata to the presenter's waitStorePayFinish. Recharge results close the page, and onDestroy
 * removes the bridge and destroys the WebView.
 */
package tw.callevex.billing.core.design.pay.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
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

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.ScriptResult;
import tw.callevex.billing.core.beans.result.pay.RechargeResult;
import tw.callevex.billing.core.beans.security.meta.WebPayMetaData;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.ScriptException;
import tw.callevex.billing.libs.others.ScriptBridge;
import tw.callevex.billing.libs.utils.CommonUtils;
import tw.callevex.billing.libs.utils.LogUtils;
import tw.callevex.billing.libs.utils.ScreenUtils;

public class StorePayCodeActivity extends SdkConsoleActivity<SdkPresenter> {

    /**
     * Launches the activity normally, not for a result. The Intent carries no extras, so the
     * metadata must be cached first, and each call replaces the metadata stored before. The URL is
     * logged before launch.
     */
    public static void startActivity(Activity activity, WebPayMetaData webMetaData) {
        LogUtils.show(webMetaData.getUrl());
        Cache.getInstance().setPayMetaData(webMetaData);
        activity.startActivity(new Intent(activity, StorePayCodeActivity.class));
    }
    /*------------------------- Body Variable Declaration -------------------------*/
    private View v_close;
    private WebView webView;
    /*------------------------- Initial Variable Declaration -------------------------*/
    private WebPayMetaData storeMeta;
    /*------------------------- Basic Function Override -------------------------*/

    @Override
    protected int getLayoutID() {
        return R.layout.activity_store_pay_code;
    }

    @Override
    protected int getRootBackGroundColor() {
        return isWindowIsTranslucent() ? 0 : CommonUtils.getColorFromAttr(this, R.attr.defaultText);
    }

    /**
     * Returns false only on API 26 and 27 (Android O and O MR1). On every other version the window
     * counts as translucent, so getRootBackGroundColor returns 0.
     */
    @Override
    protected boolean isWindowIsTranslucent() {
        int sdkVersion = Build.VERSION.SDK_INT;
        return !(sdkVersion == Build.VERSION_CODES.O || sdkVersion == Build.VERSION_CODES.O_MR1);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        
        // Without cached metadata there is no URL to load, so the page closes before any view is
        // set up. The early return also leaves v_close without a listener and webView null.
        storeMeta   = Cache.getInstance().getPayMetaData();
        if (storeMeta == null) {
            finish();
            return;
        }

        // findViewById
        webView     = attachWebView(findViewById(R.id.web_view_container), storeMeta.getUrl());
        v_close     = findViewById(R.id.v_close);

        v_close.setOnClickListener(this::onClick);
    }

    @Override
    protected boolean isCloseKeyBoardWhenTouchOutside() {
        return false;
    }

    @Override
    protected boolean isReplace() {
        return false;
    }

    @Override
    protected boolean isEnableChangeOrientation() {
        return false;
    }

    /*------------------------- Other Function -------------------------*/

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private WebView attachWebView(ViewGroup container, String url) {
        // Reuses the current WebView when one exists. Only a newly created one is configured,
        // loaded with url and paired with the brightness change, so a later call does not reload
        // the page.
        WebView temp = webView;
        if (temp == null) {
            temp = new WebView(this);
            WebSettings webSettings = temp.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            temp.setBackgroundColor(Color.TRANSPARENT);
            temp.setWebViewClient(webViewClient);
            temp.setWebChromeClient(new WebChromeClient());
            // Exposes scriptBridge to the page's JavaScript under the name NativeBridge.
            // detachWebView removes the same name.
            temp.addJavascriptInterface(scriptBridge, "NativeBridge");
            temp.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            temp.loadUrl(url);

            ScreenUtils.setBrightness(this, 1.0f);
        }

        // A view can have only one parent, and addView throws if it already has one, so the
        // WebView is first removed from any previous container.
        ViewGroup oldParent = (ViewGroup)temp.getParent();
        if(oldParent != null) oldParent.removeView(temp);
        container.addView(temp);
        return temp;
    }

    private void detachWebView() {
        // Skipped when onViewCreated returned early and no WebView was created. After destroy, the
        // WebView must not be used again.
        if(webView != null) {
            webView.removeJavascriptInterface("NativeBridge");
            webView.destroy();
        }
    }

    private ScriptBridge scriptBridge = new ScriptBridge() {
        @Override
        public void onMessage(ScriptResult scriptResult) {
            // Dispatches on the command the page sent. A successful WAIT_ORDER_META needs no
            // action, and any other unlisted command only shows its message as a toast.
            switch (scriptResult.getCmd()) {
                case CLOSE:
                case CANCEL:
                    finish();
                    break;

                case WAIT_ORDER_META:
                    // A failed WAIT_ORDER_META result shows the exception message and closes the
                    // page.
                    if(!scriptResult.isSuccess()) {
                        showErrorMsg(scriptResult);
                        finish();
                    }
                    break;

                case WAIT_COMPLETE:
                    // On success, storeMeta goes to the presenter's waitStorePayFinish. On
                    // failure, the script's exception goes to the recharge or the bill failure
                    // handler, chosen by storeMeta.isRecharge().
                    if(scriptResult.isSuccess()) {
                        getPresenter().waitStorePayFinish(storeMeta);
                    } else {
                        ScriptException exception = scriptResult.getException();
                        if (storeMeta.isRecharge()) {
                            onRechargeFailed(exception);
                        } else {
                            onPayBillFailed(exception);
                        }
                    }
                    break;

                default:
                    BillingSdk.showToast(scriptResult.getMsg());
                    break;
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        // The loading indicator follows the page: it is shown when a page starts and hidden when
        // it finishes, when either error callback fires, or on an SSL error.
        @Override
        public void onPageFinished(WebView webView, String url) {
            onHideLoading();
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            onShowLoading();
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            onHideLoading();
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            onHideLoading();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The default WebViewClient handling cancels the request on an SSL error, so the page
            // does not load over that connection. The loader is hidden afterwards.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            onHideLoading();
        }
    };

    @Override
    public void onRechargeSuccess(RechargeResult result) {
        // Unlike the serial screen, results here close the page directly without a dialog. A
        // recharge failure also just finishes.
        super.onRechargeSuccess(result);
        finish();
    }

    @Override
    public void onRechargeFailed(GeneralException e) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the WebView after the base class has run its own destroy steps.
        detachWebView();
    }

    /*------------------------- Listener Declaration -------------------------*/
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.v_close) finish();
    }

    /*------------------------- Other Function -------------------------*/

    private void showErrorMsg(ScriptResult scriptResult) {
        // Expects the result to carry an exception, whose message becomes the toast. The page is
        // closed afterwards.
        BillingSdk.showToast(scriptResult.getException().getMessage());
        finish();
    }
    
    /**
     * The same single-slot static holder the serial screen uses, here passing the metadata from
     * startActivity to the activity instance.
     */
    private static class Cache {
        private static volatile Cache instance;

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

        private WebPayMetaData payMetaData;
        public void setPayMetaData(WebPayMetaData payMetaData) {
            this.payMetaData = payMetaData;
        }

        public WebPayMetaData getPayMetaData() {
            return payMetaData;
        }
    }
}
