/*
 * Handles an OkHttp response for the first more-games dialog. The body is parsed with Gson into
 * MoreGameBean, and each entry is flagged installed when ApkUtil.checkAppInstalled accepts its
 * package name. MoreGameDialog then builds and shows its dialog on the UI thread. A failed request
 * is only logged.
 */
package app.moregame.dialog;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.brasaren.api.bean.MoreGameBean;
import com.brasaren.api.common.UiUtils;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.KLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MoreGameCallback implements Callback {

    public final MoreGameDialog dialog;
    public final String tag;
    public final Context context;

    public MoreGameCallback(MoreGameDialog dialog, String tag, Context context) {
        this.dialog = dialog;
        this.tag = tag;
        this.context = context;

    }

    @Override
    public void onFailure(Call call, IOException e) {
        KLog.e(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The whole body is read into one string, which OkHttp allows only once per response; the
        // same string is logged and then parsed.
        String string = response.body().string();
        KLog.e("<--" + tag + string);
        final MoreGameBean moreGame = new Gson().fromJson(string, MoreGameBean.class);
        // Only this exact text in code counts as success; any other value becomes the toast
        // message.
        if (moreGame.code.equals("操作成功")) {
            for (MoreGameBean.DataBean installedBean : moreGame.data) {
                if (ApkUtil.checkAppInstalled(context, installedBean.packageName))
                    installedBean.installed = true;
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // showDialog must run first because it creates dialog.dialog, which show()
                    // then opens; onResponse is called off the main thread, hence runOnUiThread.
                    dialog.showDialog(context, moreGame);
                    dialog.dialog.show();
                }
            });

        } else {
            //提示加载失败
            UiUtils.showToast(moreGame.code);
        }
    }


}
