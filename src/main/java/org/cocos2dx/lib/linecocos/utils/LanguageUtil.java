/*
 * Maps the current locale to a language code, folding every traditional-Chinese variant into the
 * one code "zh-Hant" and leaving other Chinese as plain "zh".
 */
package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The language code that the notice service and the game server match.
 */
public class LanguageUtil {

    private LanguageUtil() {
    }

    /**
     * Reads the language saved in the context's configuration (the one the user picked for the
     * device or the app): "ja", "ko", "th" and "zh-Hant" (traditional Chinese: the Hant script or
     * Taiwan, Hong Kong, Macau) are the languages the app has its own texts for; any other
     * language gives its plain code, such as "en".
     */
    public static String getLanguageUseSavedLang(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String lang = locale.getLanguage();
        // Traces: zh_TW and zh_Hant_CN give "zh-Hant", zh_CN and zh with no region give "zh", and
        // en_US gives "en".
        if ("zh".equals(lang)) {
            String country = locale.getCountry();
            if ("Hant".equals(locale.getScript()) || "TW".equals(country)
                    || "HK".equals(country) || "MO".equals(country)) {
                return "zh-Hant";
            }
        }
        return lang;
    }
}
