/*
 * PagerAdapter over a fixed list of page views that AdDialog built in advance. Each time a page is
 * instantiated, the adapter parses the JSON text in the view's tag again. It then attaches a
 * DownloadButtonListener to the page's download button and an AdImageClickListener to its picture;
 * both refer back to this adapter for the context. Each page's key object is the page view itself.
 */
package ad.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import common.res.ResourceHelper;

public class AdPagerAdapter extends PagerAdapter  {
    public Context context;
    public ArrayList<View> views;
    public AdPagerAdapter(Context context, ArrayList<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added. The view stays in the list and can be
        // added again when the user pages back.
        container.removeView(views.get(position));
    }
    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return views == null ? 0 : views.size();
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view must not already have a parent; because destroyItem removes it first, a
        // recreated page can be added again.
        container.addView(views.get(position));
        View currentView = views.get(position);
        // If the tag cannot be parsed, every field stays empty, so later clicks start neither a
        // report nor a download.
        String tagStr = (String) currentView.getTag();
        String url = "";
        String productId = "";
        String advId = "";
        String apkName = "";
        String planId = "";
        String gameName = "";
        try {
            JSONObject json = new JSONObject(tagStr);
            url         = json.optString("url");
            productId   = json.optString("productId");
            advId       = json.optString("advId");
            apkName     = json.optString("apkName");
            planId      = json.optString("planId");
            gameName    = json.optString("gameName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Button button= currentView.findViewById(ResourceHelper.getId(context,"hradv_type1_viewPager_item_download"));
        ImageView pic = currentView.findViewById(ResourceHelper.getId(context,"hradv_type1_viewPager_item_pic"));
        // New listeners replace the old ones each time the page is instantiated; the button
        // listener keeps this button so it can change its state later.
        button.setOnClickListener(new DownloadButtonListener(this,button,productId,advId,planId,gameName,url,apkName));
        pic.setOnClickListener(new AdImageClickListener(this,productId,advId,planId,gameName,url,apkName));
        return views.get(position);
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
