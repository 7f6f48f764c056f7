/*
 * Builds the JSON answers and files that a test backend serves: five ad types with several ads
 * each, two reward ads, two more-game lists and an update check. serve registers every path on the
 * given BackendStandIn and builds each ad with ad(), whose md5 is computed from the bytes actually
 * served at that ad's download or video path. All image paths serve the same PNG bytes, and each
 * video path serves text unique to its ad id.
 */
package com.brasaren.api;

import com.brasaren.api.standin.BackendStandIn;
import com.brasaren.api.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * What the backend stand-in answers in the tests and the example: ads of every type, two reward
 * ads, the more-game lists, an update answer, images, videos and apks.
 */
public class Fixtures {
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /**
     * Text bytes served at APK_PATH, where every ad's and game's download url points.
     */
    public static final byte[] APK = "PK apk bytes of the advertised game".getBytes(StandardCharsets.UTF_8);
    public static final String APK_PATH = "/files/game.apk";

    /** Each ad's video: bytes of its own (Robolectric's player does not decode them). */
    public static byte[] video(String id) {
        return ("video of " + id).getBytes(StandardCharsets.UTF_8);
    }

    public static String md5(byte[] bytes) throws Exception {
        // Hex of the digest, so a fixture's md5 matches the bytes that the same path serves.
        return MD5Util.hex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    public static JSONObject ad(String id, int type, int sort) throws Exception {
        // Types 2 and 5 carry the md5 of APK and every other type the md5 of its own video bytes;
        // for example ad("pageA", 2, 2) gets md5(APK) while ad("popA", 1, 2) gets
        // md5(video("popA")), and closeTime is always 5.
        return new JSONObject()
                .put("_id", id).put("planId", "plan-" + id).put("advType", type).put("sort", sort).put("state", true)
                .put("name", "game " + id).put("productId", "p" + id).put("introduction", "about " + id)
                .put("packageName", "com.other." + id).put("url", BackendStandIn.url(APK_PATH))
                .put("icon", BackendStandIn.url("/files/icon-" + id + ".png"))
                .put("bigIcon", BackendStandIn.url("/files/big-" + id + ".png"))
                .put("videosUrl", BackendStandIn.url("/files/video-" + id + ".mp4"))
                .put("md5", md5(type == 2 || type == 5 ? APK : video(id))).put("closeTime", 5);
    }

    public static void serve(BackendStandIn backend) throws Exception {
        JSONArray advs = new JSONArray();
        // The first entry of each row is the advType, and the rest are the ad ids of that type.
        String[][] byType = {{"1", "popA", "popB"}, {"2", "pageA", "pageB"}, {"3", "gridA", "gridB", "gridC", "gridD", "gridE"},
                {"4", "fullA", "fullB"}, {"5", "interA", "interB"}};
        for (String[] type : byType) {
            // sort counts down from the row length: in the grid row of 6 entries, gridA gets 5 and
            // gridE gets 1.
            for (int i = 1; i < type.length; i++) {
                // sorted by sort: the last of each type comes first
                advs.put(ad(type[i], Integer.parseInt(type[0]), type.length - i));
                backend.serve("/files/icon-" + type[i] + ".png", PNG).serve("/files/big-" + type[i] + ".png", PNG)
                        .serve("/files/video-" + type[i] + ".mp4", video(type[i]));
            }
        }
        // advs lists every typed ad, and rewardPlayList names the two reward ads, whose full ads
        // are served separately through serveAd.
        backend.serve("/advertisement/getAdvs", new JSONObject().put("code", "操作成功").put("data", new JSONObject()
                .put("advWakeUp", true).put("rewardPlayList", new JSONArray().put("rewardA").put("rewardB")).put("advs", advs)).toString());
        for (String id : new String[]{"rewardA", "rewardB"}) {
            // Reward ads use type 6 and sort 1; they get an icon and a video but no big icon.
            backend.serveAd(id, ad(id, 6, 1).toString());
            backend.serve("/files/icon-" + id + ".png", PNG).serve("/files/video-" + id + ".mp4", video(id));
        }
        backend.serve(APK_PATH, APK);
        JSONArray games = new JSONArray(), games2 = new JSONArray();
        for (String id : new String[]{"moreA", "moreB", "moreC"}) {
            JSONObject game = new JSONObject().put("_id", id).put("productId", "p" + id).put("name", "game " + id)
                    .put("code", "code-" + id).put("introduction", "about " + id).put("packageName", "com.other." + id)
                    .put("url", BackendStandIn.url(APK_PATH)).put("icon", BackendStandIn.url("/files/icon-" + id + ".png"));
            backend.serve("/files/icon-" + id + ".png", PNG);
            // The first list gets a bigIcon copy of the icon url, and copying through toString
            // keeps that key out of the second list, whose entries add topMoney instead.
            games.put(new JSONObject(game.toString()).put("bigIcon", BackendStandIn.url("/files/icon-" + id + ".png")));
            games2.put(game.put("topMoney", "8"));
        }
        backend.serve("/advertisement/moreGame", new JSONObject().put("code", "操作成功").put("data", games).toString());
        backend.serve("/advertisement/moreGame2", new JSONObject().put("code", "操作成功").put("data", new JSONObject()
                .put("bg", BackendStandIn.url("/files/icon-moreA.png")).put("topPic", BackendStandIn.url("/files/icon-moreB.png"))
                .put("text", "play and earn").put("advs", games2)).toString());
        // The update answer offers version 1.0.1 with level 0 and downloads from APK_PATH.
        backend.serve("/game/checkUpdate", new JSONObject().put("code", "查询成功").put("version", "1.0.1")
                .put("url", BackendStandIn.url(APK_PATH)).put("text", "new levels").put("level", 0).toString());
    }
}
