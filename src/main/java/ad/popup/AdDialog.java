/*
 * Builds a centered, non-cancellable popup that pages through the ads held by AdManager, with one
 * ViewPager page and one indicator dot for each ad. onCreate sorts the shared advs list in place.
 * It then inflates one page per ad and stores that ad's url, ids, apkName and name as JSON text in
 * the page's tag, which AdPagerAdapter parses later to attach click listeners. The public pager
 * and dotsContainer fields are read by CircleDotsPageListener, PrevPageListener and
 * NextPageListener, so those listeners depend on onCreate having filled them. Layout, id and
 * drawable names are resolved at runtime through getIdentifier against the host package.
 */
package ad.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import common.res.ResourceHelper;
import ad.manager.AdManager;
import ad.manager.AdvSortComparator;

public class AdDialog extends Dialog implements View.OnClickListener{
	public Context context;
	public ViewPager pager;
	public LinearLayout dotsContainer;
	/**
	 * Set in the constructor from the id named hradv_type1_viewpager_close, so it is ready before
	 * onCreate looks up the close view; onClick compares clicked ids against it.
	 */
	public int closeButtonId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载布局文件
		int rootLayoutId = context.getResources().getIdentifier("hrsdk_viewpager","layout",context.getPackageName());
		View dialogView = LayoutInflater.from(context).inflate(rootLayoutId,null,false);
		//把布局文件设置为对话框内容
		setContentView(dialogView);
		//宽度为屏幕宽度的80%,高度自适应
		//重点: 设置对话框布局的方法
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Example: on a screen 1080 pixels wide the dialog is 864 pixels wide, and its height
		// wraps the content.
		lp.width = (int) (width * 0.8f);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		// A transparent window background means only the inflated layout's own drawing shows, not
		// the default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The edited attributes only take effect once they are passed back through setAttributes.
		window.setAttributes(lp);

		// The inflated layout must contain a view with closeButtonId, because the next line calls
		// a method on it. Its listener is this dialog.
		ImageView closeView = dialogView.findViewById(closeButtonId);
		closeView.setOnClickListener(this);

		final ImageView preview  = dialogView.findViewById(context.getResources().getIdentifier("hradv_type1_preview", "id", context.getPackageName()));//上一个
		final ImageView nextView = dialogView.findViewById(context.getResources().getIdentifier("hradv_type1_nextview","id", context.getPackageName()));
		final ArrayList<View> views = new ArrayList<>();

		pager = dialogView.findViewById(context.getResources().getIdentifier("hradv_type1_AdViewPager","id", context.getPackageName()));
		dotsContainer = dialogView.findViewById(context.getResources().getIdentifier("hradv_type1_viewpager_circles","id", context.getPackageName()));

		// With cancel turned off and every back-key event consumed by AdDialogBackKeyListener, the
		// close button is the only dismissal path in this code.
		this.setCancelable(false);
		this.setOnKeyListener(new AdDialogBackKeyListener(this));

        AdManager instance = AdManager.getInstance();
        //排序
        Collections.sort(instance.advs, new AdvSortComparator(instance));
		// This is the same list object that was just sorted, not a copy.
		final List<AdvInfo> advs = instance.advs;
		// With no ads, no page is inflated and no adapter is set, which also keeps
		// dotsContainer.getChildAt(0) below from being reached with no children.
		if(advs.size()!=0) {
            // A single ad has nowhere to page to, so both arrows are hidden.
            if (advs.size() == 1) {
                preview.setVisibility(View.GONE);
                nextView.setVisibility(View.GONE);
            }
            // The dot listener and the next listener receive the same list the pages are built
            // from, so their index bounds match the page count.
            pager.addOnPageChangeListener(new CircleDotsPageListener( this,advs));
            preview.setOnClickListener(new PrevPageListener(this));
            nextView.setOnClickListener(new NextPageListener(this,advs));
            for(AdvInfo adv :advs){
                String planId = adv.getPlanId();
                String gameName = adv.getName();
                File icon = adv.getIconPath();
                File pic = adv.getBigIconPath();
                String url = adv.getUrl();
                String introduction = adv.getIntroduction();
                String productId = adv.getProductId();
                String advId = adv.getAdvId();
                String apkName = adv.getApkName();
                // The keys put here must match the ones AdPagerAdapter.instantiateItem reads back.
                // If a put fails, the tag is missing the remaining keys and the adapter reads them
                // as empty strings.
                JSONObject json = new JSONObject();
                try {
                    json.put("url", url);
                    json.put("productId", productId);
                    json.put("advId", advId);
                    json.put("apkName", apkName);
                    json.put("planId", planId);
                    json.put("gameName", gameName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int viewpagerItemRootId = context.getResources().getIdentifier("hrsdk_viewpager_item","layout",context.getPackageName());
                View currentView = LayoutInflater.from(context).inflate(viewpagerItemRootId,null,false);
                currentView.setTag(json.toString());

                TextView gameNameView = currentView.findViewById(context.getResources().getIdentifier("hradv_type1_viewPager_item_gamename", "id", context.getPackageName()));
                gameNameView.setText(gameName);

                TextView title = currentView.findViewById(context.getResources().getIdentifier("hradv_type1_viewPager_item_title", "id", context.getPackageName()));
                title.setText(introduction);

                ImageView picView = currentView.findViewById(context.getResources().getIdentifier("hradv_type1_viewPager_item_pic", "id", context.getPackageName()));
                FileUtil.setImgByLocalFile(picView,pic);

                ImageView iconView=currentView.findViewById(context.getResources().getIdentifier("hradv_type1_viewPager_item_icon", "id", context.getPackageName()));
                FileUtil.setImgByLocalFile(iconView,icon);
                views.add(currentView);

                // One dot per ad, in page order. Dots start disabled, and the enabled one marks
                // the current page.
                View dotView = new View(context);
                dotView.setBackgroundResource(context.getResources().getIdentifier("hrsdk_selector_viewpager_circledot","drawable", context.getPackageName()));
                dotView.setEnabled(false);
                // The dot is 20 by 20 raw pixels with a 10 pixel left margin, not density-scaled.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20,20);
                layoutParams.leftMargin = 10;
                dotsContainer .addView(dotView, layoutParams);
            }
            // The pager opens on page 0, so the first dot starts enabled.
            dotsContainer.getChildAt(0).setEnabled(true);
            // The adapter keeps this views list and adds or removes its views by position.
            AdPagerAdapter pagerAdapter = new AdPagerAdapter(this.getContext(),views);
            pager.setAdapter(pagerAdapter);
        }
	}

	public AdDialog(@NonNull Context context) {
		super(context);
		this.context = context;
		this.closeButtonId = ResourceHelper.getId(context,"hradv_type1_viewpager_close");
	}
	@Override
	public void onClick(View v) {
		// The id check means only the close view dismisses the dialog, even if this listener is
		// attached elsewhere.
		if(v.getId()==closeButtonId)
			dismiss();
	}
}
