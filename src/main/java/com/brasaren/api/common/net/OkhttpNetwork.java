/*
 * Sends the SDK's HTTP traffic through one shared OkHttpClient. PostJsonStr enqueues a JSON post.
 * DownloadFile builds and enqueues a GET and passes the response to save. save streams the body to
 * a .tmp sibling, reports whole percents capped at 99, renames the file into place and only then
 * reports 100. Every progress and error callback after enqueueing runs on OkHttp's dispatcher
 * threads.
 */
package com.brasaren.api.common.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ad.sdk.internal.callback.DownloadCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's HTTP calls. Callbacks run on OkHttp's threads.
 */
public class OkhttpNetwork {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for every call, so connections and threads are pooled across requests.
     */
    public static final OkHttpClient client = new OkHttpClient();

    /**
     * The caller's Callback receives the raw Response and is responsible for closing it.
     */
    public static void PostJsonStr(String url, String json, Callback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Downloads url into file (through file.tmp, renamed when whole), reporting each new percent;
     * 100 is reported once, after the rename.
     */
    public static void DownloadFile(String url, final File file, final DownloadCallback callback) {
        Request request;
        // A malformed URL raises IllegalArgumentException and a null one NullPointerException.
        // Both become onError on the calling thread, and nothing is enqueued.
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            callback.onError("bad url: " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                save(response, file, callback);
            }
        });
    }

    /** Writes a response body to file through file.tmp, as DownloadFile reports it. */
    public static void save(Response response, File file, DownloadCallback callback) {
        // Writing to a separate .tmp file means a reader that checks file.exists, such as the
        // image cache, never sees a half-written file.
        File tmp = new File(file.getPath() + ".tmp");
        try (ResponseBody body = response.body()) {
            // A non-2xx status reports onError without touching either file; try-with-resources
            // still closes the body.
            if (!response.isSuccessful()) {
                callback.onError("HTTP " + response.code());
                return;
            }
            // contentLength is -1 when the server sends no length; every chunk then reports 0, and
            // only the final 100 shows completion.
            long total = body.contentLength();
            long done = 0;
            int reported = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // With total 20000 and done 8192, this gives 819200 / 20000 = 40. The last
                    // chunk computes 100, but min caps it at 99, so 100 stays reserved for after
                    // the rename.
                    int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    // Only changes are reported, so a download makes at most about one progress
                    // call per percent.
                    if (percent != reported) {
                        reported = percent;
                        callback.onProgress(percent);
                    }
                }
            }
            // A failed rename goes into the same IOException path, which deletes the temporary
            // file and reports onError. Callers therefore never get 100 without the file in place.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            callback.onProgress(100);
        } catch (IOException e) {
            // Also runs when a read or write fails midway. The partial .tmp is removed, and any
            // file already at the target path is left as it was.
            tmp.delete();
            callback.onError(e.getMessage());
        }
    }
}
