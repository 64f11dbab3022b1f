/*
 * Lists group notifications in rows inflated from item_group_notify, each with avatar, name,
 * remark, an optional reason, and either reject/agree buttons or a handled-state label. The
 * handle_type value picks what appears: onlynotify rows show neither, undisposed rows show the
 * buttons, and other values show the state label, filled with the agreed or repulsed HandleStatus
 * label when it matches. Both buttons share one OnClickListener from the owner and carry the row
 * position in their tags. Tapping the avatar opens a person page or the group detail screen.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.constant.ChatTargetType;
import com.selvolio.needu.module.chat.constant.HandleStatus;
import com.selvolio.needu.module.chat.model.GroupNotifyInfo;
import com.selvolio.needu.module.chat.ui.group.GroupDetail;

import java.util.List;

public class GroupNotifyAdapter extends RecyclerView.Adapter<GroupNotifyAdapter.NotifyViewHolder> {

  private List<GroupNotifyInfo> notifies;
  private Context context;
  private LayoutInflater inflater;
  /**
   * Shared by the reject and agree buttons. It is attached in the holder constructor, so it must
   * be set before the RecyclerView creates holders.
   */
  private OnClickListener listener;

  public GroupNotifyAdapter(Context context, List<GroupNotifyInfo> notifies) {
    this.context = context;
    this.notifies = notifies;
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * Replacing the listener later does not reach holders that already exist, because each
   * constructor hands the reference to its buttons once.
   */
  public void setListener(OnClickListener listener) {
    this.listener = listener;
  }

  @Override
  public NotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_group_notify, parent, false);
    return new NotifyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(NotifyViewHolder holder, int position) {
    final GroupNotifyInfo notify = notifies.get(position);

    ImageLoader.displayImageWithScaleType(holder.avatarView, notify.getHead_img_url(), R.drawable.default_portrait);
    // A fresh handler is set on every bind and captures this row's notify, so a recycled avatar
    // opens the entry now shown.
    holder.avatarView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The target is chosen by comparing getStatus with ChatTargetType codes. The user code
            // opens the person page, the group code opens GroupDetail, and any other value does
            // nothing.
            if (notify.getStatus() == ChatTargetType.user.code) {
                BaseActivity.startPersonPage(context, Integer.valueOf(notify.getUid()), notify.getName());
            } else if (notify.getStatus() == ChatTargetType.group.code){
                Intent detail = new Intent(context, GroupDetail.class);
                // The circle id is put into the extra as a String, not as a number.
                detail.putExtra("group_id", String.valueOf(notify.getCircle_id()));
                context.startActivity(detail);
            }
        }
    });
    holder.nameView.setText(notify.getName());
    holder.remarkView.setText(notify.getRemark());
    // A null or empty reason hides the view with GONE, which removes its space from the row.
    if (!TextUtils.isEmpty(notify.getReason())) {
      holder.reasonView.setVisibility(View.VISIBLE);
      holder.reasonView.setText(notify.getReason());
    } else {
      holder.reasonView.setVisibility(View.GONE);
    }

    // The final else covers every handle_type other than onlynotify and undisposed.
    if (notify.getHandle_type() == HandleStatus.onlynotify.code) {
      // 通知, 不许做处理
      holder.disposeLayout.setVisibility(View.GONE);
      holder.disposeStateView.setVisibility(View.GONE);
    } else if (notify.getHandle_type() == HandleStatus.undisposed.code) {
      // 未处理
      holder.repulseButton.setTag(position);
      // Tags are refreshed only for undisposed rows, the one state in which the buttons are
      // visible, so the shared listener can tell which row was tapped.
      holder.agreeButton.setTag(position);
      holder.disposeLayout.setVisibility(View.VISIBLE);
      // INVISIBLE keeps the state label's space reserved while the buttons are showing.
      holder.disposeStateView.setVisibility(View.INVISIBLE);
    } else {
      // 已处理
      holder.disposeLayout.setVisibility(View.INVISIBLE);
      holder.disposeStateView.setVisibility(View.VISIBLE);
      // A handled value that is neither agreed nor repulsed leaves the label blank.
      String disposeState = "";
      if (notify.getHandle_type() == HandleStatus.agreed.code) {
        disposeState = HandleStatus.agreed.label;
      } else if (notify.getHandle_type() == HandleStatus.repulsed.code) {
        disposeState = HandleStatus.repulsed.label;
      }
      holder.disposeStateView.setText(disposeState);

    }
  }

  @Override
  public int getItemCount() {
    return notifies == null ? 0 : notifies.size();
  }

  /**
   * A non-static inner class, so the constructor can read the adapter's listener field.
   */
  public class NotifyViewHolder extends RecyclerView.ViewHolder {

    private ImageView avatarView;
    private TextView nameView;
    private TextView remarkView;
    private TextView reasonView;
    private View disposeLayout;
    private TextView repulseButton;
    private TextView agreeButton;
    private TextView disposeStateView;

    public NotifyViewHolder(View itemView) {
      super(itemView);
      avatarView = (ImageView) itemView.findViewById(R.id.headimg);
      nameView = (TextView) itemView.findViewById(R.id.name);
      remarkView = (TextView) itemView.findViewById(R.id.addgroup_state);
      reasonView = (TextView) itemView.findViewById(R.id.reason);
      disposeLayout = itemView.findViewById(R.id.dispose_layout);
      repulseButton = (TextView) itemView.findViewById(R.id.group_repulse);
      agreeButton = (TextView) itemView.findViewById(R.id.group_agree);
      disposeStateView = (TextView) itemView.findViewById(R.id.dispose_state);

      // If the listener is still null here, this holder's buttons never get a click handler from
      // the adapter.
      if (listener != null) {
        repulseButton.setOnClickListener(listener);
        agreeButton.setOnClickListener(listener);
      }
    }
  }
}
