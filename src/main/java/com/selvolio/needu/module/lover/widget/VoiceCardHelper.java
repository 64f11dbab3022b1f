/*
 * Builds a single voice card inside a container the caller supplies and hooks it into
 * PhoneticManager. PhoneticManager plays the clip and calls back through getPhoneticChildViews for
 * the view to animate. The constructor registers a CardVoicePresenter for this helper and keeps
 * the returned code. That code tags every URL the card submits and is cancelled in release. The
 * size setters take effect only on the next showVoiceCard, which reads them while building the
 * card.
 */
package com.selvolio.needu.module.lover.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.widget.VoiceAnimView;

public class VoiceCardHelper implements ViewProvider {
    private int iconSize;
    private int textSize;
    private Context context;
    private ViewGroup container; //父容器
    /**
     * Returned by PhoneticManager.submit and set as the code of each MUrl this card plays.
     */
    private String phoneticCode;
    private int progressWidth;
    private int itemHeight;
    private int horizontalPadding;
    /**
     * Multiplier for the progress animation, its margins and the time label width; at 1.0 the
     * layout sizes stay as they are.
     */
    private float rate = 1.0f;

    public VoiceCardHelper(Context context, MediaPlayNewHelper helper) {
        this.context = context;
        this.phoneticCode = PhoneticManager.getInstance().submit(helper, new CardVoicePresenter(this));
        progressWidth = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(context, 100.0F);
        itemHeight = ViewUtils.dpToPx(context, 45.0F);
        horizontalPadding = ViewUtils.dpToPx(context, 15.0F);
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * The default of 0 keeps the icon at WRAP_CONTENT.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * The default of 0 keeps the layout's text size; other values go to TextView.setTextSize,
     * which reads them as sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void showVoiceCard(ViewGroup container, final String voiceUrl, final long duration) {
        this.container = container;
        // Emptying the container first leaves the card as its only child, which
        // getPhoneticChildViews relies on.
        this.container.removeAllViews();

        View cardContentView = LayoutInflater.from(context).inflate(R.layout.view_card_voice, null);
        cardContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight));
        cardContentView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        //内容的动画
        final VoiceAnimView progressView = (VoiceAnimView) cardContentView.findViewById(R.id.view_card_voice_progress);
        progressView.setRate(rate);
        LinearLayout.LayoutParams progressParam = (LinearLayout.LayoutParams) progressView.getLayoutParams();
        progressParam.width = progressWidth;
        // The right margin is twice the left. For example, at rate 1.5 with 5dp equal to 10px, the
        // left margin is 15px and the right is 30px.
        progressParam.leftMargin = (int) (ViewUtils.dpToPx(context, 5.0F) * rate);
        progressParam.rightMargin = progressParam.leftMargin * 2;
        progressView.setLayoutParams(progressParam);

        TextView tv = (TextView) cardContentView.findViewById(R.id.tv_card_voice_time);
        ImageView iconIv = (ImageView) cardContentView.findViewById(R.id.iv_card_voice_play);
        int iconFinalSize = iconSize != 0 ? iconSize : ViewGroup.LayoutParams.WRAP_CONTENT;
        iconIv.setLayoutParams(new LinearLayout.LayoutParams(iconFinalSize, iconFinalSize));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
        // Scales the label width from the layout by rate, so 40px at rate 1.5 becomes 60px.
        params.width = (int) (params.width * rate);
        tv.setLayoutParams(params);
        if (textSize != 0) {
            tv.setTextSize(textSize);
        }

        cardContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MUrl mUrl = new MUrl();
                mUrl.setCode(phoneticCode);
                mUrl.setUrl(voiceUrl);
                //[0]为动画的逆推进度　[1]为voiceLength
                mUrl.setExt(CommonUtils.joinWithSeparator(new Object[]{0, duration}));

                // Tapping the card while its URL is the current one stops playback; otherwise the
                // clip is handed to addUrl.
                if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(mUrl))) {
                    PhoneticManager.getInstance().clear();
                } else {
                    PhoneticManager.getInstance().addUrl(mUrl);
                }

            }
        });
        // Shows the duration followed by a double quote, so a duration of 12 reads 12".
        tv.setText(duration + "\"");
        this.container.addView(cardContentView);
    }

    /**
     * 停止播放动画和声音
     */
    public void stopPlaying() {
        PhoneticManager.getInstance().clear();
    }

    @Override
    public View getPhoneticChildViews(MUrl mUrl) {
        if (container != null && container.getChildCount() > 0) {
            return container.getChildAt(0);
        }
        return null;
    }

    /**
     * Cancels everything submitted under this helper's code, then clears the current playback.
     */
    public void release() {
        PhoneticManager.getInstance().cancel(phoneticCode);
        PhoneticManager.getInstance().clear();
    }
}
