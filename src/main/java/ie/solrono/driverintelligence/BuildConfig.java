package ie.solrono.driverintelligence;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ie.solrono.driverintelligence";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 157;
  public static final String VERSION_NAME = "3.1.7";
}
