/*
 * Exposes a singleton facade that a game calls for activation reporting, ad loading and showing,
 * cross-promotion dialogs, analytics events and device identifiers. init must run first with the
 * game's main Activity. It sets the initialized flag and the static context that showMoreGame and
 * getNotchInScreenHeight read, and login and the ad load and show methods return early with a log
 * while the flag is false. checkUpdate builds a JSON body of game and channel, adds device details
 * when the stored guidneedcommit flag is set, and posts it to the ActivateUrl from
 * config.properties. getGUID resolves a guid through a file on external storage and caches it in
 * ResourceHelper.guid, so later calls return it directly.
 */
package com.brasaren.api;

import common.res.ResourceHelper;
import app.cache.CacheGuid;
import hrcore.sdk.core.activate.callback.ActivateCallback;
import app.update.VersionCheckCallback;
import ad.popup.AdvManager;
import hrcore.sdk.core.event.ActivateReporter;
import hrcore.sdk.core.event.EventManager;
import hrcore.sdk.core.event.WindowFocusListener;
import app.moregame.dialog.MoreGameCallback;
import app.moregame.dialog.MoreGameDialog;
import app.moregame.dialog.MoreGameDialogV2;
import app.moregame.dialog.MoreGameCallbackV2;
import ad.manager.AdManager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.storage.prefs.SpUtil;
import com.brasaren.api.common.ParamsUtil;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.FilesUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.MetaUtil;
import com.brasaren.api.util.PropertiesUtil;
import com.brasaren.api.util.ScreenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class hrsdk {
    /**
     * Created lazily by getInstance with double-checked locking; volatile lets other threads see
     * the fully constructed object before they skip the lock.
     */
    public static volatile hrsdk instance;
    /**
     * Encoded form of the previous event passed to sendHRDataCenterEvent, shared by all instances,
     * used only to drop an immediate repeat of a click_ad event.
     */
    public static String lastEventData;
    /**
     * These listeners are set through the setters and handed to AdvManager on every load and show
     * call; if a setter was never called, null is passed on.
     */
    public HRInterstitialListener interstitialListener;
    public HRRewardVideoListener rewardVideoListener;
    public HRFullScreenVideoListener fullScreenVideoListener;

    /**
     * Static, so the Activity stored by init is shared by every reader of hrsdk.context;
     * getNotchInScreenHeight casts it back to Activity.
     */
    public static Context context;

    // CheckUpdate
    public void checkUpdate(Context context) {
        // Runs on every call, before and regardless of the activation flag.
        SpUtil.put("productIdList",""); // 清除产品缓存
        // The default is false, so device details are sent only after something has stored true
        // under this key; the cast expects SpUtil to return a Boolean here.
        boolean needCommit = (Boolean) SpUtil.get("guidneedcommit", Boolean.FALSE);
        KLog.e("需要激活："+needCommit);
        String activateUrl = PropertiesUtil.getString(context, "config.properties", "ActivateUrl");

        int packVersion = MetaUtil.getInstance().getMetaIntOfApplication(context, "PackVersion");
        String gameName = ApkUtil.getAppName(context);
        String channelName = MetaUtil.getInstance().getMetaStrOfApplication(context, "HRChannel");

        JSONObject params = new JSONObject();
        JSONObject deviceInfo;
        try {
            params.put("game", gameName);
            params.put("channel", channelName);
            // When false, the posted body carries only game and channel.
            if (needCommit) {
                // 上报激活事件
                EventManager.getInstance().activate(context, new ActivateCallback());
                // 上报激活
                if (!TextUtils.isEmpty(activateUrl)) {
                    // With an ActivateUrl the flag is not cleared here; without one it is cleared
                    // so later calls skip the device block.
                    ActivateReporter.report(context);
                } else {
                    SpUtil.put("guidneedcommit", false);
                }

                deviceInfo = new JSONObject();
                deviceInfo.put("imei", DeviceUtil.getImei(context));
                deviceInfo.put("imsi", DeviceUtil.getIMSI(context));
                deviceInfo.put("oaid", DeviceUtil.getOaid());
                deviceInfo.put("androidId", DeviceUtil.getAndroidId(context));
                deviceInfo.put("osVersion", DeviceUtil.getOsVersion());
                deviceInfo.put("model", DeviceUtil.getModel());

                // Once ResourceHelper.guid is non-empty, the repeated getGUID calls return the
                // same cached value without touching storage; the guid is saved only when it is
                // non-empty and not "-1".
                if (!"-1".equals(getInstance().getGUID()) && !TextUtils.isEmpty(getInstance().getGUID())) {
                    FilesUtil.SaveData(context, "hrsdk_files_tool", getInstance().getGUID());
                }
                deviceInfo.put("guid", getInstance().getGUID());
                deviceInfo.put("CacheGuid", CacheGuid.value);

                deviceInfo.put("version", packVersion); // 版本号
                // The tracking SDK's device id is fetched by class name through ResourceHelper; a
                // null result makes JSONObject.put drop trackId from the body.
                Object trackingDeviceId = ResourceHelper.callStatic("com.reyun.tracking.sdk.Tracking", "getDeviceId", null, null);
                deviceInfo.put("trackId",trackingDeviceId);
                params.put("deviceInfo", deviceInfo);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged; the request below still goes out with whatever fields
            // were added before the exception.
            HRLogUtil.e("UpdateManager,JSONException: " + e.getMessage());
        }

        if (TextUtils.isEmpty(activateUrl)){
            KLog.e("ActivateUrl is empty.");
        }else {
            // VersionCheckCallback receives the game name, pack version and URL along with the
            // response.
            OkhttpNetwork.PostJsonStr(activateUrl, params.toString(),new VersionCheckCallback(context,gameName,packVersion,activateUrl));
        }
    }

    /**
     * Set true by init and never reset in this class; login, the ad methods, showMoreGame and
     * getNotchInScreenHeight check it.
     */
    public boolean initialized = false;

    /**
     * Millisecond timestamps that showMoreGame uses to accept at most one call per second.
     */
    public long currentRequestTime = 0;
    public long lastRequestTime = 0;

    public static hrsdk getInstance() {
        if (instance == null) {
            synchronized (hrsdk.class) {
                if (instance == null) {
                    instance = new hrsdk();
                }
            }
        }
        return instance;
    }

    public boolean IsInit() {
        return initialized;
    }

    public void init(Context context) {
        // An Activity is needed because its window's decor view gets the focus listener and
        // getNotchInScreenHeight later casts the stored context to Activity.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("请传入游戏主程Activity");
        }
        initialized = true;
        // 保存context
        this.context = context;
        // 监听主窗口焦点变化
        EventManager eventManager = EventManager.getInstance();
        // EventManager keeps this decor view; each init call adds one more WindowFocusListener,
        // and none is removed here.
        eventManager.decorView = ((Activity) context).getWindow().getDecorView();
        eventManager.decorView.getViewTreeObserver()
                .addOnWindowFocusChangeListener(new WindowFocusListener(eventManager, context));
        KLog.e("init()");
    }

    public void login(Context ctx,int openId)
    {
        if (!initialized)
        {
            HRLogUtil.e("your not call init！！！！！！");
            return;
        }
        // 保存userId
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("hrsdk", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("userId", openId);
        editor.apply();
    }

    /**
     * The interstitial, reward and full-screen methods share one pattern: check init, then pass
     * the stored listener for that ad kind to AdvManager.
     */
    public void showInterstitialAdv(Context ctx) {
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.showInterstitial(ctx, interstitialListener);
    }

    public void loadInterstitialAdv(Context ctx) {
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.loadInterstitial(ctx, interstitialListener);
    }

    public void setInterstitialListener(@NonNull HRInterstitialListener interstitialListener){
        this.interstitialListener = interstitialListener;
    }

    public void setRewardListener(@NonNull HRRewardVideoListener rewardVideoListener){
        this.rewardVideoListener = rewardVideoListener;
    }

    public void loadRewardVideo(Context ctx) {
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.loadRewardVideo(ctx, rewardVideoListener);
    }

    public void showRewardVideo(Context ctx) {
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.showRewardVideo(ctx, rewardVideoListener);
    }


    public void setFullScreenVideoListener(@NonNull HRFullScreenVideoListener fullScreenVideoListener){
        this.fullScreenVideoListener = fullScreenVideoListener;
    }
    public void loadFullScreenVideo(Context ctx) {
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.loadFullScreenVideo(ctx, fullScreenVideoListener);
    }

    public void showFullScreenVideo(Context ctx) {
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.showFullScreenVideo(ctx, fullScreenVideoListener);
    }

    // 显示导流相关 start


    public void showRecommendedGame(Activity activity, int type)
    {
        // type selects the dialog kind. Values other than 1, 2 or 3 only log.
        switch (type)
        {
            // Unlike the ad methods, no init check is made before dispatching.
            case 1:
                AdvManager.showPromoDialog(activity);
                break;
            case 2:
                AdvManager.showMoreGames(activity);
                break;
            case 3:
                AdvManager.showMoreGamesDialog(activity);
                break;
            default:
                HRLogUtil.e("暂未有该类型的广告，请调用1、2、3");
        }
    }
    // 显示导流相关 end

    // 数据分析相关 start
    public void sendHRDataCenterEvent(HashMap<String, Object> eventData)
    {
        // Example: two successive calls whose maps encode to the same string with value click_ad
        // send only the first; any other event in between replaces lastEventData and lets the next
        // click through. Events with other values are never filtered.
        String eventDataStr = ParamsUtil.encode(eventData);
        if ("click_ad".equals(eventData.get("value")) && eventDataStr.equals(lastEventData))
        {
            KLog.e("======过滤重复点击======");
            return;
        }
        lastEventData = eventDataStr;
        // Sends through the application context held by HRApplication rather than the Activity
        // given to init.
        EventManager.getInstance().sendEvent(HRApplication.Application, eventData);
    }

    public void set_channel(String _channel)
    {
        // The set_ methods overwrite any earlier value under their key and make no init check.
        SpUtil.put("channel", _channel);
    }


    public void set_openid(String _openid)
    {
        SpUtil.put("openid", _openid);
    }


    public void set_user_register_time(String _user_register_time)
    {
        SpUtil.put("user_register_time", _user_register_time);
    }

    // 数据分析相关 end

    // 获取当前渠道
    public String getChannel()
    {
        // Reads the HRChannel meta-data on each call, the same key checkUpdate sends as channel.
        return MetaUtil.getInstance().getMetaStrOfApplication(HRApplication.Application, "HRChannel");
    }

    //获取当前sdk版本号
    public String getSdkVersion()
    {
        return "1.2.0";
    }

    // 获取Tracking的设备id
    public String getTrackingDeviceId(){
        // The cast expects callStatic to return a String or null; null or empty becomes "" so
        // callers never receive null.
        String trackingDeviceId = (String) ResourceHelper.callStatic("com.reyun.tracking.sdk.Tracking", "getDeviceId", null, null);
        if (TextUtils.isEmpty(trackingDeviceId)) {
            trackingDeviceId = "";
        }
        return trackingDeviceId;
    }

    public void showMoreGame()
    {
        // 默认调用类型1
        showMoreGame(1);
    }

    // guid
    public String getGUID()
    {
        // 内置guid和SD卡存地guid
        if (TextUtils.isEmpty(ResourceHelper.guid)) {
            // If external storage is mounted, an existing hrsdktool file under com.hrsdk.hr is
            // read; otherwise that file is created holding CacheGuid.value. If storage is not
            // mounted, nothing is set and ResourceHelper.guid is returned unchanged, possibly null
            // or empty.
            try {
                String cachedGuid = CacheGuid.value;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // 优先取外部存储中的guid
                {
                    File externalStorageDir =  Environment.getExternalStorageDirectory();

                    File hrsdkParent = new File(externalStorageDir,"com.hrsdk.hr");
                    if(!hrsdkParent.exists())
                    {
                        hrsdkParent.mkdirs();
                    }
                    File guidFile = new File(hrsdkParent,"hrsdktool");
                    if (!guidFile.exists())
                    {
                        guidFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(guidFile);
                        byte[] buff = cachedGuid.getBytes();
                        fos.write(buff);
                        ResourceHelper.guid = cachedGuid;
                        fos.flush();
                        fos.close();
                        KLog.e("==========本地无guid,写入成功==========");
                    } else
                    {
                        FileInputStream fis = new FileInputStream(guidFile);
                        // available() sets the buffer size, and the bytes are decoded with the
                        // default charset, the same one getBytes uses when writing.
                        byte[] buff = new byte[fis.available()];
                        fis.read(buff);
                        fis.close();
                        ResourceHelper.guid = new String(buff);
                        KLog.e("==========本地有guid,读取成功:" + ResourceHelper.guid + "==========");
                    }

                    /**
                     * 文件中的guid为空时，用内置guid覆盖
                     */
                    if (ResourceHelper.guid == null || "".equals(ResourceHelper.guid)){
                        // An existing zero-length file reads back as an empty string and lands
                        // here, so the file is deleted and rewritten holding the cached guid.
                        if (guidFile.exists()) {
                            guidFile.delete();
                        }
                        guidFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(guidFile);
                        byte[] buff = cachedGuid.getBytes();
                        fos.write(buff);
                        ResourceHelper.guid = cachedGuid;
                        fos.flush();
                        fos.close();
                        KLog.e("==========guid写入成功==========");
                    }

                }
            } catch (Exception e) {
                // Failures are only logged; if the guid was not assigned before the exception, the
                // next call tries again.
                KLog.e("==========》读写guid失败：" + e.getMessage());
            }
        }
        return ResourceHelper.guid;
    }

    public void showMoreGame(int type)
    {
        //type: 1 或 2
        if (!initialized)
        {
            // 初始化失败，或者没有调用初始化
            throw new IllegalArgumentException("your not call init！");
        }
        // Calls less than 1000 ms after the last accepted one return silently. With calls at 5000
        // and 5600, the second is dropped and lastRequestTime stays 5000, so a call at 6000 runs.
        // An unknown type still updates the timestamp.
        currentRequestTime = System.currentTimeMillis();
        if (currentRequestTime - lastRequestTime < 1000) {
            return;
        }
        lastRequestTime = currentRequestTime;
        switch (type)
        {
            case 1: {
                // The type 1 dialog lives in MoreGameDialog.instance. It is created here on first
                // use with double-checked locking and handed to the callback that handles the
                // response.
                if (MoreGameDialog.instance == null) {
                    synchronized (MoreGameDialog.class) {
                        if (MoreGameDialog.instance == null) {
                            MoreGameDialog.instance = new MoreGameDialog();
                        }
                    }
                }
                MoreGameDialog moreGameDialog = MoreGameDialog.instance;
                String moreGameUrl = PropertiesUtil.getString(context, "config.properties", "MoreGameUrl");
                JSONObject params = new JSONObject();
                try {
                    String moduleName = ApkUtil.getModuleName(context);
                    // For the module name hrsdk the thrown exception is caught below, so the body
                    // is posted without a game field.
                    if ("hrsdk".equals(moduleName)) {
                        throw new IllegalArgumentException("调试");
                    }
                    params.put("game", moduleName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OkhttpNetwork.PostJsonStr(moreGameUrl, params.toString(), new MoreGameCallback(moreGameDialog, moreGameUrl, context));
                break;
            }
            case 2: {
                if (MoreGameDialogV2.instance == null) {
                    synchronized (MoreGameDialogV2.class) {
                        if (MoreGameDialogV2.instance == null) {
                            MoreGameDialogV2.instance = new MoreGameDialogV2();
                        }
                    }
                }
                MoreGameDialogV2 moreGameDialogV2 = MoreGameDialogV2.instance;
                // Type 2 reads MoreGameUrl2 and uses the V2 dialog and callback; the rest follows
                // type 1.
                String moreGameUrl = PropertiesUtil.getString(context, "config.properties", "MoreGameUrl2");
                JSONObject params = new JSONObject();
                try {
                    String moduleName = ApkUtil.getModuleName(context);
                    if ("hrsdk".equals(moduleName)) {
                        throw new IllegalArgumentException("调试");
                    }
                    params.put("game", moduleName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String moduleName = ApkUtil.getModuleName(context);
                    if ("hrsdk".equals(moduleName)) {
                        throw new IllegalArgumentException("调试");
                    }
                    params.put("game", moduleName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OkhttpNetwork.PostJsonStr(moreGameUrl, params.toString(), new MoreGameCallbackV2(moreGameDialogV2, moreGameUrl, context));
                break;
            }
            default:
                break;
        }
    }

    public int getPlayTime(){
        // 固定返回0
        AdManager.getInstance();
        return 0;
    }

    public int getNotchInScreenHeight()
    {
        if (!initialized)
        {
            // 初始化失败，或者没有调用初始化
            throw new IllegalArgumentException("your not call init！");
        }
        // Stays 0 when the screen has no notch or any lookup throws.
        int notchHeight = 0;

        // 刘海屏时返回状态栏高度
        try {
            // Casts the context stored by init, which init requires to be an Activity.
            if (ScreenUtil.hasNotchInScreen((Activity) context))
            {
                // The system status_bar_height dimen, in pixels, is returned as the notch height.
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                notchHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notchHeight;
    }
}
