/*
 * Click handler for the reward ad's install text, which is held in descText.
 */
package listener;

import android.view.View;

import com.brasaren.api.common.ToastUtil;
import com.brasaren.api.video.view.HRRewardVideoAdView;

public class RewardInstallClickListener implements View.OnClickListener {
    public final HRRewardVideoAdView view;

    public RewardInstallClickListener(HRRewardVideoAdView video) {
        view = video;
    }

    @Override
    public void onClick(View v) {
        // Only while descText reads 立即下载 does a click relabel it, disable it and show a toast.
        // openOrInstallApp runs on every click.
        if (view.descText.getText().equals("立即下载")) {
            view.descText.setText("正在下载中...");
            view.descText.setEnabled(false);
            ToastUtil.show("后台正在下载中");
        }
        view.openOrInstallApp();
    }
}
