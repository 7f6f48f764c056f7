/*
 * Sends ad events. The six-argument report packs product, ad, plan, event code and game name into
 * a map. The map form copies that map, adds the module name under game, and posts it, encoded by
 * ParamsUtil, to the AdEventUrl from config.properties.
 */
package ad.report;

import android.content.Context;

import com.brasaren.api.common.ParamsUtil;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

import hrcore.sdk.core.activate.callback.ActivateCallback;

/**
 * Posts ad events to AdEventUrl. Event codes: 1 click / download started, 2 download finished,
 * 4 shown or played to the end.
 */
public class AdEventReporter {

    public static void report(Context context, String productId, String advId, String planId, int event, String gameName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("advId", advId);
        params.put("planId", planId);
        params.put("event", event);
        params.put("name", gameName);
        report(context, params);
    }

    public static void report(Context context, Map<String, Object> params) {
        String url = PropertiesUtil.getString(context, "config.properties", "AdEventUrl");
        // Without a URL the event is dropped after a log line.
        if (url == null || url.isEmpty()) {
            KLog.e("AdEventUrl is empty.");
            return;
        }
        // The copy leaves the caller's map untouched, and any game key the caller set is replaced
        // by the module name.
        HashMap<String, Object> body = new HashMap<>(params);
        body.put("game", ApkUtil.getModuleName(context));
        OkhttpNetwork.PostJsonStr(url, ParamsUtil.encode(body), new ActivateCallback());
    }
}
