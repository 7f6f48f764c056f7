/*
 * Callback for downloads started by DownloadButtonListener. A finished download is reported as
 * event type 2. A failure or cancellation sets the listener's button back to its enabled download
 * label.
 */
package ad.popup;

import ad.sdk.internal.callback.DownloadCallback2;
import ad.report.AdEventReporter;
import app.handler.MainHandlerHolder;

public class InstallReportCallback implements DownloadCallback2 {
    public final DownloadButtonListener listener;
    public InstallReportCallback(DownloadButtonListener listener) {
        this.listener= listener;
    }

    @Override
    public void onDownloadFailed() {
        // The button changes are posted to MainHandlerHolder's handler instead of being made on
        // the thread that delivers the callback.
        MainHandlerHolder.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                listener.button.setEnabled(true);
                listener.button.setText("下载");
            }
        });
    }
    @Override
    public void onDownloadFinished() {
        AdEventReporter.report(listener.adapter.context, listener.productId,
                listener.advId,listener.planId,2,listener.gameName);
    }
    @Override
    public void onDownloadCancelled() {
        // Cancellation is handled exactly like a failure.
        onDownloadFailed();
    }
}
