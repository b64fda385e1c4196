package com.example;

/**
 * Automatic build configuration constants for the Java-based Android Project.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.apkeditor.new.explorer3";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 605;
  public static final String VERSION_NAME = "605.0.0";
}
