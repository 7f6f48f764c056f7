/*
 * Download-button handler for a page in AdDialog's pager. It acts only while the button shows the
 * download label. It then disables the button, shows the downloading text and reports the click.
 * Finally it starts DownloadUtils with an InstallReportCallback, which later reports completion or
 * restores the button.
 */
package ad.popup;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.brasaren.api.util.DownloadUtils;

import ad.report.AdEventReporter;

//下载按钮点击监听器
public class DownloadButtonListener implements View.OnClickListener {
    public final Button button;
    public final String url;
    public final String apkName;
    public final AdPagerAdapter adapter;
    public final String productId;
    public final String advId;
    public final String planId;
    public final String gameName;
    public DownloadButtonListener(AdPagerAdapter adapter, Button button, String productId, String advId, String planId, String gameName, String url,String apkName) {
        this.adapter =adapter;
        this.button   = button;
        this.productId= productId;
        this.advId    = advId;
        this.planId   = planId;
        this.gameName = gameName;
        this.url      = url;
        this.apkName  = apkName;
    }
    @Override
    public void onClick(View v) {
        // The label check guards against repeated taps, because the text stays on the downloading
        // label until InstallReportCallback resets it. The layout's initial button text must equal
        // this label exactly, or taps never act.
        if(button.getText().toString().equals("下载")){
            button.setEnabled(false);
            button.setTextSize(10);
            button.setText("正在下载...");
            if(!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(advId))
                AdEventReporter.report(adapter.context, productId,advId,planId,1,gameName);
            if (!TextUtils.isEmpty(url)) {
                // With an empty url no callback runs, so the button stays disabled with the
                // downloading text.
                new DownloadUtils(adapter.context,url,apkName,gameName,new InstallReportCallback(this));
            }
        }
    }
}
