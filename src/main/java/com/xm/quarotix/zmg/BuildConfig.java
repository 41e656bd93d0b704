package com.xm.quarotix.zmg;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean SHOW_LOADINGVIEW = Boolean.parseBoolean("true");
  public static final boolean SHOW_FPS = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.sellavel.azxm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "1.1.01";
  public static final String GAME_URL = "https://web-game.example/enter/lxIndex?gVer=23&plat=android";
  public static final int RUN_TYPE = 1;
}
