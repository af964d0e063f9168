package com.zenbevio.udp.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zenbevio.udp.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "v1.0.2";
    public static final String CONNECT_URL = "https://connect.zenbevio.com";
    public static final String API_URL = "https://api-udp.zenbevio.com";
}
