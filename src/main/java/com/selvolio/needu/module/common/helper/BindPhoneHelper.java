/*
 * Makes sure the user has a bound phone number before an action runs. showBindDialog prompts the
 * user and, on confirm, opens BindPhoneActivity. checkBindPhone uses the cached session when a
 * check was already done or a phone is known; otherwise it asks the server for the bound number
 * and stores it on the current user. Either way the result goes into a BindPhoneNextAction, whose
 * runNextOnUIThread runs action() only when a phone number is present and otherwise sends the user
 * to the binding screen. Contexts are held through weak references, so neither a dialog nor a
 * pending request keeps a finished screen reachable.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.ui.BindPhoneActivity;

import java.lang.ref.WeakReference;

public class BindPhoneHelper {

    private WeakReference<Context> contextRef;
    private WeAlertDialog dialog;

    public BindPhoneHelper(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void showBindDialog(String bindTipText, final String eventName, final View.OnClickListener listener) {
        if (contextRef.get() == null) return;
        // One dialog is created lazily and reused; its text and both buttons are reset on every
        // call, and show is skipped if the dialog is already visible.
        if (dialog == null) {
            dialog = new WeAlertDialog(contextRef.get(), false);
        }
        dialog.hideTitleViews();
        // A null or empty tip falls back to the default bind prompt string.
        dialog.setContent(TextUtils.isEmpty(bindTipText) ? contextRef.get().getString(R.string.bind_phone_auth) : bindTipText);
        dialog.setLeftButton(contextRef.get().getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View v) {
                // The cancel listener is optional and runs before the dialog is dismissed.
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.setRightButton(contextRef.get().getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(eventName)) {
                    AnalyticsUtil.reportEvent(eventName);
                }
                Intent intent = new Intent(contextRef.get(), BindPhoneActivity.class);
                contextRef.get().startActivity(intent);
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Checks the bound phone number, then runs the next action.
     */
    public static void checkBindPhone(final BaseActivity activity, final BindPhoneNextAction nextAction) {
        checkBindPhoneWithLoading(activity, nextAction, false);
    }

    public static void checkBindPhoneWithLoading(final BaseActivity activity, final BindPhoneNextAction nextAction, boolean isLoading) {
        // && binds tighter than ||, so this reads as (a user exists and the check is done) or a
        // phone is already known.
        if (UserSession.currentUser != null && UserSession.currentUser.isCheckPhoneDone() || UserSession.hasPhone()) {
            // check before,just run the action
            nextAction.setPhone(UserSession.getPhone());
            nextAction.runNextOnUIThread();
            return;
        }
        // do not check before
        RequestParams params = new RequestParams();
        params.setPath("userinfo.bindphone.get");
        JsonResponseHandler handler = new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                String phoneNum = "";
                // A response without a phone key gives an empty string, which makes the next
                // action open the binding screen instead of running.
                if (response.containsKey("phone")) {
                    phoneNum = response.getString("phone");
                }
                if (UserSession.currentUser != null) UserSession.currentUser.setBindPhone(phoneNum);
                nextAction.setPhone(phoneNum);
                nextAction.runNextOnUIThread();
            }

            // On failure only a toast is shown; the next action is never run.
            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
                //An error occurred
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(true, activity).useLoading(isLoading);

        RequestManager.getInstance().send(params, handler);
    }

    public static abstract class BindPhoneNextAction {

        private String phone;
        /**
         * Stored for callers through the getter and setter; nothing in this class reads it.
         */
        private String umEventType;

        private WeakReference<Context> contextRef;

        public BindPhoneNextAction(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        public String getUmEventType() {
            return umEventType;
        }

        public void setUmEventType(String umEventType) {
            this.umEventType = umEventType;
        }

        protected void runNextOnUIThread() {
            // With the context gone the binding screen cannot be opened, so the action runs even
            // when no phone is known.
            if (contextRef == null || contextRef.get() == null) {
                // context is broken,we just run the action!
                action();
                return;
            }
            if (!TextUtils.isEmpty(phone)) {
                action();
            } else {
                // no bind before
                Intent intent = new Intent(contextRef.get(), BindPhoneActivity.class);
                contextRef.get().startActivity(intent);
            }
        }

        public abstract void action();

    }
}
