/*
 * Wraps PackageManager calls: reading the app's label and the last segment of its package name,
 * checking whether a package is installed, launching it, and opening the system installer on a
 * downloaded apk through a FileProvider URI.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkUtil {

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The last part of the package name: com.example.game gives game. */
    public static String getModuleName(Context context) {
        String packageName = context.getPackageName();
        // lastIndexOf gives -1 when there is no dot, so a name without dots comes back whole.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    /**
     * Answers false when getPackageInfo throws NameNotFoundException. Packages hidden from this
     * app by package-visibility rules also answer false.
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        // Null when the package is absent or has no launcher activity; the call is then only
        // logged.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            HRLogUtil.e("openApp: no launcher for " + packageName);
            return;
        }
        // NEW_TASK lets a non-activity context, such as the application, start the launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the package installer on the apk, shared through the FileProvider authority. */
    public static void installApk(Context context, String authority, File apk) {
        // getUriForFile throws IllegalArgumentException when the apk lies outside the paths
        // configured for that authority. The read-URI grant lets the installer open the content
        // URI.
        Uri uri = FileProvider.getUriForFile(context, authority, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
