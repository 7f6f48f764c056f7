/*
 * Holds the response of the second more-games page. Its data wraps the game list in a background
 * image, a top picture and a text. Each game also carries a topMoney string and an installed flag.
 */
package com.brasaren.api.bean;

import java.util.List;

/**
 * Answer of MoreGameUrl2: {code, data: {bg, topPic, text, advs: [game]}}.
 */
public class MoreGameBean2 {
    public String code;
    public DataBean data;

    public static class DataBean {
        public String bg;
        public String topPic;
        public String text;
        public List<AdvsBean> advs;

        public static class AdvsBean {
            public String _id;
            public String productId;
            public String name;
            public String code;
            public String introduction;
            public String icon;
            public String packageName;
            public String url;
            public String topMoney;
            // set by the SDK when the game is on the device
            public boolean installed;
        }
    }
}
