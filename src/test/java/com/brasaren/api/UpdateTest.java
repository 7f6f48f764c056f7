package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.brasaren.api.SdkIO.service.DownloadService;
import com.brasaren.api.standin.BackendStandIn;
import com.storage.prefs.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import java.io.File;
import java.nio.file.Files;

import app.update.UpdateManager;
import app.update.dialog.UpdateDialog;

/** Check update, update dialog, apk download and install. */
public class UpdateTest extends SdkTestBase {

    private UpdateDialog checkUpdate(Activity activity) {
        hrsdk.getInstance().checkUpdate(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /** Starts the service the dialog asked for, and waits for the apk. */
    private void runDownloadService(UpdateDialog dialog) {
        Intent service = shadowOf(HRApplication.Application).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        waitFor(() -> dialog.apkFile != null);
    }

    private static void assertInstallStarted(File apk) {
        Intent install = shadowOf(HRApplication.Application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.brasaren.api.hrFileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith(apk.getName()));
    }

    @Test
    public void newVersionOpensTheDialogAndTheButtonDownloadsAndInstalls() throws Exception {
        Activity activity = initGame();
        UpdateDialog dialog = checkUpdate(activity);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(common.res.ResourceHelper.getId(activity, "hrsdk_ib_close")).getVisibility());
        assertEquals("new levels", ((android.widget.TextView) dialog.findViewById(
                common.res.ResourceHelper.getId(activity, "hrsdk_tv_description"))).getText().toString());
        assertTrue(ShadowLog.getLogsForTag("ResourceHelper").stream().anyMatch(l -> l.msg.contains("forceUpdateCallBack('0')")));
        assertEquals(Boolean.FALSE, SpUtil.get("guidneedcommit", true));
        dialog.updateButton.performClick();
        runDownloadService(dialog);
        File apk = new File(UpdateManager.instance.cacheDir, "hrsdk101.apk");
        assertTrue(java.util.Arrays.equals(Fixtures.APK, Files.readAllBytes(apk.toPath())));
        awaitIdle();
        assertInstallStarted(apk);
    }

    @Test
    public void forcedUpdateKeepsTheDialogAndInstallsOnClick() throws Exception {
        backend.serve("/game/checkUpdate", new JSONObject().put("code", "查询成功").put("version", "2.0.0")
                .put("url", BackendStandIn.url(Fixtures.APK_PATH)).put("level", 1).toString());
        Activity activity = initGame();
        UpdateDialog dialog = checkUpdate(activity);
        assertEquals(View.GONE, dialog.findViewById(common.res.ResourceHelper.getId(activity, "hrsdk_ib_close")).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(common.res.ResourceHelper.getId(activity, "hrsdk_line")).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.updateButton.performClick();
        assertFalse(dialog.updateButton.isEnabled());
        assertEquals(activity.getString(R.string.hrsdk_background_downloading), dialog.updateButton.getText().toString());
        runDownloadService(dialog);
        awaitIdle();
        shadowOf(HRApplication.Application).clearNextStartedActivities();
        assertTrue(dialog.updateButton.isEnabled());
        assertEquals(activity.getString(R.string.hrsdk_click_hint), dialog.updateButton.getText().toString());
        dialog.updateButton.performClick();
        assertInstallStarted(new File(UpdateManager.instance.cacheDir, "hrsdk200.apk"));
    }

    @Test
    public void answersWithoutANewerVersionShowNoDialog() throws Exception {
        String[] answers = {
                new JSONObject().put("code", "查询成功").put("version", "1.0.0").put("url", "u").toString(),
                new JSONObject().put("code", "查询失败").toString(),
                "not json",
                new JSONObject().put("code", "查询成功").put("version", "3.0.0").put("url", "").toString()};
        String[] scripts = {"forceUpdateCallBack('1')", "forceUpdateCallBack('1')", "checkUpdateFailedCB()", "forceUpdateCallBack('0')"};
        Activity activity = initGame();
        for (int i = 0; i < answers.length; i++) {
            ShadowLog.clear();
            backend.serve("/game/checkUpdate", answers[i]);
            SpUtil.put("guidneedcommit", true);
            hrsdk.getInstance().checkUpdate(activity);
            awaitIdle();
            assertNull(answers[i], ShadowDialog.getLatestDialog());
            String script = scripts[i];
            assertTrue(script, ShadowLog.getLogsForTag("ResourceHelper").stream().anyMatch((LogItem l) -> l.msg.contains(script)));
            assertEquals(Boolean.FALSE, SpUtil.get("guidneedcommit", true));
        }
    }
}
