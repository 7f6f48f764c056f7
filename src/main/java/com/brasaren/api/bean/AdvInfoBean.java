/*
 * Carries one ad as parsed from the backend. It has the same fields as AdvInfo, but the ad id is
 * named _id, and it adds a state flag for whether the ad is switched on. The fields are public and
 * each getter only returns its field, so both ways of reading give the same values.
 */
package com.brasaren.api.bean;

/**
 * One ad as the backend sends it (ad settings list and getAdvById).
 */
public class AdvInfoBean {
    public String _id;
    public String planId;
    public String bigIcon;
    public String icon;
    public String introduction;
    public String name;
    public String url;
    public String productId;
    public int advType;
    public int sort;
    public String md5;
    public String packageName;
    public String videosUrl;
    public int closeTime;
    public int frequency;
    // whether the ad is switched on
    public boolean state;

    public String get_id() { return _id; }
    public String getBigIcon() { return bigIcon; }
    public String getIcon() { return icon; }
    public String getIntroduction() { return introduction; }
    public String getName() { return name; }
    public String getUrl() { return url; }
    public String getProductId() { return productId; }
    public int getAdvType() { return advType; }
    public int getSort() { return sort; }
    public String getMd5() { return md5; }
    public String getPackageName() { return packageName; }
    public String getVideosUrl() { return videosUrl; }
    public int getCloseTime() { return closeTime; }
    public int getFrequency() { return frequency; }
}
