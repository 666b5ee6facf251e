package com.f598.www.sdklib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.f598.www.sdklib";
  public static final String BUILD_TYPE = "release";
}
