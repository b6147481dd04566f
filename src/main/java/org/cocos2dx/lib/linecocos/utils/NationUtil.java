/*
 * Static helpers that read country and operator codes from the telephony service, looked up again
 * from the application context on every call. getNationCode tries three sources in order and
 * returns the first non-empty one. It upper-cases with Locale.US, so the result does not depend on
 * the device language; Turkish rules, for example, would turn "i" into a dotted capital.
 */
package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.cocos2dx.lib.linecocos.LineCocosApplication;

/**
 * The user's country and mobile operator, from the SIM and network (TelephonyManager), with the
 * device locale as the last resort. Country codes are upper case ("JP").
 */
public class NationUtil {

    private NationUtil() {
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) LineCocosApplication.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * @return the SIM's country, else the network's, else the locale's country
     */
    public static String getNationCode() {
        String code = getSimNationCodeOrEmptyString();
        // Without a SIM, or off the network, these values can be empty; the empty check, not only
        // the null check, is what moves on to the next source. Example: SIM "" and network "jp"
        // give "JP".
        if (code.isEmpty()) {
            TelephonyManager tm = getTelephonyManager();
            if (tm != null && tm.getNetworkCountryIso() != null) {
                code = tm.getNetworkCountryIso().toUpperCase(Locale.US);
            }
        }
        if (code.isEmpty()) {
            // The locale's country can also be empty, so the result may be "".
            code = Locale.getDefault().getCountry().toUpperCase(Locale.US);
        }
        return code;
    }

    public static String getSimNationCodeOrEmptyString() {
        TelephonyManager tm = getTelephonyManager();
        if (tm == null || tm.getSimCountryIso() == null) {
            return "";
        }
        return tm.getSimCountryIso().toUpperCase(Locale.US);
    }

    /**
     * @return the MCC+MNC of the network the device is registered on, or "" when there is none
     */
    public static String getNetworkOperator() {
        TelephonyManager tm = getTelephonyManager();
        if (tm == null || tm.getNetworkOperator() == null) {
            return "";
        }
        // The operator code is digits, so it is returned without a case change.
        return tm.getNetworkOperator();
    }
}
