/*
 * Covers the recommended-game entry point: type 1 opens a paged popup dialog, type 2 starts a list
 * activity, type 3 opens a grid dialog with four games per row, and other types do nothing. Each
 * download button disables itself and downloads the ad's apk into the hrDownload cache. It posts
 * events 1 and 2 and starts an install intent, which assertDownloadedAndReported checks. A failed
 * fetch or a wrong md5 re-enables the button without installing. The per-type state lists in
 * AdManager switch each kind off; after init a switched-off kind shows a toast.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brasaren.api.adv.AdvType2Activity;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.standin.BackendStandIn;
import com.brasaren.api.util.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import ad.manager.AdManager;
import ad.popup.AdDialog;
import ad.popup.MoreGamesDialog;
import common.res.ResourceHelper;

/** Popup ad, more-games page, more-games grid, and the ad settings they read. */
public class PopupTest extends SdkTestBase {

    /** Waits for an ad's events 1 and 2 and its apk, and checks the install intent. */
    static void assertDownloadedAndReported(String advId, int eventsBefore) throws Exception {
        // At least two posts are needed before both can be read by index.
        waitFor(() -> countPosted(AD_EVENTS) >= eventsBefore + 2);
        // the two posts race each other: order them by event
        JSONObject first = new JSONObject(backend.posted(AD_EVENTS).get(eventsBefore));
        JSONObject second = new JSONObject(backend.posted(AD_EVENTS).get(eventsBefore + 1));
        if (first.getInt("event") == 2) {
            JSONObject swap = first;
            first = second;
            second = swap;
        }
        assertEquals(advId, first.getString("advId"));
        assertEquals(1, first.getInt("event"));
        assertEquals("plan-" + advId, first.getString("planId"));
        assertEquals(2, second.getInt("event"));
        // The apk name is "p" plus the ad id, matching the product ids of the seeded ads.
        File apk = new File(FileUtil.getCacheDir(HRApplication.Application, "hrDownload"), "p" + advId + ".apk");
        assertTrue(apk.isFile());
        awaitIdle();
        Intent install = shadowOf(HRApplication.Application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the downloaded apk by its file name.
        assertTrue(install.getData().getPath().endsWith(apk.getName()));
    }

    @Test
    public void popupPagesDotsAndDownloads() throws Exception {
        Activity activity = initGame();
        loadedAds();
        hrsdk.getInstance().showRecommendedGame(activity, 1);
        awaitIdle();
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        // Two seeded popup ads give two pages.
        assertEquals(2, dialog.pager.getAdapter().getCount());
        // The enabled dot marks the current page.
        assertTrue(dialog.dotsContainer.getChildAt(0).isEnabled());
        assertFalse(dialog.dotsContainer.getChildAt(1).isEnabled());
        // On the first page, "previous" only shows the "already the first page" toast.
        dialog.findViewById(ResourceHelper.getId(activity, "hradv_type1_preview")).performClick();
        awaitIdle();
        assertEquals("已经是首页啦", ShadowToast.getTextOfLatestToast());
        View next = dialog.findViewById(ResourceHelper.getId(activity, "hradv_type1_nextview"));
        next.performClick();
        assertEquals(1, dialog.pager.getCurrentItem());
        assertTrue(dialog.dotsContainer.getChildAt(1).isEnabled());
        assertFalse(dialog.dotsContainer.getChildAt(0).isEnabled());
        // On the last page, "next" shows the "already the last page" toast.
        next.performClick();
        awaitIdle();
        assertEquals("已经是尾页啦", ShadowToast.getTextOfLatestToast());

        // pages are sorted by sort: popB, then popA
        View page = dialog.pager.getChildAt(1);
        // Page 1 holds popA, because of the sort order.
        Button download = page.findViewById(ResourceHelper.getId(activity, "hradv_type1_viewPager_item_download"));
        int events = countPosted(AD_EVENTS);
        download.performClick();
        // While downloading, the button reads "downloading..." and is disabled.
        assertEquals("正在下载...", download.getText().toString());
        assertFalse(download.isEnabled());
        assertDownloadedAndReported("popA", events);
        events = countPosted(AD_EVENTS);
        // Tapping the picture on page 0 downloads popB as well.
        dialog.pager.getChildAt(0).findViewById(ResourceHelper.getId(activity, "hradv_type1_viewPager_item_pic")).performClick();
        assertDownloadedAndReported("popB", events);
        dialog.findViewById(dialog.closeButtonId).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreGamesPageListsAdsAndDownloads() throws Exception {
        Activity activity = initGame();
        loadedAds();
        hrsdk.getInstance().showRecommendedGame(activity, 2);
        // Type 2 starts AdvType2Activity instead of showing a dialog.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvType2Activity.class.getName(), started.getComponent().getClassName());
        AdvType2Activity page = Robolectric.buildActivity(AdvType2Activity.class, started).setup().get();
        ListView list = page.listView;
        assertEquals(2, list.getAdapter().getCount());
        // With a null convertView, getView builds a fresh row, so the button found here belongs to
        // that row only.
        View first = list.getAdapter().getView(0, null, list);
        Button button = first.findViewById(ResourceHelper.getId(page, "hradv_type2_item_download"));
        int events = countPosted(AD_EVENTS);
        button.performClick();
        assertEquals("正在下载...", button.getText().toString());
        // The first row is pageB.
        assertDownloadedAndReported("pageB", events);
        events = countPosted(AD_EVENTS);
        // Tapping a whole row downloads its ad as well.
        list.getAdapter().getView(1, null, list).performClick();
        assertDownloadedAndReported("pageA", events);

        // an apk that is not the ad's md5 is not installed, and the button comes back
        backend.serve(Fixtures.APK_PATH, "tampered".getBytes());
        // With a tampered apk, one event is posted and no install intent follows.
        events = countPosted(AD_EVENTS);
        list.getAdapter().getView(1, null, list).performClick();
        awaitIdle();
        assertEquals(events + 1, countPosted(AD_EVENTS));
        assertNull(shadowOf(HRApplication.Application).getNextStartedActivity());
        // The tampered download fails its check, and the button becomes "download" again with
        // nothing installed.
        button.performClick();
        waitFor(button::isEnabled);
        assertEquals("下载", button.getText().toString());
        assertNull(shadowOf(HRApplication.Application).getNextStartedActivity());
    }

    @Test
    public void failedDownloadsGiveTheButtonsBack() {
        Activity activity = initGame();
        AdManager manager = loadedAds();
        // The url points to a file the backend does not serve, so every download of this ad fails.
        AdvInfo gone = new AdvInfo.Builder().advId("gone").productId("pgone").name("game gone")
                .url(BackendStandIn.url("/files/gone.apk")).build();
        manager.advs = new ArrayList<>(Arrays.asList(gone));
        // advs and moreGames share one list, so the popup and the page both show only this ad.
        manager.moreGames = manager.advs;
        hrsdk.getInstance().showRecommendedGame(activity, 1);
        awaitIdle();
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        Button popup = dialog.pager.getChildAt(0).findViewById(ResourceHelper.getId(activity, "hradv_type1_viewPager_item_download"));
        popup.performClick();
        assertFalse(popup.isEnabled());
        // After the failed download the button is enabled again with the label "download".
        waitFor(popup::isEnabled);
        assertEquals("下载", popup.getText().toString());

        hrsdk.getInstance().showRecommendedGame(activity, 2);
        AdvType2Activity page = Robolectric.buildActivity(AdvType2Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Button button = page.listView.getAdapter().getView(0, null, page.listView)
                .findViewById(ResourceHelper.getId(page, "hradv_type2_item_download"));
        button.performClick();
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        assertEquals("下载", button.getText().toString());
    }

    private static ViewGroup gridRows(MoreGamesDialog dialog) {
        // The rows of the grid are in the second child of contentLayout.
        return (ViewGroup) dialog.contentLayout.getChildAt(1);
    }

    @Test
    public void moreGamesGridFourARow() throws Exception {
        Activity activity = initGame();
        AdManager manager = loadedAds();
        hrsdk.getInstance().showRecommendedGame(activity, 3);
        awaitIdle();
        MoreGamesDialog dialog = (MoreGamesDialog) ShadowDialog.getLatestDialog();
        ViewGroup rows = gridRows(dialog);
        // Five seeded ads give a row of four and a row of one.
        assertEquals(2, rows.getChildCount());
        assertEquals(4, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) rows.getChildAt(1)).getChildCount());
        int events = countPosted(AD_EVENTS);
        ((ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
        // The single cell of the second row is the fifth ad, index 4.
        assertDownloadedAndReported(manager.ads.get(4).getAdvId(), events);
        events = countPosted(AD_EVENTS);
        ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(2)).getChildAt(0).performClick();
        // The third cell of the first row is index 2.
        assertDownloadedAndReported(manager.ads.get(2).getAdvId(), events);

        // With four ads, the grid has exactly one full row.
        manager.ads = new ArrayList<>(manager.ads.subList(0, 4));
        hrsdk.getInstance().showRecommendedGame(activity, 3);
        awaitIdle();
        rows = gridRows((MoreGamesDialog) ShadowDialog.getLatestDialog());
        assertEquals(1, rows.getChildCount());
        // In a cell, child 0 is the clickable image and child 1 is the name.
        LinearLayout cell = (LinearLayout) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
        assertEquals(manager.ads.get(1).getName(), ((android.widget.TextView) cell.getChildAt(1)).getText().toString());
        events = countPosted(AD_EVENTS);
        cell.getChildAt(0).performClick();
        assertDownloadedAndReported(manager.ads.get(1).getAdvId(), events);
    }

    @Test
    public void switchedOffAdsToastAfterInitAndOnlyLogBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        loadedAds();
        // false entries and an empty list both count as switched off.
        AdManager.popupStates = Arrays.asList(false, false);
        AdManager.moreGamesStates = new ArrayList<>();
        AdManager.moreGamesDialogStates = Arrays.asList(false);
        // Before init a switched-off type only logs; no toast appears.
        for (int type = 1; type <= 3; type++) {
            hrsdk.getInstance().showRecommendedGame(activity, type);
            awaitIdle();
            assertNull(ShadowToast.getLatestToast());
        }
        hrsdk.getInstance().init(activity);
        // After init every switched-off type shows the "no more games, try later" toast.
        for (int type = 1; type <= 3; type++) {
            ShadowToast.reset();
            hrsdk.getInstance().showRecommendedGame(activity, type);
            awaitIdle();
            assertEquals("没有更多游戏或稍后再试", ShadowToast.getTextOfLatestToast());
        }
        AdManager.popupStates = Arrays.asList(true);
        // Type 4 matches no kind: it opens no dialog and starts no activity, even with the popup
        // switched on.
        hrsdk.getInstance().showRecommendedGame(activity, 4);
        awaitIdle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
