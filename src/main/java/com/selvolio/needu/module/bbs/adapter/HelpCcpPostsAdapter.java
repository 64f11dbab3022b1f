/*
 * Shows posts as feed rows: the author's portrait with an optional pendant, the name with a gender
 * icon, time and city, emoji-parsed text, an image grid, comment and like counts, and the first
 * comment. HelpCcpPostsHolder.bindData fills every view for a position and wires the taps. The
 * row, the images, the comment count and the first comment open the detail screen through
 * openBbsDetail, and the portrait opens the author's page. The like and tag views pass their
 * position, held as the view tag, to the shared clickListener. bindPartial redraws only the like
 * state.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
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
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.bbs.ui.BbsDetailListActivity;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.NewBbsPostImagesContainer;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.melvevan.libs.constant.work.Gender;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class HelpCcpPostsAdapter extends BaseRecyclerAdapter<Bbs> {

	/**
	 * Payload code for a partial update that refreshes only the like count and icon. bindPartial
	 * parses the payload's string form and compares it with this value.
	 */
	public static final int TYPE_POST = 1;

	/**
	 * Set by the owner before binding. It receives taps on the like view and the tag view, and
	 * each carries its row position as the view tag. If it is left null, those views get a null
	 * listener.
	 */
	public View.OnClickListener clickListener;

	public HelpCcpPostsAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseHolder newHolder(View rootView, int viewType) {
		return new HelpCcpPostsHolder(rootView);
	}

	@Override
	protected int[] getLayoutIds() {
		return new int[]{
				R.layout.item_help_ccp_posts
		};
	}

	public class HelpCcpPostsHolder extends BaseHolder {
		@BindView(R.id.iv_posts_item_portrait)
		ImageView ivPortrait;
		@BindView(R.id.iv_posts_item_portrait_gj)
		ImageView ivPortraitGj;
		@BindView(R.id.tv_posts_item_name)
		TextView tvName;
		@BindView(R.id.tv_posts_item_area)
		TextView tvArea;
		@BindView(R.id.iv_posts_item_tag)
		View ivTag;
		@BindView(R.id.tv_posts_item_text)
		TextView tvContent;
		@BindView(R.id.posts_item_images_layout)
		FlowLayout flowLayout;
		@BindView(R.id.tv_posts_item_comment)
		TextView tvComment;
		@BindView(R.id.tv_posts_item_liked)
		TextView tvLiked;
		@BindView(R.id.tv_posts_item_hot_comment)
		TextView tvHotComment;

		NewBbsPostImagesContainer imagesContainer;

		public HelpCcpPostsHolder(View rootView) {
			super(rootView);
		}

		@Override
		public void bindData(final int position) {
			final Bbs bbs = getItem(position);
			final User user = bbs.getUser();
			// The last loaded url is kept under tag_key, so a recycled row showing the same author
			// skips reloading the portrait. A first or changed url loads, with the default
			// portrait as placeholder.
			if (ivPortrait.getTag(R.id.tag_key) == null
					|| !TextUtils.equals(user.getHeadimgSmallurl(), (CharSequence) ivPortrait.getTag(R.id.tag_key))) {
				ImageLoader.displayImageWithScaleType(ivPortrait, user.getHeadimgSmallurl(), R.drawable.default_portrait);
				ivPortrait.setTag(R.id.tag_key, user.getHeadimgSmallurl());
			}
			UserAward userAward = BaseUser.getAwardGuaJian(user.getAward_list());
			if (userAward != null) {
				ivPortraitGj.setVisibility(View.VISIBLE);
				ImageLoader.displayImage(ivPortraitGj, userAward.generateUrl());
			} else {
				// INVISIBLE, unlike GONE, keeps the pendant's space in the layout.
				ivPortraitGj.setVisibility(View.INVISIBLE);
			}
			if (TextUtils.isEmpty(user.getNickname())) {
				tvName.setVisibility(View.INVISIBLE);
			} else {
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(user.getNickname());
				// Every sex value other than male gets the woman icon.
				tvName.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						user.getSex() == Gender.male.value ? R.drawable.icon_man : R.drawable.icon_woman,
						0
				);
			}
			// created_at is parsed to a long before it is formatted. The time and the city are
			// joined by two spaces.
			String date = CommonUtils.formatTimestamp(NumberParser.getInstance().parseLong(bbs.getCreated_at()));
			String area = date + "  " + user.getCity();
			tvArea.setText(area);
			tvContent.setText(CommonUtils.parseFaceEmojiText(getContext(), bbs.getText(), false));

			// The images container is created once per holder and reused across binds. Its click
			// listener is replaced on each bind so that it opens the post bound at that moment.
			if (imagesContainer == null) {
				imagesContainer = new NewBbsPostImagesContainer(getContext(), flowLayout);
			}
			imagesContainer.setImageClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBbsDetail(bbs, false);
				}
			});
			imagesContainer.setImagesView(bbs.getImages());
			//评论
			tvComment.setText(bbs.getComments_count() > 0 ? String.valueOf(bbs.getComments_count()) : getContext().getString(R.string.comment));
			tvComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBbsDetail(bbs, true);
				}
			});
			//赞
			tvLiked.setText(bbs.getLikes_count() > 0 ? String.valueOf(bbs.getLikes_count()) : getContext().getString(R.string.add_like));
			if (bbs.getIsLike() == BbsLikeState.like.code) {
				tvLiked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cp_com_like_selected_qv, 0, 0, 0);
			} else {
				tvLiked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cp_com_like_normal_qv, 0, 0, 0);
			}

			// Only the first comment is shown. The gray span covers just the nickname and its
			// full-width colon: a 3-character nickname gives a span from 0 to 4.
			List<Comment> comments = bbs.getComments();
			if (comments != null && !comments.isEmpty()) {
				tvHotComment.setVisibility(View.VISIBLE);
				Comment comment = comments.get(0);
				SpannableStringBuilder builder = new SpannableStringBuilder();
				String nickName = comment.getNickName() + "：";
				builder.append(nickName);
				String text = comment.getText();
				builder.append(CommonUtils.parseFaceEmojiText(getContext(), text, false));
				builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_gray)), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvHotComment.setText(builder);
			} else {
				tvHotComment.setVisibility(View.GONE);
				tvHotComment.setText("");
			}

			getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBbsDetail(bbs, false);
				}
			});
			ivPortrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseActivity.startPersonPage(getContext(), user.getUid(), user.getNickname());
				}
			});
			// The tag view is hidden on the signed-in user's own posts. Only other people's posts
			// get the tag, the position and the click listener.
			if (user.getUid() == UserSession.getUid()) {
				ivTag.setVisibility(View.INVISIBLE);
			} else {
				ivTag.setVisibility(View.VISIBLE);
				ivTag.setTag(position);
				ivTag.setOnClickListener(clickListener);
			}
			// The row position reaches clickListener as the view tag.
			tvLiked.setTag(position);
			tvLiked.setOnClickListener(clickListener);
			tvHotComment.setTag(position);
			tvHotComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBbsDetail(bbs, true);
				}
			});
		}

		@Override
		public void bindPartial(int position, @NonNull List payloads) {
			Object payload = payloads.get(0);
			Bbs bbs = getItem(position);
			int type = NumberParser.getInstance().parseInt(payload.toString());
			if (type == TYPE_POST) {
				//赞
				tvLiked.setText(bbs.getLikes_count() > 0 ? String.valueOf(bbs.getLikes_count()) : getContext().getString(R.string.add_like));
				if (bbs.getIsLike() == BbsLikeState.like.code) {
					tvLiked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cp_com_like_selected_qv, 0, 0, 0);
				} else {
					tvLiked.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cp_com_like_normal_qv, 0, 0, 0);
				}
			}
		}

		public void releaseMedia() {
			// Returns early when the image layout has no children, and the portrait is then left
			// untouched. Otherwise it clears the portrait and the container's media views.
			if (flowLayout == null || flowLayout.getChildCount() == 0) {
				return;
			}
			ImageUtil.clearImageView(ivPortrait);
			if (imagesContainer != null) {
				imagesContainer.releaseMediaViews();
			}
		}
	}

	/**
	 * Opens the detail screen for the post id. The boolean is sent as isLocationComment and is
	 * true for taps on the comment count or the first comment. It is false for taps on the row or
	 * the images.
	 */
	private void openBbsDetail(Bbs bbs, boolean isScrollToTop) {
		Intent intent = new Intent(getContext(), BbsDetailListActivity.class);
		intent.putExtra("bbs_id", bbs.getBbs_id());
		intent.putExtra("isLoadBbsList", true);
		intent.putExtra("isLocationComment", isScrollToTop);
		getContext().startActivity(intent);
	}
}
