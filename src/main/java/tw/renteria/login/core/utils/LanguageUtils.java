package tw.renteria.login.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Locale helpers shared by the login and billing SDKs.
 */
public class LanguageUtils {

    /**
     * The device's locale, whatever the app's own resources were set to.
     */
    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static Locale getSystemLanguage() {
        return getSystemLocale();
    }

    /**
     * Sets the locale on the context's own resources (callers that drop the result rely on this)
     * and returns a context built on that configuration, for attachBaseContext and onAttach.
     */
    @SuppressWarnings("deprecation")
    public static Context attachBaseContext(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
