/*
 * Mutable playback options and state flags, all false by default.
 */
package player;

public class PlaybackFlags {
    public boolean autoPlay;
    public boolean looping;
    public boolean muted;

    public boolean buffering;
    public boolean prepared;
    public boolean paused;
    public boolean completed;
    public boolean fullScreen;

    public PlaybackFlags() {

    }

    /**
     * Copies every flag, so later changes to either object do not affect the other.
     */
    public PlaybackFlags(PlaybackFlags other) {
        autoPlay = other.autoPlay;
        looping = other.looping;
        muted = other.muted;
        buffering = other.buffering;
        prepared = other.prepared;
        paused = other.paused;
        completed = other.completed;
        fullScreen = other.fullScreen;
    }


}
