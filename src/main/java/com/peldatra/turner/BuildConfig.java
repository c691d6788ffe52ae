package com.peldatra.turner;

import java.util.Date;

public final class BuildConfig {
  public static final Date BUILD_TIME = new Date(1701796292007L);

  public static final int DYN_LINK_MIN_VERSION_ANDROID = 5;
  public static final String DYN_LINK_BASE_URL = "https://app-links.example/";
  public static final String DYN_LINK_SHOWS = "/show";
  public static final String DYN_LINK_GAMES = "/juegos";
  public static final String DYN_LINK_VIDEOS = "/videos";
  public static final String DYN_LINK_IOS_BUNDLE_ID = "com.turner.boing";
  public static final String DYN_LINK_IOS_APP_ID = "YOUR_IOS_APP_ID";
  public static final String DYN_LINK_MIN_VERSION_IOS = "1.8";
  public static final String DYN_LINK_RESULT_URL = "https://www.site.example";

  public static final String APPLICATION_ID = "com.turner.boing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "boingEs";
  public static final String PREF_NAME = "boing_es_prefs_name";
  public static final String ONETRUST_APP_ID = "YOUR_ONETRUST_APP_ID";
  public static final String ONETRUST_CDN_LOCATION = "cdn.cookielaw.org";

  public static final String ANALYTICS_COUNTRY = "es|spain";
  public static final String ANALYTICS_BRAND = "boing";

  public static final String PLATFORM_ID = "YOUR_PLATFORM_ID";

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 86;
  public static final String VERSION_NAME = "1.7.2_release";
}
