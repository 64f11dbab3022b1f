/*
 * A factory that picks the header style from a type code.
 */
package com.gallarel.cos.refresh;

import android.content.Context;

/*************************************************************************
 * Description:刷新头部视图
 ************************************************************************/
public class HeaderView {
	public static final int TYPE_PROGRESS=0;//转动进度条
	public static final int TYPE_ARROW=1;//箭头

	/**
	 * 创建头视图
	 */
	public static RefreshHeader create(int type,Context context,int height){
		// Only TYPE_ARROW gives the arrow header; every other value falls back to the progress
		// header.
		if(type == TYPE_ARROW){
			return new ArrowHeaderView(context, height);
		}else{
			return new ProgressHeaderView(context, height);
		}
	}

}
