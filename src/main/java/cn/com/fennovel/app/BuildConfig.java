package cn.com.fennovel.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.com.kaikaibao.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_360";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0";
}
