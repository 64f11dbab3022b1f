/*
 * Feeds the undercover game's message list, mapping each item's type string to one of five
 * numbers. The same numbers index the layout array and pick the holder class, so the three must
 * stay in step. System, text and gift items get a freshly built left or right bubble, depending on
 * isMyMessage, with the type's own layout inserted inside it. Hint and vote-result items go
 * through the base adapter's getView instead. Bubble holders fill title and name in
 * MsgCommonHolder first, then their subclasses fill the content.
 */
package com.selvolio.needu.module.game.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.chat.model.GroupGift;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.GameVoteView;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;
import com.selvolio.needu.module.game.model.GameUCItem;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.lover.ui.gift.MyVgifts;

public class UnsercoverMessageAdapter extends BaseSmartAdapter<GameUCItem> {

    /**
     * Used only by VoteResultHolder, to split vote content on "@".
     */
    private NumberParser parser = NumberParser.getInstance();
    /**
     * Kept for getView, which inflates two layouts for every bubble row.
     */
    private LayoutInflater inflater;

    public UnsercoverMessageAdapter(Context context) {
        super(context);

        inflater = LayoutInflater.from(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        // The position in this array must equal the number getItemViewType returns, because
        // getView reads it by that number; for example, "sendVGift" gives 3 and so
        // item_ucmsg_sendvgfit.
        return new int[] {
                R.layout.item_ucmsg_hint,
                R.layout.item_ucmsg_system,
                R.layout.item_ucmsg_text,
                R.layout.item_ucmsg_sendvgfit,
                R.layout.item_ucmsg_voteresult
        };
    }

    @Override
    public int getItemViewType(int pos) {
        // A null item type makes the string switch throw NullPointerException.
        String itemType = getItem(pos).getItemType();
        switch (itemType) {
            case "systemHint":
                return 0;

            case "system":
                return 1;

            case "text":
                return 2;

            case "sendVGift":
                return 3;

            case "voteResult":
                return 4;

            default:
                // 其他消息类型按文本显示
                return 2;
        }
    }

    /**
     * These constants must match the numbers returned above; changing one side alone sends items
     * to the wrong holder or layout.
     */
    private interface ItemType {
        int systemHint = 0;
        int system = 1;
        int text = 2;
        int sendVGift = 3;
        int voteResult = 4;
    }

    @Override
    protected ItemHolder getNewHolder(View view, int type) {
        switch (type) {
            case ItemType.systemHint:
                return new SystemHintMsgHolder(view);

            case ItemType.system:
                return new SystemMsgHolder(view);

            case ItemType.text:
                return new TextHolder(view);

            case ItemType.sendVGift:
                return new SendVgiftHolder(view);

            case ItemType.voteResult:
                return new VoteResultHolder(view);

            // getItemViewType only yields 0 to 4, so this branch is reached only when another
            // caller passes a different type.
            default:
                return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For bubble types convertView is never reused: each call inflates the bubble and the
        // inner layout again, then binds a new holder.
        if (isCommonType(getItemViewType(position))) {
            View view;
            if (getItem(position).isMyMessage()) {
                view = inflater.inflate(R.layout.item_ucmsg_common_right, null, false);
            } else {
                view = inflater.inflate(R.layout.item_ucmsg_common_left, null, false);
            }
            // The inner layout goes into the bubble's fl_ucmsg_item_common frame, and the holder
            // is built on the outer view so it can find both the bubble's title and name and the
            // inner content views.
            View item = inflater.inflate(getAllLayoutIds()[getItemViewType(position)], null, false);
            ((ViewGroup)view.findViewById(R.id.fl_ucmsg_item_common)).addView(item);

            ItemHolder itemHolder = getNewHolder(view, getItemViewType(position));
            view.setTag(itemHolder);
            itemHolder.setItemData(position);
            return view;
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    /**
     * True for system (1), text (2) and gift (3), and so also for unknown types mapped to text;
     * false for hint (0) and vote result (4), which are shown without a bubble.
     */
    private boolean isCommonType(int type) {
        return type != ItemType.systemHint && type != ItemType.voteResult;
    }

    protected class SystemHintMsgHolder extends BaseItemHolder {

        @BindView(R.id.tv_voicemsg_item_system)
        TextView tvContent;

        public SystemHintMsgHolder(View view) {
            super(view);
        }

        @Override
        public void setItemData(int pos) {
            // The item is used without a null check, so a null item at this position throws here.
            GameUCItem item = getItem(pos);

            tvContent.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), item.getContent(), false));
            tvContent.setMovementMethod(WeLinkMovementMethod.getInstance());
            tvContent.requestLayout();
        }
    }

    protected class SystemMsgHolder extends MsgCommonHolder {

        @BindView(R.id.iv_ucmsg_item_system_content)
        TextView tvContent;

        public SystemMsgHolder(View view) {
            super(view);
        }

        @Override
        public void setItemData(int pos) {
            // The super call must come first: it fills the seat number and name, and the two lines
            // below overwrite them with the system and judge strings. Reversing the order would
            // show the seat number instead.
            super.setItemData(pos);

            GameUCItem item = getItem(pos);

            tvTitle.setText(getContext().getString(R.string.system));
            tvName.setText(getContext().getString(R.string.judge));

            tvContent.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), item.getContent(), false));
            tvContent.setMovementMethod(WeLinkMovementMethod.getInstance());
            tvContent.requestLayout();
        }
    }

    protected class TextHolder extends MsgCommonHolder {

        @BindView(R.id.iv_ucmsg_item_content) TextView tvContent;

        public TextHolder(View view) {
            super(view);
        }

        @Override
        public void setItemData(int pos) {
            super.setItemData(pos);

            GameUCItem item = getItem(pos);
            tvContent.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), item.getContent(),
                    false));
            tvContent.setMovementMethod(WeLinkMovementMethod.getInstance());
        }
    }

    protected class SendVgiftHolder extends MsgCommonHolder {

        @BindView(R.id.tv_ucmsg_item_vgift_content) TextView tvVgiftContent;

        @BindView(R.id.iv_ucmsg_item_vgift_img) ImageView ivGift;

        public SendVgiftHolder(View root) {
            super(root);
        }

        @Override
        public void setItemData(int pos) {
            super.setItemData(pos);

            GameUCItem item = getItem(pos);
            // The content is expected to be JSON describing a GroupGift.
            String content = item.getContent();

            GroupGift gift;
            try {
                // On a parse error or a null result the method returns after title and name are
                // already set, leaving the gift text and image as the freshly inflated layout
                // shows them.
                gift = JSONObject.parseObject(content, GroupGift.class);
            } catch (Exception e) {
                return;
            }
            if (gift == null) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            // Example: gift name "rose", count 3 and recipient "nick" give "送rose x 3", a line
            // break, then "给" followed by the parsed nickname.
            builder.append("送").append(gift.getGiftName()).append(" x ")
                    .append(gift.getGiftCount()).append("\n给")
                    .append(CommonUtils.parseHtmlWithFacesDefaultColor(
                            getContext(),
                            gift.getToNickname(),
                            false));
            tvVgiftContent.setText(builder.toString());

            tvVgiftContent.setMovementMethod(WeLinkMovementMethod.getInstance());

            ImageLoader.displayImage(ivGift, gift.getGiftUrl());

            // Tapping anywhere on the row opens MyVgifts with friendUid set to the signed-in
            // user's uid from UserSession, not to the recipient's.
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), MyVgifts.class);
                    intent.putExtra("friendUid", UserSession.userUid);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    protected class VoteResultHolder extends BaseItemHolder {

        @BindView(R.id.tv_ucmsg_item_vote_result_text) TextView tvResult;
        @BindView(R.id.gv_ucmsg_item_vote_result_vote) GameVoteView voteView;

        public VoteResultHolder(View view) {
            super(view);
        }

        @Override
        public void setItemData(int pos) {
            // Reached through the base adapter's getView, since vote results are not a bubble
            // type.
            GameUCItem item = UnsercoverMessageAdapter.this.getItem(pos);
            String content = item.getContent();

            GameUCMessageCustom.GameUCVoteResult gvr;
            try {
                // Content is expected to be JSON with content and result fields; on a parse error
                // or a null object, vote view and result text are left unchanged.
                gvr = JSONObject.parseObject(content, GameUCMessageCustom.GameUCVoteResult.class);
            } catch (Exception e) {
                return;
            }

            if (gvr == null) {
                return;
            }

            // Non-empty content is split on "@" and handed to the vote view as points; for
            // example, "3@1@2" becomes ["3","1","2"]. Empty content hides the vote view
            // completely.
            if (!TextUtils.isEmpty(gvr.content)) {
                String[] contents = parser.split(gvr.content, "@");

                voteView.setVisibility(View.VISIBLE);
                voteView.setPoints(contents);
            } else {
                voteView.setVisibility(View.GONE);
            }

            tvResult.setText(gvr.result);
        }
    }

    /**
     * Base for every bubble message holder; subclasses call this setItemData first and then add
     * their own content.
     */
    public class MsgCommonHolder extends BaseItemHolder {

        @BindView(R.id.tv_ucmsg_item_title) TextView tvTitle;

        @BindView(R.id.tv_ucmsg_item_name) TextView tvName;

        public MsgCommonHolder(View view) {
            super(view);
        }

        @Override
        public void setItemData(int pos) {
            GameUCItem item = getItem(pos);

            // The title is the seat number followed by "号"; for example, number 3 shows "3号".
            tvTitle.setText(item.getNumber() + "号");
            tvName.setText(CommonUtils.parseHtmlWithFacesDefaultColor(getContext(), item.getName(), false));
            tvName.setMovementMethod(WeLinkMovementMethod.getInstance());
        }
    }
}
