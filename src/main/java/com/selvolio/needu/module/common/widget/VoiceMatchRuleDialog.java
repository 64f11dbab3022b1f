/*
 * Shows the matching-rules layout as a centred dialog 77% of the screen width, closed by its
 * button or by a touch outside.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;

/**
 * 匹配规则提示弹框
 */
public class VoiceMatchRuleDialog extends Dialog {

	public VoiceMatchRuleDialog(Context context) {
		super(context, R.style.DialogStyle);
		setCanceledOnTouchOutside(true);
		View dialogView = LinearLayout.inflate(context, R.layout.dialog_voice_match_rule, null);
		// Example: a 1080px screen gives 1080 × 77 / 100 = 831.6, truncated to 831px.
		int w = (int) (AppInitializer.getInstance().screenWidth * 77.0f / 100);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		setContentView(dialogView, lp);

		// The button only dismisses the dialog; no result is passed back.
		dialogView.findViewById(R.id.tv_dialog_voice_match_i_know).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
