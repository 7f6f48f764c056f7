/*
 * Manages cache files: it picks the cache root, creates named subdirectories, checks a file
 * against an expected MD5 and decodes a local image into an ImageView. The MD5 check streams the
 * file in 8 KB blocks, so large videos are never held in memory whole.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

    /** The external cache directory, or the internal one when there is none. */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static File getCacheDir(Context context, String name) {
        File dir = new File(getCacheDirectory(context), name);
        if (!dir.exists()) {
            // Created on first use. The same File is returned whether or not it existed before.
            dir.mkdirs();
        }
        return dir;
    }

    /** True when the file exists and its MD5 is md5 (case ignored). */
    public static boolean checkLocalVideoIsExistByMD5(String md5, File file) {
        // Null inputs or a missing file answer false instead of throwing.
        if (md5 == null || file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Trims the expected value and ignores case, so " ABC…" matches a lower-case digest.
            // Any read or digest error answers false.
            return MD5Util.hex(digest.digest()).equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            return false;
        }
    }

    public static void setImgByLocalFile(ImageView imageView, File file) {
        if (imageView != null && file != null && file.isFile()) {
            // Decodes at full size on the calling thread. decodeFile returns null for an
            // undecodable file, which clears the view's image.
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
    }
}
