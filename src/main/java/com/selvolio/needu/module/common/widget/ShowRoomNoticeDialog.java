/*
 * Shows a room's notice text in an editable field inside a full-width centred dialog. The dialog
 * closes through the cancel view or a tap outside it.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.selvolio.needu.R;

public class ShowRoomNoticeDialog extends Dialog {

	public ShowRoomNoticeDialog(Context context) {
		super(context, R.style.custom_dialog);
	}
	 /** 公告输入框  **/
	private EditText mEditView;
	/** 关闭  **/
	private View mClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_show_room_notice);
		initView();
	}

	private void initView() {
		Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = R.style.window_anim_alpha_top;
        
        mEditView = (EditText) findViewById(R.id.et_show_room_notice);
        mClose = findViewById(R.id.tv_show_room_notice_cancel);
        mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * super.show() must come first, because onCreate runs on the first show and that is where
	 * mEditView is assigned. Setting the text before that would find the field unset.
	 */
	public void show(String notice) {
		super.show();
		mEditView.setText(notice);
	}
	
}
