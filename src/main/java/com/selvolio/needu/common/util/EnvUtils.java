package com.selvolio.needu.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.common.model.PhoneEnv;

/**
 * The device environment sent with login and verification requests, as JSON.
 */
public class EnvUtils {

    public static JSONObject getEnv(Context context) {
        PhoneEnv env = new PhoneEnv();
        env.setBrand(Build.BRAND);
        env.setModel(Build.MODEL);
        env.setDevice(Build.DEVICE);
        env.setHardware(Build.HARDWARE);
        env.setProduct(Build.PRODUCT);
        env.setRelease(Build.VERSION.RELEASE);
        env.setDeviceId(CommonUtils.getDeviceId2());
        env.setImsi(CommonUtils.getImsi());
        env.setPhone(CommonUtils.getPhoneNumber());
        env.setMac(CommonUtils.getMacAddress2());
        env.setApps(CommonUtils.getUserPackageNames());
        env.setDebug(Debug.isDebuggerConnected());
        return (JSONObject) JSON.toJSON(env);
    }

    public static JSONObject getEnvInfo(Context context) {
        return getEnv(context);
    }
}
