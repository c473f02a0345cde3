package tw.renteria.login;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import tw.renteria.login.core.Validate;
import tw.renteria.login.core.cahces.Cache;
import tw.renteria.login.core.design.IViewObserve;
import tw.renteria.login.core.enums.Language;

@SuppressWarnings("unused")
public class MoLoSdk {

    private static Context applicationContext;

    private static volatile MoLoSdk instance;

    /**
     * @return {@code true} when this SDK is initialized, otherwise return {@code false}
     */
    public static boolean isInitialized() {
        return Validate.isInitialized();
    }

    /**
     * This method is initial MoLoSDK with the application context of the given activity
     *
     * @param activity Your activity that start up
     */
    public static void initialize(Activity activity) {
        applicationContext = activity.getApplicationContext();
    }

    private MoLoManager moLoManager;

    private MoLoSdk() {
        moLoManager = new MoLoManager();
    }

    private static MoLoSdk get() {
        if (instance == null) {
            synchronized (MoLoSdk.class) {
                if (instance == null) {
                    instance = new MoLoSdk();
                }
            }
        }
        return instance;
    }

    MoLoManager getMoLoManager() {
        return moLoManager;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Attaches the view that observes the login result;
     *
     * @param view {@link IViewObserve}
     */
    public static void attachView(IViewObserve view) {
        get().getMoLoManager().attachView(view);
    }

    /**
     * Call this if you need to detached view;
     */
    public static void deAttachView() {
        get().getMoLoManager().deAttachView();
    }

    /**
     * 選擇Server
     */
    public static void setServerNumber(int number) {
        Cache.getInstance().setServerNumber(number);
    }

    /**
     * 設置SDK語言
     *
     * @param baseId 參考Language
     */
    public static void setLanguage(int baseId) {
        Cache.getInstance().setLanguage(Language.findLanguage(baseId));
    }

    /**
     * Setup immersive mode
     *
     * @param immersive whether immersive or not
     */
    public static void setImmersive(boolean immersive) {
        Cache.getInstance().setImmersive(immersive);
    }

    /**
     * 設置啟動樣式
     */
    public static void setLunchStyle(int launchStyle)
    {
        Cache.getInstance().setLaunchStyle(launchStyle);
    }

    /**
     * Call this method to start the login;
     */
    public static void show() {
        get().getMoLoManager().login();
    }

    /**
     * Clear all cache
     */
    public static void clear() {
        get().getMoLoManager().clear();
    }

    /**
     * 顯示Toast, 未初始化時略過
     */
    public static void showToast(String message) {
        if (!MoLoSdk.isInitialized())
            return;
        Toast.makeText(MoLoSdk.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * 註冊訂閱
     */
    public static void addSubscribe(Subscriber subscribe) {
        get().getMoLoManager().addSubscribe(subscribe);
    }

}
