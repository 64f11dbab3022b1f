/*
 * Lists received items in a group room, one GroupReceiveToolsInfo per row, using the same row
 * layout as the gift list. An optional single header view can sit at the top. While a header is
 * set, every list entry sits one adapter position below its index, and every overridden method
 * applies that offset the same way. Each row shows avatar, nickname, formatted creation time and
 * "prop name x amount". Its click reports the list index to the ItemClickListener.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.model.GroupReceiveToolsInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

/**
 * 群组(直播间)收到列表
 */
public class GroupReceiveToolsAdapter extends RecyclerView.Adapter<GroupReceiveToolsAdapter.ToolsViewHolder> {

	/**
	 * Returned by getItemViewType. TYPE_HEADER appears only at position 0, and only while a header
	 * view exists.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_ITEM = 1;

	private List<GroupReceiveToolsInfo> receiveList;
	private Context context;
	private LayoutInflater inflater;
	private ItemClickListener itemClickListener;
	/**
	 * A single optional header. A null value means there is no offset between adapter positions
	 * and list indexes.
	 */
	private View headerView;

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public GroupReceiveToolsAdapter(Context context, List<GroupReceiveToolsInfo> receiveList) {
		this.context = context;
		this.receiveList = receiveList;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference without notifying RecyclerView, so the caller has to trigger a
	 * refresh.
	 */
	public void setData(List<GroupReceiveToolsInfo> receiveList) {
		this.receiveList = receiveList;
	}

	/**
	 * Notifies an insertion at 0 so the rows already shown move down one place to make room for
	 * the header.
	 */
	public void addHeaderView(View headerView) {
		this.headerView = headerView;
		notifyItemInserted(0);
	}

	@Override
	public int getItemViewType(int position) {
		if (headerView == null) {
			return TYPE_ITEM;
		}
		if (position == 0) {
			return TYPE_HEADER;
		}
		return TYPE_ITEM;
	}

	@Override
	public ToolsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (headerView != null && viewType == TYPE_HEADER) {
			// The caller's header view is wrapped directly instead of a layout being inflated.
			return new ToolsViewHolder(headerView);
		}else {
			View view = inflater.inflate(R.layout.item_receivegift_detail, parent, false);
			return new ToolsViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(ToolsViewHolder holder, int position) {

		// Only item rows are bound. The header keeps the content the caller gave it.
		if (getItemViewType(position) == TYPE_ITEM) {
			// Skip the header row when present, so adapter position 1 is list index 0.
			final int itemPosition = headerView == null ? position : position - 1;
			GroupReceiveToolsInfo receive = receiveList.get(itemPosition);
			if (receive == null) {
				return;
			}
			ImageLoader.displayImageWithScaleType(holder.avatarView, receive.getHeadImg(), R.drawable.default_portrait);
			holder.nameView.setText(receive.getNickName());
			holder.timeView.setText(CommonUtils.formatTimestamp(receive.getCreateDate()));
			// For example, a prop name with amount 2 shows as "name x 2", and an empty prop name
			// shows " x 2".
			holder.numView.setText(new StringBuilder().append(TextUtils.isEmpty(receive.getPropName()) ? "" : receive.getPropName()).append(" x ").append(receive.getAmts()));
			// The tag holds the list index, so the click listener can index receiveList directly
			// even when a header is present.
			holder.itemView.setTag(itemPosition);
		}
	}

	@Override
	public int getItemCount() {
		if (headerView == null) {
			return receiveList == null ? 0 : receiveList.size();
		}else {
			// The extra 1 is the header row, which is counted even when the list is null.
			return receiveList == null ? 1 : 1 + receiveList.size();
		}
	}

	public class ToolsViewHolder extends RecyclerView.ViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private TextView timeView;
		private TextView numView;

		public ToolsViewHolder(View itemView) {
			super(itemView);
			// The header holder returns before any lookups or click setup. Its null fields are
			// never touched because bind skips header rows.
			if (itemView == headerView) {
				return;
			}
			avatarView = (ImageView) itemView.findViewById(R.id.receive_gift_userimg);
			nameView = (TextView) itemView.findViewById(R.id.receive_gift_username);
			timeView = (TextView) itemView.findViewById(R.id.receive_gift_time);
			numView = (TextView) itemView.findViewById(R.id.receive_gift_num);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClickCallback(v, (Integer) v.getTag());
					}
				}
			});

		}
	}
}
