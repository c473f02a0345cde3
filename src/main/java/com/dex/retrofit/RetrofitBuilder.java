package com.dex.retrofit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;

/** What a DexRetrofitInstance is made of: the shunt manager, a body converter and the OkHttp setup. */
public class RetrofitBuilder {
    AbstractShuntManager shuntManager;
    Converter.Factory converterFactory;
    OkHttpClient.Builder okHttpBuilder;

    public RetrofitBuilder addShuntManager(AbstractShuntManager shuntManager) {
        this.shuntManager = shuntManager;
        return this;
    }

    public RetrofitBuilder addConverterFactory(Converter.Factory converterFactory) {
        this.converterFactory = converterFactory;
        return this;
    }

    public RetrofitBuilder addOkHttp(OkHttpClient.Builder okHttpBuilder) {
        this.okHttpBuilder = okHttpBuilder;
        return this;
    }
}
