/*
 * Plain holder of one video ad's fields; nothing here checks them, so any field may be null, and
 * closeTime is zero unless set.
 */
package adsdk.core.ad.video.model;

/**
 * The video ad that a video activity plays, from its intent extras.
 */
public class AdModel {
    public String path;
    public String gameName;
    public String url;
    public String iconPath;
    public String introduction;
    public String packageName;
    public String productId;
    public String md5;
    public String planId;
    public String advId;
    // seconds until the reward
    public int closeTime;
}
