/*
 * Sends links loaded in a WebView out to other apps on the device instead of showing them. The
 * navigation callbacks turn each URL into an ACTION_VIEW intent and start whatever activity
 * handles it. shouldInterceptRequest launches intent: URIs and one custom scheme, and answers
 * every other request with an empty page. The error and resource callbacks keep the default
 * WebViewClient handling and only add log lines. No state is kept between calls: each callback
 * works only from its arguments and the WebView's context.
 */
package com.zenbevo.xindeeplink;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

public class DeepLinkWebView extends WebViewClient
{
    @Override
    public void onLoadResource(WebView view, String url){
        // The try guards only super and the log call, so a failure here is logged and never
        // escapes the WebView callback.
        try
        {
            super.onLoadResource(view, url);
            Log.w("[DevTag :]", "on load resource " + url);
        }
        catch (Exception e)
        {
            Log.w("[DevTag :]", "onLoadResource exception" + e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        super.onReceivedError(view, request, error);
        Log.w("[DevTag :]", "receive error" + error.toString());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        super.onReceivedHttpError(view, request, errorResponse);
        Log.w("[DevTag :]", "http error" + errorResponse.toString());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // The default handling in super cancels the load on any certificate error; this override
        // only adds a log entry.
        super.onReceivedSslError(view, handler, error);
        Log.w("[DevTag :]", "ssl error" + error.toString());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.w("[DevTag :]", "onReceivedError error code" + errorCode + ", " + description + ", " + failingUrl);
    }

    /**
     * This is the older callback without WebResourceRequest. The URL is launched externally only
     * when some activity resolves for it, and false is returned on every path, so the WebView also
     * goes on loading the URL itself.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Log.w("[DevTag :]", "url1 : " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        Context context = view.getContext();
        if (context == null)
        {
            Log.w("[DevTag :]", "not get context");
            return false;
        }

        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI.
        // Skipping startActivity then avoids an ActivityNotFoundException, which this method does
        // not catch.
        if (intent.resolveActivity(view.getContext().getPackageManager()) == null)
        {
            Log.w("[DevTag :]", "not found target activity 1");
            return false;
        }

        Log.w("[DevTag :]", "pass");
        String userAgent = WebSettings.getDefaultUserAgent(context);
        context.startActivity(intent);

        return false;
    }

    /**
     * This follows the same flow as the older variant, but the Uri comes straight from the request
     * and every exception is caught, so false is always returned.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        try
        {
            Log.w("[DevTag :]", "url : " + request.getUrl().toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(request.getUrl());
            Context context = view.getContext();
            if (context == null)
            {
                Log.w("[DevTag :]", "not get context");
                return false;
            }

            if (intent.resolveActivity(view.getContext().getPackageManager()) == null)
            {
                Log.w("[DevTag :]", "not found target activity 2");
                // startActivity is still tried when nothing resolves; if it throws, the catch
                // below logs the error and returns false.
                context.startActivity(intent);
                return false;
            }

            String userAgent = WebSettings.getDefaultUserAgent(context);
            context.startActivity(intent);

            return false;
        }
        catch(Exception error)
        {
            Log.w("[DevTag :]", "shouldOverrideUrlLoading " + error.getMessage());
            return false;
        }
    }

    /**
     * This runs for every resource request, the main page included. Returning a
     * WebResourceResponse stops the WebView from fetching the resource, while returning super's
     * result lets the normal network load go ahead.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
    {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        Log.w("[DevTag :]", "intercept scheme :" + scheme);
        if(scheme.startsWith("intent"))
        {
            try
            {
                Log.w("[DevTag :]", "intent check");
                // With URI_INTENT_SCHEME, parseUri rebuilds the intent encoded in an intent: URI.
                // A malformed URI throws, the catch below logs it, and the request falls through
                // to super.
                Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                if(intent != null)
                {
                    // Intents parsed from web content may only reach browsable activities
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the explicit component and the selector makes the intent resolve
                    // only through its action, data and categories, so the BROWSABLE category
                    // really limits which activities can receive it.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if(view.getContext() == null)
                    {
                        Log.w("[DevTag :]", "not get context");
                    }
                    else
                    {
                        Log.w("[DevTag :]", "check app install and startActivity");
                        view.getContext().startActivity(intent);
                    }

                    // The empty text/html body takes the place of the intent: URI, so the WebView
                    // renders nothing for it.
                    return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
                }
            }
            catch (Exception ex)
            {
                Log.w("[DevTagt :]", "intercept error:" + ex.getMessage());
            }
        }
        else if(scheme.startsWith("beanfunapp"))
        {
            Log.w("[DevTag :]", "beanfun check");
            Log.w("[DevTag :]", "host :" + host);
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the WebView's context is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(view.getContext() == null)
                {
                    Log.w("[DevTag :]", "not get context");
                }
                else
                {
                    Log.w("[DevTag :]", "check app install and startActivity");
                    view.getContext().startActivity(intent);
                }

                return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
            }
            catch (Exception ex)
            {
                // After a failure here, control reaches super below, so the WebView handles the
                // custom-scheme request the normal way.
                Log.w("[DevTag :]", "intercept error:" + ex.getMessage());
            }
        }
        else
        {
            Log.w("[DevTag :]", "scheme not equals intent");
            // Every other scheme, http and https included, gets an empty page, so the WebView
            // never fetches ordinary web content. Such URLs reach apps only through
            // shouldOverrideUrlLoading.
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
        }

        // This is reached only after an exception in the first two branches, or when parseUri
        // returns null.
        return super.shouldInterceptRequest(view, request);
    }

}
