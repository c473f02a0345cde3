/*
 * Base for models that report to a state listener. The subclass passes its listener to the
 * constructor and then calls the protected helpers around its own work to raise loading and
 * connectivity callbacks.
 */
package tw.renteria.login.core.design.model;

import android.content.Context;

import tw.renteria.login.MoLoSdk;
import tw.renteria.login.core.utils.NetworkUtils;

public abstract class AbstractModel<Listener extends IStateListener> {

    private Listener       listener;

    public AbstractModel(Listener listener) {
        this.listener = listener;
    }

    public final Listener listener() {
        return listener;
    }

    /**
     * Returns false after telling the listener when no network is available. The instanceof check
     * also skips the callback when the listener is null.
     */
    protected final boolean isNetworkConnected() {
        Context context = MoLoSdk.getApplicationContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (this.listener instanceof IStateListener) {
                this.listener.onNetworkUnAvailable();
            }
            return false;
        }
        return true;
    }

    protected final void onShowLoading() {
        if (listener instanceof IStateListener) {
            this.listener.onShowLoading();
        }
    }

    protected final void onHideLoading() {
        if (listener instanceof IStateListener) {
            this.listener.onHideLoading();
        }
    }
}
