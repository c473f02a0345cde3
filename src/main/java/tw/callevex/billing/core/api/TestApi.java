/*
 * Declares the development-test endpoints as Retrofit POST calls under v1/setting. They reset test
 * security, set a test app tester and set a test pay type. Each call takes a request object sent
 * as the @Body and returns a Flowable that emits the matching response.
 */
package tw.callevex.billing.core.api;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

import tw.callevex.billing.core.api.request.ResetSecurityBody;
import tw.callevex.billing.core.api.request.TestPayTypeBody;
import tw.callevex.billing.core.api.request.TesterSettingBody;
import tw.callevex.billing.core.api.response.ResetSecurityResponse;
import tw.callevex.billing.core.api.response.TestPayTypeResponse;
import tw.callevex.billing.core.api.response.TesterSettingResponse;

public interface TestApi {

    /**
     * 開發測試用 - 重設測試憑證
     */
    @POST("v1/setting/resetTestSecurity")
    Flowable<ResetSecurityResponse> resetSecurity(@Body ResetSecurityBody body);

    /**
     * 開發測試用 - 設定測試使用者
     */
    @POST("v1/setting/setTestAppTester")
    Flowable<TesterSettingResponse> setTester(@Body TesterSettingBody body);

    /**
     * 開發測試用 - 設定測試付款方式類型
     */
    @POST("v1/setting/setTestPayType")
    Flowable<TestPayTypeResponse> setTestPayType(@Body TestPayTypeBody body);
}
