/*
 * Drives the login flow behind MoLoSdk. login checks initialization, then asks LoginModel for an
 * app-based or web-based login, depending on the cached native flag. LoginModel reports back
 * through the listener. The listener either opens the login app with the receiver registered,
 * opens LoginActivity with a URL, or sends a failure status through UnityUtils. Results from the
 * app arrive as broadcasts handled by MoLoAppReceiver, which reports them through
 * UnityUtils.sendLoginStatus and then unregisters itself. Login success and failure reach the
 * attached view only if it still exists and is an ILoginView.
 */
package tw.renteria.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import tw.renteria.login.core.Validate;
import tw.renteria.login.core.beans.SdkResult;
import tw.renteria.login.core.cahces.Cache;
import tw.renteria.login.core.design.ILoginView;
import tw.renteria.login.core.design.IViewObserve;
import tw.renteria.login.core.design.LoginActivity;
import tw.renteria.login.core.design.model.ISdkStateListener;
import tw.renteria.login.core.design.model.LoginModel;
import tw.renteria.login.core.exceptions.SdkException;
import tw.renteria.login.core.utils.CryptUtils;
import tw.renteria.login.core.utils.UnityUtils;

public class MoLoManager implements tw.renteria.login.IMoLo {

    private static final String TAG = MoLoManager.class.getSimpleName();

    /**
     * Held weakly so that an attached view can still be collected. It starts empty, so callbacks
     * that arrive before attachView reach no view.
     */
    private WeakReference<IViewObserve> view;

    final IViewObserve getView() {
        return view.get();
    }

    private ISdkStateListener listener;

    private LoginModel model;

    private MoLoAppReceiver receiver;

    private IntentFilter filter;

    {
        // The instance initializer runs before the constructor body, so filter already exists when
        // the constructor adds its actions.
        view = new WeakReference<IViewObserve>(null);
        listener = new ISdkStateListener() {
            @Override
            public void onLoginSuccess() {
                // getView() returns null once the view is cleared or collected, and instanceof is
                // false for null, so the call is skipped.
                if (getView() instanceof ILoginView) ((ILoginView) getView()).onLoginSuccess();
            }

            @Override
            public void onLoginFailed(SdkException exception) {
                if (getView() instanceof ILoginView) ((ILoginView) getView()).onLoginFailed(exception);
            }

            @Override
            public void onPrepareAppLoginSuccess(Intent intent) {
                Context context = MoLoSdk.getApplicationContext();
                // Registered before the app is launched so that its broadcasts are not missed. The
                // receiver unregisters itself after handling one.
                context.registerReceiver(receiver, filter);
                context.startActivity(intent);
            }

            @Override
            public void onPrepareWebLoginSuccess(String url) {
                LoginActivity.startActivity(MoLoSdk.getApplicationContext(), url);
            }

            @Override
            public void onPrepareLoginFailed(SdkException exception) {
                UnityUtils.sendLoginStatus(SdkResult.create(exception).toString());
            }

            @SuppressWarnings("EmptyMethod")
            @Override
            public void onNetworkUnAvailable() {

            }

            @SuppressWarnings("EmptyMethod")
            @Override
            public void onShowLoading() {

            }

            @SuppressWarnings("EmptyMethod")
            @Override
            public void onHideLoading() {

            }

        };
        model = new LoginModel(listener);
        receiver = new MoLoAppReceiver();
        filter = new IntentFilter();
    }

    MoLoManager() {
        filter.addAction("moLoAppGuidOtpError");
        filter.addAction("MoloAppguidotp");
        filter.addAction("moLoAppLogin");
    }

    final void attachView(IViewObserve view) {
        this.view = new WeakReference<>(view);
    }

    final void deAttachView() {
        this.view.clear();
    }

    /**
     * Initialization means MoLoSdk.initialize has stored an application context. clear and login
     * throw without it, while addSubscribe does not check.
     */
    private void checkInitialized() {
        if (!Validate.isInitialized()) {
            throw new IllegalArgumentException("MoLoSdk's not initialized");
        }
    }

    @Override
    public void clear() {
        checkInitialized();
        Cache.clear();
    }

    @Override
    public void addSubscribe(Subscriber subscribe) {
        UnityUtils.addSubscribe(subscribe);
    }

    private boolean isNativeLaunch() {
        return Cache.getInstance().isNative();
    }

    @Override
    public void login() {
        checkInitialized();
        if (isNativeLaunch()) {
            model.loginByApp();
        } else {
            model.loginByWeb();
        }
    }

    static class MoLoAppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "moLoAppGuidOtpError":
                        // Extras are decrypted before use, and the error text becomes the message
                        // of the reported SdkException.
                        String error = CryptUtils.decrypt(intent.getStringExtra("error"));
                        UnityUtils.sendLoginStatus(SdkResult.create(new SdkException(error)).toString());
                        break;
                    case "MoloAppguidotp":
                        String guid = CryptUtils.decrypt(intent.getStringExtra("guid"));
                        String otp = CryptUtils.decrypt(intent.getStringExtra("otp"));
                        String name = CryptUtils.decrypt(intent.getStringExtra("name"));
                        // If either decrypted value equals "0", an error result is reported
                        // instead of a credential.
                        if (guid.equals("0") || otp.equals("0")) {
                            UnityUtils.sendLoginStatus(SdkResult.create(new SdkException("MAJ0104")).toString());
                        } else {
                            UnityUtils.sendLoginStatus(SdkResult.create(guid, otp, name).toString());
                        }
                        break;
                }
                try {
                    // Runs for any non-empty action, including moLoAppLogin, which has no case
                    // above. An exception here, as when the receiver is already unregistered, is
                    // ignored.
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                    // 已經註銷
                }
            }
        }

    }

}
