/*
 * A header that shows an arrow and a previous-page prompt. Its pull hint shows a down arrow and
 * its release hint an up arrow. Loading changes only the text, leaving the last arrow in place.
 */
package com.gallarel.cos.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarel.cos.ResourceIds;
import com.gallarel.cos.ResourceIds.DrawableIds;
import com.gallarel.cos.ResourceIds.ViewIds;

/*************************************************************************
 * Description:上下拉视图
 ************************************************************************/
public class ArrowHeaderView extends RefreshHeader{
	private ImageView image;
	private TextView text;
	
	public ArrowHeaderView(Context context, int height) {
		super(context, height);

		// The layout is inflated with no parent, so the params here give the header full width,
		// the given height and horizontal centring.
		view = LayoutInflater.from(context).inflate(getLayoutId(), null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,height);
		params.gravity=Gravity.CENTER_HORIZONTAL;
		view.setLayoutParams(params);
		image = (ImageView)view.findViewById(ViewIds.refresh_head_img);
		text = (TextView)view.findViewById(ViewIds.refresh_head_txt);
	}

	@Override
	public int getLayoutId() {
		return ResourceIds.LayoutIds.refresh_header;
	}

	@Override
	public void showPullHint() {
		image.setImageResource(DrawableIds.icon_cp_com_red_down_arrows_normal);
		text.setText("下拉查看上一页");
	}

	@Override
	public void showReleaseHint() {
		image.setImageResource(DrawableIds.icon_cp_com_red_up_arrows_normal);
		text.setText("松开查看上一页");
	}

	@Override
	public void showLoading() {
		text.setText("加载中...");
	}

	/**
	 * Left empty, so result codes leave this header unchanged.
	 */
	@Override
	public void setState(int state) {
	}

	@Override
	public void reset() {
		// Resetting brings back the pull hint's arrow and text.
		showPullHint();
	}
}
