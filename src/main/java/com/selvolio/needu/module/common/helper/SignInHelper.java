/*
 * Runs the once-a-day sign-in flow as one link of a DismissChain. show skips to dismissNext if
 * today is already recorded for the user, either in ChatDbManager or in the static lastSignDate.
 * Otherwise it requests "dosign", after an optional delay from a CountDownTimer. A non-zero status
 * records the day and ends the flow; a zero status opens the sign dialog. Its action button
 * requests "dosign.get", then records the day, adds the award to the current user and shows a
 * full-screen preview followed by a confirmation dialog. Every end path calls dismiss.
 */
package com.selvolio.needu.module.common.helper;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.NotchUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.model.SignActionInfo;
import com.selvolio.needu.module.common.model.SignAward;
import com.selvolio.needu.module.common.model.SignNewBean;
import com.selvolio.needu.module.common.widget.MainSignDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

public class SignInHelper extends DismissChain {
    MainSignDialog signDialog;
    WeAlertDialog awardDialog;
    PopupWindow awardPopup;
    CountDownTimer delayTimer;
    SignDoneListener doneListener;
    /**
     * Wait in milliseconds before the first request; it is reset to 0 when the timer finishes.
     */
    long delayMillis = 0;
    BaseActivity activity;
    /**
     * Static, so it is shared by every instance. It is set only when the user closes the sign
     * dialog, and it stops the prompt for the rest of that day while the process lives, without
     * writing to the database.
     */
    public static String lastSignDate;

    public SignInHelper(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void show() {
        // Both stored dates are compared as text, so they must use this same DateTimeUtils format.
        String today = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(),System.currentTimeMillis());
        boolean canAnswer = !TextUtils.equals(ChatDbManager.getInstance().getLastSignDay(UserSession.userUid),today) 
        	&& !TextUtils.equals(today, lastSignDate);
        if (canAnswer) {
            CcpLogHelper.error("wx", "sign execute");
            if (delayMillis > 0) {
                CcpLogHelper.error("wx", "sign delayExecute:" + delayMillis);
                scheduleDelayedSign();
            } else {
                requestSign();
            }
        } else {
            // Already handled today, so control passes straight on down the chain.
            dismissNext();
        }
    }

    private void scheduleDelayedSign() {
        // Ticks every 1000 ms only to log. onFinish sets delayMillis back to 0 so a later show
        // requests at once, and it gives up if the activity is no longer active.
        delayTimer = new CountDownTimer(delayMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                CcpLogHelper.error("wx", "sign onTick:" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                delayMillis = 0;
                CcpLogHelper.error("wx", "sign delayExecute onFinish:" + delayMillis);
                if (activity.isActive()) {
                    CcpLogHelper.error("wx", "sign delayExecute onFinish request");
                    requestSign();
                } else {
                    CcpLogHelper.error("wx", "sign delayExecute onFinish return");
                    dismissNext();
                }
            }
        };
        delayTimer.start();
    }

    public void setDoneListener(SignDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    public interface SignDoneListener {
        void onDone();
    }

    /**
     * Has effect only when set before show.
     */
    public void setDelay(long millis) {
        CcpLogHelper.error("wx", "设置倒计时：" + millis);
        delayMillis = millis;
    }

    /**
     * The reply is converted to SignNewBean, with no loading indicator and tied to the activity's
     * context.
     */
    public void requestSign() {
    	RequestParams params = new RequestParams();
    	params.setPath("dosign");
        params.putParam("v", "1.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject resultDO, Object resultModel) throws Exception {
				onSignResult(resultDO,(SignNewBean)resultModel);
			}
			
			public void onSignResult(JSONObject result,SignNewBean newbean) throws Exception{
				// A non-zero status stores today for the user and ends the flow without the
				// dialog. A failure only dismisses, so the next show tries again.
				if(newbean.getStatus() != 0){
		            ChatDbManager.getInstance().setLastSignDay(UserSession.userUid,
		                    DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis()));
		            SignInHelper.this.dismiss();
		        }else{
		        	showSignDialog(newbean);
		        }
			}
			
			@Override
			public void onFail(JSONObject resultDO, int stateCode, String info) throws Exception {
				SignInHelper.this.dismiss();
			}
			
		}.useLoading(false).useDependContext(true, activity).setConvertClass(SignNewBean.class));
    }
    private void requestSignAction() {
    	RequestParams params = new RequestParams();
    	params.setPath("dosign.get");
        params.putParam("v", "1.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler(){

			@Override
			public void onSuccess(JSONObject result, Object model) throws Exception {
				onSignActionResult(result, (SignActionInfo)model);
			}
			
			// Order: toast, then the done listener, then recording the day and showing the award
			// preview.
			public void onSignActionResult(JSONObject result,SignActionInfo model) throws Exception{
				CommonUtils.showToast(activity.getString(R.string.sign_succ));
	            if (doneListener != null) {
	                doneListener.onDone();
	            }
	            onSignActionSuccess(model);
			}

			@Override
			public void onFail(JSONObject resultDO, int stateCode, String info) throws Exception {
				SignInHelper.this.dismiss();
			}
        	
        }.useLoading(false).useDependContext(true, activity).setConvertClass(SignActionInfo.class));
    }

    private void showSignDialog(SignNewBean newbean) {
        if (signDialog == null) {
            signDialog = new MainSignDialog(activity);
        }
        // The dialog cannot be cancelled, and the key listener consumes the back and search keys,
        // so only the dialog's own buttons close it.
        signDialog.setCancelable(false);
        signDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        signDialog.setSignCallback(new MainSignDialog.SignCallback() {
			
			@Override
			public void clickClose() {
				// Closing without signing records today only in memory, in the static field.
				lastSignDate = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());
				SignInHelper.this.dismiss();
			}
			
			@Override
			public void clickAction() {
				// The dialog is closed before the action request; a failed request dismisses the
				// whole helper.
				signDialog.dismiss();
				SignInHelper.this.requestSignAction();
			}
		});
        if (!signDialog.isShowing()) {
            signDialog.show(newbean);
        }
    }

    private void onSignActionSuccess(SignActionInfo model) {
        ChatDbManager.getInstance().setLastSignDay(UserSession.userUid,
                DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis()));
        showAwardPreview(model);
    }

    private void showAwardPreview(final SignActionInfo signInfo) {
    	final SignAward signAward = signInfo.getSign_award();
    	// With no award in the reply, the flow ends here, after the day was already recorded.
    	if(signAward == null){
    		dismiss();
    		return;
    	}
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_award_preview, null);
        // Sized to the full screen width, and to the screen height plus the notch height. Clipping
        // is disabled so the window may extend past the screen bounds.
        awardPopup = new PopupWindow(view, AppInitializer.getInstance().screenWidth,
                AppInitializer.getInstance().screenHeight + NotchUtils.getNotchHeight(activity));
        TextView name = (TextView) view.findViewById(R.id.tv_pop_award_preview_name);
        TextView getstate = (TextView) view.findViewById(R.id.tv_pop_award_preview_getstate);
        ImageView img = (ImageView) view.findViewById(R.id.iv_pop_award_preview_img);
        TextView action = (TextView) view.findViewById(R.id.tv_pop_award_preview_action);
        
        name.setText(activity.getString(R.string.sign_day_, signAward.getC_sign_day()));
        getstate.setText(activity.getString(R.string.get_exclusive_,signAward.getAward_name()));
        ImageLoader.displayImage(img, signAward.getAwardDemoBigImgUrl());
        
        
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                awardPopup.dismiss();
                showGetAwardDialog(signInfo);
            }
        });
        awardPopup.setFocusable(true);
        awardPopup.setClippingEnabled(false);
        awardPopup.showAtLocation(activity.getRootView(), Gravity.CENTER, 0, -1);
        // The award is added to the current user and saved. A failed save is only printed, and the
        // popup stays up.
        UserSession.currentUser.addOrUpdateAward(signAward.getAward_id(), signAward.getAward_type(), signAward.getAward_ext());
        try {
			UserSession.saveUser(UserSession.currentUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private void showGetAwardDialog(final SignActionInfo signInfo) {
    	SignAward signAward = signInfo.getSign_award();
    	// A new dialog is built each time. A non-zero status shows the resign tip instead of the
    	// award hint.
    	awardDialog = new WeAlertDialog(activity,false);
    	awardDialog.setTitle(activity.getString(R.string._geted, signAward.getAward_name()));
    	awardDialog.hideTitleLineView();
    	awardDialog.setContent(signInfo.getStatus()!=0?
    			activity.getString(R.string.tips_resign):
    				activity.getString(R.string.get_signaward_hint_, signAward.getAward_name()));
    	awardDialog.setRightButton(activity.getString(R.string.i_know), new WeAlertDialog.WeDialogClick() {
			
			@Override
			public void onClick(View view) {
				// Closes the dialog, then ends this helper's part of the chain.
				awardDialog.dismiss();
                SignInHelper.this.dismiss();
			}
		});
    	
    	awardDialog.show();
    }

    @Override
    public void onDismiss() {
    }

	/**
	 * Closes only the sign and award dialogs; the popup and the delay timer are not touched.
	 */
	public void dismissDialogs() {
		if(signDialog != null && signDialog.isShowing()){
			signDialog.dismiss();
		}
		if(awardDialog != null && awardDialog.isShowing()){
			awardDialog.dismiss();
		}
	}

}
