package abs.ga;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "abslbs.ga";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "abs";
  public static final int VERSION_CODE = 302;
  public static final String VERSION_NAME = "3.02";
}
