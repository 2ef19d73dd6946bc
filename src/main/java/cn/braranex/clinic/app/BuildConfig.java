package cn.braranex.clinic.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.braranex.clinic.app";
  public static final String BUILD_TYPE = "release";
  public static final String oppoAppID = "YOUR_OPPO_APP_ID";
  public static final String oppoAppKey = "YOUR_OPPO_APP_KEY";
  public static final String oppoAppSecret = "YOUR_OPPO_APP_SECRET";
  public static final int VERSION_CODE = 28060006;
  public static final String VERSION_NAME = "2.8.6.0006";
}
