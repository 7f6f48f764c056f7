/*
 * Reads device identifiers and hides the system bars. The telephony and ANDROID_ID readers return
 * "" instead of null or an exception, so their results can be used directly as strings.
 * HideSystemUi is called again whenever an activity resumes, because the system can drop these
 * flags while the activity is away.
 */
package com.brasaren.api.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.brasaren.api.HRApplication;

public class DeviceUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // getDeviceId throws SecurityException without the phone-state permission, and also for
        // ordinary apps on Android 10 and later. A missing telephony service makes the cast value
        // null. The catch turns all of these into "".
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** The OAID kept by HRApplication, or "" where the device does not support it. */
    public static String getOaid() {
        // Both the support flag and a non-null stored value are required; otherwise the answer is
        // "".
        return HRApplication.isSupportOaid && HRApplication.oaid != null ? HRApplication.oaid : "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Settings may return null for ANDROID_ID; null becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** Hides the status and navigation bars (immersive sticky). */
    public static void HideSystemUi(Activity activity) {
        // Immersive sticky lets a swipe bring the bars back for a moment, after which they hide
        // again. The layout flags let content draw behind the bars' space.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
