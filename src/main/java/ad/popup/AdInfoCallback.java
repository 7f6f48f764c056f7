/*
 * OkHttp callback for a single-ad lookup. It parses the JSON body with Gson into AdvByIdBean. On a
 * success code it builds an AdvInfo from the data, adds it to AdvManager.rewardAdvs and passes it
 * to AdvManager.downloadRewardVideo. A network failure, a non-success code or any exception thrown
 * inside the try each ends in listener.onRewardVideoLoadFailed, but only when a listener was
 * given.
 */
package ad.popup;

import android.content.Context;

import com.google.gson.Gson;
import com.brasaren.api.bean.AdvByIdBean;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.bean.AdvInfoBean;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import ad.manager.AdManager;

/**
* 请求callback
*/
public final class AdInfoCallback implements Callback {
	public final HRRewardVideoListener listener;
	public final Context context;
	public AdInfoCallback(HRRewardVideoListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		// The listener may be null, in which case the failure is dropped.
		if(listener !=null)
			listener.onRewardVideoLoadFailed("code : 40004,msg : "+e.getMessage());
	}
	@Override
	public void onResponse(Call call, Response response) throws IOException {
        // Reading the body happens outside the try, so an IOException here propagates to OkHttp
        // instead of reaching the listener.
        String result = response.body().string();
        KLog.e("<--getAdvById" + result);
        try {
            Gson gson = new Gson();
            AdvByIdBean bean = gson.fromJson(result, AdvByIdBean.class);
            String code = bean.getCode();
            // Success means the code field equals this exact text. Any other code string becomes
            // the failure message. A null bean or a null code throws and is handled by the catch.
            if(code.equals("操作成功")) {
                AdvInfoBean data = bean.getData();
                AdvInfo.Builder builder = new AdvInfo.Builder()
                        .advId(data.get_id());
                //管理器未初始化时直接失败
                if (AdManager.getInstance() == null) {
                    // The thrown exception is caught below, so the listener gets a failure message
                    // instead of the app crashing.
                    throw new NullPointerException();
                }
                AdvInfo advInfo = builder
                        .planId(null)
                        .bigIcon(data.getBigIcon())
                        .icon(data.getIcon())
                        .introduction(data.getIntroduction())
                        .name(data.getName())
                        .url(data.getUrl())
                        .productId(data.getProductId())
                        .advType(data.getAdvType())
                        .sort(data.getSort())
                        .md5(data.getMd5())
                        .packageName(data.getPackageName())
                        .videosUrl(data.getVideosUrl())
                        .closeTime(data.getCloseTime())
                        .frequency(data.getFrequency())
                        .build();
                AdvManager.rewardAdvs.add(advInfo);
                AdvManager.downloadRewardVideo(context, advInfo,listener);
            }else{
                if(listener!=null)
                    listener.onRewardVideoLoadFailed(code);
            }
        } catch (Exception e) {
            // Any parse, build or download-start error is logged and turned into a failure message
            // for the listener.
            e.printStackTrace();
            HRLogUtil.e("getAdvInfoById exception : "+e.getMessage());
            if(listener!=null)
                listener.onRewardVideoLoadFailed("getAdvInfoById exception : "+e.getMessage());
        }
	}
}
