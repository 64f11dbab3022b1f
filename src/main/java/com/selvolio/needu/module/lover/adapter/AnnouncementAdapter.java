/*
 * Feeds a list of IAnnouncement items to two kinds of row: a gift announcement row and a notice
 * row. getItemViewType uses each item's getType, and getNewHolder turns type 0 into a
 * GiftAnnouncementHolder and type 1 into a QMNoticeHolder. Each holder's setItemData casts the
 * item at its position to the matching model. Gift rows build a styled title, a type badge, avatar
 * clicks and an optional button that enters a chat room. Notice rows show a prize, a day, a time,
 * a user and a randomly colored footer. The adapter's Random and its lazily made RoomEnterHelper2
 * are shared by all of its holders.
 */
package com.selvolio.needu.module.lover.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.lover.constant.ItemEffectType;
import com.selvolio.needu.module.lover.model.announcement.GiftAnnouncement;
import com.selvolio.needu.module.lover.model.announcement.IAnnouncement;
import com.selvolio.needu.module.lover.model.announcement.QMNoticeAnnouncement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AnnouncementAdapter extends BaseSmartAdapter<IAnnouncement> {

    /**
     * Drawn from on every notice bind to pick a footer background.
     */
    private Random random = new Random();
    private int[] backgroundResIds = new int[]{
            R.drawable.common_corner_bottom_blue,
            R.drawable.common_corner_bottom_lilac,
            R.drawable.common_corner_bottom_green,
            R.drawable.common_corner_bottom_purple
    };
    private RoomEnterHelper2 chatHelper;

    public AnnouncementAdapter(BaseActivity context) {
        super(context);
        // Reseeds with the clock in milliseconds, so adapters made at different moments draw
        // different background sequences.
        this.random.setSeed(System.currentTimeMillis());
    }

    @Override
    public void setData(List<IAnnouncement> newData) {
        super.setData(newData);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_gift_announcement, R.layout.item_qmnotice_announcement};
    }

    @Override
    public int getItemViewType(int position) {
        // The item supplies its own view type, and getNewHolder knows only 0 and 1.
        return getItem(position).getType();
    }

    @Override
    protected ItemHolder getNewHolder(View itemView, int viewType) {
        ItemHolder holder;
        switch (viewType) {
            case 0:
                holder = new GiftAnnouncementHolder(itemView);
                break;
            case 1:
                holder = new QMNoticeHolder(itemView);
                break;
            // Any other view type gets a null holder.
            default:
                holder = null;
                break;
        }

        return holder;
    }

    /**
     * Looks up its views with findViewById rather than through Butter Knife bindings.
     */
    protected class GiftAnnouncementHolder extends ItemHolder {

        ImageView senderAvatar;
        ImageView vgiftImage;
        ImageView receiverAvatar;
        ImageView background;

        TextView titleView;
        TextView timeView;
        TextView typeLabel;
        TextView onlookButton;

        private int paddingDp = 7;
        /**
         * Seven dp converted to pixels once per holder, using the holder's context.
         */
        private int spacingPx = CommonUtils.dpToPx(getContext(), (float) paddingDp);
        private int spacing = 0;
        private int textColor = ContextCompat.getColor(getContext(), R.color.text_content_qv);

        public GiftAnnouncementHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.ann_title);
            timeView = (TextView) itemView.findViewById(R.id.ann_time);

            senderAvatar = (ImageView) itemView.findViewById(R.id.sender);
            receiverAvatar = (ImageView) itemView.findViewById(R.id.receiver);
            vgiftImage = (ImageView) itemView.findViewById(R.id.vgift);
            background = (ImageView) itemView.findViewById(R.id.ann_bg);

            typeLabel = (TextView) itemView.findViewById(R.id.tv_vgift_type);
            onlookButton = (TextView) itemView.findViewById(R.id.tv_item_ann_go_onlook);
        }

        @Override
        public void setItemData(int position) {
            final GiftAnnouncement announcement = (GiftAnnouncement) getItem(position);

            StringBuilder appendText = new StringBuilder();
            String nickname = CommonUtils.parseFaceEmojiText(getContext(), announcement.getNickname(), false).toString();
            // The length checks below count characters of the emoji-parsed text, and an empty
            // result falls back to A here and to B for the receiver.
            if (TextUtils.isEmpty(nickname)) {
                nickname = "A";
            }
            String to_nickname = CommonUtils.parseFaceEmojiText(getContext(), announcement.getTo_nickname(), false).toString();
            if (TextUtils.isEmpty(to_nickname)) {
                to_nickname = "B";
            }
            // Names are cut only when they are long together. For example, 10 plus 8 characters is
            // 18, which is over 13, so both become their first four characters plus "..."; for 2
            // plus 14, only the second is cut.
            if (nickname.length() + to_nickname.length() > 13) {
                if (nickname.length() > 4) {
                    nickname = nickname.substring(0, 4) + "...";
                }

                if (to_nickname.length() > 4) {
                    to_nickname = to_nickname.substring(0, 4) + "...";
                }
            }

            // The title reads: sender, the give string, receiver, then the continuous-send string
            // when getSeries is 1 or the plain send string otherwise.
            appendText.append(nickname)
                    .append(getContext().getString(R.string.give));
            appendText.append(to_nickname)
                    .append(announcement.getSeries() == 1 ? getContext().getString(R.string.give_send_continue) : getContext().getString(R.string.give_send));

            // Gift name, an x and the amount, for example Rose and 3 give Rosex3. Only this tail
            // is tinted with textColor, across its whole length.
            SpannableString goodsNameAndNumberSpan = new SpannableString(announcement.getVg_name() + "x" + announcement.getGift_amt());
            goodsNameAndNumberSpan.setSpan(new ForegroundColorSpan(textColor), 0, goodsNameAndNumberSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder builder = new SpannableStringBuilder(appendText.toString());
            builder.append(goodsNameAndNumberSpan);
            titleView.setText(builder);
            timeView.setText(DateTimeUtils.getFriendlyTime(announcement.getSend_time()));

            // Each image has its own local fallback drawable: the default portrait for both users
            // and default_yuan for the gift.
            ImageLoader.displayImageWithScaleType(senderAvatar, announcement.getHead_url(), R.drawable.default_portrait);
            ImageLoader.displayImageWithScaleType(vgiftImage, announcement.getVg_img_url(), R.drawable.default_yuan);
            ImageLoader.displayImageWithScaleType(receiverAvatar, announcement.getTo_head_url(), R.drawable.default_portrait);

            ((View) senderAvatar.getParent()).setTag(position);

            // Checks the limited type first, then the specific type, then the prop type. Every
            // branch sets the text, visibility and background, so nothing from the holder's
            // earlier item stays.
            if (announcement.getVg_type() == ItemEffectType.limited.code) {
                typeLabel.setText(ItemEffectType.limited.label);
                typeLabel.setVisibility(View.VISIBLE);
                typeLabel.setBackgroundResource(R.drawable.common_btn_corner_yellow);
                typeLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_qv));
            } else if (announcement.getVg_type() == ItemEffectType.specific.code) {
                typeLabel.setText(ItemEffectType.specific.label);
                typeLabel.setVisibility(View.VISIBLE);
                typeLabel.setBackgroundResource(R.drawable.bg_ann_specific);
                typeLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                // The driver seat badge appears only for gifts of neither effect type that have
                // propType 1.
                if (announcement.getPropType() == 1) {
                    typeLabel.setText(getContext().getString(R.string.driver_seat));
                    typeLabel.setVisibility(View.VISIBLE);
                    typeLabel.setBackgroundResource(R.drawable.bg_ann_driver_seat);
                    typeLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    typeLabel.setText("");
                    typeLabel.setVisibility(View.GONE);
                    typeLabel.setBackgroundResource(0);
                }
            }

            // The listener captures this bind's announcement and reads the profile switch when
            // clicked, so a switch change takes effect without rebinding.
            senderAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigTable.config.getAnnceUserProfileSwitch() == 1) {
                        BaseActivity.startPersonPage(getContext(), announcement.getUid(), announcement.getNickname());
                    }
                }
            });
            receiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigTable.config.getAnnceUserProfileSwitch() == 1) {
                        BaseActivity.startPersonPage(getContext(), announcement.getTo_uid(), announcement.getTo_nickname());
                    }
                }
            });

            // The button shows only when the item carries room info and the config enables chat
            // rooms.
            if (announcement.getChatroom_info() != null && ConfigTable.config.getApp_chatroom_show() == 1) {
                onlookButton.setVisibility(View.VISIBLE);
                // The room travels as the view's tag and is read back in onClick, which returns
                // early if the tag is null.
                onlookButton.setTag(announcement.getChatroom_info());
                onlookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoomInfo roomInfo = (RoomInfo)v.getTag();
                        if (roomInfo == null) {
                            return;
                        }

                        // Made on the first click and kept in the adapter, so every holder reuses
                        // one helper; the adapter's context is cast to BaseActivity for it.
                        if (chatHelper == null) {
                            chatHelper = new RoomEnterHelper2((BaseActivity) context, 4);
                        }
                        chatHelper.enterRoomById(roomInfo.room_id, roomInfo.room_type);
                    }
                });
            } else {
                // The listener is removed as well, so a hidden button keeps no action from an
                // earlier item.
                onlookButton.setVisibility(View.GONE);
                onlookButton.setOnClickListener(null);
            }
        }
    }

    protected class QMNoticeHolder extends BaseItemHolder {

        @BindView(R.id.tv_noticeitem_prize)
        TextView tvPrize;
        @BindView(R.id.tv_noticeitem_date)
        TextView tvDate;
        @BindView(R.id.tv_noticeitem_description)
        TextView tvDescription;
        @BindView(R.id.tv_noticeitem_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_noticeitem_time)
        TextView tvTime;
        @BindView(R.id.iv_noticeitem_avatar)
        ImageView ivAvatar;
        @BindView(R.id.ll_noticeitem_bottom_layout)
        LinearLayout llBottom;

        public QMNoticeHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setItemData(int position) {
            final QMNoticeAnnouncement announcement = (QMNoticeAnnouncement) getItem(position);
            // clicks on the notice body are consumed without any action
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Does nothing when the notice has no user; otherwise the uid is narrowed with an int
            // cast for startPersonPage.
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (announcement.getUser() == null) {
                        return;
                    }
                    BaseActivity.startPersonPage(getContext(), (int) announcement.getUser().getUid(), announcement.getUser().getNickname());
                }
            });
            tvPrize.setTypeface(Typeface.DEFAULT_BOLD);
            tvPrize.setText(CommonUtils.formatWithGrouping(announcement.getPrize()));
            // The start time is in seconds, and multiplying by 1000L keeps the product long. For
            // example, 1,700,000,000 times 1000 would exceed the int maximum of 2,147,483,647.
            // Today gets a fixed label, and other days use formatDayLabel.
            if (DateUtils.isToday(announcement.getStartTime() * 1000L)) {
                tvDate.setText("今天");
            } else {
                tvDate.setText(DateTimeUtils.formatDayLabel(announcement.getStartTime() * 1000L));
            }

            tvDescription.setText(announcement.getDescription());

            tvTime.setTypeface(Typeface.DEFAULT_BOLD);
            // "HH" gives the hour of day from 0 to 23, so a time just after midnight prints as
            // 00:05. A new formatter with default locale and time zone is made on every bind.
            tvTime.setText(new SimpleDateFormat("HH:mm").format(new Date(announcement.getStartTime() * 1000L)));

            // Without a user, the nickname is cleared and the avatar shows the default portrait.
            if (announcement.getUser() != null) {
                tvNickname.setText(announcement.getUser().getNickname());
                ImageLoader.displayImageWithScaleType(ivAvatar, announcement.getUser().getAvatarUrl(), 0);
            } else {
                tvNickname.setText("");
                ImageLoader.displayImageWithScaleType(ivAvatar, null, R.drawable.default_portrait);
            }
            // Math.abs of nextInt modulo 4 gives an index from 0 to 3. Even for Integer.MIN_VALUE,
            // where abs stays negative, the remainder is 0, so the index stays in range. The color
            // is picked again on every bind.
            llBottom.setBackgroundResource(backgroundResIds[Math.abs(random.nextInt()) % backgroundResIds.length]);
        }
    }
}
