/*
 * A footer whose icon rotates: a short half turn on the release hint, and an endless full turn
 * while loading. Each show method ends any running animator before starting its own, so only one
 * animator drives the image at a time. setState stops the animation, restores the pull hint and
 * then, for known result codes, shows a result icon and text.
 */
package com.gallarel.cos.refresh;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarel.cos.ResourceIds;
import com.gallarel.cos.ResourceIds.DrawableIds;
import com.gallarel.cos.ResourceIds.ViewIds;

/*************************************************************************
 * Description:底部视图
 ************************************************************************/
public class ProgressFooterView extends RefreshFooter{
	private ImageView image;//图片
	private TextView text;//文本
	/**
	 * Holds the most recent rotation so the next hint or reset can end it.
	 */
	ObjectAnimator animator;
	@Override
	public int getLayoutId() {
		return ResourceIds.LayoutIds.refresh_footer;
	}

	/**
	 * 底部视图
	 */
	public ProgressFooterView(Context context, int height) {
		super(context, height);
		view = LayoutInflater.from(context).inflate(getLayoutId(),null);
		//初始化参数
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height);
		params.gravity=Gravity.CENTER_HORIZONTAL;
		view.setLayoutParams(params);
		//初始化图标
		image = (ImageView)view.findViewById(ViewIds.refresh_foot_img);
		text = (TextView)view.findViewById(ViewIds.refresh_foot_txt);
	}

	/**
	 * 显示上拉提示
	 */
	@Override
	public void showPullHint() {
		image.setImageResource(DrawableIds.refresh_loading);
		text.setText("上拉加载更多");
	}

	/**
	 * 显示释放提示
	 */
	@Override
	public void showReleaseHint() {
		image.setImageResource(DrawableIds.refresh_loading);
		if(animator!=null&&animator.isRunning()){
			animator.end();
		}
		// This turns the image from 0 to 180 degrees over 100 ms at a steady rate.
		animator = ObjectAnimator.ofFloat(image, "rotation", 0,180);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(100);
		animator.start();
		text.setText("释放加载");
	}

	/**
	 * 显示加载
	 */
	@Override
	public void showLoading() {
		image.setImageResource(DrawableIds.refresh_loading);
		if(animator!=null&&animator.isRunning()){
			animator.end();
		}
		// One full turn per second, repeated without end until another method calls end().
		animator = ObjectAnimator.ofFloat(image, "rotation", 0,360);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(1000);
		animator.setEvaluator(new FloatEvaluator());
		animator.setRepeatCount(Animation.INFINITE);
		animator.start();
		text.setText("正在加载");
	}

	/**
	 * 设置状态
	 */
	@Override
	public void setState(int state) {
		// resetAnimation also shows the pull hint, so an unknown code ends up showing the pull
		// hint. Codes 1, 2 and 5 then replace it with success, failure or all-loaded.
		resetAnimation();
		switch (state) {
		case 1://加载成功
			image.setAnimation(null);
			image.setImageResource(DrawableIds.refresh_succeed);
			text.setText("加载成功");
			break;
		case 2://加载失败
			image.setAnimation(null);
			image.setImageResource(DrawableIds.refresh_failed);
			text.setText("加载失败");
			break;
		case 5://全部加载完成
			image.setAnimation(null);
			image.setImageResource(DrawableIds.refresh_succeed);
			text.setText("已全部加载成功");
			break;
		default:
			break;
		}
	}

	@Override
	public void reset() {
		// resetAnimation already restores the pull hint, so nothing more is needed here.
		resetAnimation();
		
	}
	
	/**
	 * Stops a running rotation, then puts the image and text back to the pull hint.
	 */
	private void resetAnimation(){
		if(animator!=null&&animator.isRunning()){
			animator.end();
		}
		showPullHint();
	}


}
