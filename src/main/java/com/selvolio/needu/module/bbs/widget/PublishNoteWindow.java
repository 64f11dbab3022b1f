/*
 * Full-screen popup whose panel lists the short-post types. Each option closes the popup and opens
 * PublishNoteNew with a new PostParam that holds only that type. The close button, or a release
 * above the panel's top edge, just closes it.
 */
package com.selvolio.needu.module.bbs.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.selvolio.needu.R;
import com.selvolio.needu.module.bbs.model.PostParam;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.ui.PublishNoteNew;

public class PublishNoteWindow extends PopupWindow implements OnClickListener {
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 视图
	 */
	private View contentView;
	
	/**
	 * 关闭按钮
	 */
	private View closeButton;
	
	/**
	 * 复合布局
	 */
	private View imageTextLayout;
	
	/**
	 * 语音布局
	 */
	private View voiceLayout;
	
	/**
	 * 视频布局
	 */
	private View videoLayout;
	
	public PublishNoteWindow(Context context) {
		super(context);
		this.context = context;
		
		contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_publish_note_window, null);
		
		closeButton = contentView.findViewById(R.id.publish_note_close);
		imageTextLayout = contentView.findViewById(R.id.publish_note_image_text_layout);
		voiceLayout = contentView.findViewById(R.id.publish_note_voice_layout);
		videoLayout = contentView.findViewById(R.id.publish_note_video_layout);
		
		closeButton.setOnClickListener(this);
		imageTextLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		
		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_room_pop));
		this.setAnimationStyle(R.style.window_anim_alpha_bottom);
		this.setTouchable(true) ;
		
		contentView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of the panel, re-looked up on every touch.
				int top = contentView.findViewById(R.id.popwin_ly).getTop() ;
				// x holds the touch's vertical coordinate. A release above the panel's top edge
				// dismisses, for example at y 400 when the panel starts at 900; releases on or
				// below that edge do not.
				int x = (int) event.getY() ;
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if( x < top ) dismiss() ;
				}
				// performClick keeps accessibility services informed of the handled touch, and the
				// true return consumes every touch on the backdrop.
				v.performClick();
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each choice dismisses before launching; unknown ids do nothing.
		switch (v.getId()) {
		case R.id.publish_note_close:
			dismiss();
			break;
		case R.id.publish_note_image_text_layout:
			dismiss();
			openPublishNote(BbsType.text_image.key);
			break;
		case R.id.publish_note_voice_layout:
			dismiss();
			openPublishNote(BbsType.voice.key);
			break;
		case R.id.publish_note_video_layout:
			dismiss();
			openPublishNote(BbsType.video.key);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 跳转到发表短帖界面
	 */
	private void openPublishNote(String type){
		// Unlike the centred window, no subject is attached; only the type is set.
		Intent intent = new Intent(context, PublishNoteNew.class);
		PostParam param = new PostParam();
		param.setPostType(type);
		intent.putExtra("post_param", param);
		context.startActivity(intent);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}
	
}
