/*
 * Hosts a web payment page in a WebView and turns the page's script messages into native actions.
 * startActivity stores the WebPayMetaData in a static Cache rather than the intent. onViewCreated
 * reads it back and closes at once if it is absent; otherwise it builds a WebView with JavaScript,
 * DOM storage and the NativeBridge interface, and loads the metadata URL. Page commands can close
 * the screen, show an error, or ask the presenter to wait for the payment to finish, and the
 * recharge result then closes the screen. Deep links are handed to other apps, and the WebView is
 * destroyed in onDestroy.
 */
package tw.callevex.billing.core.design.pay.third;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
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
import tw.callevex.billing.libs.others.ScriptBridge;
import tw.callevex.billing.libs.utils.LogUtils;
import tw.callevex.billing.libs.utils.ScreenUtils;
import tw.callevex.billing.libs.utils.Validate;

public class ThirdParPayActivity extends SdkConsoleActivity<SdkPresenter> {

    /**
     * The metadata is passed through the process-wide Cache instead of the Intent, and each call
     * overwrites it, so the screen shows the payment started most recently. payMetaData must be
     * non-null because its URL is logged first.
     */
    public static void startActivity(Activity activity, WebPayMetaData payMetaData){
        LogUtils.show(payMetaData.getUrl());
        Cache.getInstance().setPayMetaData(payMetaData);
        Intent intent = new Intent(activity, ThirdParPayActivity.class);
        activity.startActivity(intent);
    }

    private WebView webView;
    private WebPayMetaData payMetaData;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_third_part_pay;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // A null from Cache means no metadata was stored, so the screen closes before any view is
        // built.
        payMetaData = Cache.getInstance().getPayMetaData();
        if (payMetaData == null) {
            finish();
            return;
        }
        webView = attachWebView((ViewGroup) findViewById(R.id.web_view_container), payMetaData.getUrl());
    }

    /**
     * Creates and configures the WebView only on first use. If one already exists, its settings
     * and loaded page are kept, and it is only moved. The url argument is loaded only when the
     * WebView is created. For example, a second call with a new parent first removes the WebView
     * from its old parent, because a view that already has a parent cannot be added to another.
     */
    private WebView attachWebView(ViewGroup parent, String url) {
        WebView webView = this.webView;
        if (webView == null) {
            webView = new WebView(this);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);

            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new WebChromeClient());
            webView.addJavascriptInterface(scriptBridge, "NativeBridge");
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            webView.loadUrl(url);
            ScreenUtils.setBrightness(this, 1.0f);
        }
        ViewGroup viewGroup = (ViewGroup) webView.getParent();
        if (viewGroup != null) viewGroup.removeView(webView);
        parent.addView(webView);
        return webView;
    }

    /**
     * Removes the script interface before destroy so the page can no longer reach the bridge. It
     * does nothing when no WebView was built, for example when onViewCreated finished early.
     */
    private void detachWebView() {
        if (this.webView != null) {
            this.webView.removeJavascriptInterface("NativeBridge");
            this.webView.destroy();
        }
    }

    private ScriptBridge scriptBridge = new ScriptBridge() {
        @Override
        public void onMessage(ScriptResult res) {
            switch (res.getCmd()) {
                case CANCEL:
                case CLOSE:
                    finish();
                    break;
                case WAIT_ORDER_META:
                    // A successful WAIT_ORDER_META leaves the page open. Only a failure shows the
                    // exception's message and closes the screen.
                    if(!res.isSuccess()){
                        showErrorMsg(res);
                        finish();
                    }
                    break;
                case WAIT_COMPLETE:
                    // The screen stays open at this point and later closes through
                    // onRechargeSuccess or onRechargeFailed.
                    getPresenter().waitThirdPartyPayFinish(payMetaData);
                    break;
                // Any other command is treated as a failure: its message is toasted and the screen
                // closes.
                default:
                    BillingSdk.showToast(res.getMsg());
                    finish();
                    break;
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(Validate.isDeepLink(url)){
                return handleIntentUrl(view.getContext(), url);
            }else{
                return false;
            }
        }

        // Parses the URL as an intent URI and adds the browsable category. It clears the component
        // and selector so the page cannot target a specific component. The fallback comes from the
        // browser_fallback_url extra. For links that start with the checked prefix and have no
        // such extra, the fallback is an app store listing URL that carries the encoded original
        // link. When no app handles the intent, the fallback opens instead. With no fallback, or
        // on any other exception, the method returns false.
        private boolean handleIntentUrl(Context context, String url) {
            String fallbackUrl = null;
            try {
                boolean isSopPayLink = url.startsWith("shopee");
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if(isSopPayLink && fallbackUrl == null) {
                    fallbackUrl = String.format("https://play.google.com/store/apps/details?id=com.shopee.tw&url=%s", Uri.encode(url));
                }
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                if (fallbackUrl != null) {
                    Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                    context.startActivity(fallbackIntent);
                    return true;
                }
            } catch (Exception e) {
                Log.e("WebView", "Error handling URL: " + e.getMessage());
            }
            return false;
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
            super.onReceivedSslError(view, handler, error);
            onHideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onShowLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onHideLoading();
        }
    };

    @Override
    public void onRechargeSuccess(RechargeResult result) {
        super.onRechargeSuccess(result);
        finish();
    }

    @Override
    public void onRechargeFailed(GeneralException exception) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if(!isLoading()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released after the base teardown.
        super.onDestroy();
        detachWebView();
    }

    private void showErrorMsg(ScriptResult res){
        BillingSdk.showToast(res.getException().getMessage());
        finish();
    }

    /**
     * Lazily created singleton with double-checked locking. Because the field is volatile, a
     * thread that sees a non-null instance also sees it fully constructed. It holds one metadata
     * value at a time.
     */
    private static class Cache{
        private static volatile Cache instance;

        private static Cache getInstance() {
            if (instance == null) {
                synchronized (Cache.class) {
                    if (instance == null) instance = new Cache();
                }
            }
            return instance;
        }

        private WebPayMetaData payMetaData;

        public void setPayMetaData(WebPayMetaData payMetaData){
            this.payMetaData = payMetaData;
        }

        public WebPayMetaData getPayMetaData(){
            return payMetaData;
        }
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
}
