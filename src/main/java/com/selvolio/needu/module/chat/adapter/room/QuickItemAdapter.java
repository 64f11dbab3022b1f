/*
 * Lists QuickDoorBean entries as square tiles, each with an image and a title. newHolder creates a
 * QuickItemHolder for the single layout. bindData sizes the tile, loads the image, sets the title
 * and sends clicks to the listener given through setItemClickListener. The listener field is read
 * only when a click happens, so setting it after binding still takes effect.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.chat.model.QuickDoorBean;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;

/**
 * 快速门
 */

public class QuickItemAdapter extends BaseRecyclerAdapter<QuickDoorBean> {

	/**
	 * May stay null, in which case tile clicks do nothing.
	 */
	private ChatRoomRecyclerAdapter.OnQuickDoorClickListener itemClickListener;

	public QuickItemAdapter(Context context) {
		super(context);
	}

	public void setItemClickListener(ChatRoomRecyclerAdapter.OnQuickDoorClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	protected BaseHolder newHolder(View v, int viewType) {
		return new QuickItemHolder(v);
	}

	@Override
	protected int[] getLayoutIds() {
		return new int[]{R.layout.item_quick_search_bean};
	}

	public class QuickItemHolder extends BaseHolder {
		@BindView(R.id.item_quick_search_img)
		ImageView imageView;
		@BindView(R.id.item_quick_search_txt)
		TextView textView;

		public QuickItemHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindData(int pos) {
			final QuickDoorBean item = getItem(pos);
			float with = ViewUtils.dpToPx(getContext(), 68f);
			int width = (int) with;
			// Height reuses the width value, so each tile is 68 dp on both sides.
			int height = width;
			RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
			getRootView().setLayoutParams(params);
			// params is the same object just attached to the root view, so these 5 dp side margins
			// are written into the root's own layout params.
			params.leftMargin = params.rightMargin = ViewUtils.dpToPx(getContext(), 5f);
			ImageLoader.displayImageWithScaleTypeSize(imageView,item.getImage(),0,ViewUtils.dpToPx(getContext(), 8f));
			textView.setText(item.getTitle());
			// The listener is replaced on every bind and captures the final item, so a recycled
			// tile always reports the bean it currently shows.
			getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null)
						itemClickListener.onQuickDoorClick(item);
				}
			});
		}
	}
}
