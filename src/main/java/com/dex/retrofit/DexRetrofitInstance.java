package com.dex.retrofit;

import android.content.Context;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import io.reactivex.disposables.Disposable;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * A Retrofit whose APIs return RxJava 2 types, sent through the builder's shunt manager, with the
 * running requests kept by name so that they can be found, ignored or cleared.
 */
public class DexRetrofitInstance {
    private final Retrofit retrofit;
    private final AbstractShuntManager shuntManager;
    private final Map<String, Disposable> disposables = new LinkedHashMap<>();
    private final Set<String> ignored = new HashSet<>();

    private DexRetrofitInstance(RetrofitBuilder builder) {
        shuntManager = builder.shuntManager;
        OkHttpClient.Builder okHttp = builder.okHttpBuilder != null ? builder.okHttpBuilder : new OkHttpClient.Builder();
        HttpUrl baseUrl = null;
        if (shuntManager != null) {
            okHttp.addInterceptor(shuntManager.asInterceptor());
            baseUrl = HttpUrl.parse(shuntManager.getShunt());
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl != null ? baseUrl : HttpUrl.get("http://localhost/"))
                .client(okHttp.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(builder.converterFactory != null ? builder.converterFactory : GsonConverterFactory.create())
                .build();
    }

    public static DexRetrofitInstance create(RetrofitBuilder builder) {
        return new DexRetrofitInstance(builder);
    }

    public boolean isInitialized() {
        return retrofit != null;
    }

    public void resetShunt(Context context) {
        if (shuntManager != null) shuntManager.reset(context);
    }

    public <T> T asApi(Class<T> service) {
        return retrofit.create(service);
    }

    public synchronized boolean isRequestExist(String key) {
        Disposable disposable = disposables.get(key);
        return disposable != null && !disposable.isDisposed();
    }

    /** A request is running; the ignored ones (waits that run on when all are cleared) don't count. */
    public synchronized boolean hasRequest() {
        for (Map.Entry<String, Disposable> request : disposables.entrySet()) {
            if (!ignored.contains(request.getKey()) && !request.getValue().isDisposed()) return true;
        }
        return false;
    }

    /** An ignored request is left running when all are cleared. */
    public synchronized void addIgnoreDisposable(String key) {
        ignored.add(key);
    }

    public synchronized void removeIgnoreDisposable(String key) {
        ignored.remove(key);
    }

    public synchronized void addDisposable(String key, Disposable disposable) {
        disposables.put(key, disposable);
    }

    /** Forgets the request kept under the key; it runs on. Only clearAllDisposable stops requests. */
    public synchronized void removeDisposable(String key) {
        disposables.remove(key);
    }

    /** Forgets the request under the key only while it is still this one, not a newer one. */
    public synchronized void removeDisposable(String key, Disposable disposable) {
        disposables.remove(key, disposable);
    }

    /** Forgets every request that is not ignored, stopping each when isDispose is set. */
    public synchronized void clearAllDisposable(boolean isDispose) {
        for (String key : disposables.keySet().toArray(new String[0])) {
            if (ignored.contains(key)) continue;
            Disposable disposable = disposables.remove(key);
            if (isDispose && !disposable.isDisposed()) disposable.dispose();
        }
    }

    public void clearAllDisposable() {
        clearAllDisposable(true);
    }
}
