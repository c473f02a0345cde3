/*
 * Static facade over one lazily created SdkManager: every public call goes through get() to that
 * single instance, so configuration, purchase and query calls all act on shared manager state.
 * initialize hands the context and listener to the manager and only then caches the application
 * context. isInitialized, showToast, getPackageName and getApplication depend on that cached
 * context. clear sets it back to null, so a later initialize runs the full setup again.
 * getApplicationContext falls back to SystemHelper's reflective lookup when nothing is cached.
 */
package tw.callevex.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import tw.callevex.billing.core.api.listener.BillingStateListener;
import tw.callevex.billing.core.api.listener.ConsumeResponseListener;
import tw.callevex.billing.core.api.listener.ProductDetailsResponseListener;
import tw.callevex.billing.core.api.listener.PurchasesResponseListener;
import tw.callevex.billing.core.beans.Options;
import tw.callevex.billing.core.beans.UserCurrency;
import tw.renteria.login.core.utils.SystemHelper;

public class BillingSdk {
    private SdkManager sdkManager;
    /**
     * Volatile so the unlocked read in get() sees a fully constructed instance under
     * double-checked locking.
     */
    private static volatile BillingSdk instance;
    /**
     * Null means not initialized; it is the only flag that isInitialized() reads.
     */
    private static Context applicationContext;

    private BillingSdk() {
        sdkManager = new SdkManager();
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building a manager.
     */
    static BillingSdk get() {
        if (instance == null) {
            synchronized (BillingSdk.class) {
                if (instance == null) instance = new BillingSdk();
            }
        }
        return instance;
    }

    SdkManager getSdkManager() {
        return sdkManager;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static boolean isDebuggable() {
        return get().getSdkManager().isDebuggable();
    }

    public static void initialize(Context context, BillingStateListener listener) {
        get().getSdkManager().sdkInitialize(context, listener);
        // Must run after sdkInitialize, because sdkInitialize returns at once if isInitialized()
        // is already true; caching first would skip the whole setup.
        applicationContext = context.getApplicationContext();
    }

    public static void setEnableSystemUi(boolean enable) {
        get().getSdkManager().setEnableSystemUi(enable);
    }

    public static void setRequestOrientation(int orientation) {
        get().getSdkManager().setRequestOrientation(orientation);
    }

    public static void setVendorID(String vendorID) {
        get().getSdkManager().setVendorID(vendorID);
    }

    public static void setApiKey(String apiKey) {
        get().getSdkManager().setApiKey(apiKey);
    }

    public static void setDebuggable(boolean isDebuggable) {
        get().getSdkManager().setDebuggable(isDebuggable);
    }

    public static void setServiceNumbers(String... serviceNumbers) {
        get().getSdkManager().setServiceNumbers(serviceNumbers);
    }

    public static void purchase(String productId) {
        // Passes null options, whereas the Unity wrapper passes an empty string through
        // Options.parse.
        purchaseWitOptions(productId, null);
    }

    public static void purchaseWitOptions(String productId, Options options) {
        get().getSdkManager().purchase(productId, options);
    }

    public static void purchaseWithPaymentGateway(Options options) {
        get().getSdkManager().purchaseWithPaymentGateway(options);
    }

    public static void queryProductDetails(String[] productIds, ProductDetailsResponseListener listener) {
        get().getSdkManager().queryProductDetails(productIds, listener);
    }

    public static void consumePurchase(String purchaseToken, ConsumeResponseListener listener) {
        get().getSdkManager().consumePurchase(purchaseToken, listener);
    }

    public static void queryPendingPurchase(PurchasesResponseListener listener) {
        get().getSdkManager().queryPendingPurchase(listener);
    }

    public static UserCurrency getCurrentCurrency() {
        return get().getSdkManager().getCurrentCurrency();
    }

    public static void showToast(String message) {
        // Before initialize it returns silently instead of using the SystemHelper fallback
        // context.
        if (!isInitialized())
            return;
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void clear() {
        get().getSdkManager().clear();
        // Reset after the manager's clear so isInitialized() turns false and the next initialize
        // repeats the setup.
        applicationContext = null;
    }

    public static void clearMemory() {
        get().getSdkManager().clearMemory();
    }

    public static void close() {
        get().getSdkManager().close();
    }

    public static ApplicationInfo getApplicationInfo(int flag) throws PackageManager.NameNotFoundException {
        // Uses the cached context rather than the fallback, so this expects initialize to have
        // run.
        return get().getSdkManager().getApplicationInfo(applicationContext, flag);
    }

    public static String getVersionName() {
        // With the build value shown, this yields "Ver 1.5.12".
        return "Ver " + getVersion();
    }

    public static String getPackageName() {
        if (isInitialized()) {
            return applicationContext.getPackageName();
        }
        // Empty string, not null, while uninitialized.
        return "";
    }

    public static Context getApplicationContext() {
        // The fallback can itself be null when the reflective lookup fails.
        return applicationContext != null ? applicationContext : SystemHelper.getApplicationContext();
    }

    public static Application getApplication(){
        if (isInitialized()) {
            // The cast relies on the cached application context being the Application object; it
            // is null before initialize.
            return (Application) applicationContext;
        }
        return null;
    }

    public static Activity getCurrentActivity() {
        return get().getSdkManager().getCurrentActivity();
    }

    public static void startActivityForResult(Intent intent) {
        get().getSdkManager().startActivityForResult(intent);
    }

    public static void startActivityForResult(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        get().getSdkManager().startActivityForResult(intent, callback);
    }

    public static String getVersion() {
        return BuildConfig.SDK_VERSION;
    }
}
