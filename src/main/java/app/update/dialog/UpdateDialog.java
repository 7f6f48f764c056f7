/*
 * Update prompt that shows the version title and description from UpdateManager, starts
 * DownloadService when the update button is pressed, and tracks download progress as a
 * DownloadListener. It is built from the shared manager's config, so CheckUpdateTask must fill
 * that config before construction. The update button's tag holds its state: 0 means start the
 * download and 1119 means install the downloaded file. In forced mode the dialog cannot be closed,
 * and once the download finishes the button turns into an install button.
 */
package app.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.update.UpdateManager;
import app.update.callback.DownloadListener;
import app.update.callback.UpdateActionListener;

import com.brasaren.api.SdkIO.dialog.NumberProgressBar;
import com.brasaren.api.SdkIO.service.DownloadService;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DensityUtil;
import com.brasaren.api.util.ScreenUtil;

import common.res.ResourceHelper;

import java.io.File;

/**
 * 下载进度对话框
 */

public class UpdateDialog extends Dialog implements DownloadListener, View.OnClickListener {
    public NumberProgressBar progressBar;
    public Button updateButton;
    public File apkFile;
    public Context context;

    public UpdateActionListener actionListener;
    public UpdateManager manager;
    /**
     * Copied from config.forceUpdate; it hides close, blocks back and enables the install step.
     */
    public boolean forced;

    /**
     * The four appearance fields use -1 to mean keep the layout default.
     */
    public int backgroundRes;
    public int buttonColor;
    public int buttonTextColor;
    public int progressColor;

    public UpdateDialog(@NonNull Context context) {
        super(context, ResourceHelper.getStyle(context,"hrsdk_UpdateDialog"));
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        manager = UpdateManager.instance;
        UpdateConfig config = manager.config;
        // Registers the dialog for download callbacks; each new dialog adds another entry to this
        // config's list.
        config.listeners.add(this);
        forced = config.forceUpdate;
        // This is always null after init, so onAction is called only if a caller assigns a
        // listener later.
        actionListener = null;
        backgroundRes = config.backgroundRes;
        buttonTextColor = config.buttonTextColor;
        buttonColor = config.buttonColor;
        progressColor = config.progressColor;
        //获取布局文件
        int layoutId = context.getResources().getIdentifier("hrsdk_dialog_update", "layout", context.getPackageName());
        View root = LayoutInflater.from(context).inflate(layoutId, null, false);
        setContentView(root);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 70 percent of the screen, for example 756 px on a 1080 px screen.
        lp.width = (int) (ScreenUtil.getScreenWidth(context) * 0.7f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        //获取控件
        View closeButton = root.findViewById(ResourceHelper.getId(context,"hrsdk_ib_close"));
        ImageView ivBg = root.findViewById(ResourceHelper.getId(context,"hrsdk_iv_bg"));
        TextView tvTitle = root.findViewById(ResourceHelper.getId(context,"hrsdk_tv_title"));
        TextView tvSize = root.findViewById(ResourceHelper.getId(context,"hrsdk_tv_size"));
        TextView tvDescription = root.findViewById(ResourceHelper.getId(context,"hrsdk_tv_description"));
        progressBar = root.findViewById(ResourceHelper.getId(context,"hrsdk_np_bar"));
        progressBar.setVisibility(View.VISIBLE);
        updateButton = root.findViewById(ResourceHelper.getId(context,"hrsdk_btn_update"));
        // Tag 0 marks the start-download state that onClick checks.
        updateButton.setTag(0);
        View line = root.findViewById(ResourceHelper.getId(context,"hrsdk_line"));
        //设置基本的点击事件
        updateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        if (backgroundRes != -1) ivBg.setBackgroundResource(backgroundRes);

        if (buttonTextColor != -1) updateButton.setTextColor(buttonTextColor);

        if (buttonColor != -1) {
            StateListDrawable sld = new StateListDrawable();
            GradientDrawable normal = new GradientDrawable();
            normal.setColor(buttonColor);
            normal.setCornerRadius(DensityUtil.dip2px(context, 3f));
            // The same drawable is used pressed and unpressed, so a press shows no colour change.
            sld.addState(new int[]{android.R.attr.state_pressed}, normal);
            sld.addState(new int[]{}, normal);
            updateButton.setBackgroundDrawable(sld);
        }

        if (progressColor != -1) {
            progressBar.setReachedBarColor(progressColor);
            progressBar.setProgressTextColor(progressColor);
        }

        if (forced) {
            line.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            // BackKeyListener consumes back, so the back key cannot dismiss the dialog.
            setOnKeyListener(new BackKeyListener(this));
        }
        //显示最新的版本标题
        if (!TextUtils.isEmpty(manager.title))
            tvTitle.setText(String.format(context.getResources().getString(ResourceHelper.getString(context,"hrsdk_dialog_new")), manager.title));
        //显示更新描述信息
        tvDescription.setText(manager.description);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int max, int progress) {
        // A max of -1 hides the bar, and once hidden it stays hidden for all later updates because
        // the visibility check then fails.
        if (max == -1 || progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        } else {
            // Percent done; for example, 512 of 2048 gives 25.
            progressBar.setProgress((int) ((double) progress / (double) max * 100));
        }
    }



    @Override
    public void onDownloaded(File apkFile) {
        this.apkFile = apkFile;
        // Only forced mode turns the button into an install button; otherwise the file is just
        // stored.
        if (forced) {
            // 1119 is the install state that onClick tests.
            updateButton.setTag(1119);
            updateButton.setEnabled(true);
            updateButton.setText(ResourceHelper.getString(context,"hrsdk_click_hint"));
        }
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getId(context,"hrsdk_ib_close")) {
            // A forced dialog ignores the close tap but still reports action 1.
            if (!forced) dismiss();
            if (actionListener != null) actionListener.onAction(1);
        } else if (id == ResourceHelper.getId(context,"hrsdk_btn_update")) {
            // Unboxing is safe here because init always sets an Integer tag.
            Integer tag = (Integer) updateButton.getTag();
            if (tag == 1119) {
                // Installs using the authority that CheckUpdateTask set.
                ApkUtil.installApk(context,ResourceHelper.fileProviderAuthority,apkFile);
            } else {
                if (forced) {
                    // Disabling the button stops repeat taps from starting the service again until
                    // onDownloaded re-enables it.
                    updateButton.setEnabled(false);
                    updateButton.setText(ResourceHelper.getString(context,"hrsdk_background_downloading"));
                }
                if (actionListener != null) actionListener.onAction(0);
                context.startService(new Intent(context, DownloadService.class));
            }
        }
    }
}
