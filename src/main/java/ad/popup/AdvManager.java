/*
 * Drives cached video and image ads and two promo dialogs for a host app, keeping all progress in
 * static fields and in a "hrsdk" preferences store. Reward ads follow a play order of ids copied
 * from AdManager: loadRewardVideo requests details for ids from rewardIndex onward through
 * fetchRewardAdv, showRewardVideo finds the id at rewardIndex in rewardAdvs, and playRewardVideo
 * launches the player and advances the index. Full-screen and interstitial ads are loaded by
 * downloading every sorted AdManager entry into the cache and saving their ids as a
 * comma-separated queue in preferences. Each show call pops the first id from that queue and
 * launches its activity, so a load must come before a show. Playback events reach the caller
 * through static listener fields on the player activities, and each show call overwrites them.
 */
package ad.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.brasaren.api.Interstitial.HRInterstitialActivity;
import com.brasaren.api.adv.AdvType2Activity;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.common.ToastUtil;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.hrsdk;
import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.MD5Util;
import com.brasaren.api.util.PropertiesUtil;
import com.brasaren.api.video.HRFullScreenVideoActivity;
import com.brasaren.api.video.HRRewardFullScreenActivity;

import ad.manager.AdManager;
import ad.manager.AdvSortComparator;
import app.handler.MainHandlerHolder;
import ad.sdk.internal.callback.DownloadCallback;
import ad.sdk.core.storage.prefs.PrefsStore;
import callback.ControlCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdvManager {
    /**
     * Position in rewardPlayList of the next reward ad to show. playRewardVideo advances it when a
     * player is launched, and showRewardVideo advances it when it skips an entry. Nothing in this
     * class resets it, so once it reaches the list size every show call fails until the play list
     * grows.
     */
    public static int rewardIndex;
    /**
     * Reward ads that showRewardVideo searches by advId. The copy-on-write list lets the for-each
     * loops below iterate without ConcurrentModificationException while other threads change it.
     * This class only reads it.
     */
    public static final List<AdvInfo> rewardAdvs = new CopyOnWriteArrayList<>();
    /**
     * Snapshot of AdManager's sorted full-screen list, taken on the first active load call. Later
     * loads consume it once the manager's own list is empty.
     */
    public static List<AdvInfo> fullScreenAdvs;
    /**
     * Interstitial counterpart of fullScreenAdvs, filled and consumed the same way by
     * loadInterstitial.
     */
    public static List<AdvInfo> interstitialAdvs;
    /**
     * Read by loadRewardVideo. While it is true, each load appends the shared play order before
     * the equality check resyncs the copy.
     */
    public static boolean rewardListInit = true;
    /**
     * True until the first load that finds ads. That load clears the stored id queue and downloads
     * every manager entry; later loads only take ads from the snapshot.
     */
    public static boolean fullScreenFirstLoad = true;
    public static boolean interstitialFirstLoad = true;

    /**
     * This class's own copy of the reward play order, separate from
     * AdManager.getInstance().rewardPlayList, which loadRewardVideo copies into it.
     * showRewardVideo reads only this copy, so a load must come first.
     */
    public static List<String> rewardPlayList = new ArrayList<>();

    /***
     * 播放已下载的激励广告
     */
    public static void playRewardVideo(Context context, AdvInfo info, HRRewardVideoListener listener) {
        String md5 = info.getMd5();
        // The cached video is named by the MD5 of the ad's md5 field inside the hrRewardVideo
        // cache dir, the same name downloadRewardVideo writes to.
        File videoFile = new File(FileUtil.getCacheDir(context, "hrRewardVideo"), MD5Util.getStrMD5(md5));
        String msg = "";
        // There are two failure stages. A missing file means the ad was never loaded or the load
        // failed, while a present file that fails the md5 check is treated as still downloading.
        if (videoFile.exists() && videoFile.isFile()) {
            boolean isCompleted = FileUtil.checkLocalVideoIsExistByMD5(md5, videoFile);
            if (isCompleted) {
                // The index moves on before the launch, so the next showRewardVideo targets the
                // following id no matter how this playback ends.
                rewardIndex++;
                Intent intent = new Intent();
                // This is an implicit intent, so the host app must declare an activity matching
                // action <package>.hrVideoAdActivity with category
                // <package>.hrRewardVideoAdActivity. The full-screen path uses the same action
                // with a different category.
                intent.setAction(context.getPackageName() + ".hrVideoAdActivity");
                intent.addCategory(context.getPackageName() + ".hrRewardVideoAdActivity");
                // The icon name mirrors downloadRewardVideo: the MD5 of "icon" plus md5. Its
                // existence is not checked here.
                final File iconFile = new File(FileUtil.getCacheDir(context, "hrRewardVideo"), MD5Util.getStrMD5("icon" + md5));
                Bundle b = new Bundle();
                b.putString("iconPath", iconFile.getPath());
                b.putString("gameName", info.getName());
                b.putString("url", info.getUrl());
                b.putString("introduction", info.getIntroduction());
                b.putString("packageName", info.getPackageName());
                b.putString("productId", info.getProductId());
                b.putString("path", videoFile.getPath());
                b.putString("md5", info.getMd5());
                b.putString("planId", info.getPlanId());
                b.putString("advId", info.getAdvId());
                intent.putExtras(b);
                context.startActivity(intent);
            } else {
                msg = "广告还在加载中";
                listener.onRewardVideoPlayFailed(msg);
            }
        } else {
            msg = "广告未加载或者加载错误";
            listener.onRewardVideoPlayFailed(msg);
        }
    }

    /**
     * 加载激励广告
     *
     * @param listener {@link HRRewardVideoListener}
     */
    public static void loadRewardVideo(Context context, final HRRewardVideoListener listener) {
        // A null context is reported through the listener when there is one; a null listener can
        // only be logged.
        if (context == null) {
            if (listener != null)
                listener.onRewardVideoLoadFailed("load reward video fail,because context null !");
            return;
        }
        if (listener == null) {
            HRLogUtil.e("HRRewardVideoListener null,please init HRRewardVideoListener");
            return;
        }
        Log.i("AdvManager", "loadRewardVideo: indexOfShowReward : " + rewardIndex);
        // The play order comes from AdManager. When it is empty, IsInit tells apart an
        // uninitialised SDK from a server that returned no reward ads.
        List<String> playList = AdManager.getInstance().rewardPlayList;
        if (playList.size() == 0) {
            String errorMsg;
            if (!hrsdk.getInstance().IsInit()) {
                errorMsg = "未调用sdk初始化，或sdk初始化失败，请检查网络！";
            } else {
                errorMsg = "暂无激励广告，请把信息提交给开发人员";
            }
            listener.onRewardVideoLoadFailed(errorMsg);
        } else {
            // The flag is never cleared in this class, so this append runs on every call. For
            // example, copy [a,b] plus shared [a,b] gives [a,b,a,b], which fails the equality
            // check below and is reset. Either way the copy ends up equal to the shared list.
            if (rewardListInit) {
                rewardPlayList.addAll(playList);
            }
            if (!rewardPlayList.equals(playList)) {
                rewardPlayList.clear();
                rewardPlayList.addAll(playList);
            }
            // True while rewardIndex is a valid position. With 3 ids, indexes 0 to 2 pass and 3
            // fails.
            boolean isHasAdvInfo = rewardPlayList.size() - 1 >= rewardIndex;
            if (!isHasAdvInfo) {
                listener.onRewardVideoLoadFailed("暂无可播放的激励广告");
            } else {
                if (rewardPlayList.size() <= 0) {
                    for (int i = 0; i < rewardPlayList.size(); i++) {
                        fetchRewardAdv(context, rewardPlayList.get(i), listener);
                    }
                } else {
                    // maxSize works out to the list size (size - index + index), so the first
                    // branch below runs. For example, with 5 ids and index 2, ids 2, 3 and 4 are
                    // requested through fetchRewardAdv.
                    int maxSize = rewardPlayList.size() - rewardIndex;
                    maxSize += rewardIndex;
                    if (rewardPlayList.size() >= maxSize) {
                        for (int i = rewardIndex; i < maxSize; i++) {
                            fetchRewardAdv(context, rewardPlayList.get(i), listener);
                        }
                    } else {
                        for (int i = rewardIndex; i < rewardPlayList.size(); i++) {
                            fetchRewardAdv(context, rewardPlayList.get(i), listener);
                        }
                        int leftSize = maxSize - rewardPlayList.size();
                        // wrap around to the start of the play list
                        for (int i = 0; i < leftSize; i++) {
                            fetchRewardAdv(context, rewardPlayList.get(i), listener);
                        }
                    }
                }
            }
        }
    }

    /**
     * 播放激励广告
     *
     * @param listener {@link HRRewardVideoListener}
     */
    public static void showRewardVideo(Context context, final HRRewardVideoListener listener) {
        if (context == null) {
            HRLogUtil.e("show reward video failed,context is null");
            return;
        }
        if (listener == null) {
            HRLogUtil.e("HRRewardVideoListener is null,please call setRewardListener");
            return;
        }
        Log.i("AdvManager", "showRewardVideo: indexOfShowReward:" + rewardIndex);
        // The checks run in order: empty list, then index past the end, then index exactly at the
        // end. The last is the normal stop after every ad has been shown, since nothing here loops
        // back to 0.
        if (rewardPlayList.size() == 0) {
            String msg;
            if (!hrsdk.getInstance().IsInit()) {
                msg = "未调用sdk初始化，或sdk初始化失败，请检查网络！";
            } else {
                msg = "暂无可播放的激励广告，请把信息提交给开发人员";
            }
            listener.onRewardVideoPlayFailed(msg);
            return;
        } else if (rewardIndex > rewardPlayList.size()) {
            listener.onRewardVideoPlayFailed("暂无可播放的激励广告");
            return;
        } else if (rewardIndex == rewardPlayList.size()) {
            listener.onRewardVideoPlayFailed("已经播放完广告，并且不循环播放");
            return;
        }

        // The checks above leave rewardIndex below the list size, so this lookup stays in range.
        String playingId = rewardPlayList.get(rewardIndex);
        boolean isContainsPlayingId = false;
        // Installed on the player activity's static field before any launch so playback events
        // reach this caller's listener, replacing whatever a previous show call set. Skip events
        // are reported to the caller as clicks.
        HRRewardFullScreenActivity.adEventListener = new ControlCallbacks() {
            @Override
            public void onClose() {
                listener.onRewardVideoPlayClosed();
            }

            @Override
            public void onError(int what, int extra) {
                listener.onRewardVideoPlayFailed("what:" + what + ",extra:" + extra);
            }

            @Override
            public void onPlayEnd() {
                listener.onRewardVideoPlayEnd();
            }

            @Override
            public void onPlayStart() {
                listener.onRewardVideoPlayStart();
            }

            @Override
            public void onSkip() {
                listener.onRewardVideoPlayClicked();
            }
        };

        // The play order holds only ids. The ad itself must already be in rewardAdvs, otherwise
        // the caller is told it is not loaded.
        for (AdvInfo advInfo : rewardAdvs) {
            if (advInfo.getAdvId().equals(playingId)) {
                isContainsPlayingId = true;
                break;
            }
        }
        if (isContainsPlayingId) {
            for (AdvInfo advInfo : rewardAdvs) {
                if (advInfo.getAdvId().equals(playingId)) {
                    // An ad for the host app itself is skipped by advancing the index and
                    // recursing. The size checks above end the recursion. For example, [self,
                    // other] at index 0 ends up playing other at index 1.
                    if (advInfo.getPackageName().equals(context.getPackageName())) { // 播放自己跳过
                        rewardIndex++; // 循环播放的下标控制
                        showRewardVideo(context, listener);

                    } else { // 播放其它游戏广告
                        // With advWakeUp set, the ad plays even if its app is installed. Otherwise
                        // an installed target is skipped by advancing the index and reporting a
                        // failure, without trying the next id; the caller has to call show again.
                        if (AdManager.getInstance().advWakeUp) { // true:able：广告播放确唤醒，false:disable：广告播放仅打开
                            playRewardVideo(context, advInfo, listener);
                        } else {
                            boolean isInstalled = ApkUtil.checkAppInstalled(context, advInfo.getPackageName());
                            if (isInstalled) {
                                rewardIndex++; // 循环播放的下标控制
                                Log.i("AdvManager", "showRewardVideo: " + advInfo.getPackageName());
                                listener.onRewardVideoPlayFailed("广告非唤醒状态，此时播放其他广告");
                            } else {
                                playRewardVideo(context, advInfo, listener);
                            }
                        }
                    }
                    // Only the first matching ad is handled.
                    break;
                }
            }

        } else {
            listener.onRewardVideoPlayFailed("广告未加载");
        }
    }

    /***
     * 显示更多游戏（硬广）
     */
    public static void showMoreGames(Activity activity) {
        boolean isActive = false;
        // Enabled when any flag in moreGamesStates is true. An empty list counts as disabled.
        if (AdManager.moreGamesStates.size() > 0) {
            for (boolean state : AdManager.moreGamesStates) {
                if (state) {
                    isActive = true;
                    break;
                }
            }
        }
        if (isActive) {
            Intent intent = new Intent(activity, AdvType2Activity.class);
            activity.startActivity(intent);
        } else {
            // When disabled, an uninitialised SDK is only logged, while an initialised one shows a
            // toast to the user.
            if (!hrsdk.getInstance().IsInit()) {
                HRLogUtil.e("your not call init！！！！！！");
            } else {
                ToastUtil.show("没有更多游戏或稍后再试");
            }
        }
    }

    /**
     * 显示更多游戏弹窗（软广）
     */
    public static void showMoreGamesDialog(final Activity activity) {
        boolean isActive = false;
        // Same enable rule as showMoreGames, using the dialog flag list.
        if (AdManager.moreGamesDialogStates.size() > 0) {
            for (boolean state : AdManager.moreGamesDialogStates) {
                if (state) {
                    isActive = true;
                    break;
                }
            }
        }
        if (isActive) {
            // The dialog is built and shown inside a runnable posted to MainHandlerHolder's
            // handler, so creation runs on that handler's thread rather than the caller's.
            MainHandlerHolder.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    final MoreGamesDialog dialog = new MoreGamesDialog(activity);
                    dialog.show();
                }
            });
        } else {
            if (!hrsdk.getInstance().IsInit()) {
                HRLogUtil.e("your not call init！！！！！！");
            } else {
                ToastUtil.show("没有更多游戏或稍后再试");
            }
        }


    }

    /***
     * 显示弹窗广告
     */
    public static void showPromoDialog(final Activity activity) {
        boolean isActive = false;
        // Same enable rule and handler posting as showMoreGamesDialog, using popupStates and
        // AdDialog.
        if (AdManager.popupStates.size() > 0) {
            for (boolean state : AdManager.popupStates) {
                if (state) {
                    isActive = true;
                    break;
                }
            }
        }
        if (isActive) {
            MainHandlerHolder.getInstance().handler.post(new Runnable() {
                @Override
                public void run() {
                    final AdDialog dialog = new AdDialog(activity);
                    dialog.show();
                }
            });
        } else {
            if (!hrsdk.getInstance().IsInit()) {
                HRLogUtil.e("your not call init！！！！！！");
            } else {
                ToastUtil.show("没有更多游戏或稍后再试");
            }

        }

    }


    /**
     * 加载全屏广告
     *
     * @param listener {@link HRFullScreenVideoListener}
     */
    public static void loadFullScreenVideo(Context context, HRFullScreenVideoListener listener) {
        if (context == null) {
            if (listener != null)
                listener.onFullScreenVideoLoadFailed("null", "load full screen video fail,because context null !");
            return;
        }
        if (listener == null) {
            HRLogUtil.e("HRFullScreenVideoListener null,please init HRFullScreenVideoListener");
            return;
        }
        boolean isActive = false;
        // Enabled when any fullScreenStates flag is true. Otherwise the failure below is reported
        // with "null" as the ad id.
        if (AdManager.fullScreenStates.size() > 0) {
            for (boolean state : AdManager.fullScreenStates) {
                if (state) {
                    isActive = true;
                    break;
                }
            }
        }
        if (isActive) {
            AdManager manager = AdManager.getInstance();
            // Sorts AdManager's shared list in place with AdvSortComparator, so the order in which
            // ids are queued below follows that comparator.
            Collections.sort(manager.fullScreenAdvs, new AdvSortComparator(manager));
            List<AdvInfo> fullScreenAds = manager.fullScreenAdvs;
            // The snapshot is taken once, on the first active call, and later calls keep working
            // from it.
            if (fullScreenAdvs == null) {
                fullScreenAdvs = new ArrayList<>();
                fullScreenAdvs.addAll(fullScreenAds);
            }
            StringBuilder sb = new StringBuilder();
            PrefsStore mspref = new PrefsStore(context, "hrsdk");
            // The static flag starts true in every process while preferences persist, so the first
            // load discards any queue left from earlier.
            if (fullScreenFirstLoad) {
                SharedPreferences.Editor editor = mspref.prefs.edit();
                editor.remove("fullScreenAdvId");
                editor.apply();
            }
            if (fullScreenAds.size() > 0) {
                if (fullScreenFirstLoad) {
                    // Each entry is either found in cache or downloaded. Its id is appended to sb
                    // with a trailing comma whether or not the download later succeeds.
                    for (int i = 0; i < fullScreenAds.size(); i++) {
                        downloadFullScreenAdv(context, fullScreenAds, i, sb, listener);
                    }
                    fullScreenFirstLoad = false;
                    // Drops the final comma. sb is not empty here because the list had at least
                    // one entry; for example, ids x and y give "x,y," and are stored as "x,y".
                    sb.deleteCharAt(sb.length() - 1);
                    mspref.put("fullScreenAdvId", sb.toString());
                } else {
                    // After the first load, a non-empty manager list means its ads were already
                    // queued.
                    listener.onFullScreenVideoLoadFailed("null", "已经加载完所有广告");
                }
            } else {
                if (fullScreenAdvs.size() > 0) {
                    // "_default_" marks an absent key. An existing queue is kept and the new ids
                    // go after it; for example, "a" plus new "b,c" is stored as "a,b,c".
                    String oldIds = (String) mspref.get("fullScreenAdvId", "_default_");
                    if (fullScreenAdvs.size() > 0) {
                        for (int i = 0; i < fullScreenAdvs.size(); i++) {
                            downloadFullScreenAdv(context, fullScreenAdvs, i, sb, listener);
                            fullScreenAdvs.remove(0);
                        }
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    String advIds = sb.toString();
                    if (!oldIds.equals("_default_")) {
                        advIds = oldIds + "," + sb.toString();
                    }
                    mspref.put("fullScreenAdvId", advIds);
                    fullScreenFirstLoad = false;
                } else {
                    listener.onFullScreenVideoLoadFailed("null", "已经加载完所有广告");
                }
            }
        } else {
            listener.onFullScreenVideoLoadFailed("null", "暂时无可用的激励广告");
        }
    }

    /***
     * 播放全屏广告
     * @param listener {@link HRFullScreenVideoListener}
     */
    public static void showFullScreenVideo(Context context, final HRFullScreenVideoListener listener) {
        if (context == null) {
            HRLogUtil.e("show full screen video failed,context is null");
            return;
        }
        if (listener == null) {
            HRLogUtil.e("HRFullScreenVideoListener is null,please call setFullScreenVideoListener");
            return;
        }
        PrefsStore mspref = new PrefsStore(context, "hrsdk");
        // Reads the comma-separated queue written by loadFullScreenVideo. "_default_" means
        // nothing is queued.
        String playAdvId = (String) mspref.get("fullScreenAdvId", "_default_");
        if (playAdvId.equals("_default_")) {
            listener.onFullScreenVideoPlayFailed("暂无广告");
        } else {
            HRFullScreenVideoActivity.adEventListener = new ControlCallbacks() {
                @Override
                public void onClose() {
                    listener.onFullScreenVideoPlayClosed();
                }

                @Override
                public void onError(int what, int extra) {
                    listener.onFullScreenVideoPlayFailed("what:" + what + ",extra:" + extra);
                }

                @Override
                public void onPlayEnd() {
                    listener.onFullScreenVideoPlayEnd();
                }

                @Override
                public void onPlayStart() {
                    listener.onFullScreenVideoPlayStart();
                }

                @Override
                public void onSkip() {
                    listener.onFullScreenVideoPlayClicked();
                }
            };
            Intent intent = new Intent();
            intent.setAction(context.getPackageName() + ".hrVideoAdActivity");
            intent.addCategory(context.getPackageName() + ".hrFullScreenVideoAdActivity");
            Bundle b = new Bundle();
            StringBuilder sb = new StringBuilder();
            // Pops the front of the queue. "a,b,c" plays a and stores "b,c", while a single "c"
            // removes the key so the next show reports no ad. The id is consumed before the cache
            // check below, so an ad that is still downloading is not retried by a later show.
            if (playAdvId.contains(",")) {
                String[] ids = playAdvId.split(",");
                playAdvId = ids[0];
                for (int i = 1; i < ids.length; i++) {
                    sb.append(ids[i]);
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                mspref.put("fullScreenAdvId", sb.toString());
            } else {
                SharedPreferences.Editor editor = mspref.prefs.edit();
                editor.remove("fullScreenAdvId");
                editor.apply();
            }
            AdManager manager = AdManager.getInstance();
            // The lookup below matches by advId. If no entry matches, nothing launches and no
            // callback fires.
            Collections.sort(manager.fullScreenAdvs, new AdvSortComparator(manager));
            List<AdvInfo> fullScreenAds = manager.fullScreenAdvs;
            for (int j = 0; j < fullScreenAds.size(); j++) {
                if (fullScreenAds.get(j).getAdvId().equals(playAdvId)) {
                    String md5 = fullScreenAds.get(j).getMd5();
                    // Uses the same cache naming as downloadFullScreenAdv: MD5 of md5 for the
                    // video and MD5 of "icon" plus md5 for the icon.
                    File videoFile = new File(FileUtil.getCacheDir(context, "hrFullScreenVideo"), MD5Util.getStrMD5(md5));
                    boolean isCompleted = FileUtil.checkLocalVideoIsExistByMD5(md5, videoFile);
                    if (isCompleted) {
                        final File iconFile = new File(FileUtil.getCacheDir(context, "hrFullScreenVideo"), MD5Util.getStrMD5("icon" + md5));
                        b.putString("iconPath", iconFile.getPath());
                        b.putString("gameName", fullScreenAds.get(j).getName());
                        b.putString("url", fullScreenAds.get(j).getUrl());
                        b.putString("introduction", fullScreenAds.get(j).getIntroduction());
                        b.putString("packageName", fullScreenAds.get(j).getPackageName());
                        b.putString("productId", fullScreenAds.get(j).getProductId());
                        b.putString("path", videoFile.getPath());
                        b.putString("md5", fullScreenAds.get(j).getMd5());
                        b.putString("planId", fullScreenAds.get(j).getPlanId());
                        b.putString("advId", fullScreenAds.get(j).getAdvId());
                        // closeTime is passed only on the full-screen path; the reward bundle has
                        // no such key.
                        b.putInt("closeTime", fullScreenAds.get(j).getCloseTime());
                        intent.putExtras(b);
                        context.startActivity(intent);
                    } else {
                        listener.onFullScreenVideoPlayFailed("广告还在加载中");
                    }
                }
            }
        }
    }

    /**
     * 加载插屏广告
     */
    public static void loadInterstitial(Context context, HRInterstitialListener listener) {
        if (context == null) {
            if (listener != null)
                listener.onInterstitialLoadFailed("null", "load Interstitial fail,because context null !");
            return;
        }
        if (listener == null) {
            HRLogUtil.e("HRInterstitialListener null,please init HRInterstitialListener");
            return;
        }
        boolean isActive = false;
        // Mirrors loadFullScreenVideo step for step, using interstitialStates, the interstitial
        // snapshot and the "interstitialAdvId" queue.
        if (AdManager.interstitialStates.size() > 0) {
            for (boolean state : AdManager.interstitialStates) {
                if (state) {
                    isActive = true;
                    break;
                }
            }
        }
        if (isActive) {
            AdManager manager = AdManager.getInstance();
            Collections.sort(manager.interstitialAdvs, new AdvSortComparator(manager));
            List<AdvInfo> interstitialAds = manager.interstitialAdvs;
            if (interstitialAdvs == null) {
                interstitialAdvs = new ArrayList<>();
                interstitialAdvs.addAll(interstitialAds);
            }
            StringBuilder sb = new StringBuilder();
            PrefsStore mspref = new PrefsStore(context, "hrsdk");
            if (interstitialFirstLoad) {
                SharedPreferences.Editor editor = mspref.prefs.edit();
                editor.remove("interstitialAdvId");
                editor.apply();
            }
            if (interstitialAds.size() > 0) {
                if (interstitialFirstLoad) {
                    for (int i = 0; i < interstitialAds.size(); i++) {
                        downloadInterstitialAdv(context, interstitialAds, i, sb, listener);
                    }
                    interstitialFirstLoad = false;
                    // Strips the trailing comma left by downloadInterstitialAdv; at least one id
                    // was appended because the list was non-empty.
                    sb.deleteCharAt(sb.length() - 1);
                    mspref.put("interstitialAdvId", sb.toString());
                } else {
                    listener.onInterstitialLoadFailed("null", "已经加载完所有广告");
                }
            } else {
                if (interstitialAdvs.size() > 0) {
                    // Keeps any queued ids ahead of the new ones, in the same comma format as the
                    // full-screen queue.
                    String oldIds = (String) mspref.get("interstitialAdvId", "_default_");
                    if (interstitialAdvs.size() > 0) {
                        for (int i = 0; i < interstitialAdvs.size(); i++) {
                            downloadInterstitialAdv(context, interstitialAdvs, i, sb, listener);
                            interstitialAdvs.remove(0);
                        }
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    String advIds = sb.toString();
                    if (!oldIds.equals("_default_")) {
                        advIds = oldIds + "," + sb.toString();
                    }
                    mspref.put("interstitialAdvId", advIds);
                    interstitialFirstLoad = false;
                } else {
                    listener.onInterstitialLoadFailed("null", "已经加载完所有广告");
                }
            }
        } else {
            listener.onInterstitialLoadFailed("null", "暂时无可用的激励广告");
        }
    }

    /***
     * 播放插屏广告
     */
    public static void showInterstitial(Context context, HRInterstitialListener listener) {
        if (context == null) {
            HRLogUtil.e("show InterstitialAdv failed,context is null");
            return;
        }
        if (listener == null) {
            HRLogUtil.e("HRInterstitialListener is null,please call setInterstitialListener");
            return;
        }
        PrefsStore mspref = new PrefsStore(context, "hrsdk");
        // Reads the interstitial queue. "_default_" means no id is waiting.
        String playAdvId = (String) mspref.get("interstitialAdvId", "_default_");

        if (playAdvId.equals("_default_")) {
            listener.onInterstitialShowFailed("暂无广告");
        } else {
            // InterstitialClickDelegate wraps the caller's listener and is placed on the
            // activity's static field, replacing any earlier one.
            HRInterstitialActivity.interstitialListener = new InterstitialClickDelegate(listener);
            Intent intent = new Intent();
            // Targets the activity by class name, unlike the video ads, which are reached by
            // action and category.
            intent.setClassName(context, "com.brasaren.api.Interstitial.HRInterstitialActivity");
            Bundle b = new Bundle();
            StringBuilder sb = new StringBuilder();
            // Pops the first id and stores the rest, or removes the key when only one id was left,
            // exactly as in showFullScreenVideo.
            if (playAdvId.contains(",")) {
                String[] ids = playAdvId.split(",");
                playAdvId = ids[0];

                for (int i = 1; i < ids.length; i++) {
                    sb.append(ids[i]);
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                mspref.put("interstitialAdvId", sb.toString());
            } else {
                SharedPreferences.Editor editor = mspref.prefs.edit();
                editor.remove("interstitialAdvId");
                editor.apply();
            }
            AdManager manager = AdManager.getInstance();
            Collections.sort(manager.interstitialAdvs, new AdvSortComparator(manager));
            List<AdvInfo> interstitialAds = manager.interstitialAdvs;
            for (int j = 0; j < interstitialAds.size(); j++) {
                if (interstitialAds.get(j).getAdvId().equals(playAdvId)) {
                    String md5 = interstitialAds.get(j).getMd5();
                    String iconUrl = interstitialAds.get(j).getIcon();
                    String adpicUrl = interstitialAds.get(j).getBigIcon();
                    // Reported before the launch and without checking that the cached images
                    // exist.
                    listener.onInterstitialShow();
                    // Image files are named by the MD5 of advId plus the image url, matching the
                    // names downloadInterstitialAdv writes.
                    File iconFile = new File(FileUtil.getCacheDir(context, "hrInterstitialAdv"), MD5Util.getStrMD5(playAdvId + iconUrl));
                    File adFile = new File(FileUtil.getCacheDir(context, "hrInterstitialAdv"), MD5Util.getStrMD5(playAdvId + adpicUrl));
                    b.putString("iconPath", iconFile.getPath());
                    b.putString("gameName", interstitialAds.get(j).getName());
                    b.putString("url", interstitialAds.get(j).getUrl());
                    b.putString("introduction", interstitialAds.get(j).getIntroduction());
                    b.putString("packageName", interstitialAds.get(j).getPackageName());
                    b.putString("productId", interstitialAds.get(j).getProductId());
                    b.putString("md5", interstitialAds.get(j).getMd5());
                    b.putString("planId", interstitialAds.get(j).getPlanId());
                    b.putString("advId", interstitialAds.get(j).getAdvId());
                    b.putString("bigIconPath", adFile.getPath());
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Appends the ad's id and a comma to the caller's sb before any download starts. Loaded is
     * reported at once when the cached video matches md5; otherwise it is reported when download
     * progress reaches 100, and failures report the advId with the error.
     */
    public static void downloadFullScreenAdv(final Context context, List<AdvInfo> fullScreenAds, int i, StringBuilder sb, final HRFullScreenVideoListener listener) {
        String url = fullScreenAds.get(i).getVideosUrl();
        String iconUrl = fullScreenAds.get(i).getIcon();
        String md5 = fullScreenAds.get(i).getMd5();
        final String advId = fullScreenAds.get(i).getAdvId();
        sb.append(advId);
        sb.append(",");
        File videoFile = new File(FileUtil.getCacheDir(context, "hrFullScreenVideo"), MD5Util.getStrMD5(md5));
        File iconFile = new File(FileUtil.getCacheDir(context, "hrFullScreenVideo"), MD5Util.getStrMD5("icon" + md5));
        boolean isCompleted = FileUtil.checkLocalVideoIsExistByMD5(md5, videoFile);
        if (isCompleted) {
            listener.onFullScreenVideoLoaded(advId);
        } else {
            OkhttpNetwork.DownloadFile(url, videoFile, new DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    // Only the value 100 counts as completion; intermediate progress values are
                    // ignored.
                    if (progress == 100) {
                        listener.onFullScreenVideoLoaded(advId);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    listener.onFullScreenVideoLoadFailed(advId, errorMsg);
                }
            });
        }
        // The icon is fetched only when its file is absent, and its errors are only logged, so a
        // missing icon never fails the load.
        if (!iconFile.exists()) {
            OkhttpNetwork.DownloadFile(iconUrl, iconFile, new DownloadCallback() {
                @Override
                public void onProgress(int progress) { }

                @Override
                public void onError(String errorMsg) {
                    HRLogUtil.e(errorMsg);
                }
            });
        }
    }


    /**
     * Queues the id the same way as downloadFullScreenAdv. Readiness depends on the big image
     * alone.
     */
    public static void downloadInterstitialAdv(final Context context, List<AdvInfo> interstitialAds, int i, StringBuilder sb, final HRInterstitialListener listener) {
        String iconUrl = interstitialAds.get(i).getIcon();
        String bigIconUrl = interstitialAds.get(i).getBigIcon();
        String md5 = interstitialAds.get(i).getMd5();
        final String advId = interstitialAds.get(i).getAdvId();
        sb.append(advId);
        sb.append(",");
        // Names combine advId and url, so the same url used by two ads is cached twice.
        File iconFile = new File(FileUtil.getCacheDir(context, "hrInterstitialAdv"), MD5Util.getStrMD5(advId + iconUrl));
        File bigIconFile = new File(FileUtil.getCacheDir(context, "hrInterstitialAdv"), MD5Util.getStrMD5(advId + bigIconUrl));

        if (!iconFile.exists()) {
            OkhttpNetwork.DownloadFile(iconUrl, iconFile, new DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(String errorMsg) {
                    HRLogUtil.e(errorMsg);
                }
            });
        }
        // Loaded is reported at download progress 100, or straight away when the big image already
        // exists. Small-icon errors are only logged.
        if (!bigIconFile.exists()) {
            OkhttpNetwork.DownloadFile(bigIconUrl, bigIconFile, new DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    if (progress == 100) {
                        listener.onInterstitialLoaded(advId);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    listener.onInterstitialLoadFailed(advId, errorMsg);
                }
            });

        } else
            listener.onInterstitialLoaded(advId);
    }

    /**
     * 下载激励广告
     */
    public static void downloadRewardVideo(@NonNull Context context, AdvInfo info, final HRRewardVideoListener listener) {
        // Follows the full-screen download logic in the hrRewardVideo cache dir, but its failure
        // callback carries only the error text, not the advId.
        String url = info.getVideosUrl();
        String iconUrl = info.getIcon();
        String md5 = info.getMd5();
        final String advId = info.getAdvId();
        File videoFile = new File(FileUtil.getCacheDir(context, "hrRewardVideo"), MD5Util.getStrMD5(md5));
        File iconFile = new File(FileUtil.getCacheDir(context, "hrRewardVideo"), MD5Util.getStrMD5("icon" + md5));
        boolean isCompleted = FileUtil.checkLocalVideoIsExistByMD5(md5, videoFile);
        if (isCompleted) {
            listener.onRewardVideoLoaded(advId);
        } else {
            OkhttpNetwork.DownloadFile(url, videoFile, new DownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    if (progress == 100) {
                        listener.onRewardVideoLoaded(advId);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    listener.onRewardVideoLoadFailed(errorMsg);
                }
            });
        }
        // Unlike the other download methods, the icon is requested on every call, even when the
        // file already exists.
        OkhttpNetwork.DownloadFile(iconUrl, iconFile, new DownloadCallback() {
            @Override
            public void onProgress(int progress) { }

            @Override
            public void onError(String errorMsg) {
                HRLogUtil.e(errorMsg);
            }
        });
    }


    /***
     * 根据指定广告id在服务端查询广告信息
     */
    public static void fetchRewardAdv(Context context, @NonNull String advId, HRRewardVideoListener listener) {
        // The request body is the JSON object {"_id": advId}. It is posted to the URL read from
        // key AdvByIdUrl in config.properties, and AdInfoCallback, built from the listener and
        // context, receives the response.
        Map<String, String> cardInfo = new HashMap<>();
        cardInfo.put("_id", advId);
        AdInfoCallback adInfoCallback = new AdInfoCallback(listener, context);
        OkhttpNetwork.PostJsonStr(PropertiesUtil.getString(context, "config.properties", "AdvByIdUrl"), new Gson().toJson(cardInfo), adInfoCallback);
    }

}
