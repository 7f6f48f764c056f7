/*
 * Receives raw player events: errors, info codes, preparation and video size changes.
 */
package callback;

/**
 * Raw MediaPlayer events.
 */
public interface PlayerEventHandler {

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onPrepared();

    void onVideoSize(int vw, int vh);

}
