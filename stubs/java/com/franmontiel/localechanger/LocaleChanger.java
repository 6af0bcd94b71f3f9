/*
 * Stand-in for the LocaleChanger library, which no registry here serves: a small working
 * replacement with only the members this app calls. It keeps the supported locales and the chosen
 * one (in its own preferences, so the choice outlives a restart), makes base contexts and the
 * application's configuration use it, and applies it again after a configuration change.
 */
package com.franmontiel.localechanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.List;
import java.util.Locale;

public final class LocaleChanger {
    private static final String PREFERENCES = "locale_changer";
    private static final String KEY_LOCALE = "locale";

    private static Context appContext;
    private static Locale locale;

    private LocaleChanger() {}

    /**
     * Takes the saved locale when there is one, else the first supported locale with the system's
     * language, else the first supported locale.
     */
    public static void initialize(Context context, List<Locale> supportedLocales) {
        appContext = context.getApplicationContext();
        String saved = preferences().getString(KEY_LOCALE, null);
        if (saved != null) {
            locale = new Locale(saved);
        } else {
            locale = supportedLocales.get(0);
            for (Locale supported : supportedLocales) {
                if (supported.getLanguage().equals(Locale.getDefault().getLanguage())) {
                    locale = supported;
                    break;
                }
            }
        }
        apply(appContext.getResources());
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
        preferences().edit().putString(KEY_LOCALE, newLocale.getLanguage()).apply();
        apply(appContext.getResources());
    }

    public static Context configureBaseContext(Context context) {
        if (locale == null) return context;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static void onConfigurationChanged() {
        apply(appContext.getResources());
    }

    private static void apply(Resources resources) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static SharedPreferences preferences() {
        return appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
