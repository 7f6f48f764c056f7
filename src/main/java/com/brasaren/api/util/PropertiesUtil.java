/*
 * Loads the named assets properties file as UTF-8 on every call and returns one key's value. A
 * missing file is logged, after which the empty Properties answers "" just as it does for a
 * missing key.
 */
package com.brasaren.api.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads a setting from a properties file in the assets.
 */
public class PropertiesUtil {
    public static String getString(Context context, String fileName, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            HRLogUtil.e("PropertiesUtil: " + fileName + " " + e.getMessage());
        }
        return properties.getProperty(key, "");
    }
}
