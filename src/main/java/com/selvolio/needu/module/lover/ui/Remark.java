/*
 * Edits the remark name shown for one lover, passed in as a WELoversUserInfo under
 * "serializableUser". The field starts with the existing remark, or the nickname if the remark is
 * empty. Saving posts the trimmed text to "user.add.remark". On success it updates the local
 * record, broadcasts the change and closes the page; on failure it only shows a toast and stays
 * open.
 */
package com.selvolio.needu.module.lover.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.lover.constant.RelationType;

public class Remark extends BaseActivity implements View.OnClickListener {
	private HeaderBar titleBar;
	private EditText remarkEdit;

	private WELoversUserInfo loverInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_remark;
	}

	@Override
	protected void init() {
		setUmPageInfo(getClass().getName());
		// The extras must be loaded before initViews, which reads loverInfo to fill the text
		// field.
		loadExtras();
		initViews();
	}

	private void initViews() {
		titleBar = new HeaderBar(findViewById(R.id.head));
		titleBar.setTitle(R.string.remark_name);
		titleBar.rightButton.setText(R.string.save);
		titleBar.setLeftClickListener(this);
		titleBar.setRightClickListener(this);

		remarkEdit = (EditText)findViewById(R.id.remark_et);
		remarkEdit.setText(TextUtils.isEmpty(loverInfo.getRemark()) ? loverInfo.getNickname() : loverInfo.getRemark());

		Editable remarkEdt = remarkEdit.getText();
		// Moves the cursor to the end of the prefilled text. An empty text is skipped.
		if (remarkEdt.length() > 0) {
			Selection.setSelection(remarkEdt, remarkEdt.length());
		}
	}
	
	private void loadExtras() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		loverInfo = (WELoversUserInfo) bundle.getSerializable("serializableUser");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn: {
			CommonUtils.hideKeyboardInActivity(this);
			onBack();
			break;
		}
		case R.id.right_btn: {
			saveRemark();
			break;
		}
		}
	}

	private void saveRemark() {
		if (loverInfo == null) {
			return;
		}
		// Trimming means a blank input is sent as an empty remark. The success toast then uses the
		// "remark_name_null" message.
		final String remark = remarkEdit.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.setPath("user.add.remark");
		params.putParam("lover_uid", String.valueOf(loverInfo.getUid())).putParam("remark", remark);

		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object tag) throws Exception {
				// Only a stored record with the NORMAL relation type is updated. If none is found,
				// the server change is still broadcast.
				WELoversUserInfo local_loverInfo = ChatDbManager.getInstance()
						.findLoversInfo(loverInfo.getUid(), RelationType.NORMAL.code);
				if (local_loverInfo != null) {
					local_loverInfo.setRemark(remark);
					ChatDbManager.getInstance().getWELoversUserInfoDao().createOrUpdate(local_loverInfo);
				}
				CommonUtils.showToast(getString(TextUtils.isEmpty(remark) ? R.string.remark_name_null
						: R.string.remark_name_succeed));

				// Listeners receive the new remark under "ext" and the lover's uid as a string
				// under "friendUid".
				Bundle bundle = new Bundle();
				bundle.putString("ext", remark);
				bundle.putString("friendUid", String.valueOf(loverInfo.getUid()));
				BroadcastHelper.sendBroadcast2(bundle, "ACTION_SWEET_LOVERS_CHANGE_HAREM_REMARK");

				PageStack.finishPage(Remark.this);
			}

			@Override
			public void onFail(JSONObject errObject, int errCode, String message) throws Exception {
				CommonUtils.showToast(message);
			}
		}.useLoading(true).useDependContext(true, this));
	}
}
