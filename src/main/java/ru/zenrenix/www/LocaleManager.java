/*
 * Stores the chosen UI language in the default SharedPreferences and applies it to a Context's
 * resources. setLocale() applies the saved value, and setNewLocale() saves a value and then
 * applies it. Both resolve codes through getDefLanguage: "default" maps to the system language,
 * other codes from getLangValues() map to themselves, and anything else maps to R.string.local, or
 * "ru" when that is empty or "default". updateResources also sets the JVM default locale and the
 * night-mode flag from Preferences.isDayTheme().
 */
package ru.zenrenix.www;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Locale;

public class LocaleManager {
    private static final String LANGUAGE_KEY = "language_key";
    private static final String DEF_LANGUAGE = "ru";

    public static Context setLocale(Context context) {
        return updateResources(context, getLanguage(context));
    }

    public static void setNewLocale(Context context, String newLanguage) {
        persistLanguage(context, newLanguage);
        updateResources(context, newLanguage);
    }

    public static String getLanguage(Context context) {
        // With nothing stored, the result is the system language at the time of the call; a stored
        // value is returned as is.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, getDefLanguage(context, "default"));
    }

    @SuppressLint("CommitPrefEdits")
    private static void persistLanguage(Context context, String newLanguage) {
        // The resolved code is stored, not the choice: picking "default" on a German-language
        // system saves "de", so later system language changes are not followed. commit() writes
        // synchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(LANGUAGE_KEY, getDefLanguage(context, newLanguage))
                .commit();
    }

    private static Context updateResources(Context context, String newLanguage) {
        // Resolving again here means an unlisted code also falls back when applied directly.
        final Locale locale = new Locale(getDefLanguage(context, newLanguage));
        Locale.setDefault(locale);

        final Resources res = context.getResources();
        final Configuration configuration = new Configuration(res.getConfiguration());
        // Assigning replaces the whole uiMode field, so only the night bits remain and the UI mode
        // type bits are cleared.
        configuration.uiMode = Preferences.isDayTheme() ? Configuration.UI_MODE_NIGHT_NO : Configuration.UI_MODE_NIGHT_YES;
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        // On API 24+ the change lives in a new Context, so callers must use the returned value to
        // see it there; the original Resources are updated in every case.
        if (Build.VERSION.SDK_INT >= 24) {
            context = context.createConfigurationContext(configuration);
        }
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return context;
    }

public  static Locale getLocale(Resources res)
{
    // On API 24+ the first entry of the locale list is taken as the primary locale.
    if (Build.VERSION.SDK_INT >= 24) {
        return res.getConfiguration().getLocales().get(0);
    } else {
        return res.getConfiguration().locale;
    }

}
    private static String getDefLanguage(Context context, String newLanguage) {
        // System language comes from Resources.getSystem(), so app-level overrides do not affect
        // it.
        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        // Examples: "en" returns "en", and "fr" is not listed, so it falls through to
        // R.string.local.
        if (getLangValues().contains(newLanguage)) {
            if ("default".equals(newLanguage) || "zz".equals(newLanguage))  // "zz" is treated like "default": system language
                return lang;
            else
                return newLanguage;
        }
        String defLang = context.getString(R.string.local);
        // An empty or "default" resource value gives "ru".
        return (defLang.isEmpty() || "default".equals(defLang)) ? DEF_LANGUAGE : defLang;
    }

    public static ArrayList<CharSequence> getLangs(Context context) {
        // Display labels in the same order as getLangValues(), 17 each, so an index in one list
        // names the same language in the other.
        ArrayList<CharSequence> langs = new ArrayList<>();
        langs.add(context.getString(R.string.entries_lang_default));
        langs.add(context.getString(R.string.entries_lang_en));
        langs.add(context.getString(R.string.entries_lang_ru));
        langs.add(context.getString(R.string.entries_lang_az));
        langs.add(context.getString(R.string.entries_lang_de));
        langs.add(context.getString(R.string.entries_lang_lt));
        langs.add(context.getString(R.string.entries_lang_lv));
        langs.add(context.getString(R.string.entries_lang_et));
        langs.add(context.getString(R.string.entries_lang_ar));
        langs.add(context.getString(R.string.entries_lang_sr));
        langs.add(context.getString(R.string.entries_lang_uk));
        langs.add(context.getString(R.string.entries_lang_ka));
        langs.add(context.getString(R.string.entries_lang_hy));
        langs.add(context.getString(R.string.entries_lang_kok));
        langs.add(context.getString(R.string.entries_lang_th));
        langs.add(context.getString(R.string.entries_lang_cs));
        langs.add(context.getString(R.string.entries_lang_pl));
        return langs;
    }

    public static ArrayList<CharSequence> getLangValues() {
        // Built anew on every call, and used by getDefLanguage for the membership test.
        ArrayList<CharSequence> langs = new ArrayList<>();
        langs.add("default");
        langs.add("en");
        langs.add("ru");
        langs.add("az");
        langs.add("de");
        langs.add("lt");
        langs.add("lv");
        langs.add("et");
        langs.add("ar");
        langs.add("sr");
        langs.add("uk");
        langs.add("ka");
        langs.add("hy");
        langs.add("kok");
        langs.add("th");
        langs.add("cs");
        langs.add("pl");
        return langs;
    }
}
