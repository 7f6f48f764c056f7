/*
 * Receives playback state changes: completion, errors, preparation and info codes.
 */
package callback;

/**
 * 播放状态回调函数汇总
 */
public interface PlayerStateListener {

    void onCompletion();

    void onError(int what, int extra);

    void onPrepared();

    void onInfo(int what, int extra);

}
