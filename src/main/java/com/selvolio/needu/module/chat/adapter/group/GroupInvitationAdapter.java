/*
 * Lists users who can be invited to a group, each row with a checkbox, an avatar and a name built
 * from the nickname and remark. Check state is kept in checkedPositions, a set of row indexes,
 * rather than in the row views, so it survives view recycling. The owner changes it through
 * checkPosition and uncheckPosition and reads the result from getCheckedUids as a comma-separated
 * uid string. Each row's position is stored in its tag, and that is what the ItemClickListener
 * receives.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupInvitationAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<WELoversUserInfo> users;
    /**
     * Holds row indexes into users, not uids. Being a set, it ignores duplicate checks of the same
     * row.
     */
    private Set<Integer> checkedPositions = new HashSet<>();
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
    public GroupInvitationAdapter(Context context, List<WELoversUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GroupInvitationViewHolder) holder, position);
    }

    public class GroupInvitationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.invitation_check)
        CheckBox checkBox;
        @BindView(R.id.invitation_icon)
        ImageView imageView;
        @BindView(R.id.invitation_title)
        TextView textView;

        public GroupInvitationViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching ViewBinding class. This must happen
            // before bindItem touches them.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Passes on the position that bindItem stored in the row's tag.
                        itemClickListener.onItemClickCallback(v, (Integer) v.getTag());
                    }
                }
            });
        }
    }

    public GroupInvitationViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_invitation, parent, false);
        return new GroupInvitationViewHolder(view);
    }

    public void bindItem(GroupInvitationViewHolder holder, int position) {
        WELoversUserInfo userInfo = users.get(position);
        holder.itemView.setTag(position);
        // The checkbox is set both ways because a recycled holder still shows the state of the row
        // it displayed before.
        if (checkedPositions.contains(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        ImageLoader.displayImageWithScaleType(holder.imageView, userInfo.getHeadimgSmallurl(), R.drawable.default_portrait);
        // Example: nickname "Ann" with remark "Boss" gives "Ann(Boss)". An empty remark gives
        // "Ann", and a remark equal to the nickname also gives "Ann".
        String remark = TextUtils.isEmpty(userInfo.getRemark()) ? "" : "(" + userInfo.getRemark() + ")";
        String name = TextUtils.equals(userInfo.getNickname(), userInfo.getRemark()) ? userInfo.getNickname() : userInfo.getNickname() + remark;
        holder.textView.setText(name);
    }

    public boolean isChecked(int position) {
        return checkedPositions.contains(position);
    }

    /**
     * Only records the index; the checkbox on screen changes when that row is next bound.
     */
    public void checkPosition(int position) {
        checkedPositions.add(position);
    }

    public void uncheckPosition(int position) {
        checkedPositions.remove(position);
    }

    public String getCheckedUids() {
        if (checkedPositions.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            // The order follows the HashSet's iteration, not list order. Example: checked
            // positions 0 and 2 with uids 11 and 42 give "11,42" or "42,11".
            for (Integer p : checkedPositions) {
                sb.append(users.get(p).getUid()).append(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops the trailing comma; an empty builder comes back as an empty string.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }
}
