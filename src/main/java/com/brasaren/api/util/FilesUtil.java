/*
 * Writes text as UTF-8 into a private app file, replacing earlier contents. Failures, including a
 * null data string, are only logged.
 */
package com.brasaren.api.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps small text data in the app's private files.
 */
public class FilesUtil {
    public static void SaveData(Context context, String fileName, String data) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            HRLogUtil.e("SaveData: " + e.getMessage());
        }
    }
}
