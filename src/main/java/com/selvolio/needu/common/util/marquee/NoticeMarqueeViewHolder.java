/*
 * Shows a lottery-win notice: a user link followed by the rare gift won and its amount. Without a
 * gift URL, the gift name is written in quotes and the banner is added at once. With one, the gift
 * picture is loaded first and drawn in place of the name, and the banner is added only when the
 * load completes. prepare must run before bindView, since bindView uses the views it inflates.
 */
package com.selvolio.needu.common.util.marquee;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.im.model.IMNoticeMarquee;
import com.selvolio.needu.module.common.widget.MarqueeAnimRelativeLayout;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

/**
 * 房间公告和广播
 */
public class NoticeMarqueeViewHolder extends MarqueeViewHolder<IMNoticeMarquee> {

    /**
     * Inflated once in prepare and reused by every later bind.
     */
    MarqueeAnimRelativeLayout layout;

    ImageView iconView;
    TextView textView;


    public NoticeMarqueeViewHolder(Context context) {
        super(context);
    }

    @Override
    void prepare(MarqueeAnimRelativeLayout.AnimationCallback callback) {
        if (layout == null) {
            layout = (MarqueeAnimRelativeLayout) LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
            iconView = layout.findViewById(R.id.marquee_icon);
            textView = layout.findViewById(R.id.marquee_txt);
            // The callback is set only at inflate time, so a later prepare with a different
            // callback has no effect.
            layout.setCallback(callback);
        }
    }


    @Override
    void bindView(final ViewGroup parent, final IMNoticeMarquee marquee) {
        String url = marquee.getGiftUrl();
		// Text-only path, taken when the URL is null or empty.
		if(TextUtils.isEmpty(url)) {
			StringBuilder builder = new StringBuilder();

			String nickStr = "";
			// Nicknames are cut to their first five characters, so "abcdefgh" becomes "abcde". A
			// null nickname becomes an empty string.
			if (marquee.getNickname() == null) {
				nickStr = "";
			} else {
				if (marquee.getNickname().length() <= 5) {
					nickStr = marquee.getNickname();
				} else {
					nickStr = marquee.getNickname().substring(0, 5);
				}
			}
			// The joined markup is rendered by parseHtmlWithFaces, with links in the marquee_link
			// color.
			builder.append(CommonUtils.buildUserLink(marquee.getUid() + "", nickStr))
					.append("在房间抽奖，获得珍稀礼物")
					.append('\"').append(marquee.getVgName()).append('\"')
					.append("x").append(marquee.getGiftAmt());
			textView.setText(CommonUtils.parseHtmlWithFaces(getContext(), builder.toString(), false, R.color.marquee_link));
			textView.setMovementMethod(WeLinkMovementMethod.getInstance());

			// Width is the screen width less 80dp. A 1080px screen at density 3 gives 1080 - 240 =
			// 840px, and the height wraps the text.
			int width = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 80);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(params);
			// Starts just beyond the right edge of the parent, 80dp from the top.
			layout.setX(parent.getMeasuredWidth());
			layout.setY(ViewUtils.dpToPx(getContext(), 80));
			parent.addView(layout, params);
		} else {
			// The gift picture is requested at 30dp square, and everything below runs only in
			// onLoadComplete.
			ImageLoader.loadBitmap(getContext(), url, CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(), 30), CommonUtils.dpToPx(AppInitializer.getInstance().getApplication(),30),new SimpleLoadListener(){
				@Override
				public void onLoadComplete(Object data) {
					Bitmap bitmap= (Bitmap) data;
					StringBuilder endStr=new StringBuilder();
					StringBuilder start=new StringBuilder();
					SpannableStringBuilder spannableString=new SpannableStringBuilder();
					start.append("x").append(marquee.getGiftAmt());
					String nickStr = "";
					if (marquee.getNickname() == null) {
						nickStr = "";
					} else {
						if (marquee.getNickname().length() <= 5) {
							nickStr = marquee.getNickname();
						} else {
							nickStr = marquee.getNickname().substring(0, 5);
						}
					}
					// Unlike the text path, no gift name is written here. The "-" before the
					// amount is the placeholder that the image span covers.
					endStr.append(CommonUtils.buildUserLink(marquee.getUid() + "", nickStr))
							.append("在房间抽奖，获得珍稀礼物")
							.append("-").append(start);
					// Span indices count back from the end of the parsed text. With start "x2" and
					// a parsed length of 30, the image covers [27, 28), which is the "-".
					spannableString.append(CommonUtils.parseHtmlWithFaces(context,endStr.toString(),false,R.color.marquee_link));
					// the gift image replaces the "-" placed right before the amount
					spannableString.setSpan(new ImageSpan(context,bitmap), spannableString.length() - start.toString().length() - 1, spannableString.length() - start.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					textView.setText(spannableString);
					textView.setMovementMethod(WeLinkMovementMethod.getInstance());

					int width = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 80);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
					layout.setLayoutParams(params);
					layout.setX(parent.getMeasuredWidth());
					layout.setY(ViewUtils.dpToPx(getContext(), 80));
					// Added to the parent only after the image is in place.
					parent.addView(layout, params);
				}
			});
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
        return R.layout.view_notice_marquee;
    }
}
