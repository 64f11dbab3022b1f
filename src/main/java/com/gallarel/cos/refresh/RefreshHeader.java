/*
 * A base class for headers. Subclasses inflate the view and fill in the display methods, while the
 * base class handles visibility, measured height and layout. Every base method tolerates a view
 * that has not been set.
 */
package com.gallarel.cos.refresh;

import android.content.Context;
import android.view.View;

/**
 * 头视图
 */
public abstract class RefreshHeader {
	/**
	 * Assigned by subclasses in their constructors; the base methods check it for null.
	 */
	protected View view;
	protected Context context;
	protected int height;
	
	public RefreshHeader(Context context,int height){
		this.context = context;
		this.height = height;
	}

	public abstract int getLayoutId();
	public abstract void setState(int state);//设置状态
	public abstract void showPullHint();//显示提示信息
	public abstract void showReleaseHint();//显示释放信息
	public abstract void showLoading();//显示加载
	public abstract void reset();//复位
	
	public View getView(){
		return view;
	}
	
	public void show(){
		if(view!=null){
			this.view.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide(){
		if(view!=null){
			// GONE, unlike INVISIBLE, takes the view out of layout entirely.
			this.view.setVisibility(View.GONE);
		}
	}
	
	public int getViewHeight(){
		if(view==null){
			return 0;
		}
		// Before measurement this returns 0, not the height given to the constructor.
		return view.getMeasuredHeight();
	}
	
	public void layout(int top,int bottom){
		if(view!=null){
			// The view is placed from x 0 to its measured width, between the caller's top and
			// bottom.
			view.layout(0,top, view.getMeasuredWidth(), bottom);
		}
	}


}
