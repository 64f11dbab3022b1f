/*
 * Full-screen popup with a centred panel for picking a short-post type: image-and-text, voice or
 * video. Each choice closes the popup and opens PublishNoteNew with a PostParam holding the chosen
 * type and the subject set through setSubject. The close button, or a release above or below the
 * panel, closes it without opening anything.
 */
package com.selvolio.needu.module.bbs.widget;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.PopupWindow;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.PostParam;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.ui.PublishNoteNew;

public class PublishNoteCenterWindow extends PopupWindow implements OnClickListener {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 视图
	 */
	private View contentView;
	
	private View popupLayout ;
	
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
	
	/**
	 * Copied into the PostParam at tap time, so it can be set any time before a choice; it stays
	 * null unless setSubject is called.
	 */
	private BbsSubject subject ;

	public PublishNoteCenterWindow(Context context) {
		super(context);
		this.context = context;
		
		contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_center_publish_note_window, null);
		
		closeButton = contentView.findViewById(R.id.publish_note_close);
		imageTextLayout = contentView.findViewById(R.id.publish_note_image_text_layout);
		voiceLayout = contentView.findViewById(R.id.publish_note_voice_layout);
		videoLayout = contentView.findViewById(R.id.publish_note_video_layout);
		
		popupLayout = contentView.findViewById(R.id.popwin_ly) ;
		
		// The panel is four fifths of the screen width and centred both ways inside the
		// full-screen content.
		LayoutParams params = new LayoutParams(AppInitializer.getInstance().screenWidth * 4 / 5, LayoutParams.WRAP_CONTENT) ;
		params.gravity = Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL ;
		popupLayout.setLayoutParams(params);
		
		closeButton.setOnClickListener(this);
		imageTextLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		
		this.setContentView(contentView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		
		this.setAnimationStyle(R.style.window_anim_translate_bottom);
		
		this.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_room_pop));
		
		this.setTouchable(true) ;
		
		contentView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Here top holds the panel's bottom edge, bottom holds its top edge, and x holds
				// the touch's y. Only the vertical position is checked: with a panel from y 600 to
				// 1200, a release at 300 or 1300 dismisses, but a release at 800 beside the panel
				// does not.
				int top = popupLayout.getBottom() ;
				int bottom = popupLayout.getTop() ;
				int x = (int) event.getY() ;
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if( x > top || x < bottom ) //点击邻域外的部分
						dismiss() ;
				}
				
				// Every touch on the backdrop is consumed.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each choice dismisses before launching, so the popup is gone when the editor opens; any
		// other view id is ignored.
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
	
	public void setSubject(BbsSubject subject) {
		this.subject = subject;
	}
	
	/**
	 * 跳转到发表短帖界面
	 */
	private void openPublishNote(String type){
		// A fresh PostParam is built for each choice, so nothing carries over between launches
		// apart from the subject.
		Intent intent = new Intent(context, PublishNoteNew.class);
		PostParam param = new PostParam();
		param.setPostType(type);
		param.setSubject(subject);
		intent.putExtra("post_param", param);
		context.startActivity(intent);
	}
}
