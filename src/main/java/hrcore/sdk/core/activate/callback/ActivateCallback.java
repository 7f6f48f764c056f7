/*
 * Callback for posts whose answer is only logged: a failure logs its message, and every response
 * body is logged whatever the status code.
 */
package hrcore.sdk.core.activate.callback;

import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Logs the backend's answer to a data-center or ad-event post.
 */
public class ActivateCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        HRLogUtil.e("post failed: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body and closes it, so the body can be read only once.
        KLog.e("<--" + response.body().string());
    }
}
