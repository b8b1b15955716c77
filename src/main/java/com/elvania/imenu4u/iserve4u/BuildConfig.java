package com.elvania.imenu4u.iserve4u;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.elvania.imenu4u.posnotif";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 307;

  public static final String VERSION_NAME = "PS2.22.7";

  public static final java.util.Date BUILD_TIME = new java.util.Date(1709208015856L);
}
