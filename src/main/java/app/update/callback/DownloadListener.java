package app.update.callback;

import java.io.File;

/**
 * 下载回调
 */

public interface DownloadListener {

    /**
     * 下载开始
     */
    void onStart();

    /**
     * 下载进度
     *
     * @param max          总进度
     * @param progress     当前进度
     */
    void onProgress(int max, int progress);


    /**
     * 下载完成
     *
     * @param apk apk文件
     */
    void onDownloaded(File apk);

    /**
     * 下载失败
     *
     * @param t 异常信息
     */
    void onError(Exception t);

    /**
     * 取消下载
     */
    void cancel();

}
