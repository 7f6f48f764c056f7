/*
 * Receives file-download progress; DownloadService treats 100 as finished and onError as the end.
 */
package ad.sdk.internal.callback;

/**
 * Progress of OkhttpNetwork.DownloadFile: percent 0..100 (100 once, when the file is whole), or an error.
 */
public interface DownloadCallback {
    void onProgress(int progress);

    void onError(String errorMsg);
}
