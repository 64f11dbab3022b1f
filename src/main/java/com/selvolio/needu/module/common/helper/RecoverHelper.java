/*
 * Turns two server message codes into account recovery confirmations and shows a success dialog
 * once recovery is done. handleMessage sends each code to a helper that is created on first use
 * and kept for reuse. It passes in whichever callback was set beforehand, so setAdListener and
 * setAkListener should be called before any messages arrive. The handled flag is only stored and
 * read back through its accessors.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Intent;
import android.view.View;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

public class RecoverHelper{
	private BaseActivity activity;
	private AccountRecoverDialogHelper adHelper;
	private AccountRecoveryHelper akHelper;
	private WeAlertDialog recoverDialog;
	private boolean handled=false;

	public RecoverHelper(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The helper is created on the first call and reused after that; each call shows a new
	 * confirmation with the current adListener.
	 */
	public void dispatchAdMessage(String content){
				if (adHelper == null) {
					adHelper = new AccountRecoverDialogHelper(activity);
				}
				adHelper.showConfirm(content,adListener);
	}

	public void dispatchAkMessage(String content){
				if (akHelper == null) {
					akHelper = new AccountRecoveryHelper(activity);
				}
				akHelper.showConfirm(content,akListener);
	}
	/**
	 * The dialog is built once and reconfigured on each call. Its button opens Main and then
	 * finishes every other page through PageStack.finishExceptClass.
	 */
	public void showRecoverSuccess() {
		if (recoverDialog == null) {
			recoverDialog = new WeAlertDialog(activity,false);
		}
		recoverDialog.hideTitleLineView();
		recoverDialog.setTitle(activity.getString(R.string.recover_succ));
		recoverDialog.setContent(R.string.recover_succ_tips);
		recoverDialog.setRightButton(activity.getString(R.string.go_main), new WeAlertDialog.WeDialogClick() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity,Main.class);
				activity.startActivity(intent);
				PageStack.finishExceptClass(Main.class);
			}
		});
		recoverDialog.show();
	}

	/**
	 * @return the handled
	 */
	public boolean isHandled() {
		return handled;
	}

	/**
	 * @param handled the handled to set
	 */
	public void setHandled(boolean handled) {
		this.handled = handled;
	}
	AccountRecoverDialogHelper.RecoverCallback adListener;
	AccountRecoveryHelper.RecoveryCallback akListener;
	public void setAdListener(AccountRecoverDialogHelper.RecoverCallback adListener) {
		this.adListener = adListener;
	}

	public void setAkListener(AccountRecoveryHelper.RecoveryCallback akListener) {
		this.akListener = akListener;
	}


	/**
	 * Returns true only for the two codes it dispatches, so the caller can handle any other code
	 * itself.
	 */
	public boolean handleMessage(int code, String msg) {
		if (code == 0x47F) {
			dispatchAdMessage(msg);
			return true;
		}else if (code == 0x487) {
			dispatchAkMessage(msg);
			return true;
		}
		return false;
	}

}
