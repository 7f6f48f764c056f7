package callback;

/** 播控接口 */
public interface PlayerControl {

    // 开始播放
    void play();
    // 暂停播放
    void pause();
    // 获取当前播放时间戳
    int getCurrentPosition();
    // 获取视频当前长度
    int getDuration();

}
