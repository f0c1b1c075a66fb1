package com.solbenix.myaeroII;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solbenix.myaeroII";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Prod";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "2.29.0";
}
