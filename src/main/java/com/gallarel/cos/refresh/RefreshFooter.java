/*
 * A base class for footers. A subclass builds the view in its constructor and supplies the hint,
 * loading, state and reset behaviour. The base class shows, hides, measures and positions that
 * view, and each of these checks for a missing view first.
 */
package com.gallarel.cos.refresh;

import android.content.Context;
import android.view.View;

public abstract class RefreshFooter {
	/**
	 * Subclasses must assign this; until they do, the base methods do nothing or return 0.
	 */
	protected View view;//视图
	protected Context context;//环境
	protected int height;//高度
	
	public RefreshFooter(Context context,int height){
		this.context = context;
		this.height = height;
	}

	public abstract int getLayoutId();
	public abstract void setState(int state);//设置状态
	public abstract void showPullHint();//显示上拉提示
	public abstract void showReleaseHint();//显示释放提示
	public abstract void showLoading();//显示加载
	public abstract void reset();//复位
	
	//得到视图
	public View getView(){
		return view;
	}
	
	//出现视图
	public void show(){
		if(view!=null){
			this.view.setVisibility(View.VISIBLE);
		}
	}
	
	//隐藏视图
	public void hide(){
		if(view!=null){
			this.view.setVisibility(View.GONE);
		}
	}
	
	//得到视图高度
	public int getViewHeight(){
		if(view==null){
			return 0;
		}
		// This is the measured height, so it is 0 until the view has been measured, whatever
		// height was passed in.
		return view.getMeasuredHeight();
	}
	
	//视图布局
	public void layout(int top,int bottom){
		if(view!=null){
			// The left edge is fixed at 0 and the width is the measured width; the caller chooses
			// the top and bottom.
			view.layout(0,top, view.getMeasuredWidth(), bottom);
		}
	}


}
