/*
 * Shows the string passed in the "content" extra as plain text with face emoji rendered and links
 * clickable, on a white window, and closes the page when a touch is released or cancelled.
 */
package com.selvolio.needu.module.chat.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

public class Content extends BaseActivity{

	private TextView contentView;
	private String content;
	
	@Override
	protected void beforeSetContentView() {
		getWindow().setBackgroundDrawableResource(R.color.white);
	}
	
	@Override
	protected void init() {
		setUmPageInfo(getClass().getName());
		loadContent();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_content;
	}
	
	private void loadContent() {
		contentView=(TextView) findViewById(R.id.txtContent);
		Intent intent=getIntent();
		if(intent!=null){
			content=intent.getStringExtra("content");
			content= HtmlUtils.stripHtml(content);
			// HTML tags are stripped first and the remaining text then goes through emoji parsing;
			// the movement method set next is what lets link spans respond to taps.
			contentView.setText(CommonUtils.parseFaceEmojiText(AppInitializer.getInstance().getApplication(),content,false));
			contentView.setMovementMethod(WeLinkMovementMethod.getInstance());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		int action=event.getAction();
		// An activity's onTouchEvent only receives touches that no view consumed, so lifting a
		// finger on an empty area, or a cancelled gesture, finishes the page.
		if(action==MotionEvent.ACTION_UP||action==MotionEvent.ACTION_CANCEL){
			PageStack.finishActivity(this);
		}
		return super.onTouchEvent(event);
	}
}
