/*
 * A header whose icon rotates: a half turn in 100 ms on the release hint, and an endless
 * one-second full turn while refreshing. Each show method ends any running animator first, so only
 * one animator drives the image. setState stops the rotation and shows a success or failure result
 * for codes 1 and 2. reset stops it and returns to the pull hint.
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
 * Description:进度条
 ************************************************************************/
public class ProgressHeaderView extends RefreshHeader{
	private ImageView image;//图片视图
	private TextView text;//文本视图
	/**
	 * The latest rotation, kept so later calls can end it.
	 */
	ObjectAnimator animator;//转转属性动画
	@Override
	public int getLayoutId() {
		return ResourceIds.LayoutIds.refresh_header;
	}

	public ProgressHeaderView(Context context, int height) {
		super(context, height);
		view = LayoutInflater.from(context).inflate(getLayoutId(), null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,height);
		params.gravity=Gravity.CENTER_HORIZONTAL;
		view.setLayoutParams(params);
		
		image=(ImageView)view.findViewById(ViewIds.refresh_head_img);
		text= (TextView)view.findViewById(ViewIds.refresh_head_txt);
	}

	@Override
	public void showPullHint() {
		image.setImageResource(DrawableIds.refresh_loading);
		text.setText("下拉刷新");
		
	}

	@Override
	public void showReleaseHint() {
		image.setImageResource(DrawableIds.refresh_loading);
		if (animator != null && animator.isRunning()) {
			animator.end();
		}
		//属性动画
		animator = ObjectAnimator.ofFloat(image, "rotation", 0, 180);
		//线性插值器
		animator.setInterpolator(new LinearInterpolator());
		//设置执行时间
		animator.setDuration(100);
		//启动动画效果
		animator.start();
		text.setText("释放刷新");
		
	}

	@Override
	public void showLoading() {
		image.setImageResource(DrawableIds.refresh_loading);
		if (animator != null && animator.isRunning()) {
			animator.end();
		}
		animator = ObjectAnimator.ofFloat(image, "rotation", 0,360);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(1000);
		animator.setEvaluator(new FloatEvaluator());
		animator.setRepeatCount(Animation.INFINITE);//无限重复
		animator.start();
		text.setText("正在刷新");
				
		
	}

	@Override
	public void setState(int state) {
		// Unlike the footer, resetAnimation here does not restore the pull hint. So a code other
		// than 1 or 2 only stops the rotation and leaves the previous image and text.
		resetAnimation();
		switch (state) {
		case 1:
			image.setAnimation(null);
			image.setImageResource(DrawableIds.refresh_succeed);
			text.setText("刷新成功");
			break;
		case 2:
			image.setAnimation(null);
			image.setImageResource(DrawableIds.refresh_failed);
			text.setText("刷新失败");
			break;
		default:
			break;
		}
		
	}

	/**
	 * 复位进度条的加载状态
	 */
	@Override
	public void reset() {
		resetAnimation();
		showPullHint();
		
	}
	/*
	 * 复位进度条
	 */
	private void resetAnimation(){
		// end() is used only when the animator is running, so calling this with no animator or a
		// finished one does nothing.
		if(animator!=null&&animator.isRunning()){
			animator.end();
		}
	}

}
