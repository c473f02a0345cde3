/*
 * Tests DeepLinkWebViewUtility inside a Robolectric UnityPlayerActivity: a link opened directly
 * starts an activity, a link loaded into its WebView becomes an activity start when the WebView
 * client intercepts the request, and closing the WebView sends a message to Unity. Both tests read
 * the started Intent from the activity's shadow. The second test reaches the private WebView field
 * by reflection.
 */
package com.zenbevo.xindeeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkWebViewUtilityTest {
    private static final String INTENT_URL = "intent://invite#Intent;scheme=partnerapp;package=com.example.partner;component=com.example.partner/.Main;end";

    /**
     * A minimal main-frame GET request with no headers, which is enough for shouldInterceptRequest
     * to read its URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * The started Intent must keep the target package and carry CATEGORY_BROWSABLE but have no
     * component, so the component written inside INTENT_URL is not used.
     */
    private static void assertBrowsableIntent(Intent started) {
        assertEquals("partnerapp://invite", started.getDataString());
        assertEquals("com.example.partner", started.getPackage());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(started.getComponent());
    }

    @Test
    public void openUrlStartsTheLinkedActivity() {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        DeepLinkWebViewUtility deepLink = new DeepLinkWebViewUtility(activity);
        deepLink.OpenUrl(activity, INTENT_URL);
        assertBrowsableIntent(shadowOf(activity).getNextStartedActivity());
        // A plain custom-scheme URL is started as it is, with its query string kept in the data.
        deepLink.OpenUrl(activity, "partnerapp://open?room=7");
        assertEquals("partnerapp://open?room=7", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void webViewTurnsLinksIntoActivityStarts() throws Exception {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        DeepLinkWebViewUtility deepLink = new DeepLinkWebViewUtility(activity);
        deepLink.OpenUrl(INTENT_URL);
        // Runs any work OpenUrl posted to the main looper before the WebView is inspected.
        ShadowLooper.idleMainLooper();
        Field field = DeepLinkWebViewUtility.class.getDeclaredField("ClientWebView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(deepLink);
        assertEquals(INTENT_URL, shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView runs no page: ask the client as the engine would
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request(INTENT_URL));
        assertBrowsableIntent(shadowOf(activity).getNextStartedActivity());
        // An ordinary https page is left to the WebView, so no activity is started.
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request("https://www.example.com/"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        PrintStream out = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The UnitySendMessage call appears here as a printed line, so System.out is captured, and
        // it is restored in finally even if CloseWebView throws.
        System.setOut(new PrintStream(sent, true));
        try {
            deepLink.CloseWebView();
        } finally {
            System.setOut(out);
        }
        assertEquals("UnitySendMessage CustomWebView.ReadyForDestroy()", sent.toString().trim());
    }
}
