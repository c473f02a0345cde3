/*
 * Runs login through an installed companion app or through a web page, reading launch style,
 * language, region and server number from the Cache singleton at call time. loginByApp hands the
 * listener a launch intent, or falls back to loginByWeb for styles that allow it. loginByWeb
 * fetches a login code, starts the connection request with it and gives the listener a page URL.
 * That request then reports the outcome to Unity and to the listener.
 */
package tw.renteria.login.core.design.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dex.retrofit.RetryWithDelay;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import tw.renteria.login.MoLoSdk;
import tw.renteria.login.core.api.ApiSubscribe;
import tw.renteria.login.core.api.LoginApi;
import tw.renteria.login.core.api.beans.Result;
import tw.renteria.login.core.beans.SdkResult;
import tw.renteria.login.core.cahces.Cache;
import tw.renteria.login.core.enums.Language;
import tw.renteria.login.core.enums.LaunchStyle;
import tw.renteria.login.core.exceptions.SdkException;
import tw.renteria.login.core.exceptions.SdkException.ErrorCode;
import tw.renteria.login.core.https.RetrofitHelper;
import tw.renteria.login.core.utils.CryptUtils;
import tw.renteria.login.core.utils.MoLoConnectionUtils;
import tw.renteria.login.core.utils.UnityUtils;

public class LoginModel extends AbstractModel<ISdkStateListener> {

    private final String   TAG = LoginModel.class.getSimpleName();

    public LoginModel(ISdkStateListener listener) {
        super(listener);
    }

    public void loginByApp() {
        Context context = MoLoSdk.getApplicationContext();
        LaunchStyle launchStyle = Cache.getInstance().getStyle();
        // Store styles pick the first package and all others the second. For APP_OR_WEB, isStore
        // depends on whether the first package is installed.
        String appName = launchStyle.isStore() ? "molo.appc" : "molo.appr";
        // With no application context nothing happens, and the listener gets no callback.
        if (context != null) {
            Intent appIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(appName);
            if (appIntent != null) {
                Bundle bundle = new Bundle();
                // The server number is turned into text, e.g. 12 becomes "12", then encrypted and
                // attached as the ProductSn extra.
                String productSn = Cache.getInstance().getServerNumber() + "";
                String encryptProductSn = CryptUtils.encrypt(productSn);
                bundle.putString("ProductSn", encryptProductSn);
                appIntent.putExtras(bundle);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                listener().onPrepareAppLoginSuccess(appIntent);
            } else {
                // When the app is missing, app-only styles fail with MAJ0101. WEB_ONLY and the
                // OR_WEB styles continue on the web path, e.g. STORE_OR_WEB goes to loginByWeb.
                switch (launchStyle) {
                    case OFFICIAL_APP:
                    case STORE_APP:
                        listener().onPrepareLoginFailed(new SdkException(ErrorCode.MAJ0101));
                        break;
                    default:
                        loginByWeb();
                        break;
                }
            }
        }
    }


    public void loginByWeb() {
        Language language = Cache.getInstance().getLanguage();
        int regionCode = Cache.getInstance().getRegionCode();
        int serverNumber = Cache.getInstance().getServerNumber();
        // The country of the chosen locale is sent, e.g. TRADITIONAL_CHINESE gives "TW". ENGLISH
        // has no country, so an empty tag is sent.
        String countryTag = Language.findLocaleByValue(language).getCountry();
        // Work and callbacks both run on new threads, off the main thread. Errors pass through
        // RetryWithDelay(3, 200) before onFailed is reached.
        RetrofitHelper.asApi(LoginApi.class)
                .getMoLoCode(countryTag, regionCode, serverNumber)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .retryWhen(new RetryWithDelay(3, 200))
                .subscribe(new ApiSubscribe("login") {
                    @Override
                    protected void onFinish(Result response) {
                        if (response.isSuccess()) {
                            String moLoCode = response.findValue(0);
                            // The first response value is the login code. Polling starts before
                            // the listener receives the page URL carrying the same code.
                            startConnectionTimer(moLoCode);
                            listener().onPrepareWebLoginSuccess("https://m1.sdk-login.example/login.html?MoLoCode=" + moLoCode);
                        } else {
                            // On a rejected request only Unity is told, with MAJ0300 and the
                            // server's first value; the listener gets no callback.
                            SdkResult result = SdkResult.create(ErrorCode.MAJ0300, response.findValue(0));
                            UnityUtils.sendLoginStatus(result.toString());
                        }
                    }

                    @Override
                    protected void onFailed(SdkException e) {
                        SdkResult result = SdkResult.create(e);
                        UnityUtils.sendLoginStatus(result.toString());
                    }
                });
    }

    /**
     * Results are observed on the main thread, and each outcome goes to Unity before the listener
     * is told.
     */
    private void startConnectionTimer(String moLoCode) {
        MoLoConnectionUtils.getInstance()
                .asApi(LoginApi.class)
                .requestConnection(moLoCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(3, 200))
                .subscribe(new ApiSubscribe("startConnectionTimer") {
                    @Override
                    protected void onFinish(Result response) {
                        if (response.isSuccess()) {
                            UnityUtils.sendLoginStatus(SdkResult.create(response.findValue(0)).toString());
                            listener().onLoginSuccess();
                        } else {
                            SdkResult result = SdkResult.create(ErrorCode.MAJ0300, response.findValue(0));
                            UnityUtils.sendLoginStatus(result.toString());
                            listener().onLoginFailed(new SdkException(ErrorCode.MAJ0300));
                        }
                    }

                    @Override
                    protected void onFailed(SdkException e) {
                        // Unity gets MAJ0300 with the timeout text here, while the listener
                        // receives the original error.
                        SdkResult error = SdkResult.create
                                (ErrorCode.MAJ0300, new SdkException(ErrorCode.LOGIN_TIME_OUT).getMessage());
                        UnityUtils.sendLoginStatus(error.toString());
                        listener().onLoginFailed(e);
                    }
                });
    }

    public void checkLoginStatus() {
    }
}
