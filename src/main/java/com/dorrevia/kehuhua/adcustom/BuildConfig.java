package com.dorrevia.kehuhua.adcustom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.dorrevia.version.stuShangyuan";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "stuShangyuan";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "1.8.3";
}
