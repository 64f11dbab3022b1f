/*
 * Same one-shot pattern as DefineCmxHelper, but for a three-digit code. acceptCode stores a code
 * when type is in the fixed set, the target is the current user and the code is exactly three
 * digits. takePendingCode returns the stored code and clears it. With nothing stored, it
 * concatenates three ZhangyujiAnimation.randomIndex() results as decimal text, so indices 1, 0 and
 * 5 give "105".
 */
package com.selvolio.needu.module.chat.helper;

import android.text.TextUtils;

import com.selvolio.needu.module.chat.helper.anim.ZhangyujiAnimation;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 功能: 暂存指定的三位数字结果，没有则随机生成
 * ================================================</p>
 */
@SuppressWarnings("unchecked")
public class MatchCodeHelper{

    private static String pendingCode = null;
    private static final Set<Integer> validTypes = new HashSet();

    static {
        validTypes.add(328);
        validTypes.add(350);
        validTypes.add(8579);
    }

    public static String takePendingCode(){
        if(!TextUtils.isEmpty(pendingCode)){
            String code = pendingCode;
            pendingCode = null;
            return code;
        }else{
            return "" + ZhangyujiAnimation.randomIndex()
                    + ZhangyujiAnimation.randomIndex() + ZhangyujiAnimation.randomIndex();
        }
    }

    public static boolean acceptCode(String code, int type, int to){
        if(!validTypes.contains(type)){
            return false;
        }
        if(to != UserSession.userUid || to == 0){
            return false;
        }
        // The length check keeps a stored code at exactly three characters, for example "042" is
        // accepted while "42" and "0420" are rejected.
        if(!TextUtils.isDigitsOnly(code) || code.length() != 3){
            return false;
        }
        pendingCode = code;
        return true;
    }

}
