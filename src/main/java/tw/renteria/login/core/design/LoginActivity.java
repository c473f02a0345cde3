/*
 * Shows the login page in a WebView, loading the URL passed in the starting Intent with JavaScript
 * and multiple windows enabled. Any request to open a new window is handed to an external
 * ACTION_VIEW intent instead. The activity passes itself to MoLoSdk and closes on either login
 * callback. Pressing back instead reports a canceled SdkResult as JSON through UnityUtils. When
 * Cache marks immersive mode, the virtual bar is hidden again on every system UI change. On
 * destroy, all RetrofitHelper disposables are cleared and the ScreenCompact resources are reset.
 */
package tw.renteria.login.core.design;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import tw.renteria.login.MoLoSdk;
import tw.renteria.login.R;
import tw.renteria.login.core.beans.SdkResult;
import tw.renteria.login.core.cahces.Cache;
import tw.renteria.login.core.constants.Constants;
import tw.renteria.login.core.exceptions.SdkException;
import tw.renteria.login.core.https.RetrofitHelper;
import tw.renteria.login.core.utils.AndroidBug5497Workaround;
import tw.callevex.billing.libs.utils.FullScreenHelper;
import tw.renteria.login.core.utils.ScreenCompact;
import tw.renteria.login.core.utils.UnityUtils;

import static tw.renteria.login.core.constants.ExtraConstants.EXTRAS_MO_LO_LOGIN_URL;

/**
 *
 * 登入網頁
 */

public class LoginActivity extends AppCompatActivity implements ILoginView, View.OnSystemUiVisibilityChangeListener {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; onCreate reads the URL
     * back from the same extra key.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, LoginActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRAS_MO_LO_LOGIN_URL, url);

        context.startActivity(intent);
    }

    private WebView webView;
    private String loginUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        AndroidBug5497Workaround.assistActivity(this);
        checkVirtualBarStatus();

        loginUrl = getIntent().getStringExtra(EXTRAS_MO_LO_LOGIN_URL);

        webView = findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple windows supported, links and scripts that open a window call
        // onCreateWindow rather than loading in place.
        settings.setSupportMultipleWindows(true);

        webView.setPadding(0, 0, 0, 0);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(loginUrl);

        MoLoSdk.attachView(this);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup goes through ScreenCompact.apply, and onDestroy passes the same
        // adjusted Resources to ScreenCompact.clear.
        return ScreenCompact.apply(false, super.getResources(), 1f, 375f, 37);
    }

    private void checkVirtualBarStatus() {
        // The activity is also the visibility listener, so whenever the system shows the bar
        // again, this method runs and hides it once more.
        if (Cache.getInstance().isImmersive()) {
            FullScreenHelper.hideVirtualBar(this);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            // The URL comes from the element under the last touch, so a window opened without a
            // link hit yields null and nothing is launched. Returning false in both cases tells
            // the WebView that no child window was created.
            WebView.HitTestResult result = view.getHitTestResult();
            String url = result.getExtra();
            if (url == null) {
                return false;
            }

            view
                    .getContext()
                    .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            return false;
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Status status = findStatus(url);
            switch (status) {
                case LOGIN:
                case NONE:
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handler cancels the load, so a page with a certificate error is not
            // shown.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets this WebView load every navigation itself.
            return false;
        }
    };

    private Status findStatus(String url) {
        // An exact match with the starting URL means LOGIN; any other URL is matched by domain and
        // path.
        if (url.equals(loginUrl)) {
            return Status.LOGIN;
        }

        return Status.findStatusByValue(url);
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void onLoginFailed(SdkException e) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity first; create(true) always marks the result canceled,
        // whatever its argument.
        UnityUtils.sendLoginStatus(SdkResult.create(true).toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        RetrofitHelper.clearAllDisposable();
        ScreenCompact.clear(getResources());
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        checkVirtualBarStatus();
    }

    /**
     * LOGIN and NONE are markers rather than URL parts; every other value is a path matched after
     * URL_MO_LO_DOMAIN.
     */
    enum Status {
        NONE("none"),
        LOGIN("login"),

        TIP("/tip?"),

        VERIFYING("/certification.html"),
        RE_LOGIN("/molologin.html"),

        SUCCESS("/success.html"),
        FAILED("/Fail.html?");

        String value;

        Status(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Statuses are checked in declaration order, and the first one whose domain plus value
         * occurs in the url wins. For example, ".../success.html?x=1" gives SUCCESS, while
         * ".../tip" without a "?" gives NONE.
         */
        public static Status findStatusByValue(String url) {
            for (Status status : values()) {
                switch (status) {
                    case LOGIN:
                    case NONE:
                        break;
                    default:
                        if (url.contains(Constants.URL_MO_LO_DOMAIN + status.getValue())) {
                            return status;
                        }

                        break;
                }
            }

            return NONE;
        }
    }
}
