package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.MD5Util;
import com.brasaren.api.video.HRRewardFullScreenActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.manager.AdManager;
import ad.popup.AdvManager;
import reward.video.dialog.RewardVideoDialog;

/** Reward video load by id, show, play, end dialog. */
public class RewardTest extends SdkTestBase {
    final List<String> calls = new CopyOnWriteArrayList<>();

    private Activity loadBoth() {
        Activity game = initGame();
        loadedAds();
        hrsdk.getInstance().setRewardListener(recorder(HRRewardVideoListener.class, calls));
        hrsdk.getInstance().loadRewardVideo(game);
        waitFor(() -> calls.size() >= 2);
        awaitIdle();
        return game;
    }

    private HRRewardFullScreenActivity show(Activity game) {
        hrsdk.getInstance().showRewardVideo(game);
        return FullScreenTest.startPlayer(game, HRRewardFullScreenActivity.class, ".hrRewardVideoAdActivity");
    }

    private static RewardVideoDialog endDialog(HRRewardFullScreenActivity activity) {
        return (RewardVideoDialog) activity.getSupportFragmentManager().findFragmentByTag("hrRewardVideoDialog");
    }

    private RewardVideoDialog playToTheEndDialog(Activity game) {
        HRRewardFullScreenActivity activity = show(game);
        FullScreenTest.play(16000);
        awaitIdle();
        return endDialog(activity);
    }

    @Test
    public void idsLoadAndPlayInOrderWithTheEndDialog() throws Exception {
        int fetched = countPosted("/advertisement/getAdvById");
        Activity game = loadBoth();
        Collections.sort(calls);
        assertEquals(Arrays.asList("onRewardVideoLoaded:rewardA", "onRewardVideoLoaded:rewardB"), calls);
        assertEquals(fetched + 2, countPosted("/advertisement/getAdvById"));
        calls.clear();
        int events = countPosted(AD_EVENTS);
        HRRewardFullScreenActivity activity = show(game);
        assertEquals("rewardA", activity.adModel.advId);
        FullScreenTest.play(200);
        assertEquals(Arrays.asList("onRewardVideoPlayStart"), calls);
        FullScreenTest.play(15000);
        assertEquals(Arrays.asList("onRewardVideoPlayStart", "onRewardVideoPlayEnd"), calls);
        waitFor(() -> countPosted(AD_EVENTS) == events + 1);
        JSONObject shown = new JSONObject(lastPosted(AD_EVENTS));
        assertEquals(4, shown.getInt("event"));
        assertEquals("rewardA", shown.getString("advId"));

        RewardVideoDialog dialog = endDialog(activity);
        View close = dialog.getView().findViewById(dialog.closeViewId);
        assertEquals(View.INVISIBLE, close.getVisibility());
        FullScreenTest.play(3000);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("game rewardA", dialog.adInfo.name);
        close.performClick();
        assertEquals("onRewardVideoPlayClosed", calls.get(2));
        assertTrue(activity.isFinishing());

        HRRewardFullScreenActivity second = show(game);
        assertEquals("rewardB", second.adModel.advId);
        calls.clear();
        hrsdk.getInstance().showRewardVideo(game);
        assertEquals(Arrays.asList("onRewardVideoPlayFailed:已经播放完广告，并且不循环播放"), calls);
    }

    @Test
    public void endDialogDownloadsReportsAndInstalls() throws Exception {
        Activity game = loadBoth();
        RewardVideoDialog dialog = playToTheEndDialog(game);
        int events = countPosted(AD_EVENTS);
        dialog.getView().findViewById(dialog.downloadButtonId).performClick();
        waitFor(() -> countPosted(AD_EVENTS) == events + 2);
        assertTrue(new File(FileUtil.getCacheDir(game, "hrRewardVideo"), "prewardA.apk").isFile());
        awaitIdle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(HRApplication.Application).getNextStartedActivity().getAction());

        // an installed game is opened instead
        installGame("com.other.rewardA");
        dialog.getView().findViewById(dialog.imageViewId).performClick();
        awaitIdle();
        assertGameOpened("com.other.rewardA");
        assertEquals(events + 2, countPosted(AD_EVENTS));
    }

    @Test
    public void playListRules() throws Exception {
        Activity game = loadBoth();
        // loading again before each show plays each ad once, in turn
        for (String id : new String[]{"rewardA", "rewardB"}) {
            calls.clear();
            hrsdk.getInstance().loadRewardVideo(game);
            waitFor(() -> !calls.isEmpty());
            awaitIdle();
            assertEquals(id, show(game).adModel.advId);
            assertNull(shadowOf(game).getNextStartedActivity());
        }
        assertEquals(2, AdvManager.rewardIndex);
        AdvManager.rewardIndex = 0;
        calls.clear();
        // the game's own ad is skipped
        AdvInfo own = new AdvInfo.Builder().advId("rewardA").packageName(game.getPackageName()).md5("x").build();
        int index = AdvManager.rewardAdvs.get(0).getAdvId().equals("rewardA") ? 0 : 1;
        AdvInfo rewardA = AdvManager.rewardAdvs.set(index, own);
        HRRewardFullScreenActivity activity = show(game);
        assertEquals("rewardB", activity.adModel.advId);
        AdvManager.rewardAdvs.set(index, rewardA);

        // without wake-up, an installed game's ad is passed over
        AdvManager.rewardIndex = 0;
        AdManager.getInstance().advWakeUp = false;
        installGame("com.other.rewardA");
        hrsdk.getInstance().showRewardVideo(game);
        assertEquals(1, AdvManager.rewardIndex);

        AdvManager.rewardIndex = 1;
        String md5 = AdvManager.rewardAdvs.get(1 - index).getMd5();
        File video = new File(FileUtil.getCacheDir(game, "hrRewardVideo"), MD5Util.getStrMD5(md5));
        Files.write(video.toPath(), new byte[2]);
        hrsdk.getInstance().showRewardVideo(game);
        video.delete();
        hrsdk.getInstance().showRewardVideo(game);
        AdvManager.rewardPlayList.set(1, "unknown");
        hrsdk.getInstance().showRewardVideo(game);
        AdvManager.rewardIndex = 3;
        hrsdk.getInstance().showRewardVideo(game);
        assertEquals(Arrays.asList("onRewardVideoPlayFailed:广告非唤醒状态，此时播放其他广告", "onRewardVideoPlayFailed:广告还在加载中",
                "onRewardVideoPlayFailed:广告未加载或者加载错误", "onRewardVideoPlayFailed:广告未加载",
                "onRewardVideoPlayFailed:暂无可播放的激励广告"), calls);
    }

    @Test
    public void anUnreadableAdFailsItsLoadAndAnAdWithoutApkUrlDownloadsNothing() throws Exception {
        JSONObject noUrl = Fixtures.ad("rewardA", 6, 1);
        noUrl.remove("url");
        backend.serveAd("rewardA", noUrl.toString()).serveAd("rewardB", "[]");
        Activity game = loadBoth();
        Collections.sort(calls);
        assertTrue(calls.get(0), calls.get(0).startsWith("onRewardVideoLoadFailed:getAdvInfoById exception"));
        assertEquals("onRewardVideoLoaded:rewardA", calls.get(1));
        RewardVideoDialog dialog = playToTheEndDialog(game);
        int events = countPosted(AD_EVENTS);
        dialog.getView().findViewById(dialog.downloadButtonId).performClick();
        awaitIdle();
        assertEquals(events, countPosted(AD_EVENTS));
    }

    @Test
    public void emptyPlayList() {
        Activity game = initGame();
        loadedAds();
        hrsdk.getInstance().setRewardListener(recorder(HRRewardVideoListener.class, calls));
        AdManager.getInstance().rewardPlayList = new java.util.ArrayList<>();
        hrsdk.getInstance().loadRewardVideo(game);
        hrsdk.getInstance().showRewardVideo(game);
        assertEquals(Arrays.asList("onRewardVideoLoadFailed:暂无激励广告，请把信息提交给开发人员",
                "onRewardVideoPlayFailed:暂无可播放的激励广告，请把信息提交给开发人员"), calls);
    }
}
