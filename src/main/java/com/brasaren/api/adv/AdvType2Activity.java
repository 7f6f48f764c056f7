/*
 * Shows AdManager's more-games ads in a ListView built in code. Each row inflates
 * hrsdk_adv_type2_item, shows the icon from its local file with the name and introduction, and
 * gets one listener on the download button and another on the whole row. Both listeners are given
 * the list and the row's position.
 */
package com.brasaren.api.adv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.util.FileUtil;

import java.util.Collections;
import java.util.List;

import ad.manager.AdManager;
import ad.manager.AdvSortComparator;
import ad.popup.AdvDownloadClickListener;
import ad.popup.ButtonDownloadClickListener;
import common.res.ResourceHelper;

/**
 * The more-games page: a list of the more-games ads, each with its download button.
 */
public class AdvType2Activity extends Activity {
    public Context context;
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AdManager manager = AdManager.getInstance();
        // Sorts AdManager's own list in place, so other readers of moreGames see this order too. A
        // later apply replaces that list, but the adapter keeps the one captured here.
        Collections.sort(manager.moreGames, new AdvSortComparator(manager));
        final List<AdvInfo> advs = manager.moreGames;
        listView = new ListView(this);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return advs.size();
            }

            @Override
            public Object getItem(int position) {
                return advs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call; convertView is not used.
                View item = LayoutInflater.from(context).inflate(ResourceHelper.getLayout(context, "hrsdk_adv_type2_item"), parent, false);
                AdvInfo info = advs.get(position);
                // Reads the local icon path that AdManager.cacheImage downloads to.
                FileUtil.setImgByLocalFile(item.findViewById(ResourceHelper.getId(context, "hradv_type2_item_icon")), info.getIconPath());
                ((TextView) item.findViewById(ResourceHelper.getId(context, "hradv_type2_item_name"))).setText(info.getName());
                ((TextView) item.findViewById(ResourceHelper.getId(context, "hradv_type2_item_introduction"))).setText(info.getIntroduction());
                Button button = item.findViewById(ResourceHelper.getId(context, "hradv_type2_item_download"));
                // Both listeners get the list and the position, not the AdvInfo itself.
                button.setOnClickListener(new ButtonDownloadClickListener(AdvType2Activity.this, button, advs, position));
                item.setOnClickListener(new AdvDownloadClickListener(AdvType2Activity.this, advs, position));
                return item;
            }
        });
        setContentView(listView);
    }
}
