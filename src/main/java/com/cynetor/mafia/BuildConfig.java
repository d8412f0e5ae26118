package com.cynetor.mafia;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cynetor.mafia";
  public static final String BUILD_TYPE = "release";
  // Field from build type: release
  public static final Integer GAME_SERVER_PORT = 8090;
  // Field from build type: release
  public static final Integer WEB_APP_PORT = 8088;
  // Field from build type: release
  public static final String GAME_SERVER_IP = "203.0.113.10";
  // Field from build type: release
  public static final String HOST = "http://203.0.113.10";
  // Field from build type: release
  public static final String PATH = "/mafia";
  // Field from build type: release
  public static final String REST_API_HOST = "http://203.0.113.10:8008";
  // Field from build type: release
  public static final String GOOGLE_OAUTH_API_CLIENT = "YOUR_GOOGLE_OAUTH_CLIENT_ID.apps.googleusercontent.com";
  // Field from build type: release
  public static final Boolean LOGS_ENABLE = false;
  // Field from build type: release
  public static final HttpLoggingInterceptor.Level LOGS_RETROFIT = HttpLoggingInterceptor.Level.NONE;
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "2.1.3";
}
