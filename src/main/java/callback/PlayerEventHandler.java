package callback;

/**
 * Raw MediaPlayer events; onError receives the what and extra codes as vw and vh.
 */
public interface PlayerEventHandler {

    void onError(int vw, int vh);

    void onInfo(int what, int extra);

    void onPrepared();

    void onVideoSize(int vw, int vh);

}
