/*
 * Binds a list of Comment objects to list rows and reuses inflated rows through a
 * CommentViewHolder stored as each row's tag. getView fills in the author block, which is either
 * anonymous or the real user, and then shows either a text body or a voice reply. The voice
 * reply's play animation follows whether PhoneticManager reports that comment's built URL string
 * as current. Clicks go back to the host through the row/text click listener, the voice click
 * listener and the ItemClickListener callback, and each one receives the row position from a view
 * tag. getView reads urlCode, listType and the listeners every time it binds a row, so set them
 * before the list is shown.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.type.BbsNoticeType;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Comment> comments;
	private ItemClickListener itemClickCallback;
	/**
	 * Compared against BbsNoticeType codes in bindUserInfo to decide whether the reply text
	 * becomes a delete action, is hidden, or shows a message icon.
	 */
	private int listType;
	/**
	 * Attached to each voice view, which carries its row position as an Integer tag.
	 */
	private android.view.View.OnClickListener voiceClickListener;
	/**
	 * Shared by the whole row and by the text body; both carry the row position under
	 * R.id.tag_key.
	 */
	private android.view.View.OnClickListener itemClickListener;
	/**
	 * Goes into each MUrl together with the voice URL and row position, so the clip
	 * PhoneticManager reports as current can be matched to one row.
	 */
	private String urlCode;//播放音频标识

	/**
	 * The list is kept by reference, so later changes to the caller's list show up only once the
	 * adapter is notified.
	 */
	public CommentAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
		this.inflater = LayoutInflater.from(context);
	}

	public void setUrlCode(String urlCode) {
		this.urlCode = urlCode;
	}

	public void setVoiceClickListener(
			android.view.View.OnClickListener voiceClickListener) {
		this.voiceClickListener = voiceClickListener;
	}

	public void setItemClickCallback(ItemClickListener itemClickCallback) {
		this.itemClickCallback = itemClickCallback;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = comments.get(position);
		CommentViewHolder holder;
		// Views are looked up only when a new row is inflated; recycled rows reuse the holder
		// found in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.note_comment_item_qv,
					parent, false);
			holder = new CommentViewHolder();
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.portrait);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.bbs_item_name);
			holder.sexIcon = (ImageView) convertView
					.findViewById(R.id.bbs_item_seximg);
			holder.areaText = (TextView) convertView
					.findViewById(R.id.bbs_item_area);
			holder.userRankText = (TextView) convertView
					.findViewById(R.id.bbs_item_userlevel);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.comment_tome_time);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.text);
			holder.replyText = (TextView) convertView
					.findViewById(R.id.reply_comment);

			holder.replayVoiceLayout = convertView
					.findViewById(R.id.replay_voice_ly);
			holder.voiceView = convertView.findViewById(R.id.voice_view);
			holder.replayNameText = (TextView) convertView
					.findViewById(R.id.replay_name);
			holder.voiceTimeText = (TextView) convertView
					.findViewById(R.id.msg_text);
			holder.voiceProgress = (ProgressBar) convertView
					.findViewById(R.id.msg_loading_progress);
			holder.voiceIcon = (ImageView) convertView
					.findViewById(R.id.msg_icon_play);
			holder.charmLayout = convertView.findViewById(R.id.charm_layout);
			holder.treasureLayout = convertView
					.findViewById(R.id.treasure_layout);
			holder.charmText = (TextView) convertView
					.findViewById(R.id.text_charm);
			holder.treasureText = (TextView) convertView
					.findViewById(R.id.text_treasure);
			holder.treasureLayoutly = convertView
					.findViewById(R.id.bbs_item_treasurely);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		// Positions are written on every bind, not only at inflation, because a recycled row is
		// moved to a new position. replyText gets the position as its plain tag, which the delete
		// callback casts back to Integer.
		convertView.setTag(R.id.tag_key, position);
		holder.replyText.setTag(position);

		// A null entry skips all binding, but the row still gets the item click listener below.
		if (null != comment) {
			bindPortrait(holder, position);
			bindUserInfo(holder, comment);
			// Both the text and the voice visibilities are set on each bind because a recycled row
			// may last have shown the other kind of comment.
			if (TextUtils.equals(comment.getBbs_type(), BbsType.voice.key)) {
				holder.contentText.setVisibility(View.GONE);
				holder.replayVoiceLayout.setVisibility(View.VISIBLE);
				bindVoice(holder, comment, position);
			} else {
				holder.contentText.setVisibility(View.VISIBLE);
				holder.replayVoiceLayout.setVisibility(View.GONE);
				bindText(holder, comment);
				// Giving the text body the same tag and listener makes a tap on the text act like
				// a tap on the row.
				holder.contentText.setTag(R.id.tag_key, position);
				holder.contentText.setOnClickListener(itemClickListener);
			}
		}
		convertView.setOnClickListener(itemClickListener);
		return convertView;
	}

	public void setItemClickListener(android.view.View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	private void bindPortrait(CommentViewHolder viewHolder, int position) {
		// A new listener per bind captures the current position, so a recycled portrait opens the
		// comment now shown at that position.
		viewHolder.portrait.setOnClickListener(new PortraitClickListener(position));
	}

	private void bindText(CommentViewHolder holder, final Comment comment) {
		String contentText = comment.getText();
		// The empty-string concatenation guarantees a String argument even when getText returns
		// null.
		holder.contentText.setText(CommonUtils.parseHtmlWithFacesDefaultColor(
				context, contentText + "", false));
	}

	private void bindVoice(final CommentViewHolder voiceViewHolder,
			final Comment comment, int position) {
		// An empty nickname clears the text as well as hiding it, so a recycled row shows no stale
		// name.
		if (TextUtils.isEmpty(comment.getReplay_nickname())) {
			voiceViewHolder.replayNameText.setVisibility(View.GONE);
			voiceViewHolder.replayNameText.setText("");
		} else {
			voiceViewHolder.replayNameText.setVisibility(View.VISIBLE);

			// Builds the reply label in text_desc_qv colour followed by the nickname in main_qv
			// colour. For nickname "Amy" the result is " 回复 Amy": the label span covers characters
			// 0 to 4 and the name span covers 4 to 7.
			SpannableStringBuilder spannable = new SpannableStringBuilder();

			SpannableString replaySpanned = new SpannableString(" 回复 ");
			int replay_color = ContextCompat.getColor(context,
					R.color.text_desc_qv);
			replaySpanned.setSpan(new ForegroundColorSpan(replay_color), 0,
					replaySpanned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.append(replaySpanned);

			String re_name = "" + comment.getReplay_nickname();
			SpannableString replayNameSpanned = new SpannableString(re_name);
			int name_color = ContextCompat
					.getColor(context, R.color.main_qv);
			replayNameSpanned.setSpan(new ForegroundColorSpan(name_color), 0,
					replayNameSpanned.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannable.append(replayNameSpanned);

			voiceViewHolder.replayNameText.setText(spannable);
		}

		Phonetic phonetic = comment.getVoice();
		if (phonetic != null) {
			voiceViewHolder.voiceView.setVisibility(View.VISIBLE);
			// The duration is shown with a trailing double-quote as the seconds mark.
			voiceViewHolder.voiceTimeText.setText(phonetic.getTime() + "\"");
			// The bubble width is 60 dp plus 2 dp per second and is converted to pixels below; for
			// example, 15 s gives 60 + 30 = 90 dp.
			int layoutWidth = (int) (60 + phonetic.getTime() * 2f); // 每秒钟2dip
			voiceViewHolder.voiceTimeText.setWidth(ViewUtils.dpToPx(context,
					layoutWidth));
			voiceViewHolder.voiceView.setTag(Integer.valueOf(position));
			voiceViewHolder.voiceView.setOnClickListener(voiceClickListener);

			// The voice icon's background must be an AnimationDrawable, or this cast throws.
			AnimationDrawable animationDrawable = (AnimationDrawable) voiceViewHolder.voiceIcon
					.getBackground();
			// The MUrl is made of the voice URL, an ext joined from the position and 0, and
			// urlCode, and its string form is matched against PhoneticManager. A match starts the
			// animation if it is not running. Otherwise a running animation is stopped and reset
			// to frame 0, so recycled rows don't keep animating.
			MUrl mUrl = new MUrl();
			mUrl.setUrl(phonetic.getVoice_url());
			mUrl.setExt(CommonUtils.joinWithSeparator(position, 0));
			mUrl.setCode(urlCode);
			if ((PhoneticManager.getInstance().isCurrentUrl(MUrl
					.getMUrlString(mUrl)))) {
				if (!animationDrawable.isRunning()) {
					animationDrawable.start();
				}
			} else {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
			}
		} else {
			// The listener is removed as well as the view being hidden, so a recycled row with no
			// voice can't fire a stale voice click.
			voiceViewHolder.voiceView.setVisibility(View.GONE);
			voiceViewHolder.voiceView.setOnClickListener(null);
		}
	}

	private void bindUserInfo(CommentViewHolder holder, final Comment comment) {
		// is_anonymity 1 replaces the portrait and name with defaults and hides the sex icon,
		// rank, charm and treasure. The area uses INVISIBLE, which keeps its space in the layout.
		if (comment.getIs_anonymity() == 1) {
			holder.portrait.setImageResource(R.drawable.default_portrait_nm);
			holder.nameText.setText(R.string.anonymous);
			holder.sexIcon.setImageDrawable(null);
			holder.areaText.setVisibility(View.INVISIBLE);
			holder.userRankText.setVisibility(View.GONE);
			holder.charmLayout.setVisibility(View.GONE);
			holder.treasureLayout.setVisibility(View.GONE);
		} else {
			final User user = comment.getUser();
			if (null != user) {
				// An empty small head URL is passed as "" along with the default_portrait
				// drawable.
				ImageLoader
						.displayImageWithScaleType(
								holder.portrait,
								TextUtils.isEmpty(user.getHeadimgSmallurl()) ? ""
										: user.getHeadimgSmallurl(),
								R.drawable.default_portrait);
				holder.nameText
						.setText(TextUtils.isEmpty(user.getNickname()) ? ""
								: user.getNickname());

				// A sex of -1 shows no icon, 1 shows the man icon and any other value shows the
				// woman icon.
				if (user.getSex() != -1) {
					holder.sexIcon
							.setImageResource(user.getSex() == 1 ? R.drawable.icon_man
									: R.drawable.icon_woman);
				} else {
					holder.sexIcon.setImageDrawable(null);
				}

				// 所在省市
				if (TextUtils.isEmpty(user.getCity())) {
					holder.areaText.setVisibility(View.INVISIBLE);
				} else {
					holder.areaText.setVisibility(View.VISIBLE);
					holder.areaText.setText(user.getCity());
				}

				//用户等级
				if(user.getUser_rank()==null){
					holder.userRankText.setVisibility(View.GONE);
				}else{
					holder.userRankText.setVisibility(View.VISIBLE);
					holder.userRankText.setText(user.getUser_rank().getRank_name());
				}


				// 魅力值，宝石
				holder.treasureLayoutly.setVisibility(View.VISIBLE);
				// Charm and treasure are each shown only when greater than 0; for example, charm 0
				// with treasure 12 shows only the treasure block reading "12".
				if (user.getCharm() > 0) {
					holder.charmLayout.setVisibility(View.VISIBLE);
					holder.charmText.setText(String.valueOf(user.getCharm()));
				} else {
					holder.charmLayout.setVisibility(View.GONE);
				}
				if (user.getTreasure() > 0) {
					holder.treasureLayout.setVisibility(View.VISIBLE);
					holder.treasureText.setText(String.valueOf(user
							.getTreasure()));
				} else {
					holder.treasureLayout.setVisibility(View.GONE);
				}
			}

		}
		// For mycomment lists the reply text turns into a delete hint with no drawables, and a tap
		// forwards the view and its Integer tag (the row position) to itemClickCallback when one
		// is set. For groupnews lists it is hidden. Any other list type puts a message icon on its
		// right.
		if (listType == BbsNoticeType.mycomment.code) {
			holder.replyText.setVisibility(View.VISIBLE);
			holder.replyText.setText(context.getString(R.string.delete_hint));
			holder.replyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.replyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickCallback != null) {
						itemClickCallback.onItemClickCallback(v,
								(Integer) v.getTag());
					}
				}
			});
		} else if(listType == BbsNoticeType.groupnews.code){
			holder.replyText.setVisibility(View.GONE);
		}else {
			holder.replyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_cp_message_normal_qv, 0);
		}
		// A missing creation time shows as an empty string; otherwise CommonUtils.formatDateString
		// formats it.
		holder.timeText
				.setText(TextUtils.isEmpty(comment.getCreated_at()) ? ""
						: CommonUtils.formatDateString(comment.getCreated_at()));
	}

	/**
	 * Holds the views looked up once at inflation so rebinding a recycled row needs no
	 * findViewById calls.
	 */
	class CommentViewHolder {
		ImageView portrait;
		TextView nameText;
		ImageView sexIcon;
		TextView areaText;
		TextView timeText;
		TextView contentText;
		TextView replyText;
		TextView userRankText;//用户等级

		/** 回复的语音 **/

		View replayVoiceLayout;
		View voiceView;// 消息布局
		TextView replayNameText;// 被回复人昵称
		TextView voiceTimeText;// 语音时长
		ImageView voiceIcon;// 消息图标
		ProgressBar voiceProgress;// 下载进度
		View charmLayout;
		View treasureLayout;
		View treasureLayoutly;
		TextView charmText;// 魅力值
		TextView treasureText;// 宝石

	}

	/**
	 * Returns early for a null user or uid 0, so only users with a nonzero uid open a person page.
	 */
	private void openPersonPage(User user) {
		if (null == user) {
			return;
		}
		if (user.getUid() == 0) {
			return;
		}
		BaseActivity.startPersonPage(context, user.getUid(),
				user.getNickname());
	}
	/**
	 * Looks up the comment when the tap happens, using the position captured at bind time. Taps on
	 * anonymous comments are ignored. A null user becomes a new User, which openPersonPage then
	 * filters by its uid.
	 */
	private class PortraitClickListener implements View.OnClickListener{
		int position;
		public PortraitClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Comment comment = comments.get(position);
			if (comment.getIs_anonymity() == 1) {
				return;
			}

			User user = comment.getUser();
			if (user == null) {
				user = new User();
			}
			openPersonPage(user);
		}
	}
}
