/*
 * Lists group members in rows inflated from item_search_user, each with avatar, name, sex, city
 * and a role badge. In manage mode a row can also have a manage button, depending on the viewer's
 * role and the member's role. The owning screen supplies the list and sets mode and viewerRole.
 * Both are read on each bind, so a change affects only rows bound afterwards. Row clicks and
 * manage-button clicks go to two separate ItemClickListeners, and each receives the position
 * stored in the clicked view's tag.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.model.GroupMemberInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.lover.constant.GroupPageType;
import com.melvevan.libs.constant.work.MemberRole;

import java.util.List;

/**
 * 群成员显示适配器
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberViewHolder> {

  private List<GroupMemberInfo> members;
  private Context context;
  private LayoutInflater inflater;
  private ItemClickListener itemClickListener;
  /**
   * Receives clicks on the manage button (haremButton), kept apart from whole-row clicks.
   */
  private ItemClickListener haremClickListener;
  /**
   * This is the current viewer's role, compared with MemberRole values to decide whose rows get a
   * manage button.
   */
  private int viewerRole;
  /**
   * Compared with GroupPageType codes in onBindViewHolder. It stays at the int default until
   * setMode is called.
   */
  private int mode;

  public void setItemClickListener(ItemClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
  }

  public void setHaremClickListener(ItemClickListener haremClickListener) {
      this.haremClickListener = haremClickListener;
  }

  public GroupMemberAdapter(Context context, List<GroupMemberInfo> members) {
    this.context = context;
    this.members = members;
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * The value is applied only as rows are bound, so rows already on screen change only when the
   * adapter is told to refresh them.
   */
  public void setViewerRole(int viewerRole) {
    this.viewerRole = viewerRole;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  @Override
  public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_search_user, parent, false);
    return new MemberViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MemberViewHolder holder, int position) {
    final GroupMemberInfo item = members.get(position);
    // A null entry returns before any view is touched, so that row keeps the content of its
    // holder's previous bind.
    if (item == null) {
      return;
    }
    User user = item.getUser_info();
    // In the plain member list the manage button is hidden and the badge shown. A mode matching
    // neither GroupPageType code leaves the button's visibility as it was last set.
    if (mode == GroupPageType.groupUser.code) {
      holder.haremButton.setVisibility(View.GONE);
      holder.levelView.setVisibility(View.VISIBLE);
    } else if (mode == GroupPageType.groupManage.code) {
      // A MINE viewer gets a manage button on every row except rows whose own role is MINE.
      if (viewerRole == MemberRole.MINE.value) {
        if (item.getCircle_role() == MemberRole.MINE.value) {
          holder.haremButton.setVisibility(View.GONE);
        } else {
          holder.haremButton.setVisibility(View.VISIBLE);
          holder.haremButton.setText(context.getString(R.string.manage));
        }
      } else if (viewerRole == MemberRole.ADMIN.value) {
        if (item.getCircle_role() == MemberRole.MINE.value || item.getCircle_role() == MemberRole.ADMIN.value) {
          holder.haremButton.setVisibility(View.GONE);
        } else {
          holder.haremButton.setVisibility(View.VISIBLE);
          holder.haremButton.setText(context.getString(R.string.manage));
        }
      } else {
        holder.haremButton.setVisibility(View.GONE);
      }
      holder.levelView.setVisibility(View.VISIBLE);
    }

    if (user != null) {
      ImageLoader.displayImageWithScaleType(holder.avatarView, user.getHeadimgSmallurl(), R.drawable.default_portrait);
      holder.nameView.setText(TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());
      // Same sex-icon rule as elsewhere: -1 shows no icon, 1 shows the male icon, and any other
      // value shows the female icon.
      if (user.getSex() != -1) {
        holder.sexView.setImageResource(user.getSex() == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
      } else {
        holder.sexView.setImageDrawable(null);
      }
      // INVISIBLE keeps the area view's space in the row when the city is empty.
      if(TextUtils.isEmpty(user.getCity())){
        holder.areaView.setVisibility(View.INVISIBLE);
      }else {
        holder.areaView.setVisibility(View.VISIBLE);
        holder.areaView.setText(user.getCity());
      }
    }
    // Both tags carry the adapter position. The row handler and the button handler each cast their
    // own view's tag back to Integer.
    holder.haremButton.setTag(position);
    holder.itemView.setTag(position);

    // Members with neither role get empty text and background 0, which clears an owner or admin
    // badge left over from a recycled row.
    String levelTxt = "";
    int imgRes = 0;
    if (item.getCircle_role() == MemberRole.MINE.value) {
      levelTxt = context.getString(R.string.group_owner);
      imgRes = R.drawable.common_btn_corner_small_yellow;
    } else if (item.getCircle_role() == MemberRole.ADMIN.value) {
      levelTxt = context.getString(R.string.group_admin);
      imgRes = R.drawable.common_btn_corner_small_blue;
    }
    holder.levelView.setText(levelTxt);
    // Colour and background are set on every bind, whether or not the member has a role.
    holder.levelView.setTextColor(ContextCompat.getColor(context, R.color.text_black_qv));
    holder.levelView.setBackgroundResource(imgRes);
  }

  @Override
  public int getItemCount() {
    return members == null ? 0 : members.size();
  }

  /**
   * A non-static inner class, so both click handlers read the adapter's listener fields at click
   * time and pick up listeners set after the holder was built.
   */
  public class MemberViewHolder extends RecyclerView.ViewHolder {
    private ImageView avatarView;
    private TextView nameView;
    private View areaLayout;
    private ImageView sexView;
    private TextView areaView;
    private TextView industryView;
    private TextView haremButton;
    private TextView levelView;

    public MemberViewHolder(View itemView) {
      super(itemView);
      avatarView = (ImageView) itemView.findViewById(R.id.img);
      nameView = (TextView) itemView.findViewById(R.id.bbs_item_name);
      areaLayout = itemView.findViewById(R.id.bbs_item_area_ly);
      sexView = (ImageView) itemView.findViewById(R.id.bbs_item_seximg);
      areaView = (TextView) itemView.findViewById(R.id.bbs_item_area);
      industryView = (TextView) itemView.findViewById(R.id.bbs_item_industry);
      levelView = (TextView) itemView.findViewById(R.id.bbs_item_userlevel);
      haremButton = (TextView) itemView.findViewById(R.id.btn_add_harem);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (itemClickListener != null) {
            itemClickListener.onItemClickCallback(v, (Integer) v.getTag());
          }
        }
      });

      // Reads the button's own tag, not the row's; onBindViewHolder sets both to the same
      // position.
      haremButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (haremClickListener != null) {
            haremClickListener.onItemClickCallback(v, (Integer) v.getTag());
          }
        }
      });
    }
  }
}
