/*
 * Handles the HTTP response of a version check and reports the outcome to the game script through
 * ResourceHelper.callScript. A network failure or an unparseable body reports checkUpdateFailedCB.
 * A successful query with a higher version reports forceUpdateCallBack('0') and posts a
 * CheckUpdateTask; an equal or lower version, or any other code, reports forceUpdateCallBack('1').
 */
package app.update;

import app.handler.MainHandlerHolder;
import common.res.ResourceHelper;

import android.content.Context;

import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;
import com.storage.prefs.SpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionCheckCallback implements Callback {
    public final Context context;
    public final String baseName;
    public final int currentVersion;
    public final String logTag;

    public VersionCheckCallback(Context context, String baseName, int currentVersion, String logTag) {
        this.context = context;
        this.baseName = baseName;
        this.currentVersion = currentVersion;
        this.logTag = logTag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        KLog.e("onFailure: " + e.getMessage());
        HRLogUtil.e("UpdateManager,onFailure: " + e.getMessage());
        ResourceHelper.callScript(context, "cc.AnysdkMgr.checkUpdateFailedCB()");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Reading the body can throw IOException, which leaves the method before the logging and
        // the preference update at the end.
        String result = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A body without a code key reports nothing to the script.
            if (jsonObject.has("code")) {
                String code = jsonObject.getString("code");
                switch (code) {
                    case "查询成功":
                        try {
                            String version = jsonObject.getString("version");
                            // The dots are dropped and the digits joined, so 1.2.3 becomes 123 and
                            // is compared with currentVersion as a plain integer.
                            String[] split = version.split("\\.");
                            StringBuilder res = new StringBuilder();
                            for (String s : split) {
                                res.append(s);
                            }
                            int versionNew = Integer.parseInt(res.toString());
                            // For a baseName of game_ and version 1.2.3, this gives game_123.apk.
                            String newName = baseName + versionNew + ".apk";
                            if (versionNew > currentVersion) {
                                ResourceHelper.callScript(context, "cc.AnysdkMgr.forceUpdateCallBack('0')");
                                // optString does not throw when url is missing; in that case
                                // CheckUpdateTask logs an error instead of showing the dialog.
                                String apkUrl = jsonObject.optString("url");
                                String text = jsonObject.has("text") ? jsonObject.getString("text") : "有新版本更新啦~";
                                if (jsonObject.has("level")) {
                                    int level = jsonObject.getInt("level");
                                    // Only level 1 sets the static force flag; nothing here clears
                                    // it, so it stays set for later checks in the same process.
                                    if (level == 1) {
                                        ForceUpdateFlag.forceFlag = true;
                                    }
                                }
                                MainHandlerHolder.getInstance().handler.post(new CheckUpdateTask(context, apkUrl, text, version, newName));
                            } else {
                                ResourceHelper.callScript(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ResourceHelper.callScript(context, "cc.AnysdkMgr.checkUpdateFailedCB()");
                        }
                        break;
                    default:
                        ResourceHelper.callScript(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ResourceHelper.callScript(context, "cc.AnysdkMgr.checkUpdateFailedCB()");
        }
        KLog.e("<--" + logTag + result);
        // Runs on every path that gets this far, including parse failures, so the preference is
        // cleared whatever the outcome.
        SpUtil.put("guidneedcommit", false);
    }

}
