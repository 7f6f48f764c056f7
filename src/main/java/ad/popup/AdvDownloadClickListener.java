/*
 * Click handler for the ad at a given position in AdvType2Activity's list. It reports a click and
 * downloads the ad's APK into the hrDownload cache directory under apkName. The APK is installed
 * only when progress reaches 100 percent and the file's MD5 matches. Installation uses the
 * FileProvider authority formed from the package name plus .hrFileProvider, and a second report
 * follows the install call.
 */
package ad.popup;

import android.text.TextUtils;
import android.view.View;

import com.brasaren.api.adv.AdvType2Activity;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;

import java.io.File;
import java.util.List;

import ad.sdk.internal.callback.DownloadCallback;
import ad.report.AdEventReporter;

/**
 * 点击下载并安装广告apk
 */
public class AdvDownloadClickListener implements View.OnClickListener {
    public final AdvType2Activity activity;
    public final List<AdvInfo> advs;
    public final int position;
    public AdvDownloadClickListener(AdvType2Activity activity, List<AdvInfo> advs, int position) {
        this.activity   = activity;
        this.advs       = advs;
        this.position   = position;
    }
    @Override
    public void onClick(View v) {
        // Fields are read from the list at click time, so an entry must exist at position then.
        String url      = advs.get(position).getUrl();
        String apkName  = advs.get(position).getApkName();
        String gameName = advs.get(position).getName();
        String productId= advs.get(position).getProductId();
        String advId    = advs.get(position).getAdvId();
        String planId   = advs.get(position).getPlanId();
        String md5      = advs.get(position).getMd5();
        // The target path is built even when url is empty, but it is used only for a download.
        File apk        = new File(FileUtil.getCacheDir(activity.context, "hrDownload"), apkName);
        if(!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(advId))
            AdEventReporter.report(activity.context, productId,advId,planId,1,gameName);

        if (!TextUtils.isEmpty(url))  {
            OkhttpNetwork.DownloadFile(url, apk, new DownloadCallback() {
                @Override
                public void onProgress(int percent) {
                    // Only the 100 percent progress call acts. If the MD5 check fails there,
                    // nothing follows: no install, no report and no error callback.
                    if(percent==100 && FileUtil.checkLocalVideoIsExistByMD5(md5, apk)){
                        ApkUtil.installApk(activity.context,
                                (activity.context.getPackageName() + ".hrFileProvider"), apk);
                        AdEventReporter.report(activity.context, productId,advId,planId,2,gameName);
                    }
                }
                // Download errors are ignored here, unlike in ButtonDownloadClickListener, which
                // restores its button.
                @Override
                public void onError(final String error) {
                }
            });
        }
    }
}
