/*
 * Holds one ad in the form the SDK keeps it, filled through Builder. It also maps the ad's two
 * image URLs to files in the hrAdv cache directory, each named by the MD5 of its URL. getIconPath
 * and getBigIconPath only compute where the image lives; they neither check for the file nor
 * download it.
 */
package com.brasaren.api.bean;

import com.brasaren.api.HRApplication;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.MD5Util;

import java.io.File;

/**
 * One ad as the SDK keeps it. Icons are cached under hrAdv by the MD5 of their URL.
 */
public class AdvInfo {
    private String advId, planId, bigIcon, icon, introduction, name, url, productId, md5, packageName, videosUrl;
    private int advType, sort, closeTime, frequency;

    public String getAdvId() { return advId; }
    public String getPlanId() { return planId; }
    public String getBigIcon() { return bigIcon; }
    public String getIcon() { return icon; }
    public String getIntroduction() { return introduction; }
    public String getName() { return name; }
    public String getUrl() { return url; }
    public String getProductId() { return productId; }
    public int getSort() { return sort; }
    public String getMd5() { return md5; }
    public String getPackageName() { return packageName; }
    public String getVideosUrl() { return videosUrl; }
    public int getCloseTime() { return closeTime; }

    /**
     * A null productId gives "null.apk".
     */
    public String getApkName() {
        return productId + ".apk";
    }

    /**
     * String.valueOf turns a null URL into "null", so every ad lacking that image maps to one
     * shared file name rather than throwing in the MD5 call. getCacheDir creates the hrAdv
     * directory as a side effect.
     */
    private static File cachedImage(String imageUrl) {
        return new File(FileUtil.getCacheDir(HRApplication.Application, "hrAdv"), MD5Util.getStrMD5(String.valueOf(imageUrl)));
    }

    public File getIconPath() {
        return cachedImage(icon);
    }

    public File getBigIconPath() {
        return cachedImage(bigIcon);
    }

    /**
     * Every setter writes straight into a single AdvInfo, and build returns that same object, so
     * setting fields after build changes the ad already handed out.
     */
    public static class Builder {
        private final AdvInfo info = new AdvInfo();

        public Builder advId(String v) { info.advId = v; return this; }
        public Builder planId(String v) { info.planId = v; return this; }
        public Builder bigIcon(String v) { info.bigIcon = v; return this; }
        public Builder icon(String v) { info.icon = v; return this; }
        public Builder introduction(String v) { info.introduction = v; return this; }
        public Builder name(String v) { info.name = v; return this; }
        public Builder url(String v) { info.url = v; return this; }
        public Builder productId(String v) { info.productId = v; return this; }
        public Builder advType(int v) { info.advType = v; return this; }
        public Builder sort(int v) { info.sort = v; return this; }
        public Builder md5(String v) { info.md5 = v; return this; }
        public Builder packageName(String v) { info.packageName = v; return this; }
        public Builder videosUrl(String v) { info.videosUrl = v; return this; }
        public Builder closeTime(int v) { info.closeTime = v; return this; }
        public Builder frequency(int v) { info.frequency = v; return this; }

        public AdvInfo build() {
            return info;
        }
    }
}
