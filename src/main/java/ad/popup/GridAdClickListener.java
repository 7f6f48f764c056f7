/*
 * Handles a tap on one cell of the full four-column ad grid. It finds the cell's ad by row and
 * column, reports a click event, and passes the ad's download data to DownloadUtils, which reports
 * a second event when its callback says the download finished. The list is the same object the
 * dialog laid out, so the indexes hold only while that list keeps its order and size.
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

public class GridAdClickListener implements View.OnClickListener {
    public final List<AdvInfo> ads;
    public final int row;
    public final int column;

    public final Context context;

    public GridAdClickListener(MoreGamesDialog moreGamesDialog, List<AdvInfo> ads, int row, int column, Context context) {
        this.ads = ads;
        this.row = row;
        this.column = column;

        this.context = context;

    }

    @Override
    public void onClick(View v) {
        // The flat index assumes four cells per row, so row 1, column 2 reads ads.get(6); the
        // dialog builds this listener only when the ad count is a multiple of four, so every row
        // is full.
        String downloadUrl = ads.get(row * 4 + column).getUrl();   //得到下载链接
        final String apkName = ads.get(row * 4 + column).getApkName();
        final String gameName = ads.get(row * 4 + column).getName();
        final String productId = ads.get(row * 4 + column).getProductId();
        final String advId = ads.get(row * 4 + column).getAdvId();
        final String planId = ads.get(row * 4 + column).getPlanId();
        // Event code 1 is sent only when both the product id and the ad id are non-empty; planId
        // may be empty.
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(advId)) {
            AdEventReporter.report(context, productId, advId, planId, 1, gameName);
        }
        // A null or empty URL skips the download, though the click may already have been reported
        // above.
        if (!TextUtils.isEmpty(downloadUrl)) {
            /**
             * 下载文件
             */
            new DownloadUtils(context, downloadUrl, apkName, gameName, new DownloadCallback2() {
                @Override
                public void onDownloadFinished() {
                    // The finished event reuses the values captured at click time, not a fresh
                    // read of the list.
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
