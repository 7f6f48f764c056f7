package callback;

/**
 * 播控回调函数汇总
 */
public interface ControlCallbacks {

    // 视频开始播放回调
    void onStart();
    // 视频播放失败回调
    void onError(int vw, int vh);
    // 暂停播放回调
    void onPause();
    // 恢复播放回调
    void onResume();
    // 点击跳过回调
    void onSkip();

}
