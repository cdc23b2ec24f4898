package garrevik.paradva.supervolume;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.supervolume.cd";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "4.0";
  public static final String BANNER = "banner";
  public static final String GameID = "YOUR_GAME_ID";
  public static final Boolean testads = Boolean.valueOf("false");
}
