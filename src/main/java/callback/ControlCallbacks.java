package callback;

/**
 * 播控回调函数汇总
 */
public interface ControlCallbacks {

    // 点击关闭回调
    void onClose();
    // 视频播放失败回调
    void onError(int what, int extra);
    // 视频播放完成回调
    void onPlayEnd();
    // 视频开始播放回调
    void onPlayStart();
    // 点击跳过回调
    void onSkip();

}
