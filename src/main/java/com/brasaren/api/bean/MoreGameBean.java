/*
 * Holds the response of the more-games list: a status code and a list of games, each with ids,
 * texts, image URLs, a package name and a download URL.
 */
package com.brasaren.api.bean;

import java.util.List;

/**
 * Answer of MoreGameUrl: {code, data: [game]}.
 */
public class MoreGameBean {
    public String code;
    public List<DataBean> data;

    public static class DataBean {
        public String _id;
        public String productId;
        public String name;
        public String code;
        public String introduction;
        public String icon;
        public String bigIcon;
        public String packageName;
        public String url;
        // set by the SDK when the game is on the device
        public boolean installed;
    }
}
