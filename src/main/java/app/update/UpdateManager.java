/*
 * Shared state for one app update: CheckUpdateTask fills the lazily created instance and the
 * static appContext, and UpdateDialog later reads the config, title and description.
 */
package app.update;

import android.content.Context;

import app.update.dialog.UpdateConfig;
import app.update.dialog.UpdateDialog;

/**
 * 更新管理器
 */
public class UpdateManager {

    public static Context appContext;

    public static UpdateManager instance;

    public String apkUrl = "";
    public String apkName = "";
    public int smallIcon = -1;

    public String title = "", description = "", extraText = "";
    public String cacheDir;
    public UpdateConfig config;
    public boolean downloading = false;

    public UpdateDialog dialog;
}
