/*
 * Lazily creates one DexRetrofitInstance with a ServerShunt, a lenient Gson converter and an
 * OkHttp builder with explicit timeouts, and hands out API proxies from it.
 */
package tw.renteria.login.core.utils;

import com.dex.retrofit.DexRetrofitInstance;
import com.dex.retrofit.RetrofitBuilder;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;

import tw.renteria.login.MoLoSdk;
import tw.renteria.login.core.ServerShunt;

public class MoLoConnectionUtils {
    /**
     * Volatile so that the double-checked getInstance publishes a fully constructed object.
     */
    private static volatile MoLoConnectionUtils instance;
    private DexRetrofitInstance retrofitInstance;

    private MoLoConnectionUtils(){
        RetrofitBuilder builder = new RetrofitBuilder();
        // The context is whatever MoLoSdk holds at the first getInstance call; it stays fixed for
        // the life of the singleton.
        builder.addShuntManager(new ServerShunt(MoLoSdk.getApplicationContext()));
        builder.addConverterFactory(createGSonConverter());
        builder.addOkHttp(createOkHttp());
        retrofitInstance = DexRetrofitInstance.create(builder);
    }

    /**
     * Unlike GSonUtils.createGSonConverter, no SdkResult adapter is registered here, so SdkResult
     * goes through Gson's default reflective mapping.
     */
    GsonConverterFactory createGSonConverter(){
        return GsonConverterFactory.create(
                new GsonBuilder()
                        .setLenient()
                        .create());
    }

    public static MoLoConnectionUtils getInstance(){
        if (instance == null){
            synchronized (MoLoConnectionUtils.class){
                if (instance == null){
                    instance = new MoLoConnectionUtils();
                }
            }
        }

        return instance;
    }

    private OkHttpClient.Builder createOkHttp(){

        // Connect and write time out after ten seconds, while reads may wait two minutes; OkHttp
        // retries failed connections.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.MINUTES)
                .retryOnConnectionFailure(true);
    }

    public <T> T asApi(Class<T> apiClass) {
        return retrofitInstance.asApi(apiClass);
    }

}
