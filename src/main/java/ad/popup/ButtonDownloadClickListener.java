/*
 * Download-button handler for an ad in AdvType2Activity's list. It locks the button into a
 * downloading state, reports the click and downloads the ad's APK into the hrDownload cache
 * directory. A download that passes the MD5 check is installed, then reported again. Any error,
 * including an MD5 mismatch, re-enables the button and restores its download label through
 * MainHandlerHolder's handler.
 */
package ad.popup;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.brasaren.api.adv.AdvType2Activity;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;

import java.io.File;
import java.util.List;

import ad.sdk.internal.callback.DownloadCallback;
import ad.report.AdEventReporter;
import app.handler.MainHandlerHolder;

//按钮点击监听器
public class ButtonDownloadClickListener implements View.OnClickListener {
    public final AdvType2Activity activity;
    public final Button button;
    public final List<AdvInfo> advs;
    public final int position;
    public ButtonDownloadClickListener(AdvType2Activity activity, Button button, List<AdvInfo> advs, int position) {
        this.activity   =activity;
        this.button     =button;
        this.advs       =advs;
        this.position   =position;

    }
    @Override
    public void onClick(View v) {
        // Disabling the button first stops repeated taps from starting parallel downloads of the
        // same file.
        button.setEnabled(false);
        // The size 10 is in scaled pixels; onError restores the label but not the size.
        button.setTextSize(10);
        button.setText("正在下载...");
        String url = advs.get(position).getUrl();
        String apkName = advs.get(position).getApkName();
        String gameName = advs.get(position).getName();
        final File apk = new File(FileUtil.getCacheDir(activity.context, "hrDownload"), apkName);
        String productId= advs.get(position).getProductId();
        String advId    = advs.get(position).getAdvId();
        String planId   = advs.get(position).getPlanId();
        String md5      = advs.get(position).getMd5();
        // Event type 1 is sent on click, and type 2 is sent after the install call; both are
        // skipped when either id is empty.
        if(!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(advId))
            AdEventReporter.report(activity.context, productId,advId,planId,1,gameName);
        // With an empty url no callback ever runs, so the button stays disabled with the
        // downloading text.
        if(!TextUtils.isEmpty(url)){
            OkhttpNetwork.DownloadFile(url, apk, new DownloadCallback() {
                @Override
                public void onProgress(int percent) {
                    // Progress values below 100 are ignored.
                    if(percent==100){
                        // A mismatch goes through onError, so the button is restored just as on
                        // any other failure.
                        if(!FileUtil.checkLocalVideoIsExistByMD5(md5, apk)){
                            onError("md5 mismatch");
                            return;
                        }
                        ApkUtil.installApk(activity.context,
                                (activity.context.getPackageName() + ".hrFileProvider"), apk);
                            AdEventReporter.report(activity.context, productId,advId,planId,2,gameName);}
                }
                @Override
                public void onError(final String error) {
                    // The button changes are posted to MainHandlerHolder's handler rather than
                    // made directly on the thread that calls onError.
                    MainHandlerHolder.getInstance().handler.post(new Runnable() {
                        @Override
                        public void run() {
                            button.setEnabled(true);
                            button.setText("下载");
                        }
                    });
                }
            });
        }
    }
}
