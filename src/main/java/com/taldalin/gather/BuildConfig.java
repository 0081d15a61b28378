package com.taldalin.gather;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG2FILE = false;
  public static final boolean LOG_ON = false;
  public static final boolean AZ_INVOKE = false;
  public static final boolean CUSTOM_DI = false;
  public static final boolean REPORT_UNCAUGHT_EXCEPTION = false;
  public static final boolean DEBUG_DISCLAIMER = false;
  public static final String APPLICATION_ID = "com.taldalin.gather";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Market";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
