package tw.callevex.billing.core.design;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.api.beans.Product;
import tw.callevex.billing.core.api.listener.BillingStateListener;
import tw.callevex.billing.core.api.response.LoginResponse;
import tw.callevex.billing.core.api.response.pay.PayBillResponse;
import tw.callevex.billing.core.beans.Options;
import tw.callevex.billing.core.beans.PayGroup;
import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.beans.security.meta.WebPayMetaData;
import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.account.AccountConsoleActivity;
import tw.callevex.billing.core.design.account.choose.ChooseAccountActivity;
import tw.callevex.billing.core.design.bind.phone.BindPhoneInfoActivity;
import tw.callevex.billing.core.design.bind.phone.BindingPhoneActivity;
import tw.callevex.billing.core.design.bind.security.BindSecurityCodeActivity;
import tw.callevex.billing.core.design.bind.security.BindSecurityCodeInfoActivity;
import tw.callevex.billing.core.design.hub.SdkHubActivity;
import tw.callevex.billing.core.design.login.SignInHubActivity;
import tw.callevex.billing.core.design.ocr.OcrScanActivity;
import tw.callevex.billing.core.design.pay.EditPaymentMethodActivity;
import tw.callevex.billing.core.design.pay.PayActivity;
import tw.callevex.billing.core.design.pay.RechargeMethodSettingActivity;
import tw.callevex.billing.core.design.pay.credit.BindCreditCardActivity;
import tw.callevex.billing.core.design.pay.credit.ThreeDVerificationActivity;
import tw.callevex.billing.core.design.pay.credit.web.BindCreditCardWebActivity;
import tw.callevex.billing.core.design.pay.points.PointsConsoleActivity;
import tw.callevex.billing.core.design.pay.points.serial.input.InputSerialNoActivity;
import tw.callevex.billing.core.design.pay.store.StorePayCodeActivity;
import tw.callevex.billing.core.design.pay.store.location.ChoosePayLocationActivity;
import tw.callevex.billing.core.design.pay.third.ThirdParPayActivity;
import tw.callevex.billing.core.design.pay.third.list.ChooseThirdPartyPaymentActivity;
import tw.callevex.billing.core.design.security.InputSecurityCodeActivity;
import tw.callevex.billing.core.design.security.VerificationCodeInputActivity;
import tw.callevex.billing.core.design.security.interfaces.SecurityConsoleActivity;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.enums.VerificationType;
import tw.callevex.billing.core.singletons.SdkHelper;

@RunWith(RobolectricTestRunner.class)
public class BillingActivitiesTest {
    private static final String LOGIN = "{'errorCode':1,'key':'K1','user':{'type':1,'id':'u1','name':'Ann','country':'TW',"
            + "'optionalPayments':[1,11],'payments':[{'id':'p1','type':1,'updateTime':100,'payMin':1,'payMax':1000}],"
            + "'depositPayments':[{'id':'d1','type':10,'updateTime':50,'payMin':100,'payMax':1000}]}}";
    private final Gson gson = new Gson();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** Starts the screen as the code does, then opens what was started and finds an id of its layout. */
    private Activity open(Runnable start, int id) throws Exception {
        start.run();
        Intent intent = shadowOf(host).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertNotNull(screen.getSimpleName(), activity.findViewById(id));
        return activity;
    }

    private Activity open(Class<? extends Activity> screen, int id) throws Exception {
        return open(() -> host.startActivity(new Intent(host, screen).putExtra("account_id", "u1")
                .putExtra("sign_in_type", LoginType.GOOGLE)), id);
    }

    @Test
    public void eachBillingActivityOpensWithItsLayoutGivenAHubSession() throws Exception {
        BillingSdk.initialize(host, (BillingStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BillingStateListener.class}, (proxy, method, args) -> null));
        DataBase.edit().writeOrUpdateNewAccount(Account.create(gson.fromJson(LOGIN, LoginResponse.class)));
        Account account = DataBase.edit().getCurrentAccount();
        HubInfo hub = HubInfo.create("p1", Options.parse("{}"));
        hub.setProduct(gson.fromJson("{'id':'p1','name':'Gems','oneTimePurchaseOfferDetails':{'priceCurrencyCode':'TWD',"
                + "'priceAmountMicros':30000000,'formattedPrice':'NT$30'}}", Product.class));
        hub.setAccount(account);
        SdkHelper.getInstance().setHubInfo(hub);
        PaymentInfo pay = account.getDefaultPay();
        PayBillResponse bill = gson.fromJson("{'redirectUrl':'http://127.0.0.1:9/pay','orderId':'o1'}", PayBillResponse.class);
        WebPayMetaData web = WebPayMetaData.create(hub, bill);

        SdkHubActivity hubActivity = (SdkHubActivity) open(() -> SdkHubActivity.startActivity(host, hub), R.id.container);
        // a logged-in hub shows the payment info page
        hubActivity.onGetHubInfo(hub);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(hubActivity.findViewById(R.id.btn_pay));
        open(() -> PayActivity.startActivity(host, pay, false), R.id.base_container);
        open(() -> PointsConsoleActivity.startActivity(host, account.getRechargePayments().get(0)), R.id.et_point_card);
        open(() -> InputSerialNoActivity.startActivity(host, pay.getPayOption()), R.id.et_serial);
        open(() -> BindCreditCardActivity.startActivity(host, pay.getPayOption()), R.id.card_form);
        open(() -> BindCreditCardWebActivity.startActivity(host, pay.getPayOption()), R.id.credit_container);
        open(() -> ThreeDVerificationActivity.startActivity(host, ThreeDMeta.create(hub, bill)), R.id.fl_container);
        open(() -> StorePayCodeActivity.startActivity(host, web), R.id.web_view_container);
        open(() -> ThirdParPayActivity.startActivity(host, web), R.id.web_view_container);
        open(() -> ChoosePayLocationActivity.startActivity(host, PayGroup.create(account, PayGroupType.STORE)), R.id.rv_location);
        open(() -> ChooseThirdPartyPaymentActivity.startActivity(host, PayGroup.create(account, PayGroupType.THIRD_PARTY_PAY)), R.id.rv_third_party_payment);
        open(() -> RechargeMethodSettingActivity.startActivity(host, account), R.id.rv_top_up_method);
        open(() -> EditPaymentMethodActivity.startActivity(host, account.getId()), R.id.rv_edit_payment_method);
        open(() -> SecurityConsoleActivity.startActivity(host, account), R.id.btn_go_to_settings);
        open(() -> BindSecurityCodeActivity.startActivity(host, account), R.id.et_bind_code);
        open(() -> BindSecurityCodeInfoActivity.startActivity(host, account), R.id.btn_add_pin_code);
        open(() -> InputSecurityCodeActivity.startActivity(host, hub), R.id.et_security_code);
        open(() -> VerificationCodeInputActivity.startActivity(host,
                VerificationInfo.create(account, VerificationType.EMAIL_BIND_SECURITY_CODE)), R.id.et_verification_code);
        open(() -> BindingPhoneActivity.startActivity(host, account), R.id.edit_phone);
        open(() -> BindPhoneInfoActivity.startActivity(host, account), R.id.btn_add_phone_number);
        open(() -> ServerAlertHubActivity.startActivity(host), R.id.btn_confirm);
        FragmentActivity console = (FragmentActivity) open(AccountConsoleActivity.class, R.id.sdk_fragment_container);
        // finishing takes its fragment out first, found under the tag it was added with
        console.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(console.getSupportFragmentManager().findFragmentByTag("AccountConsoleActivity"));
        open(ChooseAccountActivity.class, R.id.sdk_fragment_container);
        open(SignInHubActivity.class, R.id.base_container);
        open(OcrScanActivity.class, R.id.base_container);
    }
}
