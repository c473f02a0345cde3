/*
 * Lazily builds and holds one shared DexRetrofitInstance configured with a ServerShunt, and
 * exposes static shortcuts that forward API creation, shunt resets and keyed Disposable
 * bookkeeping to it. Each forwarding method goes through get(), so the first call of any of them
 * builds the instance, and the first call after release() builds a new one.
 */
package tw.renteria.login.core.https;

import android.content.Context;

import com.dex.retrofit.DexRetrofitInstance;
import com.dex.retrofit.RetrofitBuilder;

import io.reactivex.disposables.Disposable;

import tw.renteria.login.MoLoSdk;
import tw.renteria.login.core.ServerShunt;
import tw.renteria.login.core.utils.SystemHelper;

public class RetrofitHelper {
    /**
     * Volatile so that a thread which sees a non-null reference outside the lock in get() also
     * sees the fully built instance.
     */
    private static volatile DexRetrofitInstance instance;

    /**
     * Double-checked lazy build: the outer check skips the lock on the common path, and the inner
     * check stops two threads that both missed from building twice. Because the test is
     * isInitialized(), an instance that exists but reports itself uninitialized is also replaced.
     */
    static DexRetrofitInstance get(){
        if (!isInitialized()){
            synchronized (RetrofitHelper.class){
                if (!isInitialized()){
                    RetrofitBuilder builder = new RetrofitBuilder();
                    builder.addShuntManager(new ServerShunt(getContext()));
                    instance = DexRetrofitInstance.create(builder);
                }
            }
        }

        return instance;
    }

    /**
     * Prefers the SDK's context and falls back to SystemHelper's only when that is null.
     */
    static Context getContext(){
        Context context = MoLoSdk.getApplicationContext();
        if (context == null){
            context = SystemHelper.getApplicationContext();
        }

        return context;
    }

    static boolean isInitialized(){
        return instance != null && instance.isInitialized();
    }
    /**
     * Drops the reference only; the next get() builds a fresh instance with a new ServerShunt.
     */
    public static void release(){
        instance = null;
    }

    public static void resetShunt(Context context){
        RetrofitHelper.get().resetShunt(context);
    }

    public static <T> T asApi(Class<T> apiClass) {
        return RetrofitHelper.get().asApi(apiClass);
    }

    public static boolean isRequestExist(String key){
        return RetrofitHelper.get().isRequestExist(key);
    }
    public static void addIgnoreDisposable(String key){
        RetrofitHelper.get().addIgnoreDisposable(key);
    }
    public static void removeIgnoreDisposable(String key){
        RetrofitHelper.get().removeIgnoreDisposable(key);
    }

    public static void addDisposable(String key, Disposable disposable){
        RetrofitHelper.get().addDisposable(key,disposable);
    }
    public static void removeDisposable(String key){
        RetrofitHelper.get().removeDisposable(key);
    }
    public static void removeDisposable(String key, Disposable disposable){
        RetrofitHelper.get().removeDisposable(key, disposable);
    }

    public static boolean hasRequest(){
        return RetrofitHelper.get().hasRequest();
    }
    public static void clearAllDisposable(boolean isDispose){
        RetrofitHelper.get().clearAllDisposable(isDispose);
    }
    public static void clearAllDisposable(){
        RetrofitHelper.get().clearAllDisposable();
    }

}
