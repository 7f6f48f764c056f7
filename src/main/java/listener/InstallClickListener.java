/*
 * Click handler for the full-screen ad's install button.
 */
package listener;

import android.view.View;

import com.brasaren.api.common.ToastUtil;
import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class InstallClickListener implements View.OnClickListener {

    public final HRFullScreenVideoAdView view;

    public InstallClickListener(HRFullScreenVideoAdView video) {
        view = video;
    }

    @Override
    public void onClick(View v) {
        // Only a click while the label reads 立即下载 relabels the button, shrinks its text, disables
        // it and shows a toast. openOrInstallApp below runs on every click.
        if (view.installText.getText().equals("立即下载")) {
            view.installText.setText("正在下载中...");
            view.installText.setTextSize(11.5f);
            view.installText.setEnabled(false);
            ToastUtil.show("后台正在下载中");
        }
        view.openOrInstallApp();
    }
}
