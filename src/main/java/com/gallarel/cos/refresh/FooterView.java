/*
 * A factory that picks the footer style from a type code.
 */
package com.gallarel.cos.refresh;

import android.content.Context;

/*************************************************************************
 * Description:刷新控件底部视图
 ************************************************************************/
public class FooterView {
	public static final int TYPE_PROGRESS=0;//转动进度条
	public static final int TYPE_ARROW=1;//箭头
	
	public static RefreshFooter create(int type,Context context,int height){
		// Any code other than TYPE_ARROW, including unknown ones, gives the progress footer.
		if(type == TYPE_ARROW){
			return new ArrowFooterView(context, height);
		}else{
			return new ProgressFooterView(context, height);
		}
	}

}
