/*
 * Builds the ShanYanUIConfig that lays out the SDK's one-key login authorisation page. The page
 * gets a transparent background, hidden logo and slogan, a login button sized from the screen
 * width, a privacy line and a full-size loading layout. It also inflates a bottom panel offering
 * phone-code and password login, pins it to the bottom centre, and wires each entry to start its
 * matching activity. Each click reports an analytics event, plus a new-user event when the app was
 * installed today. A new config and new views are created on every call from the given context.
 */
package com.selvolio.needu.lib.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.common.ui.LoginPhoneCodeActivity;
import com.selvolio.needu.module.common.ui.LoginPhonePwdActivity;

/**
 * 创建闪验自定义组件
 */
public class LoginViewFactory {

    /**
     * @param context 上下文
     * @return 1键登录控件及相关属性设置
     */
    public static ShanYanUIConfig createOneKeyLoginView(Context context) {
        // 获取透明背景
        Drawable drawableBg = context.getResources().getDrawable(android.R.color.transparent);
        // 获取导航栏返回图标
        Drawable imgReturn = context.getResources().getDrawable(R.drawable.icon_back);

        // 底部其他登录方式
        View bottomMainView = LayoutInflater.from(context).inflate(R.layout.item_phone_quick_other,
                null);
        // The panel wraps its content, is centred horizontally and sits on the parent's bottom
        // edge, raised by the bottom margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Layout margins are in pixels, so the dp values are converted with the given context's
        // density.
        params.topMargin = ViewUtils.dpToPx(context, 25.0F);
        params.bottomMargin = ViewUtils.dpToPx(context, 120.0F);
        bottomMainView.setLayoutParams(params);
        // Listeners are attached before the view is handed to the SDK as a custom view.
        bindClickListeners(bottomMainView);

        // The loading layout is sized to fill its parent and is passed to setLoadingView.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.loading_dialog_qv,
                null);
        dialogView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The value passed to setLogBtnWidth() is the screen width minus 76 dp, converted to dp. For example,
        // 1080 px at density 3 gives (1080 - 228) / 3 = 284.
        return new ShanYanUIConfig
                .Builder()
                .setActivityTranslateAnim("fade_in_anim", "fade_out_anim")
                .setFullScreen(false)
                .setNavText("")

                .setNavTextSize(18)
                .setNumberSize(18)
                .setSloganTextSize(14)
                .setAuthBGImgPath(drawableBg) // 设置授权页背景
                .setNavTransparent(true)
                .setDialogDimAmount(0.0F)
                .setNavReturnImgPath(imgReturn) // 设置导航栏返回图标
                .setLogoHidden(true)

                .setNumberColor(ContextCompat.getColor(context, R.color.black)) // 号码栏字体颜色
                .setNumFieldOffsetY(230)

                .setSloganOffsetY(30)

                .setNumFieldHeight(50)
                .setSloganHidden(true)
                .setLogBtnText("本机号码一键登录") // 设置登录按钮上的文字
                .setLogBtnTextColor(ContextCompat.getColor(context, R.color.text_black_qv)) // 设置登录按钮文字颜色
                .setLogBtnImgPath(context.getResources().getDrawable(R.drawable.btn_corner_yellow_qv)) // 设置登录按钮背景
                .setLogBtnTextSize(16)

                .setLogBtnHeight(45)
                .setLogBtnOffsetBottomY(170)
                .setLogBtnWidth(ViewUtils.pxToDp(context, AppInitializer.getInstance().screenWidth - ViewUtils
                        .dpToPx(context, 76.0F)))
                .setAppPrivacyOne("needu用户协议", "http://image.app.example/h5/private.htm") //协议内容与网页链接
                .setAppPrivacyColor(ContextCompat.getColor(context, R.color.text_desc_qv), ContextCompat
                        .getColor(context, R.color.text_content_qv)) //协议字体颜色与条款文字颜色
                .setPrivacyText("登录即同意", "和", "、", "、", "") // 隐私条款的连接文字

                .setPrivacyOffsetBottomY(20)

                .setPrivacyState(true)
                .setPrivacyTextSize(12)
                .setCheckBoxHidden(true)
                .setPrivacyOffsetGravityLeft(false)
                .setVirtualKeyTransparent(true)
                .setLightColor(true)
                .setStatusBarColor(Color.parseColor("#ffffff")) // 授权页状态栏字体颜色
                .setLoadingView(dialogView)//设置正在加载时布局
                .addCustomView(bottomMainView, false, false, null) // 设置授权页自定义控件
                .build();
    }

    /**
     * Both ids must exist in the given view; otherwise findViewById returns null and
     * setOnClickListener throws a NullPointerException.
     */
    private static void bindClickListeners(View viewRoot) {
        final View loginByPhoneCode = viewRoot.findViewById(R.id.phone_code_login);
        final View loginByPhonePwd = viewRoot.findViewById(R.id.phone_pwd_login);
        loginByPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The base event is always reported; the new-user event is added only when
                // isInstalledToday() is true.
                AnalyticsUtil.reportEvent("CLICK_PHONE_CODE_BTN_3054");
                if(CommonUtils.isInstalledToday()){
                    AnalyticsUtil.reportEvent("NEW_USER_CLICK_PHONE_CODE_BTN_3060");
                }
                Intent intent = new Intent(view.getContext(), LoginPhoneCodeActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Each entry passes finishSoon=true to the activity it starts.
                intent.putExtra("finishSoon", true);
                view.getContext().startActivity(intent);
            }
        });
        loginByPhonePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same steps as the code entry, but with the password activity and its
                // own event names.
                AnalyticsUtil.reportEvent("CLICK_PHONE_PWD_BTN_3070");
                if(CommonUtils.isInstalledToday()){
                    AnalyticsUtil.reportEvent("NEW_USER_CLICK_PHONE_PWD_BTN_3073");
                }
                Intent intent = new Intent(view.getContext(), LoginPhonePwdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("finishSoon", true);
                view.getContext().startActivity(intent);
            }
        });
    }

}
