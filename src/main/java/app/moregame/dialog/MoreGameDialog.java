/*
 * Builds the first more-games dialog: a banner pager with one page per game, a row of page
 * indicators, and the name, introduction and icon of the selected game. It also has previous and
 * next buttons, a download/open button and a close button. Swiping to a page stores that game in
 * currentBean and refreshes the text, icon and indicators, so both the download button and a tap
 * on a banner page act on currentBean. Clicks open an installed app or start a download through
 * DownloadUtils. AdEventReporter receives event 4 on page selection, 1 on click and 2 when a
 * download finishes. showDialog must run before dialog is used, because it creates it.
 */
package app.moregame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.ViewPager;

import com.brasaren.api.R;
import com.brasaren.api.bean.MoreGameBean;
import com.brasaren.api.common.UiUtils;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DownloadUtils;
import com.brasaren.api.util.KLog;
import com.brasaren.api.widgets.gba.BGABanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.sdk.internal.callback.DownloadCallback2;
import ad.report.AdEventReporter;

public class MoreGameDialog {
    public AlertDialog dialog;
    /**
     * Assigned only in onPageSelected; the click handlers read it, so they act on the game of the
     * most recently selected page.
     */
    public MoreGameBean.DataBean currentBean;

    public static volatile MoreGameDialog instance;

    /**
     * 展示对话框
     */
    public void showDialog(final Context context, MoreGameBean moreGame) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_moregame, null);
        final TextView tvName = view.findViewById(R.id.tvName);
        final TextView download = view.findViewById(R.id.download);
        final TextView tvIntroduction = view.findViewById(R.id.tvIntroduction);
        final AppCompatImageView ivIcon = view.findViewById(R.id.ivIcon);
        final LinearLayoutCompat llIndex = view.findViewById(R.id.llIndex);
        // Indicators are shown one per game and the rest hidden: with 5 indicator children and 3
        // games, children 0 to 2 stay visible and 3 and 4 are gone.
        for (int i = 0; i < llIndex.getChildCount(); i++) {
            llIndex.getChildAt(i).setVisibility(i <= moreGame.data.size() - 1 ? View.VISIBLE : View.GONE);
        }
        final BGABanner bgaBanner = view.findViewById(R.id.bgaBanner);
        // Each page hands its model's bigIcon and its ImageView to UiUtils.loadImage; a tap on a
        // page is routed to onBannerItemClick.
        bgaBanner.setAdapter((BGABanner.Adapter<ImageView, MoreGameBean.DataBean>) (banner, itemView, model, position) ->
                UiUtils.loadImage(new Object[]{model.bigIcon, itemView}));
        bgaBanner.setDelegate((BGABanner.Delegate<ImageView, MoreGameBean.DataBean>) (banner, itemView, model, position) ->
                onBannerItemClick(context, banner, itemView, model, position));
        bgaBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes moreGame.data directly, so the pages must stay in the same
                // order as that list.
                MoreGameBean.DataBean dataBean = moreGame.data.get(position);
                MoreGameDialog.this.currentBean = dataBean;
                tvName.setText(dataBean.name);
                download.setText(MoreGameDialog.this.currentBean.installed ? "打开" : "下载");
                tvIntroduction.setText(MoreGameDialog.this.currentBean.introduction);
                UiUtils.loadImage(new Object[]{MoreGameDialog.this.currentBean.icon, ivIcon});
                // Every indicator is reset to the first drawable, then the selected one gets the
                // second; the index is capped at the last child, so with 5 children position 7
                // highlights child 4.
                for (int i = 0; i < llIndex.getChildCount(); i++) {
                    ((AppCompatImageView) llIndex.getChildAt(i)).setImageResource(R.drawable.moregame_fanye1);
                }
                ((AppCompatImageView) llIndex.getChildAt(Math.min(position, llIndex.getChildCount() - 1))).setImageResource(R.drawable.moregame_fanye2);
                // Event 4 is reported only for games that are not installed; selecting an
                // installed game sends nothing.
                if (!MoreGameDialog.this.currentBean.installed)
                    AdEventReporter.report(context, new HashMap<String, Object>() {
                        {
                            put("productId", currentBean.productId);
                            put("advId", currentBean._id);//广告Id
                            put("event", 4);//事件
                            put("name", currentBean.name);//游戏名称
                            put("code", currentBean.code);//游戏编码
                        }
                    });

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 99999 * 1000 is 99,999,000 ms, about 27.8 hours between automatic page turns, which
        // still fits in an int.
        bgaBanner.setAutoPlayInterval(99999 * 1000);

        // 为每条数据创建一个页面视图，页面不足 3 个时补充额外视图
        List<MoreGameBean.DataBean> models = moreGame.data;
        int itemLayout = R.layout.bga_banner_item_image;
        bgaBanner.mViews = new ArrayList<>();
        ArrayList<String> tips;
        // A null list is replaced by an empty one and paired with an empty tips list; a non-null
        // list is passed with null tips to setData.
        if (models == null) {
            models = new ArrayList<>();
            tips = new ArrayList<>();
        } else {
            tips = null;
        }
        // One page view is inflated per game, so mViews and models always have the same size when
        // setData is called.
        for (int i = 0; i < models.size(); i++) {
            bgaBanner.mViews.add(View.inflate(bgaBanner.getContext(), itemLayout, null));
        }
        // With auto play on and fewer than 3 pages, mHackyViews is padded: 1 game gives 1+1 and
        // then a third view, 3 in all; 2 games give 3; 0 games give only 1, since the second add
        // needs a size of exactly 2.
        if (bgaBanner.mAutoPlayAble && bgaBanner.mViews.size() < 3) {
            bgaBanner.mHackyViews = new ArrayList<>(bgaBanner.mViews);
            bgaBanner.mHackyViews.add(View.inflate(bgaBanner.getContext(), itemLayout, null));
            if (bgaBanner.mHackyViews.size() == 2) {
                bgaBanner.mHackyViews.add(View.inflate(bgaBanner.getContext(), itemLayout, null));
            }
        }
        bgaBanner.setData(bgaBanner.mViews, models, tips);


        view.findViewById(R.id.fy1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展示前一页

                KLog.e(bgaBanner.mViewPager.getCurrentItem());
                // Returns at page 0 so the previous button never asks for a negative index.
                if (bgaBanner.mViewPager.getCurrentItem() - 1 < 0) return;
                    bgaBanner.mViewPager.setCurrentItem(bgaBanner.mViewPager.getCurrentItem() - 1);

            }
        });
        view.findViewById(R.id.fy2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展示下一页

                KLog.e(bgaBanner.mViewPager.getCurrentItem());

                    bgaBanner.mViewPager.setCurrentItem(bgaBanner.mViewPager.getCurrentItem() + 1);

            }
        });
        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(v);
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClick(context, v);
            }
        });



        // Built here and stored in the public field that MoreGameCallback shows. The back key and
        // outside touches cannot close it, so the cancle button is the only way out.
        dialog = new AlertDialog.Builder(context, R.style.dialogNoBg)
                .setView(view)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 下载点击
     *
     * @param context
     * @param view
     */
    private void onDownloadClick(final Context context, View view) {
        // An installed game is opened by package name, and nothing is reported or downloaded for
        // it.
        if (currentBean.installed) {
            ApkUtil.openApp(context, currentBean.packageName);
            return;
        }
        // Event 1 is sent only when both productId and _id are non-empty; the download below still
        // starts without them as long as url is set.
        if (!TextUtils.isEmpty(currentBean.productId) && !TextUtils.isEmpty(currentBean._id)) {
            AdEventReporter.report(context, new HashMap<String, Object>() {
                {
                    put("productId", currentBean.productId);
                    put("advId", currentBean._id);//广告Id
                    put("event", 1);//事件
                    put("name", currentBean.name);//游戏名称
                    put("code", currentBean.code);//游戏编码
                }
            });
        }
        if (!TextUtils.isEmpty(currentBean.url)) {
            // currentBean is copied to a final local so the finished-download report names the
            // game that started the download, even if the page changes meanwhile.
            final MoreGameBean.DataBean bean = currentBean;
            new DownloadUtils(context, currentBean.url, currentBean.productId, currentBean.name, new DownloadCallback2() {
                @Override
                public void onDownloadFinished() {
                    UiUtils.showToast("下载已完成");
                    AdEventReporter.report(context, new HashMap<String, Object>() {
                        {
                            put("productId", bean.productId);
                            put("advId", bean._id);//广告Id
                            put("event", 2);//事件
                            put("name", bean.name);//游戏名称
                            put("code", bean.code);//游戏编码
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
            // Shown right after DownloadUtils is constructed, before any of its callbacks fire.
            UiUtils.showToast("正在下载中,下拉通知栏查看进度");
        }

    }

    /**
     * Runs the same steps as onDownloadClick on currentBean and ignores the tapped model and
     * position, so a change to one handler must be mirrored in the other.
     */
    private void onBannerItemClick(final Context context, BGABanner banner, ImageView itemView, MoreGameBean.DataBean model, int position) {
        if (currentBean.installed) {
            ApkUtil.openApp(context, currentBean.packageName);
            return;
        }
        if (!TextUtils.isEmpty(currentBean.productId) && !TextUtils.isEmpty(currentBean._id)) {
            AdEventReporter.report(context, new HashMap<String, Object>() {
                {
                    put("productId", currentBean.productId);
                    put("advId", currentBean._id);//广告Id
                    put("event", 1);//事件
                    put("name", currentBean.name);//游戏名称
                    put("code", currentBean.code);//游戏编码
                }
            });
        }
        if (!TextUtils.isEmpty(currentBean.url)) {
            final MoreGameBean.DataBean bean = currentBean;
            new DownloadUtils(context, currentBean.url, currentBean.productId, currentBean.name, new DownloadCallback2() {
                @Override
                public void onDownloadFinished() {
                    UiUtils.showToast("下载已完成");
                    AdEventReporter.report(context, new HashMap<String, Object>() {
                        {
                            put("productId", bean.productId);
                            put("advId", bean._id);//广告Id
                            put("event", 2);//事件
                            put("name", bean.name);//游戏名称
                            put("code", bean.code);//游戏编码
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


    private void dismissDialog(View v) {
        dialog.dismiss();
    }
}
