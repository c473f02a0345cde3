package com.britera.glo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.britera.glo";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.0112";
    public static final int VERSION_CODE = 26042701;
}
