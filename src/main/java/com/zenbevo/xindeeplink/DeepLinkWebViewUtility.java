/*
 * Lets Unity code hand a URL to another app, either as a direct intent or through a hidden WebView
 * driven by DeepLinkWebView. The first OpenUrl(String) call creates the WebView and its client on
 * the main thread, and later calls reuse them until CloseWebView destroys them. A null DeepClient
 * marks that a new pair must be built.
 */
package com.zenbevo.xindeeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.zenbevo.xinstar.UnityPlayerActivity;

public class DeepLinkWebViewUtility {
    private DeepLinkWebView DeepClient;
    private WebView ClientWebView;
    private Context UnityContext;

    public DeepLinkWebViewUtility(Context context)
    {
        this.UnityContext = context;
    }

    /**
     * This launches directly, without a WebView. intent: URIs are limited to browsable activities
     * as in DeepLinkWebView, and any other string becomes an ACTION_VIEW intent. Parse errors and
     * a missing handler are logged, not rethrown.
     */
    public void OpenUrl(UnityPlayerActivity activity, String url) {
        Log.w("[DeepLink]", "openDeepLinkUrl: "+url);
        try{
            // 產生 Intent
            Intent intent;
            if (url.startsWith("intent")) {
                // 解析 intent:
                intent = Intent.parseUri(url , Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);

                Log.w("[DeepLink]", "uri: "+uri.toString());
                Log.w("[DeepLink]", "scheme: "+uri.getScheme());
                Log.w("[DeepLink]", "host: "+uri.getHost());
            }
            activity.startActivity(intent);
        }catch (Exception ex){
            Log.w("[DeepLink]", "openDeepLink error:" + ex.getMessage());
        }
    }

    public void OpenUrl(final String url)
    {
        if(UnityPlayer.currentActivity == null)
        {
            Log.w("[DevTag :]", "unity player get null");
            return;
        }

        Log.w("[DevTag :]", "open :" + url);
        try
        {
            // WebView must be created and used on the main thread, so the work is posted and this
            // method returns before the URL loads.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.w("[DevTag :]", "Run");
                    if(DeepClient == null)
                    {
                        Log.w("[DevTag :]", "Create view");
                        ClientWebView = new WebView(UnityContext);
                        DeepClient = new DeepLinkWebView();
                        ClientWebView.setWebViewClient(DeepClient);
                    }

                    Log.w("[DevTag :]", "Run 1");
                    ClientWebView.loadUrl(url);
                }
            });
        }
        catch(Exception error)
        {
            Log.w("[DevTag :]", error.getMessage());
        }
    }

    public void CloseWebView()
    {
        Log.w("[DevTag :]", "Call close webview");

        if(UnityPlayer.currentActivity == null)
        {
            Log.w("[DevTag :]", "unity player get null");
            return;
        }

        // This check runs on the caller's thread, so a WebView whose posted creation has not run
        // yet counts as absent.
        if(ClientWebView == null)
        {
            Log.w("[DevTag :]", "not create webview");
        }
        else
        {
            try
            {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Nulling DeepClient makes the next OpenUrl build a new WebView instead of
                        // reusing the destroyed one, whose reference stays in ClientWebView.
                        DeepClient = null;
                        ClientWebView.destroy();
                        Log.w("[DevTag :]", "Close finish" + (ClientWebView == null));
                    }
                });
            }
            catch(Exception error)
            {
                Log.w("[DevTag :]", error.getMessage());
            }
        }

        // The message is sent at once, possibly before the posted destroy has run, and whether or
        // not a WebView existed.
        UnityPlayer.UnitySendMessage("CustomWebView", "ReadyForDestroy", "");
    }
}
