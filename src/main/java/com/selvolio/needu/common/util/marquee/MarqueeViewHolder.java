/*
 * Base for marquee banners: prepare inflates the banner and sets the animation callback, bindView
 * fills it and adds it to the parent, and dismiss hides it.
 */
package com.selvolio.needu.common.util.marquee;

import android.content.Context;
import android.view.ViewGroup;

import com.selvolio.needu.module.common.widget.MarqueeAnimRelativeLayout;

public abstract class MarqueeViewHolder<T> {

	protected Context context;

	public MarqueeViewHolder(Context context){
		this.context = context;
	}
	
	Context getContext(){
		return context;
	}

	abstract void prepare(MarqueeAnimRelativeLayout.AnimationCallback callback);

	abstract void bindView(ViewGroup parent, T t);

	abstract void dismiss();
	
	abstract int getLayoutId();
}
