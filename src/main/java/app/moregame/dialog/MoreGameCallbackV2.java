/*
 * Handles the OkHttp response for the second, full-screen more-games dialog. The JSON body is
 * parsed into MoreGameBean2, and each entry of data.advs is flagged installed by package name. On
 * the UI thread, MoreGameDialogV2 then builds and shows the dialog. A DialogController is attached
 * through a fragment whose tag comes from the dialog's identity, and the dismiss listener finds
 * that fragment again by the same tag to destroy the controller. A non-success code is shown as a
 * toast on the UI thread, and a failed request is only logged.
 */
package app.moregame.dialog;

import app.ui.controller.ControllerFragment;
import app.ui.controller.ControllerFragmentLegacy;
import app.ui.controller.ControllerManager;
import app.ui.controller.DialogController;
import app.ui.controller.DialogControllerImpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.brasaren.api.bean.MoreGameBean2;
import com.brasaren.api.common.UiUtils;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.KLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MoreGameCallbackV2 implements Callback {

    public final MoreGameDialogV2 dialog;
    public final String tag;
    public final Context context;

    public MoreGameCallbackV2(MoreGameDialogV2 dialog, String tag, Context context) {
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
        String string = response.body().string();
        KLog.e("<--" + tag + string);
        final MoreGameBean2 moreGame = new Gson().fromJson(string, MoreGameBean2.class);
        // Only this exact success text proceeds; the installed flags set in the loop are what the
        // list rows later read to choose their button label.
        if (moreGame.code.equals("操作成功")) {
            for (MoreGameBean2.DataBean.AdvsBean installedBean : moreGame.data.advs) {
                if (ApkUtil.checkAppInstalled(context, installedBean.packageName))
                    installedBean.installed = true;
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // showDialog must come first: it creates dialog.dialog and assigns
                    // dialog.background, and both are used by every step below.
                    dialog.showDialog(context, moreGame);
                    dialog.dialog.getWindow().setDimAmount(0);//不变暗
                    dialog.dialog.show();
                    // Called after show(), once the dialog's window exists and is laid out, so
                    // this full-screen size is the last layout applied to it.
                    dialog.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


                    /** 背景变换 */
                    UiUtils.loadImage(new Object[]{moreGame.data.bg, dialog.background});
                    //添加自定义控制器
                    Activity activity = (Activity) context;
                    // The controller is kept on a fragment of the hosting activity, so the same
                    // lookup can be repeated later from the dismiss listener.
                    AlertDialog alertDialog = dialog.dialog;
                    ControllerManager manager = ControllerManager.Holder.INSTANCE;
                    ControllerManager.checkNotNull(activity, "activity is null");
                    ControllerManager.checkNotNull(alertDialog, "dialog is null");
                    // The tag combines the manager's prefix with the dialog's identity hash, so
                    // each AlertDialog instance maps to its own fragment; the dismiss listener
                    // rebuilds the identical tag to reach it.
                    String controllerTag = manager.tagPrefix + System.identityHashCode(alertDialog);
                    DialogController controller;
                    // FragmentActivity hosts go through the support fragment manager; any other
                    // activity goes through the platform getFragmentManager().
                    if (activity instanceof FragmentActivity) {
                        ControllerFragment fragment = manager.getSupportFragment(((FragmentActivity) activity).getSupportFragmentManager(), controllerTag, false);
                        // A delegate is only created when the fragment holds none, so a fragment
                        // that already has one keeps its existing controller.
                        if (fragment.delegate == null) {
                            fragment.delegate = new DialogControllerImpl(activity, alertDialog);
                        }
                        controller = fragment.delegate.controller;
                    } else {
                        ControllerFragmentLegacy fragment = manager.getFragment(activity.getFragmentManager(), controllerTag, false);
                        if (fragment.delegate == null) {
                            fragment.delegate = new DialogControllerImpl(activity, alertDialog);
                        }
                        controller = fragment.delegate.controller;
                    }
                    // init() runs only after the dialog is shown and bound to its fragment;
                    // destroy() in the dismiss listener is its counterpart.
                    controller.init();

                    //注册关闭事件
                    dialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            Activity activity = (Activity) context;
                            AlertDialog alertDialog = dialog.dialog;
                            ControllerManager manager = ControllerManager.Holder.INSTANCE;
                            // The dismiss path checks activity and dialog for null and simply
                            // skips the cleanup when either is missing.
                            if (activity != null && alertDialog != null) {
                                String controllerTag = manager.tagPrefix + System.identityHashCode(alertDialog);
                                DialogController controller;
                                if (activity instanceof FragmentActivity) {
                                    // Here the lookup passes true instead of false, and a null
                                    // result returns early, leaving nothing to destroy.
                                    ControllerFragment fragment = manager.getSupportFragment(((FragmentActivity) activity).getSupportFragmentManager(), controllerTag, true);
                                    if (fragment == null) {
                                        return;
                                    }
                                    if (fragment.delegate == null) {
                                        fragment.delegate = new DialogControllerImpl(activity, alertDialog);
                                    }
                                    controller = fragment.delegate.controller;
                                } else {
                                    ControllerFragmentLegacy fragment = manager.getFragment(activity.getFragmentManager(), controllerTag, true);
                                    if (fragment == null) {
                                        return;
                                    }
                                    if (fragment.delegate == null) {
                                        fragment.delegate = new DialogControllerImpl(activity, alertDialog);
                                    }
                                    controller = fragment.delegate.controller;
                                }
                                controller.destroy();
                            }
                        }
                    });

                }
            });

        } else {
            //提示加载失败
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The failure toast is also posted to the UI thread, since onResponse runs on
                    // an OkHttp worker thread.
                    UiUtils.showToast(moreGame.code);
                }
            });    }


    }


}
