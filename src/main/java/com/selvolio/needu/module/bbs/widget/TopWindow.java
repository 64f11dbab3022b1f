/*
 * Builds a full-screen popup from a layout with a title, a close button and a row of items, one
 * per entry in the parallel icon, label and listener arrays. The constructor stores the arrays and
 * then calls initView, which sets the window options and touch handling and then calls addItems to
 * inflate each item. The window closes through the close button, or when a touch is released below
 * the panel.
 */
package com.selvolio.needu.module.bbs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;

/**
 * 带标题和图标按钮列表的弹出框
 */
public class TopWindow extends PopupWindow
{
	private Context context;
	private View contentView;
	private TextView titleView;
	private ImageView closeButton;
	private LinearLayout itemsLayout;

	/**
	 * Parallel arrays: index i of each gives one item's icon, label and click handler.
	 */
	private int[] iconIds;
	private String[] labels;
	private OnClickListener[] listeners;
	private String title;

	public TopWindow(Context context, int[] iconIds, String[] labels, OnClickListener[] listeners,String title)
	{
		super(context);
		this.context = context;
		this.iconIds = iconIds;
		this.labels = labels;
		this.listeners = listeners;
		this.title = title;
		// A length mismatch is only logged, and construction goes on anyway.
		if(labels.length != listeners.length)
		{
			CcpLogHelper.error(getClass(),"params error");
		}

		initView();
	}

	private void initView()
	{
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_top_create_window, null);
		itemsLayout = (LinearLayout) contentView.findViewById(R.id.ly_topwindow_content);
		titleView = (TextView) contentView.findViewById(R.id.tv_topwindow_title);
		// An empty or null title shows as blank text.
		titleView.setText(TextUtils.isEmpty(title) ? "" : title);
		closeButton = (ImageView) contentView.findViewById(R.id.iv_topwindow_close);
		closeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.window_anim_alpha_top);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_room_pop));
		contentView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The panel's bottom is read on every event, so it follows the current layout.
				int bottom = contentView.findViewById(R.id.popwin_ly).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y > bottom)
					{
						// 如果点击位置在控件下方，则销毁弹出窗口
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, so none reach the views
				// beneath it.
				return true;
			}
		});
		addItems();
	}

	/**
	 * 动态增加按钮
	 */
	private void addItems()
	{
		// If the label and icon counts differ, no item is added at all, and only the title and
		// close button show.
		if(labels.length != iconIds.length)
		{
			return;
		}
		// One params object with weight 1 is shared by every item.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		for(int i = 0;i<labels.length;i++)
		{
			// Each item is inflated without a parent, so its size comes from the shared params set
			// next.
			View item = LayoutInflater.from(context).inflate(R.layout.item_top_window, null);
			item.setLayoutParams(layoutParams);
			ImageView imageView = (ImageView) item.findViewById(R.id.iv_item_topwindow_img);
			TextView textView = (TextView) item.findViewById(R.id.tv_item_topwindow_text);
			imageView.setImageResource(iconIds[i]);
			textView.setText(labels[i]);
			item.setOnClickListener(listeners[i]);
			itemsLayout.addView(item);
		}

	}

	/**
	 * 抬起位置在内容视图下方时关闭弹出窗口
	 */
	private void dismissIfOutside(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (event.getY() > contentView.getBottom())
			{
				// 如果点击位置在控件下方，则销毁弹出窗口
				dismiss();
			}
		}
	}
}
