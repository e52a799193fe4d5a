package com.fenrevo.paysdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sdkovseaOa1eyes";
  public static final String FLAVOR_oa1e = "oa1eyes";
  public static final String FLAVOR_sdk = "sdkovsea";
  public static final String LIBRARY_PACKAGE_NAME = "com.fenrevo.paysdk";
  public static final String OOO = "YOUR_APP_KEY";
  public static final boolean oa1e = true;
  public static final boolean oooo = false;
  public static final String sdk = "ovsea";
}
