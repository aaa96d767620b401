package com.lorronix.telecity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lorronix.telecity.common.Constant;
import com.lorronix.telecity.models.enums.Language;

import java.util.Locale;

/**
 * Keeps the chosen language under Constant.LANGUAGE and applies it to a context's resources, so
 * values-my strings load for "my". The default Locale changes too, which is why some screens set
 * Locale.US again before formatting dates.
 */
public class LocaleManager {

    private SharedPreferences preferences;

    public LocaleManager(Context context) {
        preferences = context.getSharedPreferences(Constant.PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Re-applies the stored language (en when none is stored); BasedActivity calls it in
     * attachBaseContext.
     */
    public Context setLocale(Context context) {
        return updateResources(context, preferences.getString(Constant.LANGUAGE, Language.en.toString()));
    }

    /**
     * Stores the language and applies it to the given context and to the application's resources.
     */
    public Context setNewLocale(Context context, String language) {
        preferences.edit().putString(Constant.LANGUAGE, language).apply();
        updateResources(context.getApplicationContext(), language);
        return updateResources(context, language);
    }

    private Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
