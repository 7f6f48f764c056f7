package ad.popup;

import ad.sdk.internal.callback.DownloadCallback2;
import ad.report.AdEventReporter;

public class InstallReportCallback implements DownloadCallback2 {
    public final DownloadButtonListener listener;
    public InstallReportCallback(DownloadButtonListener listener) {
        this.listener= listener;
    }

    @Override
    public void onDownloadFailed() {

    }
    @Override
    public void onDownloadFinished() {
        AdEventReporter.report(listener.adapter.context, listener.productId,
                listener.advId,listener.planId,2,listener.gameName);
    }
    @Override
    public void onDownloadCancelled() {

    }
}
