/*
 * Click handler for the full-screen ad view that calls openOrInstallApp and then shows a toast
 * saying the download is running in the background.
 */
package listener;

import android.view.View;

import com.brasaren.api.common.ToastUtil;
import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class DownloadClickListener implements View.OnClickListener {
    public final HRFullScreenVideoAdView view;

    public DownloadClickListener(HRFullScreenVideoAdView video) {
        view = video;
    }

    @Override
    public void onClick(View view) {
        this.view.openOrInstallApp();
        ToastUtil.show("后台正在下载中");
    }
}
