package com.belvito.umiridesdriver;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PUBLIC_WEB = "http://taxiservice.example/";
  public static final String APPLICATION_ID = "com.belvito.cabsoluitdriver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "demoUmiDriver";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.20";
}
