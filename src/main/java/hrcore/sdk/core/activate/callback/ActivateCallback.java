package hrcore.sdk.core.activate.callback;

import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Logs the answer to a data-center post.
 */
public class ActivateCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        HRLogUtil.e("data center post failed: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        KLog.e("<--DataCenter" + response.body().string());
    }
}
