/*
 * A single shared instance posts any event map to the data-center URL from config.properties. Both
 * activate and sendEvent go through post, which copies the event fields and adds the game module
 * name plus channel, openid and user_register_time read from SpUtil. Each of those three is empty
 * text when never stored.
 */
package hrcore.sdk.core.event;

import android.content.Context;
import android.view.View;

import com.storage.prefs.SpUtil;
import com.brasaren.api.common.ParamsUtil;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

import app.update.ActiveEventParams;
import hrcore.sdk.core.activate.callback.ActivateCallback;
import okhttp3.Callback;

/**
 * Posts data-center events to DataCenterUrl, with the game and the user data that hrsdk keeps.
 */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();
    public View decorView;

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void activate(Context context, ActivateCallback callback) {
        // Unlike sendEvent, this method lets the caller pick the callback.
        post(context, new ActiveEventParams(), callback);
    }

    public void sendEvent(Context context, Map<String, Object> eventData) {
        post(context, eventData, new ActivateCallback());
    }

    private void post(Context context, Map<String, Object> eventData, Callback callback) {
        String url = PropertiesUtil.getString(context, "config.properties", "DataCenterUrl");
        if (url.isEmpty()) {
            KLog.e("DataCenterUrl is empty.");
            return;
        }
        // Copying keeps the added keys out of the caller's map; the common keys are put
        // afterwards, so they override event fields of the same name.
        HashMap<String, Object> params = new HashMap<>(eventData);
        params.put("game", ApkUtil.getModuleName(context));
        params.put("channel", SpUtil.get("channel", ""));
        params.put("openid", SpUtil.get("openid", ""));
        params.put("user_register_time", SpUtil.get("user_register_time", ""));
        OkhttpNetwork.PostJsonStr(url, ParamsUtil.encode(params), callback);
    }
}
