package com.telritec.mobile.news;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.telritec.mobile.news";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_HUAWEI = true;
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
