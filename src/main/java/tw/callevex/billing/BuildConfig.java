package tw.callevex.billing;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "tw.callevex.billing";
    public static final String BUILD_TYPE = "debug";
    public static final String SDK_VERSION = "1.5.12";
    public static final boolean IS_INTERNATIONAL = true;
    public static final boolean IS_SAND_BOX = false;
}
