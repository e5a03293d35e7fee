package com.welvania.android;

/**
 * Build constants of the "xiaomi" release flavor (the Gradle build would generate this class).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.welvania.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "xiaomi";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    /** Firebase phone sign-in: only in the "generic" builds. */
    public static final boolean DIGITS_LOGIN_ENABLED = false;
    /** AdMob banners: only in the "generic" builds. */
    public static final boolean ADS_ENABLED = false;
    /** Logs through utils.Log: off in release builds. */
    public static final boolean DEBUG_MODE = false;
}
