/*
 * RecyclerView adapter that draws every entry of a user list with one row layout. Each row shows
 * the avatar, nickname, sex icon and city. The integer list type set through setUserListType
 * decides whether the row shows an action button or a level label, and what the button says and
 * looks like. Each bind stores the row position as the action button's tag. The holder's single
 * click listener reads that tag back and passes it to the ItemClickListener. The list type and the
 * listener are read at each bind and each click, so setting them later only affects rows bound or
 * clicked after that.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.lover.constant.GroupPageType;
import com.melvevan.libs.constant.work.Gender;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter {

    /**
     * The list is used as given, not copied. A null list makes getItemCount report zero rows, so
     * bindViewHolder is never reached with it.
     */
    private List<User> users;
    private Context context;
    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * The default is 0. If the value matches none of the GroupPageType codes checked in
     * bindViewHolder, no branch runs and the button and level views keep whatever state the layout
     * or an earlier bind left.
     */
    private int userListType;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SearchUserAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
        inflater = LayoutInflater.from(context);
    }

    public void setUserListType(int userListType) {
        this.userListType = userListType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserViewHolder(parent, viewType);
    }

    /**
     * The viewType is ignored, so every row uses item_search_user. Passing false for attach leaves
     * adding the view to the parent to RecyclerView.
     */
    public UserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_search_user, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns UserViewHolder instances.
        bindViewHolder((UserViewHolder) holder, position);
    }

    public void bindViewHolder(final UserViewHolder holder, final int position) {

        final User user = users.get(position);
        // A null entry returns before any view is touched, so a recycled holder keeps showing the
        // previous user's data.
        if (user == null) {
            return;
        }

        if (userListType == GroupPageType.searchMoreUser.code) {
            holder.actionButton.setVisibility(View.VISIBLE);
            // The uid is turned into a string for the contact lookup. Known contacts get the
            // start-chatting label; everyone else gets the matching label.
            boolean isFriend = UserSession.isInContactList(user.getUid() + "");
            String text = context.getString(isFriend ? R.string.start_chatting : R.string.txt_matching);
            holder.actionButton.setText(text);
            holder.levelView.setVisibility(View.GONE);
        } else if (userListType == GroupPageType.groupUser.code) {
            holder.actionButton.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.VISIBLE);
        } else if (userListType == GroupPageType.groupManage.code) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setText(context.getString(R.string.manage));
            holder.levelView.setVisibility(View.GONE);
        } else if (userListType == GroupPageType.blackList.code) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.sexView.setVisibility(View.VISIBLE);
            holder.actionButton.setText(context.getString(R.string.backout));
            holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.c_834CFF));
            holder.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            holder.actionButton.setBackgroundResource(R.drawable.layout_stroke_corner_main_qv);
            holder.levelView.setVisibility(View.GONE);
        }
        ImageLoader.displayImageWithScaleType(holder.avatarView, user.getHeadimgSmallurl(), R.drawable.default_portrait);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.startPersonPage(context, Integer.valueOf(user.getUid()), user.getNickname());
            }
        });
        holder.nameView.setText(TextUtils.isEmpty(user.getNickname()) ? "" : user.getNickname());
        // A sex of -1 clears the icon; any other value that is not the male code shows
        // the female icon.
        if (user.getSex() != -1) {
            holder.sexView.setImageResource(user.getSex() == Gender.male.value ? R.drawable.icon_man : R.drawable.icon_woman);
        } else {
            holder.sexView.setImageDrawable(null);
        }
        // INVISIBLE rather than GONE keeps the area's space in the row, so the layout does not
        // shift between users with and without a city.
        if (TextUtils.isEmpty(user.getCity())) {
            holder.areaView.setVisibility(View.INVISIBLE);
        } else {
            holder.areaView.setVisibility(View.VISIBLE);
            holder.areaView.setText(user.getCity());
        }
        // The tag is rewritten on every bind because holders are recycled. It is how the shared
        // click listener learns which row was tapped.
        holder.actionButton.setTag(position);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * The holder is an inner (non-static) class so its click listener can read the adapter's
     * current itemClickListener at click time.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private ImageView sexView;
        private TextView areaView;
        private TextView levelView;
        private TextView actionButton;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.img);
            nameView = itemView.findViewById(R.id.bbs_item_name);
            sexView = itemView.findViewById(R.id.bbs_item_seximg);
            areaView = itemView.findViewById(R.id.bbs_item_area);
            levelView = itemView.findViewById(R.id.bbs_item_userlevel);
            actionButton = itemView.findViewById(R.id.btn_add_harem);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The tag is the boxed Integer set in bindViewHolder, and it is unboxed
                        // here to report the position.
                        itemClickListener.onItemClickCallback(view, (int) view.getTag());
                    }
                }
            });
        }
    }
}
