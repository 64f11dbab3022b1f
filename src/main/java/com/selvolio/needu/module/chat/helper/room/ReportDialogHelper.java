/*
 * Shows a bottom dialog with four report reasons for a user and sends a report request when one is
 * tapped. One shared instance keeps the current activity, target uid and dialog between show and
 * the click handlers. The dismiss listener clears the dialog and activity only when the dismissed
 * dialog is still the current one, so an older dialog closing later does not wipe the state of a
 * newer one. A successful report shows a toast and dismisses the dialog that was current when the
 * request was sent.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.content.DialogInterface;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.WeBottomBlackDialog;
import com.selvolio.needu.module.lover.constant.ReportReason;

public class ReportDialogHelper {

	public static ReportDialogHelper getInstance() {
		return ReportDialogHolder.INSTANCE;
	}

	BaseActivity activity;
	int targetUid;
	WeBottomBlackDialog dialog;

	public void show(BaseActivity activity, int targetUid) {
		this.activity = activity;
		this.targetUid = targetUid;

		dialog = new WeBottomBlackDialog(activity);
		// Both arrays list the reasons in the same order, so reordering the texts also means
		// reordering the listeners.
		dialog.setButtonTexts(getReasonTexts(), createClickListeners());
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				if (ReportDialogHelper.this.dialog == d) {
					ReportDialogHelper.this.dialog = null;
					ReportDialogHelper.this.activity = null;
				}
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private View.OnClickListener[] createClickListeners() {
		return new View.OnClickListener[] { new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				report(ReportReason.sexdis.code);

			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				report(ReportReason.yellowAbuseIllegality.code);

			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				report(ReportReason.abuse.code);

			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				report(ReportReason.ad.code);
			}
		} };
	}

	private String[] getReasonTexts() {
		// Reads the activity field, so it works only after show has assigned it.
		return new String[] { activity.getString(R.string.report_sex_different),
				activity.getString(R.string.report_pornography), activity.getString(R.string.report_threaten),
				activity.getString(R.string.report_ad) };
	}

	private void report(int type) {
		// Copied into locals so the callbacks use this request's activity and dialog, even if show
		// runs again or the dismiss listener nulls the fields before the response comes back.
		final BaseActivity activity = this.activity;
		final WeBottomBlackDialog dialog = this.dialog;
		RequestParams params = new RequestParams();
		params.setPath("user.tipoff");
		// Only type varies with the tapped reason; uid and type are sent as decimal strings, and
		// category and v are fixed.
		params.putParam("uid", targetUid + "").putParam("category", "5").putParam("type", type + "").putParam("v", "3.0");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject resp, Object id) throws Exception {
				CommonUtils.showToast(activity.getString(R.string.report_succ));
				// The dialog captured for this request may already be null, so it is checked
				// before dismissing.
				if (null != dialog) {
					dialog.dismiss();
				}
			}

			@Override
			public void onFail(JSONObject resp, int errno, String errmsg) throws Exception {
				CommonUtils.showToast(errmsg);
			}

		}.useDependContext(true, activity));
	}

	private static class ReportDialogHolder {
		private static final ReportDialogHelper INSTANCE = new ReportDialogHelper();
	}

}
