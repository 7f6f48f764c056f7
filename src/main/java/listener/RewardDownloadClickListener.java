/*
 * Click handler for the reward ad view that calls openOrInstallApp and then shows a toast saying
 * the download is running in the background.
 */
package listener;

import android.view.View;

import com.brasaren.api.common.ToastUtil;
import com.brasaren.api.video.view.HRRewardVideoAdView;

public class RewardDownloadClickListener implements View.OnClickListener {
    public final HRRewardVideoAdView view;

    public RewardDownloadClickListener(HRRewardVideoAdView video) {
        view = video;
    }

    @Override
    public void onClick(View v) {
        view.openOrInstallApp();
        ToastUtil.show("后台正在下载中");
    }
}
