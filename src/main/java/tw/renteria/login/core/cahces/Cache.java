package tw.renteria.login.core.cahces;

import tw.renteria.login.core.enums.Language;
import tw.renteria.login.core.enums.LaunchStyle;

/**
 * Process-wide settings. The defaults are Traditional Chinese, region 886, server 376, not
 * immersive, and STORE_APP.
 */
public class Cache {

    /**
     * volatile is required for the double-checked locking below. Without it, another thread could
     * see a partly built instance.
     */
    private static volatile Cache instance;

    private Language language = Language.TRADITIONAL_CHINESE;
    /**
     * There is no setter, so the region code is always 886.
     */
    private int regionCode = 886;
    private int serverNumber = 376;
    private boolean isImmersive = false;
    private LaunchStyle style = LaunchStyle.STORE_APP;

    /**
     * 取得 Cache
     *
     * @return the instance
     */
    public static Cache getInstance() {
        if (instance == null) {
            synchronized (Cache.class) {
                if (instance == null) {
                    instance = new Cache();
                }
            }
        }

        return instance;
    }

    /**
     * 設定 Language
     *
     * @param language the language
     */
    public void setLanguage(Language language) {
        this.language = language;
    }

    /**
     * 設定 LaunchStyle
     *
     * @param value the LaunchStyle value
     */
    public void setLaunchStyle(int value) {
        // The int is mapped through LaunchStyle.findStyleByValue. How unknown values are handled
        // is decided there.
        style = LaunchStyle.findStyleByValue(value);
    }

    public LaunchStyle getStyle() {
        return style;
    }

    /**
     * 設定 serverNumber
     *
     * @param serverNumber the server number
     */
    public void setServerNumber(int serverNumber) {
        this.serverNumber = serverNumber;
    }

    /**
     * 取得 Language
     *
     * @return the language
     */
    public Language getLanguage() {
        return language;
    }

    /**
     * 取得 serverNumber
     *
     * @return the server number
     */
    public int getServerNumber() {
        return serverNumber;
    }

    public int getRegionCode() {
        return regionCode;
    }

    /**
     * 設定 是否為沉浸模式
     *
     * @param immersive isImmersive
     */
    public void setImmersive(boolean immersive) {
        isImmersive = immersive;
    }

    public boolean isImmersive() {
        return isImmersive;
    }

    public boolean isNative() {
        // Every style other than WEB_ONLY counts as native.
        return style != LaunchStyle.WEB_ONLY;
    }

    /**
     * 清除 Cache
     */
    public static void clear() {
        // The next getInstance builds a fresh Cache, resetting every setting to its default. Code
        // holding the old reference keeps the old values.
        instance = null;
    }

}
