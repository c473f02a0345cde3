/*
 * Lazily builds one shared DexRetrofitInstance and routes every public static call except release
 * through get() to that instance. The instance gets a Gson converter from ApiResponseCovertUtils
 * and an SdkShunt bound to the SDK's application context. Creation uses double-checked locking on
 * the class. The instance counts as ready only when the reference is non-null and the instance
 * reports itself initialized. After release, the next forwarded call builds a new instance.
 */
package tw.callevex.billing.core.https;

import android.content.Context;

import com.dex.retrofit.DexRetrofitInstance;
import com.dex.retrofit.RetrofitBuilder;

import io.reactivex.disposables.Disposable;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.SdkShunt;
import tw.callevex.billing.libs.utils.ApiResponseCovertUtils;

public class RetrofitHelper {

    /**
     * Volatile so a thread that passes the unlocked check in get sees a fully constructed
     * instance.
     */
    private static volatile DexRetrofitInstance instance = null;

    static DexRetrofitInstance get() {
        if (!isInitialized()) {
            synchronized (RetrofitHelper.class) {
                // Re-checked under the lock so two threads racing past the first check build only
                // one instance.
                if (!isInitialized()) {
                    RetrofitBuilder builder = new RetrofitBuilder();
                    builder.addConverterFactory(ApiResponseCovertUtils.createGSonConverter());
                    builder.addShuntManager(new SdkShunt(getContext()));
                    instance = DexRetrofitInstance.create(builder);
                }
            }
        }
        return instance;
    }

    static Context getContext() {
        return BillingSdk.getApplicationContext();
    }

    /**
     * An instance that exists but reports not initialized counts as absent, so get replaces it.
     */
    static boolean isInitialized() {
        return instance != null && instance.isInitialized();
    }

    /**
     * Only drops the reference; nothing is called on the old instance here.
     */
    public static void release() {
        instance = null;
    }

    public static void resetShunt(Context context) {
        get().resetShunt(context);
    }

    public static  <T> T asApi(Class<T> service) {
        return get().asApi(service);
    }

    public static boolean isRequestExist(String apiName) {
        return get().isRequestExist(apiName);
    }

    public static void addIgnoreDisposable(String api) {
        get().addIgnoreDisposable(api);
    }

    public static void removeIgnoreDisposable(String api) {
        get().removeIgnoreDisposable(api);
    }

    public static void addDisposable(String api, Disposable disposable) {
        get().addDisposable(api, disposable);
    }

    public static void removeDisposable(String api) {
        get().removeDisposable(api);
    }

    public static void removeDisposable(String api, Disposable disposable) {
        get().removeDisposable(api, disposable);
    }

    public static boolean hasRequest() {
        return get().hasRequest();
    }

    public static void clearAllDisposable(boolean immediately) {
        get().clearAllDisposable(immediately);
    }

    public static void clearAllDisposable() {
        get().clearAllDisposable();
    }
}
