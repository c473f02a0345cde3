/*
 * Singleton that hands out one cached Platform per LoginType, creating Facebook, Google, Apple or
 * PhoneNumber handlers on first request. It passes them the current activity or activity results.
 * The cache is a plain HashMap filled lazily by getOrCreatePlatForm, which both getPlatForm and
 * sendActivityResult go through. Logout works separately, by reflection over this class's declared
 * fields, and initializes each matching platform if needed before calling logout.
 */
package tw.callevex.billing.core.singletons;

import android.app.Activity;

import androidx.activity.result.ActivityResult;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.beans.platform.Apple;
import tw.callevex.billing.core.beans.platform.Facebook;
import tw.callevex.billing.core.beans.platform.Google;
import tw.callevex.billing.core.beans.platform.PhoneNumber;
import tw.callevex.billing.core.beans.platform.Platform;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.libs.utils.LogUtils;

public class LoginFactory {
    private static volatile LoginFactory factory;
    private LoginFactory() {}

    /**
     * Unsupported types such as NONE are stored as null; containsKey then keeps createPlatform
     * from running again for them.
     */
    private final Map<LoginType, Platform> platformCache = new HashMap<>();
    public static synchronized LoginFactory getInstance () {
        if (factory == null) {
            synchronized (LoginFactory.class) {
                if (factory == null) {
                    factory = new LoginFactory();
                }
            }
        }

        return factory;
    }

    /**
     * Calls onSdkInitialize with the current activity on every call, not only when the platform is
     * first created.
     */
    public Platform getPlatForm(LoginType loginType) {
        final Platform platform = getOrCreatePlatForm(loginType);

        if(platform != null) {
            platform.onSdkInitialize(BillingSdk.getCurrentActivity());
        }

        return platform;
    }

    public void sendActivityResult(LoginType loginType, ActivityResult activityResult) {
        final Platform platform = getOrCreatePlatForm(loginType);

        if(platform != null) {
            platform.onActivityResult(activityResult);
        }
    }

    private Platform getOrCreatePlatForm(LoginType loginType) {
        if (!platformCache.containsKey(loginType)) {
            Platform platform = createPlatform(loginType);
            platformCache.put(loginType, platform);
        }

        return platformCache.get(loginType);
    }

    /**
     * Any type not listed, including NONE, yields null, and a null loginType throws from the
     * switch.
     */
    private Platform createPlatform(LoginType loginType) {
        switch (loginType) {
            case FACEBOOK:
                return new Facebook();
            case GOOGLE:
                return new Google();
            case APPLE:
                return new Apple();
            case PHONE_NUMBER:
                return new PhoneNumber();
            default:
                return null;
        }
    }

    public void loginOutExcept(LoginType loginType) {
        final Class<? extends LoginFactory> clazz = this.getClass();

        final Field[] declaredFields = clazz.getDeclaredFields();

        for (Field field : declaredFields) {
            field.setAccessible(true);
            // Matches only fields whose declared type's direct superclass is Platform, so deeper
            // subclasses and fields typed as Platform itself are skipped.
            final boolean isPlatform = Platform.class.equals(field.getType().getSuperclass());
            if (isPlatform) {
                Platform platform = null;
                try {
                    platform = (Platform) field.get(this);
                    if (platform == null) {
                        // A null field is replaced by a new instance from the no-arg constructor,
                        // used only for this logout and not stored back.
                        platform = (Platform) field.getType().getDeclaredConstructor().newInstance();
                    }
                } catch (Exception e) {
                    LogUtils.show(e.getMessage());
                }

                // True when a platform exists and is not the excluded type; logout also requires a
                // current activity.
                final boolean equals = platform != null && platform.getLoginType() != loginType;
                if (equals) {
                    final Activity activity = BillingSdk.getCurrentActivity();
                    if (activity != null) {
                        final boolean initialized = platform.isInitialized();
                        if (!initialized) {
                            platform.onSdkInitialize(activity);
                        }

                        platform.logout();
                    }
                }
            }
        }
    }

    /**
     * NONE is used as the exclusion, so every matched platform whose type is not NONE is logged
     * out.
     */
    public void loginOut() {
        loginOutExcept(LoginType.NONE);
    }
}
