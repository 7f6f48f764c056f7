/*
 * Abstract player base whose only operation sets left and right volume.
 */
package player;

public abstract class PlayerBase {

    //设置播放器音量大小
    public abstract void setVolume(int leftVolume, int rightVolume);

}
