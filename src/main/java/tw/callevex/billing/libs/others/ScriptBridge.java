package tw.callevex.billing.libs.others;

import android.webkit.JavascriptInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;

import tw.callevex.billing.core.beans.ScriptResult;

/**
 * <pre>
 * A ScriptBridge class lets page scripts call into Java
 *
 * Usage Example
 *
 * android.webkit.WebSettings settings = webView.getSettings();
 * settings.setJavaScriptEnabled(true);
 * webView.addJavascriptInterface(new ScriptBridge() {
 *     public void onMessage(ScriptResult result) {
 *     }
 * }, ScriptBridge.INSTANCE_NAME);
 * </pre>
 */
public class ScriptBridge {
    /** Script to use to call the interface of Java */
    public static final String INSTANCE_NAME = "NativeBridge";

    @JavascriptInterface
    public void jsCallback(String json) {
        final String msg = json;
        // Page scripts call this on a WebView background thread, so the JSON is parsed and handed
        // to onMessage on the Android main thread, where overrides may touch views.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                onMessage(ScriptResult.parse(msg));
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to receive each message.
     */
    public void onMessage(ScriptResult result) {}
}
