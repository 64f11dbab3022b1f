/*
 * Shows a list of gift announcements, one item_love_horn row each, where a sender gives a gift to
 * a receiver. The adapter supplies the single layout and one LoveHornHolder per row. setItemData
 * fills a row from the announcement at that position: both avatars, the gift image, a friendly
 * send time, a hint sentence ending in the coloured gift name and count, and the love message.
 * Avatar taps open profiles and the go-on-look button enters the linked chat room; both depend on
 * values in ConfigTable.config that are read at tap time.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.lover.model.announcement.GiftAnnouncement;

public class LoveHornAdapter extends BaseSmartAdapter<GiftAnnouncement>{

	/**
	 * Created on the first go-on-look tap and then reused by every row of this adapter, since the
	 * holders are inner classes sharing this field.
	 */
	private RoomEnterHelper2 chatHelper;

	public LoveHornAdapter(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected int[] getAllLayoutIds() {
		return new int[]{R.layout.item_love_horn};
	}


	@Override
	protected ItemHolder getNewHolder(View rootView, int position) {
		return new LoveHornHolder(rootView);
	}


	protected class LoveHornHolder extends BaseItemHolder{

		public LoveHornHolder(View rootView) {
			super(rootView);
		}

		@BindView(R.id.tv_item_ann_time)
		TextView tvTime;
		@BindView(R.id.tv_item_ann_hint)
		TextView tvHint;
		@BindView(R.id.tv_item_ann_confession)
		TextView tvConfession;
		@BindView(R.id.iv_item_ann_user1)
		ImageView ivUser1;
		@BindView(R.id.iv_item_ann_user2)
		ImageView ivUser2;
		@BindView(R.id.iv_item_ann_gift_img)
		ImageView ivGift;
		@BindView(R.id.tv_item_ann_go_onlook)
		TextView tvGoOnLook;


		@Override
		public void setItemData(int position) {
			final GiftAnnouncement announcement = getItem(position);
			ImageLoader.displayImageWithScaleType(ivUser1, announcement.getHead_url(), R.drawable.default_portrait);
			ImageLoader.displayImageWithScaleType(ivUser2, announcement.getTo_head_url(), R.drawable.default_portrait);
			ImageLoader.displayImage(ivGift, announcement.getVg_img_url());
			tvTime.setText(DateTimeUtils.getFriendlyTime(announcement.getSend_time()));
			String nickName = announcement.getNickname() ;
			String friendNickName = announcement.getTo_nickname();
			// Names are shortened only when both are non-empty and together exceed 13 characters;
			// each one longer than 4 keeps its first 4 characters plus "...". Example: names of 9
			// and 9 characters total 18, so both become 4 characters plus the ellipsis, while 6
			// and 7 total exactly 13 and stay whole.
			if(!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(friendNickName) && (nickName.length()+friendNickName.length()>13)){
				if(nickName.length() >4)nickName = nickName.substring(0,4)+"...";
				if(friendNickName.length() >4)friendNickName= friendNickName.substring(0,4)+"...";
			}
			// The hint reads sender, give text, receiver, then the continuous-send wording when
			// series is 1 and the plain send wording for any other value.
			StringBuilder builder = new StringBuilder().append(nickName).append(getContext().getString(R.string.give)).append(friendNickName)
					.append(announcement.getSeries()==1?getContext().getString(R.string.give_send_continue):getContext().getString(R.string.give_send));
			// Gift name, "x" and amount form one span coloured sub_color_2 over its whole length.
			// Appending it to a SpannableStringBuilder keeps that colour while the sentence before
			// it keeps the default colour.
			SpannableString sString = new SpannableString(announcement.getVg_name()+"x"+announcement.getGift_amt());
			sString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.sub_color_2)), 0, sString.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableStringBuilder sb = new SpannableStringBuilder(builder.toString()) ;
			sb.append(sString);
			tvHint.setText(sb);
			tvConfession.setText(announcement.getLove_msg());
			// Listeners are replaced on every bind, so a recycled row acts on its current
			// announcement. The profile switch is read at tap time; any value other than 1 makes
			// the tap do nothing.
			ivUser1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(ConfigTable.config.getAnnceUserProfileSwitch()==1){
						BaseActivity.startPersonPage(getContext(), announcement.getUid(), announcement.getNickname());
					}
				}
			});
			ivUser2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(ConfigTable.config.getAnnceUserProfileSwitch()==1){
						BaseActivity.startPersonPage(getContext(), announcement.getTo_uid(),announcement.getTo_nickname());
					}
				}
			});
			// The button shows only when the announcement has a chat room and chat rooms are
			// switched on in config. The room is kept in the view's tag and read back on tap, so
			// the listener always uses the room from the latest bind.
			if(announcement.getChatroom_info()!=null && ConfigTable.config.getApp_chatroom_show() == 1){
				tvGoOnLook.setVisibility(View.VISIBLE);
				tvGoOnLook.setTag(announcement.getChatroom_info());
				tvGoOnLook.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RoomInfo info = (RoomInfo) v.getTag();
						if(info==null) return;
						if(chatHelper==null){
							// Requires the adapter's context to be a BaseActivity; the value 4 is
							// passed as it stands.
							chatHelper = new RoomEnterHelper2((BaseActivity)context, 4);
						}
						chatHelper.enterRoomById(info.room_id, info.room_type);
					}
				});
			}else{
				tvGoOnLook.setVisibility(View.GONE);
			}
		}
	}
}
