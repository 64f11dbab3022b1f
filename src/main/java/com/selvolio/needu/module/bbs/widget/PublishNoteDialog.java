/*
 * Bottom-sheet dialog fragment offering the same three short-post types. It works through the
 * inherited window, rootView and mActivity fields: once the view is created the options get click
 * handlers. Each choice reports an analytics event, closes the dialog and opens PublishNoteNew
 * with the PostParam given to setPostParam, or with a new one if none was set.
 */
package com.selvolio.needu.module.bbs.widget;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.module.BaseDialogFragment;
import com.selvolio.needu.module.bbs.model.PostParam;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.ui.PublishNoteNew;

/**
 * 短帖类型选择
 */
public class PublishNoteDialog extends BaseDialogFragment implements OnClickListener {

	View imageTextLayout;
	View voiceLayout;
	View videoLayout;
	View closeButton;

	/**
	 * Caller-supplied parameters; a choice overwrites only the post type, so any other fields the
	 * caller set reach the editor.
	 */
	PostParam postParam;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the bottom dialog style instead of the default.
		setStyle(STYLE_NORMAL, R.style.custom_dialog_fragment_bottom);

	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}
	
	public void setPostParam(PostParam postParam) {
		this.postParam = postParam;
	}

	@Override
	protected void setWindowAttrs() {
		// A zero colour is fully transparent, so only the layout's own background shows; the sheet
		// spans the full width, hugs the bottom, and the screen behind is dimmed to 25%.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams attrs = window.getAttributes();
		attrs.dimAmount = 0.25f;
		window.setAttributes(attrs);
	}

	private void initViews() {
		imageTextLayout = rootView
				.findViewById(R.id.publish_note_image_text_layout);
		voiceLayout = rootView.findViewById(R.id.publish_note_voice_layout);
		videoLayout = rootView.findViewById(R.id.publish_note_video_layout);
		closeButton = rootView.findViewById(R.id.publish_note_close);

		imageTextLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_note_image_text_layout:
			// 短帖 点击图文
			AnalyticsUtil.reportEvent("BBS_PUBLISH_IMAGE_4006");
			// dismissAllowingStateLoss does not throw when the host's state has already been
			// saved, as a plain dismiss would.
			dismissAllowingStateLoss();
			openPublishNote(BbsType.text_image.key);
			break;
		case R.id.publish_note_voice_layout:
			// 短帖 点击语音
			AnalyticsUtil.reportEvent("BBS_PUBLISH_VOICE_4007");
			dismissAllowingStateLoss();
			openPublishNote(BbsType.voice.key);
			break;
		case R.id.publish_note_video_layout:
			// 短帖 点击视频
			AnalyticsUtil.reportEvent("BBS_PUBLISH_VIDEO_4008");
			dismissAllowingStateLoss();
			openPublishNote(BbsType.video.key);
			break;
		case R.id.publish_note_close:
			dismissAllowingStateLoss();
			break;
		}

	}

	/**
	 * 跳转到发表短帖界面
	 */
	private void openPublishNote(String type) {
		Intent intent = new Intent(mActivity, PublishNoteNew.class);
		// The same object is mutated and reused, so a later choice overwrites the type set by an
		// earlier one.
		if (postParam == null)
			postParam = new PostParam();
		postParam.setPostType(type);
		intent.putExtra("post_param", postParam);
		mActivity.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_publish_note_window;
	}

	/**
	 * Opts into the base class's immersion-bar handling.
	 */
	@Override
	protected boolean isImmersionBarEnabled() {
		return true;
	}

}
