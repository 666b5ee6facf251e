package com.f598.www.lib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.f598.www.lib";
  public static final String BUILD_TYPE = "release";
  public static final boolean ENABLED = true;
}
