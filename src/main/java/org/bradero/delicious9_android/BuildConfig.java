package org.bradero.delicious9_android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.bradero.delicious9_android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplayArm";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "46.57";
  // Fields from build type: release
  // Fields from product flavor: googleplay
  public static final String FLAVOR_storeType = "googleplay";
  // Fields from product flavor: arm
  public static final String FLAVOR_architecture = "arm";
}
