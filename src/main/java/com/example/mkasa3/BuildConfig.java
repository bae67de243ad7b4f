package com.example.mkasa3;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.mkasa3";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 103003006;
  public static final String VERSION_NAME = "3.3.6 (240702)";
}
