/*
 * Plain data for one advertised game: its texts, a local image file, its download details, and its
 * product, ad and plan ids.
 */
package sdk.ad.core.video.model;

import java.io.File;

/**
 * The ad shown by the reward video's end dialog.
 */
public class AdInfo {
    public String name;
    public String introduce;
    public File imagePath;
    public String packageName;
    public String downloadUrl;
    public String fileName;
    public String productId;
    public String advId;
    public String planId;
}
