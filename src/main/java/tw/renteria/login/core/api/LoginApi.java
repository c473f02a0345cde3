/*
 * Declares the Retrofit endpoints used by login: a GET keyed by language, region and service
 * number, and two form POSTs that each send a MoLoCode field. Each endpoint returns the raw
 * response body as a Flowable<String>, the type ApiSubscribe consumes.
 */
package tw.renteria.login.core.api;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 *
 * 帳號 中心
 */

public interface LoginApi {

    @GET("/GetmoLoCode?Category=login")
    Flowable<String> getMoLoCode(@Query("Language") String lan,
                                 @Query("Region") int regionCode, @Query("servicenumber")
                                         int serviceNumber);

    @FormUrlEncoded
    @POST("/moLoconn?")
    Flowable<String> requestConnection(@Field("MoLoCode") String moLoCode);

    @FormUrlEncoded
    @POST("/moLocodeCheck?")
    Flowable<String> getLoginInfo(@Field("MoLoCode") String moLoCode);
}
