/*
 * Download callback for a picture tap: a finished download sends report type 2 using the ids held
 * by the AdImageClickListener that created it. Failures and cancellations do nothing.
 */
package ad.popup;

import ad.sdk.internal.callback.DownloadCallback2;
import ad.report.AdEventReporter;

//下载回调
public class ImageDownloadCallback implements DownloadCallback2 {
    public final AdImageClickListener listener;
    public ImageDownloadCallback(AdImageClickListener listener) {
        this.listener =listener;
    }
    @Override
    public void onDownloadFinished() {
        AdEventReporter.report(listener.adapter.context, listener.productId,listener.advId,listener.planId,2,listener.gameName);
    }
    @Override
    public void onDownloadFailed() {
    }
    @Override
    public void onDownloadCancelled() {

    }
}
