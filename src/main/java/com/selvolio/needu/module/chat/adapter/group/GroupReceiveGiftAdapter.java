/*
 * Lists gifts received in a group room, one GroupReceiveInfo per row from item_receivegift_detail,
 * with an optional single header view supplied by the caller. When a header is set, adapter
 * position 0 is the header and every other position is one more than its list index.
 * getItemViewType, onCreateViewHolder, onBindViewHolder and getItemCount all apply that same
 * offset. Item clicks give the ItemClickListener the list index, not the adapter position.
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
import com.selvolio.needu.module.chat.model.GroupReceiveInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

/**
 * 群组(直播间)收到列表
 */
public class GroupReceiveGiftAdapter extends RecyclerView.Adapter<GroupReceiveGiftAdapter.GiftViewHolder> {

  /**
   * View types returned by getItemViewType. TYPE_HEADER is returned only while a header view is
   * set.
   */
  public static final int TYPE_HEADER = 0;
  public static final int TYPE_ITEM = 1;

  private List<GroupReceiveInfo> receiveList;
  private Context context;
  private LayoutInflater inflater;
  private ItemClickListener itemClickListener;
  /**
   * Holds at most one header. While it is null, no row is a header and positions map straight to
   * list indexes.
   */
  private View headerView;

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public GroupReceiveGiftAdapter(Context context, List<GroupReceiveInfo> receiveList) {
    this.context = context;
    this.receiveList = receiveList;
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * Only swaps the reference. Nothing here notifies RecyclerView, so the caller must call a notify
   * method afterwards.
   */
  public void setData(List<GroupReceiveInfo> receiveList) {
    this.receiveList = receiveList;
  }

  /**
   * Reports one row inserted at position 0, so RecyclerView moves the existing rows down by one.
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
  public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The header is returned as given, not inflated, so every header holder wraps this same view
    // instance.
    if (headerView != null && viewType == TYPE_HEADER) {
      return new GiftViewHolder(headerView);
    }else {
      View view = inflater.inflate(R.layout.item_receivegift_detail, parent, false);
      return new GiftViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(GiftViewHolder holder, int position) {

    // Header rows are never bound; they show whatever the caller put into the header view.
    if (getItemViewType(position) == TYPE_ITEM) {
      // Step past the header when one is set, so adapter position 3 maps to list index 2.
      final int itemPosition = headerView == null ? position : position - 1;
      GroupReceiveInfo receive = receiveList.get(itemPosition);
      if (receive == null) {
        return;
      }
      ImageLoader.displayImageWithScaleType(holder.avatarView, receive.getTo_headimgurl(), R.drawable.default_portrait);
      holder.nameView.setText(receive.getTo_nickname());
      holder.timeView.setText(CommonUtils.formatTimestamp(receive.getCreate_date()));
      // Produces text such as "name x 3". A null or empty gift name gives " x 3".
      holder.numView.setText(new StringBuilder().append(TextUtils.isEmpty(receive.getVg_name()) ? "" : receive.getVg_name()).append(" x ").append(receive.getGift_amt()));
      // Stores the list index, not the adapter position. With a header, the row at adapter
      // position 2 reports 1 to the click listener.
      holder.itemView.setTag(itemPosition);
    }
  }

  @Override
  public int getItemCount() {
    if (headerView == null) {
      return receiveList == null ? 0 : receiveList.size();
    }else {
      // With a header and a null list the count is 1, so only the header shows. A header plus 5
      // entries gives 6.
      return receiveList == null ? 1 : 1 + receiveList.size();
    }
  }

  public class GiftViewHolder extends RecyclerView.ViewHolder {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView numView;

    public GiftViewHolder(View itemView) {
      super(itemView);
      // The header holder stops here, so its fields stay null and it gets no click handler.
      // onBindViewHolder skips TYPE_HEADER rows, so those fields are never read.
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
