/*
 * Shows a centered, dialog-sized ad card for one app whose details arrive as intent extras, and
 * drives a single action button through open, install and download states. onCreate reads the
 * extras, sizes the window, binds the views and picks the starting label. actionClickListener then
 * branches on the button's current text: it downloads through OkhttpNetwork, checks the file
 * against the expected hash with matchesMd5, and hands a verified file to the installer. Closing
 * notifies the static interstitialListener only when it has been set.
 */
package com.brasaren.api.Interstitial;

import common.res.ResourceHelper;
import ad.popup.InterstitialClickDelegate;
import app.interstitial.InterstitialClickListener;
import app.interstitial.token.InterstitialToken;
import app.handler.MainHandlerHolder;
import ad.report.AdEventReporter;
import ad.sdk.internal.callback.DownloadCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.brasaren.api.base.HRProgressButton;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HRInterstitialActivity extends AppCompatActivity {
    /**
     * Shared across instances; when set, it is cast to InterstitialClickDelegate on close so that
     * its listener receives onInterstitialClosed.
     */
    public static InterstitialToken interstitialListener;
    public LinearLayout mainLayout;
    public ImageView iconView;
    public ImageView bigIconView;
    public HRProgressButton actionButton;
    public ImageView closeButton;
    public String iconPath;
    public String bigIconPath;
    public String gameName;
    public String url;
    public String introduction;
    public String packageName;
    public String productId;
    public String md5;
    public String planId;
    public String advId;
    /**
     * Cached APK location derived from the expected hash, so the same md5 always maps to the same
     * file and a finished download is found again on a later show.
     */
    public File file;
    public Context context;
    /**
     * Labels for the open, install and download states. The click handler compares the button text
     * against these entries, so the displayed text doubles as the button's state and the index
     * order matters.
     */
    public String[] buttonLabel = {"打开试玩", "立即安装", "立即下载"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = HRInterstitialActivity.this;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        iconPath = bundle.getString("iconPath");
        bigIconPath = bundle.getString("bigIconPath");
        // Falls back to this app's own name when the extra is absent.
        gameName = bundle.getString("gameName", ApkUtil.getAppName(context));
        url = bundle.getString("url");
        introduction = bundle.getString("introduction");
        packageName = bundle.getString("packageName");
        productId = bundle.getString("productId");
        md5 = bundle.getString("md5");
        planId = bundle.getString("planId");
        advId = bundle.getString("advId");
        // Example: with md5 "abc" the file is abc.apk inside the hrInterstitialAdv cache
        // directory.
        file = new File(FileUtil.getCacheDir(context, "hrInterstitialAdv"), md5 + ".apk");
        // 设置dialog样式
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 90% of the screen in pixels, so a 1080-pixel-wide display gives 972, while the
        // height wraps the content.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        setContentView(ResourceHelper.getLayout(context, "hrsdk_interstitial_activity"));
        closeButton = findViewById(ResourceHelper.getId(context, "hrsdk_interstitial_close"));
        mainLayout = findViewById(ResourceHelper.getId(context, "hrsdk_interstitial_main"));
        iconView = findViewById(ResourceHelper.getId(context, "hrsdk_interstitial_icon"));
        TextView nameView = findViewById(ResourceHelper.getId(context, "hrsdk_interstitial_name"));
        AppCompatTextView introduceView = findViewById(ResourceHelper.getId(context, "hrsdk_interstitial_introduce"));
        bigIconView = findViewById(ResourceHelper.getId(context, "hrsdk_interstitial_img"));
        actionButton = findViewById(ResourceHelper.getId(context, "hrsdk_interstitial_btn"));
        FileUtil.setImgByLocalFile(iconView, new File(iconPath));
        FileUtil.setImgByLocalFile(bigIconView, new File(bigIconPath));
        // An installed package takes priority over a cached file, so the open label shows even if
        // the APK is still cached.
        if (ApkUtil.checkAppInstalled(context, packageName)) {
            actionButton.setText(buttonLabel[0]);
        } else if (file.exists()) {
            actionButton.setText(buttonLabel[1]);
        } else {
            actionButton.setText(buttonLabel[2]);
        }
        nameView.setText(gameName);
        introduceView.setText(introduction);
        actionButton.setOnClickListener(actionClickListener);
        closeButton.setOnClickListener(closeClickListener);

        // Gives the icon its own handler that does nothing, so a tap on the icon is consumed there
        // instead of reaching the main layout's listener.
        iconView.setOnClickListener(noOpClickListener);
        mainLayout.setOnClickListener(new InterstitialClickListener(this));
    }

    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // State is read from the button text: open launches the app, install verifies the file
            // and then installs it, and any other text starts a download.
            if (actionButton.getText().equals(buttonLabel[0])) {
                ApkUtil.openApp(context, packageName);
            } else if (actionButton.getText().equals(buttonLabel[1])) {
                // A cached file whose hash does not match is removed and the button drops back to
                // download, so the next tap fetches the file again instead of installing it.
                if (!matchesMd5(file)) {
                    file.delete();
                    actionButton.setText(buttonLabel[2]);
                    return;
                }
                ApkUtil.installApk(context, context.getPackageName() + ".hrFileProvider", file);
            } else {
                // Stays disabled for the whole transfer so repeated taps cannot start a second
                // download into the same file; onError and the 100% branch enable it again.
                actionButton.setEnabled(false);
                //下载
                //下载开始事件
                if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(advId)) {
                    AdEventReporter.report(context, productId, advId, planId, 1, gameName);
                }
                OkhttpNetwork.DownloadFile(url, file, new DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        // The hash is computed here, before posting, so the Runnable on the main
                        // handler only reads the result; progress below 100 never triggers
                        // hashing.
                        final boolean verified = progress == 100 && matchesMd5(file);
                        MainHandlerHolder.getInstance().handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progress != 100) {
                                    actionButton.setProgress(progress);
                                    // Formats the percentage through the hrsdk_download_percent
                                    // string resource, which is looked up by name; for example,
                                    // progress 42 is passed as its format argument.
                                    actionButton.setText(String.format(context.getResources().getString(context.getResources().getIdentifier("hrsdk_download_percent", "string", context.getPackageName())), progress));
                                } else {
                                    actionButton.setProgress(progress);
                                    // A completed download that fails verification is deleted and
                                    // the button is reset to download so the user can retry.
                                    if (!verified) {
                                        file.delete();
                                        actionButton.setText(buttonLabel[2]);
                                        actionButton.setEnabled(true);
                                        return;
                                    }
                                    actionButton.setText(buttonLabel[1]);
                                    actionButton.setEnabled(true);
                                    //下载结束事件
                                    AdEventReporter.report(context, productId, advId, planId, 2, gameName);
                                    // Installation starts right after a verified download, with no
                                    // second tap. The label already reads install, so a later tap
                                    // takes the cached-file branch.
                                    ApkUtil.installApk(context, context.getPackageName() + ".hrFileProvider", file);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String message) {
                        MainHandlerHolder.getInstance().handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the progress is cleared and the download label
                                // restored. Any leftover file is reached only through the install
                                // branch, which verifies the hash first.
                                actionButton.setProgress(0);
                                actionButton.setText(buttonLabel[2]);
                                actionButton.setEnabled(true);
                            }
                        });
                    }
                });
            }
        }
    };
    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (interstitialListener != null) {
                ((InterstitialClickDelegate) interstitialListener).listener.onInterstitialClosed();
            }
            // Runs whether or not a listener is set.
            finish();
        }
    };
    public View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Streams the file through an MD5 digest in 8 KB chunks and compares the hex result with md5,
     * ignoring case and surrounding whitespace. Returns false when no hash is expected, the path
     * is not a regular file, or reading or digest creation fails, so callers treat any error as a
     * mismatch.
     */
    private boolean matchesMd5(File apk) {
        if (TextUtils.isEmpty(md5) || apk == null || !apk.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(apk)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so the 16-byte digest yields 32
                // characters; byte 0x0a prints as 0a, keeping its leading zero.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
