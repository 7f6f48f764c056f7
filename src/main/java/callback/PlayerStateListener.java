package callback;

/**
 * 播放状态回调函数汇总
 */
public interface PlayerStateListener {

    /**
     * In MediaPlayerImpl this is called from the completion handler.
     */
    void onReady();

    void onVideoSize(int vw, int vh);

    void onComplete();

    void onInfo(int status_code, int extra);

}
