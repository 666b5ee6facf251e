package com.kotlin.szy.etoast;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.kotlin.szy.etoast";
  public static final String BUILD_TYPE = "release";
}
