package com.dorrevia.kehuhua.adcustom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dorrevia.version.stuShangyuan.permission.JPUSH_MESSAGE";
  }
}
