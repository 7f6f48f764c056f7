/*
 * Keeps the SDK's ad settings in one shared instance. load posts the game's module name to the
 * AdSettingsUrl from config.properties. The answer is parsed with Gson into Settings and sorted by
 * advType into five ad lists, each with a parallel list of on/off states. apply fills fresh lists
 * and assigns each one whole, so readers never see a list still being filled, and on the way it
 * downloads each ad's images to their local paths. The state lists are static, while the ad lists
 * belong to the instance.
 */
package ad.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.bean.AdvInfoBean;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ad.sdk.internal.callback.DownloadCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The ad settings of the SDK, loaded from AdSettingsUrl at start. Ads are sorted into lists by
 * advType, and each list has the on/off states of its ads.
 */
public class AdManager {
    /**
     * advType codes from the server. An ad of any other type is logged and kept in no list, though
     * its images are still cached.
     */
    public static final int TYPE_POPUP = 1, TYPE_MORE_GAMES = 2, TYPE_MORE_GAMES_DIALOG = 3, TYPE_FULL_SCREEN = 4, TYPE_INTERSTITIAL = 5;

    /**
     * Each state list runs parallel to its ad list: index i of popupStates is the state of
     * advs.get(i), because apply adds both in the same step.
     */
    public static List<Boolean> popupStates = new ArrayList<>();
    public static List<Boolean> moreGamesStates = new ArrayList<>();
    public static List<Boolean> moreGamesDialogStates = new ArrayList<>();
    public static List<Boolean> fullScreenStates = new ArrayList<>();
    public static List<Boolean> interstitialStates = new ArrayList<>();

    /**
     * Double-checked lazy singleton; volatile makes the constructed instance visible to other
     * threads once it is assigned.
     */
    public static volatile AdManager instance;

    // popup ads
    public List<AdvInfo> advs = new ArrayList<>();
    // more-games page ads
    public List<AdvInfo> moreGames = new ArrayList<>();
    // more-games grid ads
    public List<AdvInfo> ads = new ArrayList<>();
    public List<AdvInfo> fullScreenAdvs = new ArrayList<>();
    public List<AdvInfo> interstitialAdvs = new ArrayList<>();
    public List<String> rewardPlayList = new ArrayList<>();
    public boolean advWakeUp;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posts {game} to AdSettingsUrl; the answer is {code, data: {advWakeUp, rewardPlayList, advs}}.
     */
    public void load(final Context context) {
        // Without a configured URL nothing is requested, and all lists keep their current
        // contents, which are empty at start.
        String url = PropertiesUtil.getString(context, "config.properties", "AdSettingsUrl");
        if (url == null || url.isEmpty()) {
            KLog.e("AdSettingsUrl is empty.");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // A failure here is only logged; the request still goes out, without the game name.
            params.put("game", ApkUtil.getModuleName(context));
        } catch (Exception e) {
            HRLogUtil.e(e.getMessage());
        }
        OkhttpNetwork.PostJsonStr(url, params.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HRLogUtil.e("load ad settings failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole answer as text; a read error propagates as an IOException.
                String result = response.body().string();
                KLog.e("<--AdSettings" + result);
                try {
                    Settings settings = new Gson().fromJson(result, Settings.class);
                    // The lists change only when code equals this exact text and data is present.
                    // Any other code, or a parse failure caught below, leaves the previous
                    // settings in place.
                    if ("操作成功".equals(settings.code) && settings.data != null) {
                        apply(settings.data);
                    } else {
                        HRLogUtil.e("load ad settings: " + settings.code);
                    }
                } catch (Exception e) {
                    HRLogUtil.e("load ad settings exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Example: ads with advType 1, 4, 1 and states true, false, false give advs two entries with
     * popupStates [true, false], and fullScreenStates [false].
     */
    private void apply(Settings.Data data) {
        List<AdvInfo> popup = new ArrayList<>(), more = new ArrayList<>(), grid = new ArrayList<>(), full = new ArrayList<>(), inter = new ArrayList<>();
        List<Boolean> popupOn = new ArrayList<>(), moreOn = new ArrayList<>(), gridOn = new ArrayList<>(), fullOn = new ArrayList<>(), interOn = new ArrayList<>();
        if (data.advs != null) {
            for (AdvInfoBean bean : data.advs) {
                // Copies each server bean into an AdvInfo; the icon and big-icon paths used below
                // are read from that AdvInfo.
                AdvInfo info = new AdvInfo.Builder().advId(bean._id).planId(bean.planId).bigIcon(bean.bigIcon)
                        .icon(bean.icon).introduction(bean.introduction).name(bean.name).url(bean.url)
                        .productId(bean.productId).advType(bean.advType).sort(bean.sort).md5(bean.md5)
                        .packageName(bean.packageName).videosUrl(bean.videosUrl).closeTime(bean.closeTime)
                        .frequency(bean.frequency).build();
                switch (bean.advType) {
                    case TYPE_POPUP: popup.add(info); popupOn.add(bean.state); break;
                    case TYPE_MORE_GAMES: more.add(info); moreOn.add(bean.state); break;
                    case TYPE_MORE_GAMES_DIALOG: grid.add(info); gridOn.add(bean.state); break;
                    case TYPE_FULL_SCREEN: full.add(info); fullOn.add(bean.state); break;
                    case TYPE_INTERSTITIAL: inter.add(info); interOn.add(bean.state); break;
                    default: HRLogUtil.e("unknown advType " + bean.advType);
                }
                // Images are cached for every ad, including those of unknown type.
                cacheImage(info.getIcon(), info.getIconPath());
                cacheImage(info.getBigIcon(), info.getBigIconPath());
            }
        }
        advs = popup;
        moreGames = more;
        ads = grid;
        fullScreenAdvs = full;
        interstitialAdvs = inter;
        // A missing rewardPlayList becomes an empty list, so readers need no null check.
        rewardPlayList = data.rewardPlayList == null ? new ArrayList<String>() : data.rewardPlayList;
        advWakeUp = data.advWakeUp;
        popupStates = popupOn;
        moreGamesStates = moreOn;
        moreGamesDialogStates = gridOn;
        fullScreenStates = fullOn;
        interstitialStates = interOn;
    }

    /**
     * Skips a null or empty URL and any file already on disk, so a cached image is not fetched
     * again. Progress is ignored and errors are only logged.
     */
    private static void cacheImage(String url, File file) {
        if (url == null || url.isEmpty() || file.exists()) {
            return;
        }
        OkhttpNetwork.DownloadFile(url, file, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(String errorMsg) {
                HRLogUtil.e(errorMsg);
            }
        });
    }

    /**
     * Shape of the answer for Gson. With no naming annotations, the field names must match the
     * JSON keys exactly.
     */
    static class Settings {
        String code;
        Data data;

        static class Data {
            boolean advWakeUp;
            List<String> rewardPlayList;
            List<AdvInfoBean> advs;
        }
    }
}
