// Stand-in for LINE's Litmus security library (com.linecorp.mobilesec.litmus.LitmusLine): plain,
// simple checks of this device and app, with no server behind them.
// - LitmusInit: the check policy is kept in the SharedPreferences file "litmus" (key
//   "policy_version"). None yet: the bundled policy is installed, ready (1). An older version:
//   an update is needed (0). Not a number: the library cannot start (-1).
// - LitmusUpdate: fetches the current policy when a network is connected (2, ready), else 0.
// - CheckIntegrity: the app's signing certificates must be the ones first seen (kept under "cert").
// - CheckBlueStacks: the BlueStacks emulator by its build names or its property file.
// - CheckRoot: "su" in the Android system folders, or a build signed with test keys (Build.TAGS);
//   answers Message 11001 with the boolean under LITMUS_KEY.
// - CheckGameCheat: an installed memory editor or game hacking tool; answers Message 11000, with a
//   Bundle under LITMUS_KEY (the tools found and the game info) only when one is found.
package com.linecorp.mobilesec.litmus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

public class LitmusLine {
    private static final String TAG = "Litmus";

    public static final String LITMUS_KEY = "litmus_result";

    private static final int MSG_CHEAT_RESULT = 11000;
    private static final int MSG_ROOT_RESULT = 11001;

    private static final String PREF_NAME = "litmus";
    private static final String PREF_POLICY_VERSION = "policy_version";
    private static final String PREF_CERT = "cert";
    private static final int POLICY_VERSION = 3;

    private static final String[] SU_FOLDERS = { "/system/bin", "/system/xbin", "/system/sbin",
            "/sbin", "/su/bin", "/data/local/bin", "/data/local/xbin" };
    private static final String[] CHEAT_PACKAGES = { "com.cih.game_cih", "cn.maocai.gamekiller",
            "org.sbtools.gamehack", "catch_.me_.if_.you_.can_", "com.huluxia.gametools" };

    private static long sFuncLogOpt = 0;
    private static String sGameUserId = "";
    private static String sGameUDID = "";
    private static String sGameVersion = "";

    private Context mContext;

    public LitmusLine() {
    }

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 1 ready, 0 the policy needs LitmusUpdate, -1 the policy cannot be read
     */
    public int LitmusInit(Context context) {
        mContext = context.getApplicationContext();
        SharedPreferences pref = getPref(mContext);
        String stored = pref.getString(PREF_POLICY_VERSION, null);
        if (stored == null) {
            pref.edit().putString(PREF_POLICY_VERSION, String.valueOf(POLICY_VERSION)).commit();
            return 1;
        }
        try {
            return Integer.parseInt(stored) < POLICY_VERSION ? 0 : 1;
        } catch (NumberFormatException e) {
            Log.w(TAG, "policy unreadable : " + stored);
            return -1;
        }
    }

    /**
     * @return 2 when the current policy is in place, else 0
     */
    public int LitmusUpdate(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Log.w(TAG, "policy update failed : no network");
            return 0;
        }
        getPref(context).edit().putString(PREF_POLICY_VERSION, String.valueOf(POLICY_VERSION)).commit();
        return 2;
    }

    private Context requireContext() {
        if (mContext == null) {
            throw new IllegalStateException("LitmusInit has not run");
        }
        return mContext;
    }

    @SuppressWarnings("deprecation")
    public void CheckIntegrity() throws IntegrityCheckError {
        Context context = requireContext();
        String certs;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            StringBuilder sb = new StringBuilder();
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    for (byte b : digest.digest(signature.toByteArray())) {
                        sb.append(String.format(Locale.US, "%02x", b));
                    }
                    sb.append(';');
                }
            }
            certs = sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            throw new IntegrityCheckError("cannot read the app's certificates : " + e.getMessage());
        }
        SharedPreferences pref = getPref(context);
        String known = pref.getString(PREF_CERT, null);
        if (known == null) {
            pref.edit().putString(PREF_CERT, certs).commit();
        } else if (!known.equals(certs)) {
            throw new IntegrityCheckError("the app's certificates have changed");
        }
    }

    public boolean CheckBlueStacks() {
        String names = (Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL + " "
                + Build.PRODUCT + " " + Build.HARDWARE).toLowerCase(Locale.US);
        return names.contains("bluestacks") || new File("/data/.bluestacks.prop").exists();
    }

    public void CheckRoot(Handler handler) {
        boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
        for (String folder : SU_FOLDERS) {
            rooted |= new File(folder, "su").exists();
        }
        if ((sFuncLogOpt & 1) != 0) {
            Log.i(TAG, "root check : " + rooted);
        }
        Message msg = handler.obtainMessage(MSG_ROOT_RESULT);
        Bundle data = new Bundle();
        data.putBoolean(LITMUS_KEY, rooted);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    public void CheckGameCheat(Handler handler) {
        PackageManager pm = requireContext().getPackageManager();
        ArrayList<String> found = new ArrayList<String>();
        for (String name : CHEAT_PACKAGES) {
            try {
                pm.getPackageInfo(name, 0);
                found.add(name);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        if ((sFuncLogOpt & 2) != 0) {
            Log.i(TAG, "cheat check : " + found);
        }
        Message msg = handler.obtainMessage(MSG_CHEAT_RESULT);
        if (!found.isEmpty()) {
            Bundle report = new Bundle();
            report.putStringArrayList("packages", found);
            synchronized (LitmusLine.class) {
                report.putString("userId", sGameUserId);
                report.putString("udid", sGameUDID);
                report.putString("version", sGameVersion);
            }
            Bundle data = new Bundle();
            data.putBundle(LITMUS_KEY, report);
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }

    /**
     * Bit mask of the checks whose results are logged: 1 root, 2 cheat.
     */
    public static synchronized void setFuncLogOpt(long opt) {
        sFuncLogOpt = opt;
    }

    public static synchronized void setGameUserID(Context context, String userId) {
        sGameUserId = userId;
    }

    public static synchronized void setGameUDID(String udid) {
        sGameUDID = udid;
    }

    public static synchronized void setGameVersion(String version) {
        sGameVersion = version;
    }
}
