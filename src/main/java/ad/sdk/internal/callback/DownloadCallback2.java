/*
 * Only finish and failure must be implemented; start and cancel default to doing nothing.
 */
package ad.sdk.internal.callback;

/**
 * Result of a DownloadUtils apk download.
 */
public interface DownloadCallback2 {
    default void onStart() {
    }

    void onDownloadFinished();

    void onDownloadFailed();

    default void onDownloadCancelled() {
    }
}
