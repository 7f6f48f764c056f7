/*
 * Starts the device-identifier SDK with itself as the listener, and records results on
 * HRApplication as they come back through OnSupport: whether OAID is supported and, when a
 * callback was given, the OAID string. initSdk must be called before any result can arrive. A
 * start-up exception, or one of the listed return codes, marks OAID as unsupported. Every
 * exception ends in a log line and never reaches the caller.
 */
package app.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.brasaren.api.HRApplication;
import com.brasaren.api.util.HRLogUtil;

public class OaidListener implements IIdentifierListener {
    public String tag = "MiitHelper";
    /**
     * Only its presence matters: OnSupport stores the OAID only when this is non-null.
     */
    public OaidCallback oaidCallback = null;

    public OaidListener(OaidCallback callback) {
        oaidCallback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        HRApplication.setIsSupportOaid(isSupport);
        String oaid = _supplier.getOAID();
        //保存oaid
        if (oaidCallback != null){
            HRLogUtil.i("++++++ids: " + oaid);
            HRApplication.oaid = oaid;
        }
    }

    public void initSdk(Context ctx){
        try {
            int nres = 0;
            try {
                nres = MdidSdkHelper.InitSdk(ctx, true, this);
            } catch (Exception e) {
                HRApplication.setIsSupportOaid(false);
                // Rethrown so the outer catch logs it.
                throw e;
            }
            // 初始化失败的返回码
            if (nres == 1008612 || nres == 1008613 || nres == 1008611
                    || nres == 1008614 || nres == 1008615) {
                HRApplication.setIsSupportOaid(false,nres);
            }
            HRLogUtil.i(tag + ",return value: " + nres);
        } catch (Exception ex) {
            HRLogUtil.e(tag + ",getDeviceIds: " + ex.getMessage());
        }
    }



    public interface OaidCallback {
    }
}
