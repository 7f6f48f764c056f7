package callback;

/**
 * 视频播放回调函数汇总
 */
public interface PlaybackCallbacks {

    // 视频开始播放回调
    void onStart();
    // 视频播放进度回调
    void onProgress(int progress);
    // 暂停播放回调
    void onPause();
    // 播放完成回调
    void onFinish();

}
