package com.lorronix.telecity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.models.enums.Language;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * Holds the session (access token), the UI language and the background image for every screen.
 * The preferences are kept in a static field captured in onCreate, so a bare
 * new TeleApplication() reads and writes the same stored values as getApplication().
 */
public class TeleApplication extends Application {

    /**
     * null or "" means logged out. Written from the OkHttp thread by saveToken, so it is volatile.
     */
    public static volatile String accessToken;
    /**
     * "en" or "my"; null until a language is stored (SplashActivity then falls back to en).
     */
    public static String language;
    /**
     * An image key, not a full URL. null means no background.
     */
    public static String backgroundImageUrl;
    public static LocaleManager localeManager;

    private static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences(Constant.PREFERENCE_KEY, Context.MODE_PRIVATE);
        // The stored session, language and background come back after a restart.
        accessToken = preferences.getString(Constant.PREFERENCE_TOKEN_KEY, null);
        language = preferences.getString(Constant.LANGUAGE, null);
        backgroundImageUrl = preferences.getString(Constant.PREFERENCE_BACKGROUND_IMAGE_URL, null);

        localeManager = new LocaleManager(this);
        localeManager.setLocale(this);

        // Same default font per language as AccountFragment sets when the language is switched.
        String fontPath = Language.my.toString().equals(language) ? "fonts/Pyidaungsu-Regular.ttf" : "fonts/Quicksand-Regular.ttf";
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(fontPath)
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    /**
     * Sets the in-memory token and stores it. Safe off the main thread (the interceptor calls it
     * from the OkHttp worker).
     */
    public static void saveToken(String token) {
        accessToken = token;
        preferences.edit().putString(Constant.PREFERENCE_TOKEN_KEY, token).apply();
    }

    public static void saveLanguage(String lang) {
        language = lang;
        preferences.edit().putString(Constant.LANGUAGE, lang).apply();
    }

    public static void saveUserName(String userName) {
        preferences.edit().putString(Constant.PREFERENCE_USER_NAME, userName).apply();
    }

    /**
     * A null value removes the stored indicator.
     */
    public static void saveSocialAccountInd(String socialAccountInd) {
        preferences.edit().putString(Constant.PREFERENCE_SOCIAL_ACCOUNT_IND, socialAccountInd).apply();
    }

    /**
     * A null value clears the background.
     */
    public static void saveBackgroundImageUrl(String imageUrl) {
        backgroundImageUrl = imageUrl;
        preferences.edit().putString(Constant.PREFERENCE_BACKGROUND_IMAGE_URL, imageUrl).apply();
    }

    /**
     * Ends the in-memory session. Callers remove the stored session keys right after, with
     * clearSharedPreference.
     */
    public static void notifyLogout() {
        accessToken = null;
    }

    /**
     * null when the key is absent.
     */
    public String getStringSharedPreference(String key) {
        return preferences.getString(key, null);
    }

    public void saveStringSharedPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Removes only the stored value; the static fields keep theirs (the in-memory accessToken
     * survives clearSharedPreference("accessToken")).
     */
    public void clearSharedPreference(String key) {
        preferences.edit().remove(key).apply();
    }
}
