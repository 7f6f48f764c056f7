/*
 * Builds the second, full-screen more-games dialog: a top bar, a background image, a top picture,
 * a description and a vertical list with one row per entry of data.advs. Each row shows an icon,
 * name, introduction, top amount, and an open or download label taken from its installed flag. A
 * row tap either opens the installed app, or reports event 1 and starts a download that reports
 * event 2 when it finishes. The background view is kept in a field so that MoreGameCallbackV2 can
 * load the backdrop into it and the close button can schedule the dismiss on it.
 */
package app.moregame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasaren.api.R;
import com.brasaren.api.bean.MoreGameBean2;
import com.brasaren.api.common.UiUtils;
import com.brasaren.api.hrsdk;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DownloadUtils;

import java.util.HashMap;

import ad.sdk.internal.callback.DownloadCallback2;
import ad.report.AdEventReporter;

public class MoreGameDialogV2 {
    public AlertDialog dialog;
    /**
     * Reassigned on every showDialog call; the callback and dismissWithAnimation both use it, so
     * it is only valid once showDialog has run.
     */
    public ImageView background;

    public static volatile MoreGameDialogV2 instance;

    /**
     * 展示对话框
     */
    public void showDialog(final Context context, MoreGameBean2 moreGame) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_moregame2, null);
        View topBar = view.findViewById(R.id.topBar);
        // The top bar height is replaced with hrsdk's getNotchInScreenHeight value before the view
        // is placed in the dialog.
        topBar.getLayoutParams().height = hrsdk.getInstance().getNotchInScreenHeight();

        //背景图
        background = view.findViewById(R.id.ivBg);

        //列表
        RecyclerView rv = view.findViewById(R.id.rv);

        //顶部图片
        ImageView ivTopPic = view.findViewById(R.id.ivTopPic);

        //描述
        TextView text = view.findViewById(R.id.text);
        text.setText(moreGame.data.text);

        //顶部图片
        UiUtils.loadImage(new Object[]{moreGame.data.topPic, ivTopPic});

        //关闭
        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation(v);
            }
        });

        //列表
        rv.setLayoutManager(new LinearLayoutManager(context));
        // Rows bind straight from data.advs, whose installed flags the callback set before
        // showDialog was called.
        BaseQuickAdapter adapter = new BaseQuickAdapter<MoreGameBean2.DataBean.AdvsBean, BaseViewHolder>(R.layout.item_moregame2, moreGame.data.advs) {
            // A topMoney of 50 yields the money text 最高50元. setIsRecyclable(false) keeps each
            // row's holder out of RecyclerView recycling, so a row's bound views are never reused
            // for another item.
            @Override
            public void convert(BaseViewHolder helper, MoreGameBean2.DataBean.AdvsBean item) {
                //图标
                UiUtils.loadImage(new Object[]{item.icon, helper.getView(R.id.ivIcon)});
                //名称
                helper.setText(R.id.tvName, item.name)
                        //描述
                        .setText(R.id.tvIntroduction, item.introduction)
                        //价格
                        .setText(R.id.tvMoney, "最高" + item.topMoney + "元")
                        //按钮
                        .setText(R.id.download, item.installed ? "打开" : "下载")
                        //点击
                        .setOnClickListener(R.id.ll, view -> onItemClick(item, context, view))
                        .setIsRecyclable(false);

            }

            /**
             * 点击项
             * @param item
             * @param context
             * @param view
             */
            private void onItemClick(MoreGameBean2.DataBean.AdvsBean item, Context context, View view) {
                // The click acts on the row's own item, captured by the lambda, rather than on a
                // shared current selection as in the first dialog.
                if (item.installed) {
                    ApkUtil.openApp(context, item.packageName);
                    return;
                }
                if (!TextUtils.isEmpty(item.productId) && !TextUtils.isEmpty(item._id)) {
                    AdEventReporter.report(context, new HashMap<String, Object>() {
                        {
                            put("productId", item.productId);
                            put("advId", item._id);//广告Id
                            put("event", 1);//事件
                            put("name", item.name);//游戏名称
                            put("code", item.code);//游戏编码
                        }
                    });
                }
                if (!TextUtils.isEmpty(item.url)) {
                    new DownloadUtils(context, item.url, item.productId, item.name, new DownloadCallback2() {
                        @Override
                        public void onDownloadFinished() {
                            UiUtils.showToast("下载已完成");
                            AdEventReporter.report(context, new HashMap<String, Object>() {
                                {
                                    put("productId", item.productId);
                                    put("advId", item._id);//广告Id
                                    put("event", 2);//事件
                                    put("name", item.name);//游戏名称
                                    put("code", item.code);//游戏编码
                                }
                            });
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onDownloadFailed() {

                        }

                    });
                    UiUtils.showToast("正在下载中,下拉通知栏查看进度");
                }
            }
        };
        rv.setAdapter(adapter);


        dialog = new AlertDialog.Builder(context, R.style.dialogNoBg)
                .setView(view)
                .create();
        // The back key cancels the dialog directly, skipping dismissWithAnimation, but the dismiss
        // listener set by MoreGameCallbackV2 still runs; outside touches do not close it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 带动画的关闭
     *
     * @param v
     */
    private void dismissWithAnimation(View v) {

        // The dismiss is posted 400 ms ahead on the background view so the exit animations started
        // below can play first. The animations are given 450 ms and 500 ms, so the dialog closes
        // before those durations end.
        background.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 400);
        UiUtils.playExitAnimation(dialog.findViewById(R.id.llRoot), 450);
        UiUtils.playBackgroundExitAnimation(dialog.findViewById(R.id.ivBg), 500);

    }
}
