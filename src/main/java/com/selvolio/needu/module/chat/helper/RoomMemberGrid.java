/*
 * Builds and refreshes room-member seat views in a FlowLayout in one of two modes. Mode 0 inflates
 * one avatar item per member with name, host tag, seat icon and speaking indicator. Mode 1 always
 * inflates six compact items and adds a "more" button when memberCount exceeds six. bind must run
 * first: it stores the members and rebuilds the items list, whose positions match the members
 * list, and later refresh and speak-state calls re-read members by those positions. Clicks reach
 * MemberClickListener through the integer position kept as each item view's tag. Static helpers
 * merge, pad and reorder member lists before binding.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.chat.constant.SpeakStatus;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.melvevan.libs.constant.work.Gender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 房间成员 grid
 */
public class RoomMemberGrid implements View.OnClickListener{

    /**
     * Number of text-mode slots; it is also the column count in mode 1, so text items share the
     * row width six ways.
     */
    public static final int MAX_TEXT_ITEMS = 6;
    /**
     * Size of the "more" button in dp; it is used both for the button itself and for the width
     * taken out of the text-mode row when the button is shown.
     */
    public static final int MORE_BUTTON_SIZE_DP = 40;
    /**
     * Columns in image mode; each avatar item gets a quarter of the container width.
     */
    public static final int COLUMNS_NORMAL = 4;

    /** 显示模式 */
    int mode; // 0 - normal ; 1 - text
    /**
     * Receives every item view; its context also serves for inflation, resources and dp
     * conversion.
     */
    FlowLayout container;
    int extraSpace; // 除去设备分辨率的其他空间，如侧边的宽度等
    /**
     * Members from the last bind; mode 0 builds one item per entry, while mode 1 reads entries 0
     * to 5 by position.
     */
    List<OnlineRoomMember> members;
    /** 显示的列数 */
    int columns = COLUMNS_NORMAL;
    /** 显示的成员数量，用于 mode 1 */
    int memberCount; // 成员显示的数量，如果超过指定数量，自动添加更多按钮
    /** 成员条目列表 */
    List<MemberItemHolder> items;
    /**
     * Optional callback for the "more" button; it is read at click time, so it can be set before
     * or after bind.
     */
    View.OnClickListener moreClickListener;
    /**
     * Optional callback for item clicks, read at click time by onClick.
     */
    MemberClickListener itemClickListener;
    /**
     * Padding in px applied on every side of each item; it is set from 5dp in the constructor and
     * subtracted again when the square icon is sized.
     */
    int itemPadding = 0;

    /**
     * The container's context is used at once to convert the padding, so the container must be
     * passed in before anything else.
     */
    public RoomMemberGrid(FlowLayout container) {
        this.container = container;
        itemPadding = ViewUtils.dpToPx(getContext(), 5f);
    }

    /**
     * Each call clears the container and rebuilds items from the new list. refreshItem only
     * rebinds items that already exist, so a change in member count or mode needs a new bind. In
     * mode 1 the background colour is set here; mode 0 does not reset it.
     */
    public void bind(int memberCount, int mode, List<OnlineRoomMember> members, int extraSpace){
        this.memberCount = memberCount;
        this.mode = mode;
        this.members = members;
        this.extraSpace = extraSpace;
        if(mode == 0) {
            items = new ArrayList<>();
            columns = COLUMNS_NORMAL;
            // 使用头像列表
            buildImageItems();
        } else {
            items = new ArrayList<>();
            columns = MAX_TEXT_ITEMS;
            container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_room_member_bg));
            // 使用文本列表
            buildTextItems();
        }
    }

    /**
     * Width available to the items. In mode 1 with more than six members, room is left for the
     * "more" button: with a 1080 px screen, extraSpace 0 and 40dp equal to 120 px, the row is 960
     * px wide.
     */
    private int getContainerWidth(){
        if(mode == 0)
            return AppInitializer.screenWidth + extraSpace;
        else {
            if (memberCount <= MAX_TEXT_ITEMS) {
                return AppInitializer.screenWidth + extraSpace;
            }
            return AppInitializer.screenWidth + extraSpace - ViewUtils.dpToPx(getContext(), MORE_BUTTON_SIZE_DP);
        }
    }

    private int getItemWidth(){

        // The integer division happens before floor, so any remainder is dropped: 1080 px over 4
        // columns gives 270, and 960 over 6 gives 160.
        return (int) Math.floor(getContainerWidth() / columns);
    }

    private Context getContext(){
        return container.getContext();
    }

    private void buildImageItems() {
        items.clear();
        // Clearing both the holders and the views keeps item positions aligned with child order
        // and with the tags set below.
        container.removeAllViews();
        ImageMemberItemHolder item;
        for (int index = 0; index < members.size(); index++) {
            item = new ImageMemberItemHolder();
            item.position = index;
            // The view is inflated without a parent, so it has no layout params yet and
            // layoutImageItem creates them.
            item.itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_room_member_item, null);
            item.icon = item.itemView.findViewById(R.id.member_item_icon);
            item.index = item.itemView.findViewById(R.id.member_item_index);
            item.tag = item.itemView.findViewById(R.id.member_item_tag);
            item.name = item.itemView.findViewById(R.id.member_item_name);
            item.state = item.itemView.findViewById(R.id.member_item_state);
            items.add(item);
            // The tag is the position that MemberClickListener later reads back; this grid is the
            // click listener and forwards clicks to itemClickListener.
            item.itemView.setTag(index);
            item.itemView.setClickable(true);
            item.itemView.setOnClickListener(this);
            // The holder must already be in items here, because layoutImageItem and bindImageItem
            // look it up by position and return early if it is missing.
            layoutImageItem(index);
            bindImageItem(index);
            container.addView(item.itemView);
        }
    }

    private void buildTextItems() {
        items.clear();
        container.removeAllViews();
        TextMemberItemHolder item;
        // Six slots are built whatever the member count; bindTextItem reads members by the same
        // positions.
        for (int index = 0; index < MAX_TEXT_ITEMS; index++) {
            item = new TextMemberItemHolder();
            item.position = index;
            item.itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_room_member_item_text, null);
            item.icon = item.itemView.findViewById(R.id.member_item_icon);
            item.tag = item.itemView.findViewById(R.id.member_item_tag);
            item.state = item.itemView.findViewById(R.id.member_item_state);
            item.sex = item.itemView.findViewById(R.id.member_item_sex);
            items.add(item);
            item.itemView.setTag(index);
            item.itemView.setClickable(true);
            item.itemView.setOnClickListener(this);
            layoutTextItem(index);
            bindTextItem(index);
            container.addView(item.itemView);
        }
        // The button has no tag and is handled by its own listener, not by MemberClickListener.
        if (memberCount > MAX_TEXT_ITEMS) {
            container.addView(createMoreButton());
        }
    }

    /**
     * Builds a square button of MORE_BUTTON_SIZE_DP, vertically centred in the flow row, whose
     * click is forwarded to moreClickListener when one is set.
     */
    private View createMoreButton(){
        int buttonSize = ViewUtils.dpToPx(getContext(), MORE_BUTTON_SIZE_DP);
        ImageView iv = new ImageView(getContext());
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(buttonSize, buttonSize);
        params.setGravity(Gravity.CENTER_VERTICAL);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setImageResource(R.drawable.more_lists);
        iv.setClickable(true);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.onClick(v);
                }
            }
        });
        return iv;
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        moreClickListener = listener;
    }

    public void setItemClickListener(MemberClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Sizes a text item to the column width and its icon to a square that fills the item inside
     * the padding and the icon margins. For example, a 160 px item with 15 px padding and zero
     * margins gets a 130 px icon. The icon params are cast to FrameLayout.LayoutParams, so the
     * icon must sit directly in a FrameLayout.
     */
    private void layoutTextItem(int position){
        if (position < 0 || position >= items.size()) {
            return;
        }
        TextMemberItemHolder item = (TextMemberItemHolder) items.get(position);
        ViewGroup.LayoutParams layoutParams = item.itemView.getLayoutParams();
        if(layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(getItemWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else
            layoutParams.width = getItemWidth();
        item.itemView.setPadding(itemPadding , itemPadding , itemPadding , itemPadding );
        item.itemView.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) item.icon.getLayoutParams();
        iconLayoutParams.width = iconLayoutParams.height = layoutParams.width - (itemPadding * 2 + iconLayoutParams.leftMargin + iconLayoutParams.rightMargin);
        item.icon.setLayoutParams(iconLayoutParams);

    }

    /**
     * A slot whose member uid is UID_NULL shows the invitation image and hides the tag, state and
     * sex icons. Any other slot loads the avatar with a default placeholder, shows the host tag
     * only when is_master equals ISMASTER, sets the sex icon and refreshes the speaking indicator.
     */
    private void bindTextItem(int position){
        if (position < 0 || position >= items.size()) {
            return;
        }
        TextMemberItemHolder item = (TextMemberItemHolder) items.get(position);
        OnlineRoomMember member = members.get(position);
        if(member.getUid() == OnlineRoomMember.UID_NULL) {
            item.icon.setImageResource(R.drawable.view_invitation);
            item.tag.setVisibility(View.GONE);
            item.state.setVisibility(View.GONE);
            item.sex.setImageResource(0);
        } else {
            ImageLoader.displayImageWithPlaceholder(item.icon, member.getHeadImgIconUrl(), R.drawable.default_portrait);
            if(member.getIs_master()==OnlineRoomMember.ISMASTER) {
                item.tag.setVisibility(View.VISIBLE);
                item.tag.setImageResource(R.drawable.home_icon_fz_icon);
            } else {
                item.tag.setVisibility(View.GONE);
            }
            item.sex.setImageResource(member.getSex() == Gender.male.value ? R.drawable.icon_man : R.drawable.icon_woman);
            updateSpeakState(position);
        }
    }

    /**
     * Uses the same sizing as layoutTextItem, but reads the padding back from the view and expects
     * RelativeLayout params on the icon. For example, a 270 px item with 15 px padding and zero
     * margins gives a 240 px square icon.
     */
    private void layoutImageItem(int position){
        if(position < 0 || position >= items.size())
            return;
        ImageMemberItemHolder item = (ImageMemberItemHolder) items.get(position);
        ViewGroup.LayoutParams layoutParams = item.itemView.getLayoutParams();
        if(layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(getItemWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else
            layoutParams.width = getItemWidth();
        item.itemView.setPadding(itemPadding , itemPadding , itemPadding , itemPadding );
        item.itemView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) item.icon.getLayoutParams();
        iconLayoutParams.width = iconLayoutParams.height = layoutParams.width - (item.itemView.getPaddingLeft() + item.itemView.getPaddingRight() + iconLayoutParams.leftMargin
                + iconLayoutParams.rightMargin);
        item.icon.setLayoutParams(iconLayoutParams);
    }

    /**
     * An empty seat (uid UID_NULL) shows the invitation image and the invite text in the hint
     * colour, with no sex icon. An occupied seat shows the avatar, the host tag when is_master is
     * positive, the nickname in white with a male or female icon to its right, and the speaking
     * indicator. A blank nickname is made INVISIBLE rather than GONE, so the item keeps its
     * height.
     */
    private void bindImageItem(int position){
        if(position < 0 || position >= items.size())
            return;
        ImageMemberItemHolder item = (ImageMemberItemHolder) items.get(position);
        OnlineRoomMember member = members.get(position);
        if(member.getUid() == OnlineRoomMember.UID_NULL) {
            item.icon.setImageResource(R.drawable.view_invitation);
            item.tag.setVisibility(View.GONE);
            item.name.setTextColor(ContextCompat.getColor(getContext(), R.color.text_hint));
            item.name.setVisibility(View.VISIBLE);
            item.name.setText(R.string.invate);
            item.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            item.state.setVisibility(View.GONE);
        } else {
            ImageLoader.displayImageWithPlaceholder(item.icon, member.getHeadImgIconUrl(), R.drawable.default_portrait);
            if(member.getIs_master()>0) {
                item.tag.setVisibility(View.VISIBLE);
                item.tag.setImageResource(R.drawable.home_icon_fz_icon);
            } else {
                item.tag.setVisibility(View.GONE);
            }
            item.name.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white));
            if(TextUtils.isEmpty(member.getNickname())) {
                item.name.setVisibility(View.INVISIBLE);
            } else {
                item.name.setVisibility(View.VISIBLE);
                item.name.setText(member.getNickname());
                item.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, member.getSex() == Gender.male.value ? R.drawable.icon_man : R.drawable.icon_woman, 0);
            }
            updateSpeakState(position);
        }
        // The seat icon follows the list position, not the member's seat index.
        item.index.setImageResource(getSeatIcon(position));
    }

    /**
     * 刷新指定条目
     * @param position
     */
    public void refreshItem(int position){
        // Positions outside the built items are ignored; in mode 1 only the six text slots can be
        // rebound, and bindTextItem checks the bounds again.
        if(position < 0)
            return;
        if(mode == 1) {
            if(position < MAX_TEXT_ITEMS) {
                bindTextItem(position);
            }
            return;
        }
        if(position >= members.size())
            return;
        // mode == 0
        if(position < items.size()) {
            bindImageItem(position);
        }
    }

    /**
     * 刷新所有条目
     */
    public void refreshAll(){
        // Rebinds every slot: six in mode 1, and one per current member in mode 0.
        if(mode == 1) {
            for(int i = 0; i < MAX_TEXT_ITEMS; i ++) {
                refreshItem(i);
            }
            return;
        }
        for (int i = 0; i < members.size(); i++) {
            refreshItem(i);
        }
    }

    /**
     * Iterates the same way as refreshAll but touches only the speaking indicator, leaving the
     * avatar and name as they are.
     */
    public void updateAllSpeakStates() {
        if(mode == 1) {
            for(int i = 0; i < MAX_TEXT_ITEMS; i ++) {
                updateSpeakState(i);
            }
            return;
        }
        for (int i = 0; i < members.size(); i++) {
            updateSpeakState(i);
        }
    }

    /**
     * 更改指定成员的说话状态
     * @param position
     */
    private void updateSpeakState(int position) {
        // Returns quietly before bind or for a position with no item, so callers may pass any
        // index.
        if(items == null || items.isEmpty() || position < 0 || position >= items.size()) {
            return;
        }
        OnlineRoomMember member = members.get(position);
        MemberItemHolder item = items.get(position);
        if(member.getUid() == OnlineRoomMember.UID_NULL) {
            item.state.setVisibility(View.GONE);
            return;
        }
        // A muted member always shows the gag icon, in both modes.
        if (member.getIs_speak() == SpeakStatus.stop.code) {
            item.state.setVisibility(View.VISIBLE);
            item.state.setImageResource(R.drawable.gag);
            // The Boolean tag marks the gag icon as showing, so image mode redraws the indicator
            // after an unmute even if the sound level did not change.
            item.state.setTag(Boolean.TRUE);
            return;
        }
        if(mode == 0) {
            // Image mode leaves the indicator alone until the sound level changes, unless it still
            // shows the gag icon. A level above 3 shows the speaking animation; anything else hides it.
            if(!member.isSoundChanged() && item.state.getTag() == null)
                return;
            item.state.setTag(null);
            if(member.getSound() > 3) {
                item.state.setImageResource(R.drawable.anim_phonetic);
                ((AnimationDrawable)item.state.getDrawable()).start();
                item.state.setVisibility(View.VISIBLE);
            } else {
                item.state.setImageResource(0);
                item.state.setVisibility(View.GONE);
            }
        } else {
            // Text mode never shows the speaking animation; the gag icon is the only state shown
            // there.
            item.state.setImageResource(0);
            item.state.setVisibility(View.GONE);
        }

    }
    
    /**
     * Returns the live holder list, which is replaced on each bind and is null before the first
     * one.
     */
    public List<MemberItemHolder> getItems() {
        return items;
    }

    @Override
    public void onClick(View v) {
       // Forwards every item click; MemberClickListener decodes the position from the view tag.
       if(itemClickListener != null) {
           itemClickListener.onClick(v);
       }
    }

    /**
     * Turns a view click into a position. Views without a tag are ignored. A tag that is not an
     * Integer raises an exception that is caught, printed and dropped.
     */
    public static abstract class MemberClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(v.getTag() == null)
                return;
            try {
                int position = (int) v.getTag();
                onClick(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public abstract void onClick(int position);
    }

    /**
     * Holds the view references for one slot; position equals its index in both items and members.
     * The sex icon is assigned only in text mode, which has no name or seat index view.
     */
    public static class MemberItemHolder {
        public int position;
        public View itemView;
        public ImageView icon;
        public ImageView tag;
        public ImageView state;
        public ImageView sex;
    }

    public static class ImageMemberItemHolder extends MemberItemHolder{
        public ImageView index;
        public TextView name;
    }

    public static class TextMemberItemHolder extends MemberItemHolder{

    }

    /**
     * 添加 members ，同时排除uid重复的成员对象
     * @param members
     * @param members2
     * @return
     */
    public static List<OnlineRoomMember> mergeMembers(List<OnlineRoomMember> members, List<OnlineRoomMember> members2) {
        // Appends the entries of members2 to members, creating a new list when members is null,
        // and returns that same list. An entry is skipped if its uid is UID_NULL or if the uid
        // already appears in the first list. Example: uids [1, 2] merged with [2, 3, UID_NULL]
        // give [1, 2, 3].
        Set<Integer> uidSet = new HashSet<>();
        if(members == null)
            members = new ArrayList<>();
        int size = members.size();
        for(int i = 0; i < size; i ++) {
            uidSet.add(members.get(i).getUid());
        }
        size = members2.size();
        OnlineRoomMember member;
        for (int i = 0; i < size; i++) {
            member = members2.get(i);
            if(member.getUid() == OnlineRoomMember.UID_NULL) {
                continue;
            }
            if(uidSet.contains(member.getUid())) {
                continue;
            }
            members.add(member);
        }
        uidSet.clear();
        return members;
    }

    /**
     * 根据座位的 index 将空缺的 member 使用 uid 为
     * -1 的 member 填充
     * @param members
     * @return
     */
    public static List<OnlineRoomMember> padWithEmptySlots(List<OnlineRoomMember> members, int columns) {
        // Reorders the list in place by seat index. Members at index 0 come first; then, for each
        // seat from 1 to columns, come its members or a new placeholder with uid -1 and that
        // index. Members sharing an index keep their order, and those with an index outside 0 to
        // columns are not put back. Example: columns 4 and indices [2, 0, 2] give the order 0,
        // placeholder 1, 2, 2, placeholder 3, placeholder 4.
        if(members == null)
            members = new ArrayList<>();
        int size = members.size();
        Map<Integer, List<OnlineRoomMember>> positionMembers = new HashMap<>();
        OnlineRoomMember member;
        List<OnlineRoomMember> sameIndexMembers;
        for (int i = 0; i < size; i++) {
            member = members.get(i);
            int index = member.getIndex();
            sameIndexMembers = positionMembers.get(index);
            if(sameIndexMembers == null) {
                sameIndexMembers = new ArrayList<OnlineRoomMember>();
                positionMembers.put(index, sameIndexMembers);
            }
            sameIndexMembers.add(members.get(i));
        }
        members.clear();
        if(positionMembers.get(0) != null) {
            members.addAll(positionMembers.get(0));
            positionMembers.remove(0);
        }
        for(int i = 0; i < columns; i ++) {
            int index = i + 1;
            sameIndexMembers = positionMembers.get(index);
            if(sameIndexMembers != null) {
                members.addAll(sameIndexMembers);
                positionMembers.remove(index);
            } else {
                OnlineRoomMember mem = new OnlineRoomMember();
                mem.setUid(-1);
                mem.setIndex(index);
                members.add(mem);
            }
        }
        positionMembers.clear();
        return members;
    }

    /**
     * 将房间的主持人插在列表的前面
     * @param members
     * @param seatCount
     * @return
     */
    public static List<OnlineRoomMember> moveMastersToTop(List<OnlineRoomMember> members, int seatCount) {
        // Walks the first seatCount positions. A host found at position i is moved to the front,
        // and each position past the end gets a placeholder with uid -1 and index i+1. The list is
        // changed in place and returned. Example: seatCount 3 and [A, host B] give [B, A,
        // placeholder with index 3].
        if(members == null)
            members = new ArrayList<>();
        for(int i = 0;i < seatCount; i ++) {
            if(i < members.size()) {
            if(members.get(i).getIs_master() > 0) {
                members.add(0, members.remove(i));
            }
            } else {
                OnlineRoomMember mem = new OnlineRoomMember();
                mem.setUid(-1);
                mem.setIndex(i+1);
                members.add(mem);
            }
        }
        return members;
    }

    /**
     * Positions 0 to 6 each get their own seat icon; position 7 and above all share the eighth.
     */
    private int getSeatIcon(int position){
        switch(position){
            case 0: return R.drawable.icon_tp1;
            case 1: return R.drawable.icon_tp2;
            case 2: return R.drawable.icon_tp3;
            case 3: return R.drawable.icon_tp4;
            case 4: return R.drawable.icon_tp5;
            case 5: return R.drawable.icon_tp6;
            case 6: return R.drawable.icon_tp7;
            default: return R.drawable.icon_tp8;
        }
    }
}
