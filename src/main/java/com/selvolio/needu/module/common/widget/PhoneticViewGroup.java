package com.selvolio.needu.module.common.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.bbs.model.Phonetic;
import com.selvolio.needu.module.common.listener.ViewClickListener;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Fills a FlowLayout with one voice bubble per clip (duration shown, the playing one animated).
 * A tap reports the bubble with its group position and clip index to the listener.
 */
public class PhoneticViewGroup {

    private ViewClickListener listener;

    public PhoneticViewGroup(FlowLayout layout, Phonetic[] voices, final int groupPosition, String playerToken) {
        int margin = CommonUtils.dpToPx(layout.getContext(), 5);
        for (int i = 0; i < voices.length; i++) {
            final int index = i;
            Phonetic phonetic = voices[i];
            View view = LayoutInflater.from(layout.getContext()).inflate(R.layout.view_media_item, layout, false);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(i == 0 ? 0 : margin, margin, margin, margin);
            view.setLayoutParams(params);
            TextView timeText = (TextView) view.findViewById(R.id.msg_text);
            timeText.setText(phonetic.getTime() + "\"");
            timeText.setTag(timeText.getText());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(v, groupPosition, index);
                    }
                }
            });
            ImageView playIcon = (ImageView) view.findViewById(R.id.msg_icon_play);
            Drawable background = playIcon.getBackground();
            if (background instanceof AnimationDrawable) {
                MUrl mUrl = new MUrl();
                mUrl.setCode(playerToken);
                mUrl.setUrl(phonetic.getVoice_url());
                mUrl.setExt(CommonUtils.joinWithSeparator(groupPosition, i));
                if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(mUrl))) {
                    ((AnimationDrawable) background).start();
                }
            }
            layout.addView(view);
        }
    }

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }
}
