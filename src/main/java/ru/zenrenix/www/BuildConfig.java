package ru.zenrenix.www;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ru.taxi.id2722";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "custom";
  public static final int VERSION_CODE = 412;
  public static final String VERSION_NAME = "@string/app_version";
}
