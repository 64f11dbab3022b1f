/*
 * Shows a centred dialog where the user enters a phone number, requests an SMS code for it and
 * then binds the number to the current account. Title and button texts can be set before the
 * dialog is shown. They are stored in fields and applied to the views in onCreate, and after that
 * the same setters update the views directly. The code button sends a "system.phoneCode" request,
 * and on success a one-second countdown runnable on the shared main handler keeps that button
 * disabled. The right button validates both fields, sends "userinfo.bindphone.bind", records the
 * phone on the session user and only then invokes the right callback.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.UserSession;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * 绑定手机的弹出dialog
 */
public class BindPhoneDialog extends Dialog implements View.OnClickListener {
    /**
     * 根布局控件
     */
    private TextView titleView;
    private Button leftBtnView;
    private Button rightBtnView;
    private EditText phoneEditView;
    private EditText codeEditView;
    private Button codeButtonView;

    /**
     * 构造函数中的参数变量
     */
    private SoftReference<Context> mContextRef;
    /**
     * Also governs the back key: when false, back presses are consumed and do not dismiss the
     * dialog.
     */
    private boolean outsideCancel;

    /**
     * 原始参数
     */
    private int rootWidth;
    private String titleStr;
    private String rightBtnStr, leftBtnStr;
    private BindDialogClick leftCallBack;
    private BindDialogClick rightCallBack;

    /**
     * Suffix placed after the remaining seconds on the code button during the countdown;
     * defaultText restores the button label when the countdown ends.
     */
    private String defaultGetCodeAg;
    private String defaultText;
    /**
     * 获取短信验证码相关
     */
    private int default_seconds = 60;// 倒计时默认秒数，倒计时结束后用于重置
    /**
     * Counts down from default_seconds while the countdown runs and is reset to it on reaching
     * zero, so a later request starts again from the full count.
     */
    private int seconds = default_seconds;

    /**
     * 构造函数
     *
     * @param outsideCancel 外部是否可点击
     */
    public BindPhoneDialog(Context context, boolean outsideCancel) {
        super(context, R.style.DialogStyle);
        mContextRef = new SoftReference<>(context);
        this.outsideCancel = outsideCancel;
        // Dialog width is 85% of the screen width, e.g. a 1080 px screen gives (int)(1080 * 8.5 /
        // 10) = 918 px.
        rootWidth = (int) (AppInitializer.getInstance().screenWidth * 8.5 / 10);
        leftCallBack = null;
        rightCallBack = null;
        defaultGetCodeAg = context.getResources().getString(R.string.get_code_again);
        defaultText = context.getResources().getString(R.string.get_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LinearLayout.inflate(mContextRef.get(), R.layout.dialog_bind_phone, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rootWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_HORIZONTAL and CENTER_VERTICAL occupy separate bits, so the XOR gives the same
        // value as Gravity.CENTER.
        params.gravity = Gravity.CENTER_HORIZONTAL ^ Gravity.CENTER_VERTICAL;
        setContentView(rootView, params);

        titleView = (TextView) findViewById(R.id.dialog_title);
        leftBtnView = (Button) findViewById(R.id.dialog_leftbtn);
        rightBtnView = (Button) findViewById(R.id.dialog_rightbtn);
        phoneEditView = (EditText) findViewById(R.id.dialog_bind_phone_input);
        codeEditView = (EditText) findViewById(R.id.dialog_phone_verifycode_input);
        codeButtonView = (Button) findViewById(R.id.bound_phone_code_btn);
        // Both buttons start hidden; the setters below reveal a button only when they are given
        // non-empty text for it.
        leftBtnView.setVisibility(View.GONE);
        rightBtnView.setVisibility(View.GONE);
        leftBtnView.setOnClickListener(this);
        rightBtnView.setOnClickListener(BindPhoneDialog.this);
        codeButtonView.setOnClickListener(BindPhoneDialog.this);
        // Replays the texts and callbacks stored by setter calls made before show(), now that the
        // views exist.
        setLeftCallBack(leftBtnStr, leftCallBack);
        setRightCallBack(rightBtnStr, rightCallBack);
        setTitleContent(titleStr);
        setCanceledOnTouchOutside(outsideCancel);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so back closes the dialog only when
                // outsideCancel is true.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return !outsideCancel;
                }
                return false;
            }
        });
    }

    /**
     * 默认的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_leftbtn:
                if (leftCallBack != null)
                    leftCallBack.onClick(v);
                break;
            case R.id.dialog_rightbtn:
                // The right button does not call rightCallBack directly; bindPhoneByCode invokes
                // it only after the server accepts the code.
                bindPhoneByCode();
                break;
            case R.id.bound_phone_code_btn: {
                getVerifyCode();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 标题显示内容
     */
    public void setTitleContent(String titleContentStr) {
        this.titleStr = titleContentStr;
        if (titleView != null)
            titleView.setText(titleStr);
    }

    /**
     * 左侧按钮设置监听
     */
    public void setLeftCallBack(String leftBtnStr, BindDialogClick leftCallBack) {
        // The callback is stored even when the text is empty, and in that case the button's
        // visibility, its text and the stored text are left unchanged.
        this.leftCallBack = leftCallBack;
        if (TextUtils.isEmpty(leftBtnStr)) {
            return;
        }
        if (leftBtnView != null) {
            leftBtnView.setVisibility(View.VISIBLE);
            leftBtnView.setText(leftBtnStr);
        }
        this.leftBtnStr = leftBtnStr;
        this.leftCallBack = leftCallBack;
    }

    /**
     * 右侧按钮设置监听
     */
    public void setRightCallBack(String rightBtnStr, BindDialogClick rightCallBack) {
        // Same rule as the left button: empty text stores the callback but leaves the button and
        // the stored text as they are.
        this.rightCallBack = rightCallBack;
        if (TextUtils.isEmpty(rightBtnStr))
            return;
        if (rightBtnView != null) {
            rightBtnView.setVisibility(View.VISIBLE);
            rightBtnView.setText(rightBtnStr);
        }
        this.rightBtnStr = rightBtnStr;
        this.rightCallBack = rightCallBack;
    }

    /**
     * 点击回调
     */
    public interface BindDialogClick {
        public void onClick(View v);
    }

    /**
     * 检查手机框的合法性
     */
    private boolean checkPhoneParams(String phone) {
        // Only emptiness is checked here; any other rejection of the number comes back as the
        // message shown by onFail.
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToastRes(R.string.forget_account_hint);
            return false;
        }
        return true;
    }

    /**
     * 获取短信验证码
     */
    private void getVerifyCode() {// 根据手机号获取验证码
        final String phone = phoneEditView.getText().toString();
        if (!checkPhoneParams(phone))
            return;
        // Disabled before the request so repeated taps cannot send several codes. onFail
        // re-enables it, while on success the countdown keeps it disabled until it ends.
        codeButtonView.setEnabled(false);
        RequestParams p = new RequestParams();
        p.setApi("system.phoneCode");
        p.put("phone", phone);
        p.put("type", "phone_bind");
        RequestManager.getInstance().send(p, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // Starts the countdown at once; the runnable then reposts itself every second.
                AppInitializer.getInstance().mainHandler.postDelayed(codeRunnable, 0);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) throws Exception {
                CommonUtils.showToast(errorMessage);
                codeButtonView.setEnabled(true);
            }
        }.useLoading(false).useDependContext(true, mContextRef.get() instanceof BaseActivity ? (BaseActivity) mContextRef.get() : null));
    }

    /**
     * 倒计时Runnable
     */
    private Runnable codeRunnable = new MyRunnable(BindPhoneDialog.this);

    /**
     * 倒计时Runnable，弱引用持有dialog防止内存泄露
     */
    private static class MyRunnable implements Runnable {

        /**
         * Weak so a pending post on the application-wide handler does not keep the dialog
         * reachable; run stops once the reference is cleared.
         */
        WeakReference<BindPhoneDialog> dialogWeakReference;

        public MyRunnable(BindPhoneDialog dialog) {
            dialogWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            BindPhoneDialog dialog = dialogWeakReference.get();
            // Ends the chain if the dialog is gone or onCreate has not yet bound the button.
            if (null == dialog || null == dialog.codeButtonView) {
                return;
            }
            // With seconds at 60 the button reads 60 plus the suffix, then 59, and so on down to
            // 1. The next run finds 0, resets the count to 60 and re-enables the button, about 60
            // seconds after the request succeeded.
            if (dialog.seconds > 0) {
                dialog.codeButtonView.setEnabled(false);
                dialog.codeButtonView.setText(dialog.seconds + dialog.defaultGetCodeAg);
                --dialog.seconds;
                AppInitializer.getInstance().mainHandler.postDelayed(this, 1000);
            } else {
                dialog.seconds = dialog.default_seconds;
                dialog.codeButtonView.setText(dialog.defaultText);
                dialog.codeButtonView.setEnabled(true);
            }
        }
    }

    private void showLoadingDialog() {
        if (mContextRef.get() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) mContextRef.get();
            baseActivity.showLoadingDialog();
        }
    }

    private void hideLoadingDialog() {
        if (mContextRef.get() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) mContextRef.get();
            baseActivity.hideLoadingDialog();
        }
    }

    /**
     * 通过手机号和验证码绑定手机号
     */
    private void bindPhoneByCode() {
        final String phone = phoneEditView.getText().toString();
        final String code = codeEditView.getText().toString();
        if (!checkPhoneParams(phone)) {
            return;
        }
        // Codes shorter than six characters are rejected locally; e.g. "12345" shows the hint and
        // sends nothing.
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            CommonUtils.showToastRes(R.string.forget_verify_code_hint);
            return;
        }
        // Blocks repeated bind requests while one is in flight; both outcomes make the button
        // clickable again.
        rightBtnView.setClickable(false);
        RequestParams p = new RequestParams();
        p.setApi("userinfo.bindphone.bind");
        p.put("phone", phone).put("veriCode", code);
        RequestManager.getInstance().send(p, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The session user is updated before the callback runs, so the callback already
                // sees the newly bound phone.
                UserSession.currentUser.setBindPhone(phone);
                rightBtnView.setClickable(true);
                // The loading indicator was only requested when the context is a BaseActivity,
                // which is the same condition hideLoadingDialog checks.
                hideLoadingDialog();
                if (rightCallBack != null) {
                    rightCallBack.onClick(rightBtnView);
                }
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) throws Exception {
                CommonUtils.showToast(errorMessage);
                rightBtnView.setClickable(true);
            }
        }.useLoading(mContextRef.get() instanceof BaseActivity).useDependContext(true, mContextRef.get() instanceof BaseActivity ? (BaseActivity) mContextRef.get() : null));
    }
}
