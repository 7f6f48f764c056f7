/*
 * Exercises the more-game dialog in its banner style (type 1) and list style (type 2).
 * showMoreGame requests the game list from "/advertisement/moreGame" and waits for the AlertDialog
 * that follows. The dialog posts ad events as pages are shown and as downloads are clicked and
 * finished, and assertClickAndDownloadReported checks that one click produced exactly two events.
 * The list dialog is tied to a controller fragment tagged with the dialog's identity hash, and
 * closing the dialog removes it.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.api.widgets.gba.BGABanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ui.controller.ControllerManager;

import static org.robolectric.Shadows.shadowOf;

/** The more-game banner and list dialogs. */
public class MoreGameTest extends SdkTestBase {

    /**
     * The dialog appears only after the list request returns, hence the wait.
     */
    private static AlertDialog showMoreGame(int type) {
        hrsdk.getInstance().showMoreGame(type);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Event 1 then, after the apk, event 2 of the game; and no other event. */
    private static void assertClickAndDownloadReported(String id, int events) throws Exception {
        // After the wait, awaitIdle and an exact count make sure no third event slipped in.
        waitFor(() -> countPosted(AD_EVENTS) >= events + 2);
        awaitIdle();
        assertEquals(events + 2, countPosted(AD_EVENTS));
        JSONObject first = new JSONObject(backend.posted(AD_EVENTS).get(events));
        JSONObject second = new JSONObject(backend.posted(AD_EVENTS).get(events + 1));
        // The two posts may land in either order, so their codes are checked by sum: 1 + 2 = 3.
        assertEquals(3, first.getInt("event") + second.getInt("event"));
        assertEquals(id, first.getString("advId"));
        assertEquals("code-" + id, second.getString("code"));
    }

    @Test
    public void bannerPagesReportsDownloadsAndCloses() throws Exception {
        Activity activity = initGame();
        // Marks moreC as installed, so its button will read "open" instead of "download".
        installGame("com.other.moreC");
        int posts = countPosted("/advertisement/moreGame"), events = countPosted(AD_EVENTS);
        AlertDialog dialog = showMoreGame(1);
        // The request names the calling game, here "api".
        assertEquals("api", new JSONObject(lastPosted("/advertisement/moreGame")).getString("game"));
        assertEquals(posts + 1, countPosted("/advertisement/moreGame"));
        TextView name = dialog.findViewById(R.id.tvName), download = dialog.findViewById(R.id.download);
        assertEquals("game moreA", name.getText().toString());
        assertEquals("下载", download.getText().toString());
        waitFor(() -> countPosted(AD_EVENTS) == events + 1);
        // Showing the first page posts one event, with code 4.
        assertEquals(4, new JSONObject(lastPosted(AD_EVENTS)).getInt("event"));

        BGABanner banner = dialog.findViewById(R.id.bgaBanner);
        // fy1 keeps the first page; fy2 moves the pager to index 1, which shows moreB and posts
        // its own page event.
        dialog.findViewById(R.id.fy1).performClick();
        assertEquals(0, banner.mViewPager.getCurrentItem());
        dialog.findViewById(R.id.fy2).performClick();
        assertEquals(1, banner.mViewPager.getCurrentItem());
        assertEquals("game moreB", name.getText().toString());
        waitFor(() -> countPosted(AD_EVENTS) == events + 2);

        download.performClick();
        // The base is events + 2, past the two page events.
        assertClickAndDownloadReported("moreB", events + 2);
        assertTrue(ShadowToast.showedToast("下载已完成"));
        // Tapping the banner image downloads moreB as well.
        banner.mViews.get(1).performClick();
        assertClickAndDownloadReported("moreB", events + 4);
        // the finished download is reported for its own game, though the page has moved on
        download.performClick();
        // The pager is moved while the download runs; the events must still name moreB.
        dialog.findViewById(R.id.fy2).performClick();
        assertClickAndDownloadReported("moreB", events + 6);
        assertEquals("打开", download.getText().toString());
        awaitIdle();
        int afterInstalled = countPosted(AD_EVENTS);
        // For an installed game the button opens the package and posts no ad event.
        download.performClick();
        awaitIdle();
        assertGameOpened("com.other.moreC");
        assertEquals(afterInstalled, countPosted(AD_EVENTS));
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listDialogOpensDownloadsAndClosesWithItsController() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        hrsdk.getInstance().init(activity);
        AlertDialog dialog = showMoreGame(2);
        awaitIdle();
        // The controller fragment's tag is the manager's prefix plus the dialog's identity hash,
        // so each dialog has its own fragment.
        String tag = ControllerManager.Holder.INSTANCE.tagPrefix + System.identityHashCode(dialog);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
        // The fullscreen flag stays set while the list dialog is showing.
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("play and earn", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.rv);
        assertEquals(3, list.getAdapter().getItemCount());
        // The third child of the list is moreC, showing its money text and its name.
        View item = list.getChildAt(2);
        assertEquals("最高8元", ((TextView) item.findViewById(R.id.tvMoney)).getText().toString());
        assertEquals("game moreC", ((TextView) item.findViewById(R.id.tvName)).getText().toString());
        int events = countPosted(AD_EVENTS);
        item.findViewById(R.id.ll).performClick();
        assertClickAndDownloadReported("moreC", events);

        dialog.findViewById(R.id.cancle).performClick();
        // Cancel starts a closing animation, so the dialog is still showing right after the tap.
        assertTrue(dialog.isShowing());
        // After 500 ms the dialog has closed, its background alpha is 0, the fullscreen flag is
        // cleared and the fragment is gone.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
        assertEquals(0f, dialog.findViewById(R.id.ivBg).getAlpha(), 0f);
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void listDialogOnAPlainActivityUsesTheLegacyFragment() {
        Activity activity = initGame();
        AlertDialog dialog = showMoreGame(2);
        String tag = ControllerManager.Holder.INSTANCE.tagPrefix + System.identityHashCode(dialog);
        // A plain Activity has no support fragment manager, so the controller is added through the
        // framework FragmentManager.
        assertNotNull(activity.getFragmentManager().findFragmentByTag(tag));
        dialog.dismiss();
        awaitIdle();
        assertNull(activity.getFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void checkedMistakes() throws Exception {
        // showMoreGame needs init first; before it the call throws.
        assertThrows(IllegalArgumentException.class, () -> hrsdk.getInstance().showMoreGame());
        initGame();
        // The backend answers with a code that is not a success, and that code is shown as a
        // toast.
        backend.serve("/advertisement/moreGame", new JSONObject().put("code", "查询失败").toString());
        int posts = countPosted("/advertisement/moreGame");
        // Two calls in quick succession produce a single post, because the second call is dropped.
        hrsdk.getInstance().showMoreGame();
        hrsdk.getInstance().showMoreGame(1);
        awaitIdle();
        assertEquals(posts + 1, countPosted("/advertisement/moreGame"));
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // After one second a new call posts again.
        Thread.sleep(1000);
        hrsdk.getInstance().showMoreGame(1);
        awaitIdle();
        assertEquals(posts + 2, countPosted("/advertisement/moreGame"));
    }
}
