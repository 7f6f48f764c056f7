/*
 * Shows the end-of-video ad card: name, introduction, image, a download button, and a close
 * control revealed after a delay. onCreateView inflates the layout by resource name and stores the
 * ids that onClick compares against. Closing dismisses the dialog, reports onClose and finishes
 * the player activity. Tapping the image or button opens the advertised app if installed;
 * otherwise it downloads the APK to a cache folder, reports the start and the finish, and starts
 * installation at 100 percent.
 */
package reward.video.dialog;

import app.handler.MainHandlerHolder;
import ad.sdk.internal.callback.DownloadCallback;
import ad.report.AdEventReporter;
import callback.ControlCallbacks;
import callback.Marker;
import sdk.ad.core.video.model.AdInfo;
import common.res.ResourceHelper;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brasaren.api.common.ToastUtil;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.video.HRRewardFullScreenActivity;

import java.io.File;

public class RewardVideoDialog extends VideoAdDialogBase implements View.OnClickListener {

    public AdInfo adInfo;
    public int closeViewId = -1;
    public int imageViewId = -1;
    public int downloadButtonId = -1;
    /**
     * When set, this must be an HRRewardFullScreenActivity.EndDialogListener, because the close
     * path casts it.
     */
    public Marker rewardListener;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The base call makes the dialog non-cancelable and returns null, so its result is
        // ignored.
        super.onCreateView(inflater,container,savedInstanceState);

        View inflate = inflater.inflate(this.activity != null ? ResourceHelper.getResourceId(this.activity, "hrsdk_fullscreen_video_dialogfragment", "layout") : -1, container, false);
        // Ids are resolved by name at runtime, so the layout must define every one of these names.
        // findViewById returns null for a missing view, and the setOnClickListener calls below
        // then fail.
        closeViewId = ResourceHelper.getId(this.activity, "hrsdk_fullscreen_video_dialogFragment_switch");
        imageViewId = ResourceHelper.getId(this.activity, "hrsdk_fullscreen_video_dialogFragment_img");
        downloadButtonId = ResourceHelper.getId(this.activity, "hrsdk_fullscreen_video_dialogFragment_downloadBtn");

        int gameNameId = ResourceHelper.getId(this.activity, "hrsdk_fullscreen_video_dialogFragment_gameName");
        int gameIntroduceId = ResourceHelper.getId(this.activity, "hrsdk_fullscreen_video_dialogFragment_gameIntroduce");

        TextView gameNameTv = inflate.findViewById(gameNameId);
        TextView gameIntroduceTv = inflate.findViewById(gameIntroduceId);
        ImageView imageView = inflate.findViewById(imageViewId);
        Button downloadButton = inflate.findViewById(downloadButtonId);
        TextView textView = inflate.findViewById(closeViewId);
        textView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        if (adInfo!=null)
        {
            gameNameTv.setText(adInfo.name);
            gameIntroduceTv.setText(adInfo.introduce);

            FileUtil.setImgByLocalFile(imageView, adInfo.imagePath);

            //文字变更
            if(ApkUtil.checkAppInstalled(activity,adInfo.packageName)) {
                downloadButton.setText("点开试玩");
            }
        }

        // show the close view after a delay
        Runnable visibilityRunnable = new VisibilityRunnable(this, textView);
        // The close view becomes visible 3000 ms after the view is created, run on the shared
        // main-thread handler.
        MainHandlerHolder.getInstance().handler.postDelayed(visibilityRunnable,3000);


        //设置dialogfragment監聽
        if(this.getDialog()!=null) {
            // Back presses are swallowed, so the close view is the only way out.
            this.getDialog().setOnKeyListener(new BackKeyListener(this));
        }

        return inflate;
    }


    @Override
    public void onResume() {
        super.onResume();


        //设置窗口布局
        if(this.getDialog()!=null) {
            Window dialogWindow = this.getDialog().getWindow();
            if (dialogWindow != null) {
                // Applied on every resume: width is 80 percent of the screen (1080 px gives 864
                // px), height is full, and the background is transparent so only the card layout
                // shows.
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                if (activity != null) {
                    Resources resources = activity.getResources();
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    params.width = (int) (displayMetrics.widthPixels * 0.8f);
                }
                params.height = WindowManager.LayoutParams.MATCH_PARENT;

                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //设置属性
                dialogWindow.setAttributes(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == this.closeViewId)
        {
            // The dismiss also triggers the base onDismiss, which removes the blur view.
            if(this.getDialog()!=null)
                this.getDialog().dismiss();
            if(rewardListener!=null) {
                // Throws ClassCastException for any other Marker type. The cast reaches the player
                // activity, which is finished so the ad screen closes together with the dialog.
                HRRewardFullScreenActivity.EndDialogListener listener = (HRRewardFullScreenActivity.EndDialogListener) rewardListener;
                ControlCallbacks controlCallbacks = HRRewardFullScreenActivity.adEventListener;
                if (controlCallbacks != null) {
                    controlCallbacks.onClose();
                }
                listener.endOfPlay.playerCallbacks.activity.finish();
            }
        }
        else if( (id == this.imageViewId) || (id == this.downloadButtonId) )
        {
            if(this.adInfo != null)
            {
                String apkname = this.adInfo.packageName;
                if(ApkUtil.checkAppInstalled(activity,apkname))
                {
                    //打开app
                    ApkUtil.openApp(activity,apkname);
                }
                else
                {
                    //下载和安装app
                    String download = this.adInfo.downloadUrl;
                    String fileName = this.adInfo.fileName;
                    String productId = this.adInfo.productId;
                    String advId = this.adInfo.advId;
                    String planId = this.adInfo.planId;
                    String gameName = this.adInfo.name;
                    // String concatenation turns a null fileName into null.apk, so the name check
                    // below always receives a non-null value.
                    String apkFileName = fileName + ".apk";
                    // The download starts only with a non-empty URL and a bare file name;
                    // otherwise the click starts nothing.
                    if((!TextUtils.isEmpty(download)) && (!download.isEmpty()) && isPlainFileName(apkFileName))
                    {
                        File apkfile = new File(FileUtil.getCacheDir(activity,"hrRewardVideo"), apkFileName);

                        ToastUtil.show("正在后台下载");
                        // Code 1 is reported when the download starts, and code 2 when progress
                        // reaches 100.
                        AdEventReporter.report(activity,productId,advId,planId,1,gameName);

                        OkhttpNetwork.DownloadFile(download, apkfile, new DownloadCallback() {
                            //下载进度回调
                            @Override
                            public void onProgress(int progress) {
                                // Only a progress of exactly 100 triggers the report and the
                                // install.
                                if(progress == 100)
                                {
                                    AdEventReporter.report(activity,productId,advId,planId,2,gameName);

                                    if(activity!=null) {
                                        // The FileProvider authority is the host package plus
                                        // .hrFileProvider (e.g. com.example.app.hrFileProvider),
                                        // so the host manifest must declare that provider.
                                        ApkUtil.installApk(activity, activity.getPackageName() + ".hrFileProvider", apkfile);
                                    }
                                }

                            }

                            @Override
                            public void onError(String message) {

                            }
                        });
                    }
                }
            }

            //监听动作回调
            if(rewardListener!=null) {

                Log.i("clickDownload", "clickDownload: ");
            }

        }
    }

    /**
     * True only for a name with no path part. For example, game.apk passes; ../game.apk fails
     * because getName returns game.apk; a/b.apk and a\b.apk fail on the separator checks.
     */
    private static boolean isPlainFileName(String fileName) {
        return fileName.equals(new File(fileName).getName())
                && fileName.indexOf('/') < 0
                && fileName.indexOf('\\') < 0;
    }

}
