/*
 * Options for the update dialog and download. The colour and background fields use -1 to mean
 * unset, and UpdateDialog checks for that before applying them. forceUpdate hides the close button
 * and blocks the back key. listeners receive download events, and each dialog adds itself there
 * when it is created.
 */
package app.update.dialog;

import app.update.UpdateSource;
import app.update.callback.DownloadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义下载配置
 */
public class UpdateConfig {
    /**
     * 请求更新的requestCode
     */
    public int requestCode = 1011;
    /**
     * 是否显示自带的AlertDialog
     */
    public boolean showDialog = true;
    /**
     * 被用来回调下载进度等信息
     */
    public List<DownloadListener> listeners = new ArrayList<>();
    /**
     * 是否显示通知栏进度
     */
    public boolean showNotification = true;
    /**
     * 是否显示下载对话框
     */
    public boolean showProgress = true;
    /**
     * 是否强制更新
     */
    public boolean forceUpdate = false;

    /**
     * dialog背景图片
     */
    public int backgroundRes = -1;
    /**
     * 按钮背景
     */
    public int buttonColor = -1;
    /**
     * 按钮字体颜色
     */
    public int buttonTextColor = -1;
    /**
     * 进度条颜色
     */
    public int progressColor = -1;

    public UpdateSource source;
}
