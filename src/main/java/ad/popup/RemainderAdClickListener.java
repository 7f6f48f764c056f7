/*
 * Handles a tap on a cell in a full row of four when the ad count is not a multiple of four, so a
 * short row follows. It reads the ad at its flat position in the shared list, reports code 1 when
 * the product and ad ids are non-empty, and for a non-empty URL hands the download data to
 * DownloadUtils with a callback that reports code 2 when the download finishes.
 */
package ad.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.DownloadUtils;

import java.util.List;

import ad.sdk.internal.callback.DownloadCallback2;
import ad.report.AdEventReporter;

public class RemainderAdClickListener implements View.OnClickListener {
    public final List<AdvInfo> ads;
    public final int position;

    public final Context context;

    public RemainderAdClickListener(MoreGamesDialog moreGamesDialog, List<AdvInfo> ads, int position, Context context) {
        this.ads = ads;
        this.position = position;

        this.context = context;

    }

    @Override
    public void onClick(View v) {
        // With six ads, the full row holds positions 0 to 3; the shared list must not be reordered
        // or shrunk below that before a click.
        String downloadUrl = ads.get(position).getUrl();   //得到下载链接
        final String apkName = ads.get(position).getApkName();
        final String gameName = ads.get(position).getName();
        final String productId = ads.get(position).getProductId();
        final String advId = ads.get(position).getAdvId();
        final String planId = ads.get(position).getPlanId();
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(advId)) {
            AdEventReporter.report(context, productId, advId, planId, 1, gameName);
        }
        // A null or empty URL skips the download; the click event above may still have been sent.
        if (!TextUtils.isEmpty(downloadUrl)) {
            /**
             * 下载文件
             */
            new DownloadUtils(context, downloadUrl,apkName, gameName, new DownloadCallback2() {
                @Override
                public void onDownloadFinished() {
                    // Values captured at click time are reused here, so a later change to the list
                    // does not affect this report.
                    AdEventReporter.report(context, productId, advId, planId, 2, gameName);
                }

                @Override
                public void onDownloadFailed() {

                }


                @Override
                public void onDownloadCancelled() {

                }
            });
        }
    }
}
