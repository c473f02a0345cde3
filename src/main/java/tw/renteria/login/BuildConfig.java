package tw.renteria.login;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "tw.renteria.login";
  public static final String BUILD_TYPE = "debug";
}
