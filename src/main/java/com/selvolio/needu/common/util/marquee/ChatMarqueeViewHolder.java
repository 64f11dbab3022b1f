/*
 * Shows one gift marquee: the sender gave the receiver a gift, with both avatars and a second line
 * holding the sender's words, inside a banner that is inflated once and then reused. prepare
 * inflates the layout and sets the animation callback, and it must run before bindView, which
 * fills the views and adds the banner to the parent. When the gift has an image URL, the text and
 * the add wait until the bitmap has loaded; otherwise both happen at once. Tapping an avatar opens
 * that user's profile, and tapping a text line may enter the sending room.
 */
package com.selvolio.needu.common.util.marquee;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.im.model.IMChatMarquee;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.common.widget.FadeInTextView2;
import com.selvolio.needu.module.common.widget.MarqueeAnimRelativeLayout;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;
import com.selvolio.needu.module.lover.model.VGift;

/**
 * 房间公告和广播
 *
 */
public class ChatMarqueeViewHolder extends MarqueeViewHolder<IMChatMarquee> implements View.OnClickListener {

    /**
     * Banner width as a multiple of its height. With the 140dp height at a density of 2 (280px),
     * the width is (int)(280 * 2.663793) = 745px.
     */
    private static final float WIDTH_RATIO = 2.663793F;

    /**
     * Room ids above this get the live horn icon and a room-id tag, which makes the text lines
     * enter the room when tapped. Ids at or below it get no tag, so tapping the text does nothing.
     */
    private static final int LIVE_ROOM_ID_THRESHOLD = 10000000;

    /**
     * Root banner view. It stays null until prepare inflates it, and every later bind reuses the
     * same instance.
     */
    MarqueeAnimRelativeLayout layout;

    ImageView fromIcon;
    ImageView toIcon;
    TextView firstText;
    FadeInTextView2 secondText;

    /**
     * Time of the last accepted text tap, in elapsedRealtime milliseconds. onClick drops any tap
     * that comes within 2000ms of it.
     */
    long lastClickTime = 0;

    public ChatMarqueeViewHolder(Context context) {
        super(context);
    }


    @Override
    void prepare(MarqueeAnimRelativeLayout.AnimationCallback callback) {

        // Only the first call inflates, so repeated prepare calls keep the same views and the
        // first callback.
        if (layout == null) {
            // Inflated without a parent, because bindView sets its layout params and adds it to
            // the container itself.
            layout = (MarqueeAnimRelativeLayout) LayoutInflater.from(context).inflate(getLayoutId(), null);
            fromIcon = layout.findViewById(R.id.marquee_u1_icon);
            toIcon = layout.findViewById(R.id.marquee_u2_icon);
            firstText = layout.findViewById(R.id.marquee_txt1);
            secondText = layout.findViewById(R.id.marquee_txt2);
            layout.setCallback(callback);

        }
    }

    @Override
    void bindView(final ViewGroup parent, final IMChatMarquee marquee) {
        ImageLoader.displayImageWithScaleType(fromIcon, marquee.getFromHeadIcon(), 0);
        ImageLoader.displayImageWithScaleType(toIcon, marquee.getToHeadIcon(), 0);
        // onClick reads this uid tag back to open that user's profile page.
        fromIcon.setTag(R.id.tag_item_key, marquee.getFromUid());
        toIcon.setTag(R.id.tag_item_key, marquee.getToUid());
        fromIcon.setOnClickListener(this);
        toIcon.setOnClickListener(this);
        final VGift vGift = marquee.getGift();
        final StringBuilder builder = new StringBuilder();
        // Nicknames longer than five characters are cut to their first five, so "abcdefg" becomes
        // "abcde". A null nickname becomes an empty string.
        String fromNickStr = "";
        if (marquee.getFromNickname() == null) {
            fromNickStr = "";
        } else {
            if (marquee.getFromNickname().length() <= 5) {
                fromNickStr = marquee.getFromNickname();
            } else {
                fromNickStr = marquee.getFromNickname().substring(0, 5);
            }
        }
        String toNickStr = "";
        if (marquee.getToNickname() == null) {
            toNickStr = "";
        } else {
            if (marquee.getToNickname().length() <= 5) {
                toNickStr = marquee.getToNickname();
            } else {
                toNickStr = marquee.getToNickname().substring(0, 5);
            }
        }
        // The result is HTML-like text that parseHtmlWithFaces renders later, so the names and the
        // gift text are joined before any parsing.
        builder.append(CommonUtils.buildUserLink(marquee.getFromUid() + "", fromNickStr))
                .append("给").append(CommonUtils.buildUserLink(marquee.getToUid() + "", toNickStr))
                .append("送");
        // A null gift still reads as one gift, "礼物x1".
        if (vGift == null) {
            builder.append("礼物x1");
        }
        {
			// Text-only path, taken when there is no gift or the gift has no image URL. Everything
			// here is bound synchronously.
			if(vGift == null || TextUtils.isEmpty(vGift.getImg_url())) {
				if (vGift != null) {
					builder.append(vGift.getVg_name()).append("x")
						.append(vGift.getGift_amt());
				}
				if (marquee.getRoomId() > LIVE_ROOM_ID_THRESHOLD) {
					firstText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.horn_icon_live, 0, 0, 0);
					firstText.setTag(R.id.tag_item_key, marquee.getRoomId());
					secondText.setTag(R.id.tag_item_key, marquee.getRoomId());
					firstText.setOnClickListener(this);
					secondText.setOnClickListener(this);
				} else {
					firstText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					// Only the tags are cleared, not the listeners. That is enough to stop room
					// entry, because onClick returns when the tag is null.
					firstText.setTag(R.id.tag_item_key, null);
					secondText.setTag(R.id.tag_item_key, null);
				}
				firstText.setText(CommonUtils.parseHtmlWithFaces(getContext(), builder.toString(), false, R.color.marquee_link));
				firstText.setMovementMethod(WeLinkMovementMethod.getInstance());

				secondText.setParams(4000, 1000, ContextCompat.getColor(getContext(), R.color.marquee_bg));
				secondText.setMText(marquee.getWords());

				int height = ViewUtils.dpToPx(getContext(), 140);
				int width = (int) (height * WIDTH_RATIO);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
				layout.setLayoutParams(params);
				// The left edge is placed at the parent's measured width, just beyond its right
				// side, 80dp from the top.
				layout.setX(parent.getMeasuredWidth());
				layout.setY(ViewUtils.dpToPx(getContext(), 80));
				// Added only after the text and size are set, so the banner appears fully bound.
				parent.addView(layout, params);
			} else {
				// Image path: the gift picture is fetched at 30dp square. The banner is built and
				// added only in onLoadComplete, so nothing shows until the load completes.
				ImageLoader.loadBitmap(getContext(),vGift.getImg_url(), CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(), 30), CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(),30),new SimpleLoadListener(){
					@Override
					public void onLoadComplete(Object data) {
						Bitmap bitmap= (Bitmap) data;
						SpannableStringBuilder spannableString=new SpannableStringBuilder();
						StringBuilder start=new StringBuilder();
						StringBuilder endStr=new StringBuilder();
						start.append("x").append(String.valueOf(vGift.getGift_amt()));
						// The text ends in "-" plus the amount, for example "...送-x3".
						endStr.append(String.valueOf(builder+"-")).append(start);
						// The span indices are counted back from the end of the parsed text, so
						// that text must still end in "-" and the amount. With start "x3" (2
						// characters) and a parsed length of 20, the image covers [17, 18).
						spannableString.append(CommonUtils.parseHtmlWithFaces(getContext(),endStr.toString(),false,R.color.marquee_link));
						// the gift image replaces the "-" placed right before the amount
						spannableString.setSpan(new ImageSpan(context,bitmap), spannableString.length() - start.toString().length() - 1, spannableString.length() - start.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

						if (marquee.getRoomId() > LIVE_ROOM_ID_THRESHOLD) {
							firstText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.horn_icon_live, 0, 0, 0);
							firstText.setTag(R.id.tag_item_key, marquee.getRoomId());
							secondText.setTag(R.id.tag_item_key, marquee.getRoomId());
							// Inside the anonymous listener, ChatMarqueeViewHolder.this is needed
							// because a plain this would be the SimpleLoadListener.
							firstText.setOnClickListener(ChatMarqueeViewHolder.this);
							secondText.setOnClickListener(ChatMarqueeViewHolder.this);
						} else {
							firstText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							firstText.setTag(R.id.tag_item_key, null);
							secondText.setTag(R.id.tag_item_key, null);
						}
						firstText.setText(spannableString);
						firstText.setMovementMethod(WeLinkMovementMethod.getInstance());

						secondText.setParams(4000, 1000, ContextCompat.getColor(getContext(), R.color.marquee_bg));
						secondText.setMText(marquee.getWords());

						int height = ViewUtils.dpToPx(getContext(), 140);
						int width = (int) (height * WIDTH_RATIO);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
						layout.setLayoutParams(params);
						layout.setX(parent.getMeasuredWidth());
						layout.setY(ViewUtils.dpToPx(getContext(), 80));
						parent.addView(layout, params);
					}
				});
			}
        }
    }

    @Override
    void dismiss() {
        // Does nothing before prepare has inflated the layout.
        if (layout != null) {
            layout.dismiss();
        }
    }


    @Override
    int getLayoutId() {
        return R.layout.view_chat_marquee;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.marquee_txt1:
            case R.id.marquee_txt2:
                long currentTime = SystemClock.elapsedRealtime();
                // lastClickTime is updated before the tag check, so a tap on an untagged line
                // still starts a new 2000ms window.
                if (Math.abs(currentTime - lastClickTime) < 2000) {
                    return;
                } else {
                    lastClickTime = currentTime;
                }
                Object obj = v.getTag(R.id.tag_item_key);
                if (obj == null) {
                    return;
                }
                // The tag holds the boxed room id that bindView set.
                int roomId = (int) obj;

                // A "ROOM_MARQUEE_INTO" broadcast, carrying the id as the "data" string, is sent
                // only when the id is neither the current room nor in love state. Otherwise the
                // tap is only logged.
                if (!RoomService.isCurrentRoom(String.valueOf(roomId)) && !VoiceMatchService.isLoveState(String.valueOf(roomId))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", String.valueOf(roomId));
                    BroadcastHelper.sendBroadcast2(bundle, "ROOM_MARQUEE_INTO");
                } else {
                    CcpLogHelper.error("xx", "当前房间跑马灯送礼...");
                }
                break;
            case R.id.marquee_u1_icon:
            case R.id.marquee_u2_icon:
                obj = v.getTag(R.id.tag_item_key);
                if (obj == null) {
                    return;
                }
                // The uid comes from the tag that bindView put on each avatar.
                int uid = (int) obj;
                BaseActivity.startPersonPage(v.getContext(), uid, "");
                break;
        }
    }
}
