/*
 * Builds a popup that is 80% of the screen wide and cannot be cancelled, with a title bar above a
 * grid of ad icons in rows of four, all from views made in code and drawables looked up by name.
 * onCreate sorts the ad list held by AdManager, then lays out one cell per ad with its icon and
 * name, and wires each icon to a click listener that keeps the same list and the cell's index. A
 * full grid uses GridAdClickListener, keyed by row and column; otherwise full rows use
 * RemainderAdClickListener and the short last row uses PartialAdClickListener, both keyed by a
 * running index.
 */
package ad.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.DensityUtil;
import com.brasaren.api.util.FileUtil;

import java.util.Collections;
import java.util.List;

import ad.manager.AdvSortComparator;
import ad.manager.AdManager;

public class MoreGamesDialog extends Dialog {
    public LinearLayout contentLayout;
    public Context context;
    /**
     * Set in onCreate from the screen width and read by every cell-width calculation below; it
     * stays 0 until onCreate runs.
     */
    public int dialogWidth = 0;

    public MoreGamesDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(layoutParams);
        // Drawable ids are resolved by name at run time; getIdentifier returns 0 when the name is
        // not found, and resource 0 leaves the layout with no background instead of failing.
        int id = context.getResources().getIdentifier("hrsdk_shape_mintcream10", "drawable", context.getPackageName());
        contentLayout.setBackgroundResource(id);
        setContentView(contentLayout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is truncated to whole pixels, so a 1080 px wide screen gives 864 px.
        dialogWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8D);
        params.width = dialogWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        //窗口背景透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setAttributes(params);
        // Cancelling by the back key or by a touch outside is turned off; key events go to
        // AdDialogWindowKeyListener, and the close icon below uses AdDialogDismissListener.
        setCancelable(false);
        this.setOnKeyListener(new AdDialogWindowKeyListener(this));

        //==========布局开始===========
        //Top区域
        RelativeLayout relativeLayout = new RelativeLayout(context);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        relativeLayoutParams.setMargins(DensityUtil.dip2px(context, 10.0F), DensityUtil.dip2px(context, 10.0F), DensityUtil.dip2px(context, 10.0F), DensityUtil.dip2px(context, 10.0F));

        ImageView quitImg = new ImageView(context);
        RelativeLayout.LayoutParams quitImgParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 20.0F), DensityUtil.dip2px(context, 20.0F));

        quitImgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        quitImgParams.leftMargin = DensityUtil.dip2px(context, 5.0F);
        quitImg.setAdjustViewBounds(true);

        int close_id = this.context.getResources().getIdentifier("hrsdk_square_close", "drawable", this.context.getPackageName());
        quitImg.setBackgroundResource(close_id);
        quitImg.setOnClickListener(new AdDialogDismissListener(this));
        TextView textView = new TextView(context);
        textView.setText("更多游戏");
        textView.setTextSize(20.0F);
        textView.setTextColor(Color.parseColor("#1C1C1C"));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));  //设置字体样式
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The title is centred in the whole bar, independent of the close icon, which is pinned
        // only vertically with a left margin.
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        relativeLayout.addView(quitImg, quitImgParams);
        relativeLayout.addView(textView, textViewParams);

        contentLayout.addView(relativeLayout, relativeLayoutParams);//标题


        LinearLayout bottomLayout = new LinearLayout(context);//广告列表外层布局
        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        // Resolved by name like the other drawables; a missing name gives id 0 and no background.
        bottomLayout.setBackgroundResource(this.context.getResources().getIdentifier("hradv_bg2", "drawable", this.context.getPackageName()));

        bottomLayout.setOrientation(LinearLayout.VERTICAL);

        bottomLayout.setPadding(0, 0, 0, 0);

        //设置margin外边距
        bottomLayoutParams.rightMargin = DensityUtil.dip2px(context, 5.0F);//使用dpi进行手机尺寸自适应
        bottomLayoutParams.leftMargin = DensityUtil.dip2px(context, 5.0F);//使用dpi进行手机尺寸自适应
        bottomLayoutParams.bottomMargin = DensityUtil.dip2px(context, 5.0F);//使用dpi进行手机尺寸自适应

        contentLayout.addView(bottomLayout, bottomLayoutParams);

////////////adv begin////////////////////////
        AdManager manager = AdManager.getInstance();
        // Sorts AdManager's list in place, so the new order is seen by every holder of that list.
        // The listeners keep this same list and an index into it, so clicks land on the right ad
        // only while the list is not re-sorted or resized after the dialog is built.
        Collections.sort(manager.ads, new AdvSortComparator(manager));//排序
        final List<AdvInfo> ads = manager.ads;
        final int size = ads.size();
        // With no ads the dialog still shows the title bar and an empty bottom area; no rows are
        // built.
        if (size == 0) { //无广告
            return;
        }
        LinearLayout linearLayoutIn1 = null, linearLayoutIn2 = null;
        LinearLayout.LayoutParams linearLayoutParams = null, linearLayoutParams2 = null;
        ViewGroup.LayoutParams linearLayoutParams3 = null;
        // Both branches build cells with the same views and sizes; they differ in how rows are
        // counted and which listener class each icon gets.
        if (size % 4 == 0) { //是4的倍数
            // 布局
            for (int n = 0; n < size / 4; n++) {
                linearLayoutIn1 = new LinearLayout(context);
                linearLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutIn1.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutParams2.leftMargin = DensityUtil.dip2px(context, 5.0F);//使用dpi进行手机尺寸自适应
                linearLayoutParams2.rightMargin = DensityUtil.dip2px(context, 5.0F);//使用dpi进行手机尺寸自适应
                linearLayoutParams2.topMargin = DensityUtil.dip2px(context, 10.0F);//使用dpi进行手机尺寸自适应
                linearLayoutParams2.bottomMargin = DensityUtil.dip2px(context, 10.0F);//使用dpi进行手机尺寸自适应

                for (int i = 0; i < 4; i++) {//每一个广告小布局
                    linearLayoutIn2 = new LinearLayout(context);
                    linearLayoutIn2.setOrientation(LinearLayout.VERTICAL);
                    // Cell width is a quarter of the dialog width less 20 dp, the sum of
                    // bottomLayout's 5 dp side margins and each row's 5 dp side margins. Example:
                    // with an 864 px dialog and 20 dp equal to 60 px, each cell is (864 - 60) / 4
                    // = 201 px.
                    linearLayoutParams = new LinearLayout.LayoutParams((dialogWidth - DensityUtil.dip2px(context, 20.0F)) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
                    linearLayoutIn2.setGravity(Gravity.CENTER);
                    linearLayoutIn1.setPadding(0, 0, 0, 0);
                    //ImageView
                    final ImageView imageView = new ImageView(context);
                    // The icon is 144 by 144 raw pixels, not converted from dp like the other
                    // sizes, so its size on screen depends on the screen density.
                    linearLayoutParams3 = new ViewGroup.LayoutParams(144, 144);
                    imageView.setAdjustViewBounds(true);
                    imageView.setOnClickListener(new GridAdClickListener(this, ads, n, i, context));
                    // This is the same flat index GridAdClickListener computes from n and i, so
                    // the icon, label and click target all refer to one ad.
                    final int j = n * 4 + i;
                    FileUtil.setImgByLocalFile(imageView, ads.get(j).getIconPath());
                    //TextView
                    final TextView textView1 = new TextView(context);
                    textView1.setText(ads.get(j).getName());
                    textView1.setTextSize(12.0f);
                    ViewGroup.LayoutParams nameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView1.setPadding(0, DensityUtil.dip2px(context, 3.0F), 0, 0);
                    textView1.setGravity(Gravity.CENTER);
                    textView1.setTextColor(Color.parseColor("#696969"));

                    linearLayoutIn2.addView(imageView, linearLayoutParams3);
                    linearLayoutIn2.addView(textView1, nameParams);

                    linearLayoutIn1.addView(linearLayoutIn2, linearLayoutParams);
                }
                bottomLayout.addView(linearLayoutIn1, linearLayoutParams2);
            }
        } else {//不是
            // t counts ads not yet placed and index is the next list position. Example with 6 ads:
            // size / 4 + 1 = 2 rows; row 0 sees t = 6 and t / 4 = 1, so it takes four cells (index
            // 0 to 3) and t drops to 2; row 1 sees t / 4 = 0 and builds t % 4 = 2 cells (index 4
            // and 5).
            int t = size;
            int index = 0;
            // Because size is not a multiple of four here, exactly one short row follows the size
            // / 4 full rows.
            for (int n = 0; n < size / 4 + 1; n++) {
                linearLayoutIn1 = new LinearLayout(context);
                linearLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutIn1.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutParams2.leftMargin = DensityUtil.dip2px(context, 5.0F);//使用dpi进行手机尺寸自适应
                linearLayoutParams2.rightMargin = DensityUtil.dip2px(context, 5.0F);//使用dpi进行手机尺寸自适应
                linearLayoutParams2.topMargin = DensityUtil.dip2px(context, 10.0F);//使用dpi进行手机尺寸自适应
                linearLayoutParams2.bottomMargin = DensityUtil.dip2px(context, 10.0F);//使用dpi进行手机尺寸自适应
                // Only the last row reaches this case, because t drops by four per full row and
                // ends between 1 and 3.
                if (t / 4 == 0) {
                    for (int i = 0; i < (t % 4); i++) {//每一个广告小布局
                        linearLayoutIn2 = new LinearLayout(context);
                        linearLayoutIn2.setOrientation(LinearLayout.VERTICAL);
                        linearLayoutParams = new LinearLayout.LayoutParams((dialogWidth - DensityUtil.dip2px(context, 20.0F)) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
                        linearLayoutIn2.setGravity(Gravity.CENTER);
                        linearLayoutIn1.setPadding(0, 0, 0, 0);
                        //ImageView
                        final ImageView imageView = new ImageView(context);
                        linearLayoutParams3 = new ViewGroup.LayoutParams(144, 144);
                        imageView.setAdjustViewBounds(true);
                        FileUtil.setImgByLocalFile(imageView, ads.get(index).getIconPath());
                        // Cells in the short row get PartialAdClickListener with the running index
                        // rather than a row and column.
                        imageView.setOnClickListener(new PartialAdClickListener(this, ads, index, context));

                        //TextView
                        final TextView textView1 = new TextView(context);
                        textView1.setText(ads.get(index).getName());
                        // index advances only after this ad's icon, listener and name have been
                        // read, so each cell uses exactly one list entry.
                        index++;
                        textView1.setTextSize(12.0f);
                        ViewGroup.LayoutParams nameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView1.setPadding(0, DensityUtil.dip2px(context, 3.0F), 0, 0);
                        textView1.setGravity(Gravity.CENTER);
                        textView1.setTextColor(Color.parseColor("#696969"));
                        //add
                        linearLayoutIn2.addView(imageView, linearLayoutParams3);
                        linearLayoutIn2.addView(textView1, nameParams);

                        linearLayoutIn1.addView(linearLayoutIn2, linearLayoutParams);
                    }
                } else {//4个一行
                    for (int i = 0; i < 4; i++) {//每一个广告小布局
                        linearLayoutIn2 = new LinearLayout(context);
                        linearLayoutIn2.setOrientation(LinearLayout.VERTICAL);
                        linearLayoutParams = new LinearLayout.LayoutParams((dialogWidth - DensityUtil.dip2px(context, 20.0F)) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
                        linearLayoutIn2.setGravity(Gravity.CENTER);
                        linearLayoutIn1.setPadding(0, 0, 0, 0);
                        //ImageView
                        final ImageView imageView = new ImageView(context);
                        linearLayoutParams3 = new ViewGroup.LayoutParams(144, 144);
                        imageView.setAdjustViewBounds(true);
                        FileUtil.setImgByLocalFile(imageView, ads.get(index).getIconPath());
                        // Full rows in this branch get RemainderAdClickListener with the running
                        // index instead of a row and column.
                        imageView.setOnClickListener(new RemainderAdClickListener(this, ads, index, context));

                        //TextView
                        final TextView textView1 = new TextView(context);
                        textView1.setText(ads.get(index).getName());
                        index++;
                        textView1.setTextSize(12.0f);
                        ViewGroup.LayoutParams nameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView1.setPadding(0, DensityUtil.dip2px(context, 3.0F), 0, 0);
                        textView1.setGravity(Gravity.CENTER);
                        textView1.setTextColor(Color.parseColor("#696969"));
                        //add
                        linearLayoutIn2.addView(imageView, linearLayoutParams3);
                        linearLayoutIn2.addView(textView1, nameParams);

                        linearLayoutIn1.addView(linearLayoutIn2, linearLayoutParams);
                    }
                    // t is lowered only after a full row; the short row leaves it unchanged, which
                    // is harmless because it is the last row.
                    t = t - 4;
                }
                bottomLayout.addView(linearLayoutIn1, linearLayoutParams2);
            }
        }
        ////////////adv end////////////////////////
        //==========布局结束===========
    }
}
