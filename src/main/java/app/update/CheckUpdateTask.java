/*
 * Prepares the shared UpdateManager for a found update and, when its inputs pass validation,
 * builds the update dialog and posts a task that shows it. It creates the manager singleton on
 * first use and copies the apk URL, file name, version and text into it along with a fresh config.
 * The checks then run in order, and the first one that fails logs an error and stops without
 * creating a dialog.
 */
package app.update;

import app.handler.MainHandlerHolder;
import common.res.ResourceHelper;

import android.content.Context;
import android.text.TextUtils;

import app.update.dialog.UpdateConfig;
import app.update.dialog.UpdateDialog;

import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.HRLogUtil;

public final class CheckUpdateTask implements Runnable {
    public final Context context;
    public final String apkUrl;
    public final String text;
    public final String version;
    public final String fileName;

    public CheckUpdateTask(Context context, String apkUrl, String text, String version, String fileName) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.text = text;
        this.version = version;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        UpdateConfig config = new UpdateConfig();
        config.showNotification = true;
        config.buttonTextColor = -1;
        config.showDialog = true;
        boolean ready = false;
        config.showProgress = false;
        // Reads the flag that VersionCheckCallback may have set before it posted this task.
        config.forceUpdate = ForceUpdateFlag.forceFlag;
        UpdateManager.appContext = context;
        if (UpdateManager.instance == null) {
            synchronized (UpdateManager.class) {
                if (UpdateManager.instance == null) {
                    UpdateManager.instance = new UpdateManager();
                }
            }
        }
        UpdateManager manager = UpdateManager.instance;
        manager.apkName = fileName;
        manager.apkUrl = apkUrl;
        // getIdentifier returns 0 when the launcher icon is not found, which fails the smallIcon
        // check below.
        manager.smallIcon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
        manager.config = config;
        manager.title = version;
        manager.description = text;
        // 校验下载参数
        if (TextUtils.isEmpty(manager.apkUrl)) {
            HRLogUtil.e("DownloadManager,apkUrl can not be empty!");
        } else if (TextUtils.isEmpty(manager.apkName)) {
            HRLogUtil.e("DownloadManager,apkName can not be empty!");
        } else if (!manager.apkName.endsWith(".apk")) {
            HRLogUtil.e("DownloadManager,apkName must endsWith .apk!");
        } else {
            manager.cacheDir = FileUtil.getCacheDirectory(UpdateManager.appContext).getPath();
            if (manager.smallIcon != 0) {
                // UpdateDialog later uses this authority to install the downloaded file.
                ResourceHelper.fileProviderAuthority = UpdateManager.appContext.getPackageName() + ".hrFileProvider";
                if (manager.config == null) {
                    manager.config = new UpdateConfig();
                }
                ready = true;
            } else {
                HRLogUtil.e("DownloadManager,smallIcon can not be empty!");
            }
        }
        if (ready) {
            // This must come after manager.config is set, because the dialog constructor reads
            // UpdateManager.instance.config and registers itself as a download listener.
            manager.dialog = new UpdateDialog(UpdateManager.appContext);
            MainHandlerHolder.getInstance().handler.post(new ShowDialogTask(manager));
        }
    }
}
