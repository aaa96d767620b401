/*
 * Holds app-wide constants: the client version and channel values, the key strings used for stored
 * preferences, and the service and image base URLs.
 */
package com.lorronix.telecity.common;

public interface Constant {
    String versionNo = "0001";
    String clientVersion = "1.0";
    String CHANNEL = "ANDROID";

    String PREFERENCE_USER_ID = "userId";
    String PREFERENCE_USER_NAME = "userName";
    String PREFERENCE_SOCIAL_ACCOUNT_IND = "socialAccountInd";
    String PREFERENCE_TOKEN_KEY = "accessToken";
    String PREFERENCE_KEY = "TELECITY";
    String PREFERENCE_SCREEN_NAME = "ScreenName";
    String PREFERENCE_DEVICE_TOKEN = "deviceToken";
    String LANGUAGE = "LANGUAGE";
    String PREFERENCE_BRAND = "brand";
    String PREFERENCE_BACKGROUND_IMAGE_URL = "backgroundImageUrl";

    /**
     * Both URLs are read from system properties once, when the interface is initialized, and fall
     * back to the given defaults; Retrofit needs the base URL to end with a slash.
     */
    String BASE_URL = System.getProperty("telecity.base.url", "https://store.example/service/json/");
    String IMAGE_BASE_URL = System.getProperty("telecity.image.base.url", "https://store.example/service/images/");
}
