/*
 * Handles the OPPO push registration result. On code 0 it stores the id carried in msg under
 * "opopo_regid" in MMKV. If an IM user is logged in, it also registers that id with TIMManager as
 * the offline push token and logs that call's outcome. Any other code is only logged, together
 * with msg.
 */
package com.selvolio.needu.lib.im.third;

import com.coloros.mcssdk.callback.PushAdapter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.lib.im.ImManager;

public class OppoRegisterCallback extends PushAdapter{
    @Override
    public void onRegister(int code, String msg) {
        // The superclass handler runs first, before any local handling.
        super.onRegister(code,msg);
        if(code == 0) {
            //OPPO注册成功
            MmkvUtils.putString3("opopo_regid",msg);
            if(ImManager.isCurrentUserLoggedIn()){
                // The first constructor argument is AppConstants.ApiConfig.LAST_UPLOAD_TIME and
                // the second is the register id.
                TIMOfflinePushToken vivoToken = new TIMOfflinePushToken(AppConstants.ApiConfig.LAST_UPLOAD_TIME, msg);
                TIMManager.getInstance().setOfflinePushToken(vivoToken, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        CcpLogHelper.error("wx","oppo im regist onError:"+i+","+s);
                    }

                    @Override
                    public void onSuccess() {
                        CcpLogHelper.error("wx","oppo im regist onSuccess");
                    }
                });
                // This line logs the id no matter which TIMCallBack method later fires.
                CcpLogHelper.error("wx","oppo im regist:"+msg);
            }
            CcpLogHelper.error("wx", "oppo push注册成功registerId:"+msg);
        } else {
            CcpLogHelper.error("wx", "oppo push注册失败code="+code+",msg="+msg);
        }
    }

}
