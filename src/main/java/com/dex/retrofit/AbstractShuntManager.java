package com.dex.retrofit;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Chooses the server a request goes to. Sits in OkHttp as an interceptor: each request is sent to
 * the scheme, host and port of the base URL that getShunt() gives, and a request that fails
 * switches to the next shunt.
 */
public abstract class AbstractShuntManager {

    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return AbstractShuntManager.this.intercept(chain);
        }
    };

    protected abstract void reset(Context context);

    public abstract void switchShunt();

    public abstract String getShunt();

    final Interceptor asInterceptor() {
        return interceptor;
    }

    protected Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl base = HttpUrl.parse(getShunt());
        HttpUrl url = request.url();
        if (base != null) {
            url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        try {
            return chain.proceed(request.newBuilder().url(url).build());
        } catch (IOException e) {
            switchShunt();
            throw e;
        }
    }
}
