/*
 * Builds and fills a row of friend avatars: five user slots plus a sixth "change" slot that
 * reloads the list from the server. setupViews must run first, because it creates the listeners
 * and slot holders that setUsers and the click handlers rely on. loadFriends sends the
 * "discover.friend.list" request, parses the "data" array into BaseUser objects and passes them to
 * setUsers. setUsers fills the slots in order and shows or hides the header. The users list is
 * kept so that a slot click can open that user's person page.
 */
package com.selvolio.needu.module.lover.helper;

import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.melvevan.libs.util.DisplayUtils;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.AvatarItemHolder;

import java.util.ArrayList;
import java.util.List;

public class FriendAvatarHelper {
    public static final int AVATAR_MARGIN_DP = 6;
    public static final int AVATAR_PADDING_DP = 6;
    private BaseActivity activity;
    private View.OnClickListener changeClickListener;
    private View.OnClickListener userClickListener;
    /**
     * Width of one slot in pixels. Six slots share the screen width minus 16dp.
     */
    private int itemWidth = 0;
    private AvatarItemHolder changeItem;
    private List<AvatarItemHolder> avatarItems;
    private List<BaseUser> users;
    private Object pendingRequest;

    LinearLayout headerLayout;
    LinearLayout avatarLayout;

    public FriendAvatarHelper(BaseActivity activity, LinearLayout headerLayout, LinearLayout avatarLayout) {
        this.activity = activity;
        this.headerLayout = headerLayout;
        this.avatarLayout = avatarLayout;
        int screenWidth = AppInitializer.getInstance().screenWidth;
        // Example: on a 1080px screen where 16dp is 48px, (1080 - 48) / 6 = 172px per slot;
        // integer division drops any remainder.
        itemWidth = (screenWidth - DisplayUtils.dpToPx(this.activity, 16)) / 6;
    }

    public void setupViews() {
        changeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFriends();
            }
        };
        userClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the view's tag, which must be an Integer index into
                // users. When the list is null, empty or shorter than the position, the click is
                // ignored instead of reading past the end of the list.
                int position = (Integer) view.getTag();
                if (position >= getValidUserCount()) {
                    return;
                }
                BaseUser user = users.get(position);
                BaseActivity.startPersonPage(activity, user.getUid(), user.getNickname());
            }
        };
        int padding = DisplayUtils.dpToPx(activity, AVATAR_MARGIN_DP);
        // The header stays hidden until setUsers receives a non-empty list.
        headerLayout.setVisibility(View.GONE);
        changeItem = new AvatarItemHolder(activity, padding);
        changeItem.setOnClickListener(changeClickListener);
        // Content width is the slot width minus padding on both sides. With a 172px slot and 18px
        // padding that is 136px.
        changeItem.configure(itemWidth - padding * 2, 0);
        changeItem.avatarView.setImageResource(R.drawable.icon_friend_change);
        changeItem.nameView.setText(R.string.change);
        avatarItems = new ArrayList<AvatarItemHolder>();
        // The five user slots are added first and the change slot last, so the change slot sits at
        // the right end of the row.
        for (int i = 0; i < 5; i++) {
            AvatarItemHolder avatarItem = new AvatarItemHolder(activity, padding);
            avatarItem.setOnClickListener(userClickListener);
            avatarItem.configure(itemWidth - padding * 2, i);
            avatarItems.add(avatarItem);
            avatarLayout.addView(avatarItem.itemView);
        }
        avatarLayout.addView(changeItem.itemView);
    }

    public int getUserCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * Stores the list as given. A null or empty list only hides the header and leaves whatever the
     * slots showed before.
     */
    public void setUsers(List<BaseUser> users) {
        this.users = users;
        if (this.users == null || this.users.isEmpty()) {
            headerLayout.setVisibility(View.GONE);
            return;
        }
        headerLayout.setVisibility(View.VISIBLE);
        int position = 0;
        int count = this.users.size();
        // Only the first five users get a slot; later entries stay in the list but are not shown.
        // Slots past the end of the list become INVISIBLE rather than GONE, so they keep their
        // width and the change slot does not move.
        for (AvatarItemHolder item : avatarItems) {
            if (position < count) {
                BaseUser user = this.users.get(position);
                item.itemView.setVisibility(View.VISIBLE);
                ImageLoader.displayImageWithScaleType(
                        item.avatarView,
                        WEUserInfo.getSmallHeadImageUrl(user.getHeadImgIconUrl()),
                        R.drawable.default_portrait);
                item.nameView.setText(user.getNickname());
            } else {
                item.itemView.setVisibility(View.INVISIBLE);
            }
            position++;
        }
    }

    /**
     * Returns false when a request is already recorded as pending. Otherwise it sends the request
     * and returns true.
     */
    public boolean loadFriends() {
        if (pendingRequest != null) {
            return false;
        }
        RequestParams params = new RequestParams();
        params.setPath("discover.friend.list");
        RequestManager executor = RequestManager.getInstance();
        executor.send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject rsp, Object bindObj) throws Exception {
                List<BaseUser> newUsers = null;
                // A response without "data" passes null to setUsers, which hides the header.
                if (rsp.containsKey("data")) {
                    String json = rsp.getString("data");
                    newUsers = JSONObject.parseObject(json, new TypeReference<List<BaseUser>>() {
                    });
                }
                setUsers(newUsers);
            }

            @Override
            public void onFail(JSONObject rsp, int errCode, String errMsg) throws Exception {
                // On failure the server message is shown as a toast and the current slots are left
                // unchanged.
                CommonUtils.showToast(errMsg);
            }
        }.useLoading(true).useDependContext(true, activity));
        return true;
    }

    private int getValidUserCount() {
        return users == null || users.isEmpty() ? 0 : users.size();
    }

    /**
     * Cancels and clears a recorded pending request, and does nothing when none is recorded.
     */
    public void cancelRequest() {
        if (pendingRequest != null) {
            RequestManager executor = RequestManager.getInstance();
            executor.cancel(pendingRequest);
            pendingRequest = null;
        }
    }
}
