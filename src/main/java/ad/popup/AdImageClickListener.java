/*
 * Handles a tap on an ad picture in AdDialog's pager. It reports a click and, if the ad has a url,
 * starts a DownloadUtils download. ImageDownloadCallback reports when that download completes.
 */
package ad.popup;

import android.text.TextUtils;
import android.view.View;

import com.brasaren.api.util.DownloadUtils;

import ad.report.AdEventReporter;

//图片点击事件监听器
public class AdImageClickListener implements View.OnClickListener {
    public final String productId;
    public final String advId;
    public final String planId;
    public final String gameName;
    public final String url;
    public final String apkName;
    public final AdPagerAdapter adapter;
    public AdImageClickListener(AdPagerAdapter adapter, String productId, String advId, String planId, String gameName, String url, String apkName) {
        this.adapter   = adapter;
        this.productId = productId;
        this.advId     = advId;
        this.planId    = planId;
        this.gameName  = gameName;
        this.url       = url;
        this.apkName   =apkName;
    }
    @Override
    public void onClick(View v) {
        // Event type 1 is sent on the click, and ImageDownloadCallback sends type 2 when the
        // download finishes. Reporting is skipped if either id is empty.
        if(!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(advId))
            AdEventReporter.report(adapter.context, productId,advId,planId,1,gameName);
        if(!TextUtils.isEmpty(url)) {
            // The DownloadUtils instance is not kept; the callback reads the ad fields back
            // through this listener.
            new DownloadUtils(adapter.context,url,apkName,gameName,new ImageDownloadCallback(this));
        }
    }
}
