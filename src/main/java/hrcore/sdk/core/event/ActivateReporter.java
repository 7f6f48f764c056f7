/*
 * Builds an activation record from the module name, cached guid, OAID and Android ID. It encodes
 * the record with ParamsUtil and posts it as JSON to the URL set in config.properties, and the
 * answer is only logged.
 */
package hrcore.sdk.core.event;

import android.content.Context;

import com.brasaren.api.common.ParamsUtil;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.PropertiesUtil;

import java.util.HashMap;

import app.cache.CacheGuid;
import hrcore.sdk.core.activate.callback.ActivateCallback;

/**
 * Reports this device's activation (its guid and ids) to ActivateReportUrl.
 */
public class ActivateReporter {
    public static void report(Context context) {
        String url = PropertiesUtil.getString(context, "config.properties", "ActivateReportUrl");
        // An empty URL stops the report before any id is read.
        if (url.isEmpty()) {
            KLog.e("ActivateReportUrl is empty.");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("game", ApkUtil.getModuleName(context));
        params.put("guid", CacheGuid.value);
        params.put("oaid", DeviceUtil.getOaid());
        params.put("androidId", DeviceUtil.getAndroidId(context));
        OkhttpNetwork.PostJsonStr(url, ParamsUtil.encode(params), new ActivateCallback());
    }
}
