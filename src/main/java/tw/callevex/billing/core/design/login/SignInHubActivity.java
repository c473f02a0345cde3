/*
 * A transparent activity that runs a browser-based sign-in and reports the outcome as an activity
 * result. On a normal start it reads the sign-in type, asks the presenter for sign-in metadata,
 * and opens the metadata's URL in a browser. Each later onResume asks the presenter whether
 * sign-in finished, as long as the metadata still has no account. The metadata is saved to the
 * state bundle as JSON, so after a system restart the activity restores it and checks the status
 * once. Every presenter callback ends in finishAndSendFeeBack, which sets the result and finishes.
 */
package tw.callevex.billing.core.design.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.beans.platform.core.signin.WebSignIn;
import tw.callevex.billing.core.beans.platform.core.signin.WebSignInException;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.https.RetrofitHelper;
import tw.callevex.billing.core.singletons.LoginFactory;
import tw.callevex.billing.libs.utils.GSonUtils;
import tw.callevex.billing.libs.utils.IntentHelper;
import tw.renteria.login.core.utils.SystemHelper;

/**
 * 登入
 */
public class SignInHubActivity extends SdkConsoleActivity<SdkPresenter> implements ISignInView {

    private SignInMeta signInMeta;

    private LoginType type = LoginType.NONE;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_sign_in_hub;
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // The key 'sign_in_account' must match the one read in checkSignInFinishWhenSysRestart;
        // without it a restarted activity has nothing to check and closes.
        if (signInMeta != null) outState.putString("sign_in_account", GSonUtils.toJson(signInMeta));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // findStatus checks for a success link before it checks saved state, so a launch carrying
        // that data closes at once and is never treated as a restore.
        switch (findStatus(savedInstanceState)) {
            case NORMAL:
                //這邊先獲取type
                this.type = WebSignIn.getSignInType(this);
                getPresenter().prepareSignInMeta(type);
                break;
            case SYS_RESTART:
                checkSignInFinishWhenSysRestart(getSavedInstanceState());
                break;
            case APP_LINK:
                finish();
                break;
        }
    }


    private Status findStatus(Bundle savedInstanceState) {
        if (WebSignIn.isSignInSuccess(getIntent().getData())) {
            return Status.APP_LINK;
        } else {
            return savedInstanceState == null ? Status.NORMAL : Status.SYS_RESTART;
        }
    }

    @Override
    public void onGetSignInMetaSuccess(SignInMeta signInMeta) {
        this.signInMeta = signInMeta;
        try {
            signInWithBrowser(signInMeta);
        } catch (Exception e) {
            // Any failure to open the browser is reported as a metadata failure built with code
            // -11, so the caller gets RESULT_CANCELED.
            onGetSignInMetaFailed(new GeneralException(-11));
        }
    }

    @Override
    public void onGetSignInMetaFailed(GeneralException ex) {
        finishAndSendFeeBack(Activity.RESULT_CANCELED, WebSignInException.getResult(ex));
    }


    @Override
    public void onWaitSignInFinish(Account account) {
        signInMeta.setAccount(account);
        // After a system restart the activity is not brought to the front again; the result goes
        // out through the delayed LoginFactory call in finishAndSendFeeBack instead.
        if (!isSystemRestart()) {
            //重啟主頁
            wakeUpActivity(this);
        }
        finishAndSendFeeBack(Activity.RESULT_OK, SignInMeta.createResult(signInMeta));
    }

    @Override
    public void onWaitSignInFailed(GeneralException ex) {
        finishAndSendFeeBack(Activity.RESULT_CANCELED, WebSignInException.getResult(ex));
    }

    @Override
    public void onServerMaintenance(GeneralException ex) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //確認登入是否成功
        if (!isSystemRestart()) {
            // This check runs on return from the browser. If the metadata has not arrived yet, or
            // an account is already attached, nothing is queried.
            checkLoginStatusAndFeedBack(signInMeta);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops whatever RetrofitHelper keeps under the key 'wait_sign_in', so it does not stay
        // registered once this activity is gone.
        RetrofitHelper.removeIgnoreDisposable("wait_sign_in");
    }

    /**
     * 重新喚起此登入頁面
     */
    private void wakeUpActivity(Activity activity) {
        Intent intent = new Intent(activity, SignInHubActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings the existing instance forward and hands the intent to
        // onNewIntent instead of creating a second one. Newer platform versions require a
        // PendingIntent to declare its mutability, hence FLAG_IMMUTABLE.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果有值則進行帳號查詢，否則關閉
     */
    private void checkSignInFinishWhenSysRestart(Bundle savedInstanceState) {
        String json = savedInstanceState.getString("sign_in_account");
        // The JSON is saved only when metadata exists, so an empty value means there is nothing to
        // check and the activity closes.
        if (!TextUtils.isEmpty(json)) {
            this.signInMeta = GSonUtils.jsonToObject(json, SignInMeta.class);
            getPresenter().checkLoginStatus(signInMeta);
        } else {
            finish();
        }
    }

    /***
     * 確認登入是否成功
     */
    private void checkLoginStatusAndFeedBack(SignInMeta account) {
        if (account != null && account.getAccount() == null) {
            //尚未登入
            getPresenter().checkLoginStatus(account);
        }
    }

    /***
     * 回傳本地端結果並且關閉
     */
    private void finishAndSendFeeBack(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
        // Only after a system restart is the same result also passed to LoginFactory, 500 ms later
        // on the main thread. It is always tagged LoginType.GOOGLE.
        if (this.isSystemRestart()) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    LoginFactory.getInstance().sendActivityResult(LoginType.GOOGLE, new ActivityResult(resultCode, data));
                }
            }, 500, TimeUnit.MILLISECONDS);
        }
    }

    /***
     * 打開瀏覽器登入
     */
    private void signInWithBrowser(SignInMeta signInMeta) throws Exception {
        String url = signInMeta.getUrl();
        try {
            //正常登入就是打開瀏覽器
            String preferredPackage = "com.android.chrome";
            // When the named browser package is not installed, an empty package name is passed to
            // IntentHelper instead.
            if (!SystemHelper.isAppExist(getPackageManager(), "com.android.chrome")) {
                //手機沒有安裝Chrome時，不指定瀏覽器
                preferredPackage = "";
            }
            Intent customIntent = IntentHelper.createBrowserUrlIntent(url, preferredPackage);
            BillingSdk.startActivityForResult(customIntent);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected boolean isWindowIsTranslucent() {
        return true;
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    /**
     * How the activity was started, as decided by findStatus: a fresh launch, a recreation from
     * saved state, or a return through a success link.
     */
    public enum Status {
        NORMAL, SYS_RESTART, APP_LINK
    }


}
