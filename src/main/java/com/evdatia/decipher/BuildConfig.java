package com.evdatia.decipher;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.evdatia.decipher";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.2.0";
    public static final int VERSION_CODE = 99960;
}
