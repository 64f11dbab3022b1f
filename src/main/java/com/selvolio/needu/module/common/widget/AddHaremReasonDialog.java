/*
 * A dialog that asks for a reason and then sends a request for friendUid through a
 * LoverCallPresenter; the dialog serves as that presenter's RequestView. Callers construct it,
 * call setParams, then show it. onCreate builds both the layout and the presenter, so nothing can
 * be sent before the first show. The right button dismisses the dialog and sends the text.
 * onResponseSuccess clears the input, shows a toast and fires the optional listener. The owner
 * must call onDestroy to stop the presenter.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.contract.RequestContract;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.presenter.LoverCallPresenter;

/**
 * 后宫申请原因dialog
 */
public class AddHaremReasonDialog extends Dialog implements View.OnClickListener, RequestContract.RequestView {
    private Button leftBtn;
    private Button rightBtn;
    private EditText editText;
    private BaseActivity context;
    private String friendUid;
    private RequestContract.RequestPresenter mPresenter;
    /**
     * Returned by getSource; it stays 0 when only the one-argument setParams is used.
     */
    private int source;
    private AddHaremReasonDialog.OnCallBackAddHaremListener mOnCallBackAddHaremListener;//加人流程回调
    /**
     * When true, every send also reports the VIDEO_MATCH_COUNT analytics event.
     */
    private boolean needStatics = false;

    public interface OnCallBackAddHaremListener {
        void success();
    }

    public void setOnCallBackAddHaremListener(AddHaremReasonDialog.OnCallBackAddHaremListener listener) {
        this.mOnCallBackAddHaremListener = listener;
    }

    public AddHaremReasonDialog(BaseActivity context) {
        this(context, false);
    }

    public AddHaremReasonDialog(BaseActivity context, boolean needStatics) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.needStatics = needStatics;
    }

    /**
     * Leaves source as it was, so a reused dialog keeps any source set earlier.
     */
    public void setParams(String friendUid) {
        this.friendUid = friendUid;
    }

    public void setParams(String friendUid, int source) {
        this.friendUid = friendUid;
        this.source = source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed on open and resizes the window when it does appear, so the
        // buttons stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initPresenter();
        View v = LinearLayout.inflate(context, R.layout.dialog_addharem_reason, null);
        // For example, a 1080 px wide screen gives 1080 * 7.5 / 10 = 810 px, truncated to an int.
        int screenWidthPixels = (int) (AppInitializer.getInstance().screenWidth * 7.5 / 10);// 取屏宽的3/4
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(v, layoutParams);
        leftBtn = (Button) findViewById(R.id.dialog_leftbtn);
        rightBtn = (Button) findViewById(R.id.dialog_rightbtn);
        editText = (EditText) findViewById(R.id.dialog_edit);
        // Reads UserSession.currentUser, so a current user must exist when the dialog is first
        // shown.
        editText.setHint(context.getString(R.string.addharem_reason) + UserSession.currentUser.getNickname());
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();
    }

    private void initPresenter() {
        mPresenter = new LoverCallPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_leftbtn:
                editText.setText("");
                CommonUtils.hideKeyboard(v);
                this.dismiss();
                break;
            case R.id.dialog_rightbtn:
                // Dismissing only hides the dialog; editText keeps its content, so the text is
                // still read below.
                dismiss();
                String contactNum = editText.getText().toString().trim();
                String base = context.getString(R.string.lovers_request_itemhint);
                if (TextUtils.isEmpty(contactNum)) {
                    // An empty box sends the hint instead, which is the stock reason string
                    // followed by the current user's nickname.
                    contactNum = editText.getHint().toString();
                }
                if (needStatics) {//埋点
                    AnalyticsUtil.reportEventValue("VIDEO_MATCH_COUNT", "VIDEO_MATCH_COUNT", "1");
                }

                // The message is the stock request text, a newline, and then the reason.
                mPresenter.request(friendUid, base + "\n" + contactNum);
                break;
        }
    }

    /**
     * This is not a Dialog lifecycle callback, so it runs only when the owner calls it. It stops
     * the presenter and then dismisses.
     */
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.stop();
        }
        this.dismiss();
    }

    @Override
    public BaseActivity getViewContext() {
        return context;
    }

    @Override
    public void showLoading() {
        // Loading UI is delegated to the hosting activity's own dialog.
        context.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        context.hideLoadingDialog();
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public void onResponseSuccess(JSONObject data) {
        // Hides the keyboard and clears the text so that showing the dialog again starts empty.
        CommonUtils.hideKeyboard(editText);
        editText.setText("");
        dismiss();
        CommonUtils.showToastRes(R.string.request_send_succ);

        if (null != mOnCallBackAddHaremListener) {
            mOnCallBackAddHaremListener.success();
        }

    }
}
