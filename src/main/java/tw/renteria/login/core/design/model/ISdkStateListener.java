/*
 * Callbacks for the login flow: a prepare step yields a web URL or an app intent, or fails; then
 * the login itself succeeds or fails.
 */
package tw.renteria.login.core.design.model;

import android.content.Intent;

import tw.renteria.login.core.exceptions.SdkException;

public interface ISdkStateListener extends IStateListener {

    void onPrepareWebLoginSuccess(String url);

    void onPrepareAppLoginSuccess(Intent appIntent);

    void onPrepareLoginFailed(SdkException sdkException);

    void onLoginSuccess();

    void onLoginFailed(SdkException sdkException);
}
