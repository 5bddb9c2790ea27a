package com.sollario.pushsuite;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.sollario.pushsuite";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "gcmPush";
    public static final int VERSION_CODE = 304;
    public static final String VERSION_NAME = "3.0.4";
}
