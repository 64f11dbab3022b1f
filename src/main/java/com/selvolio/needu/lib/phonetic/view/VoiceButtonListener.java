/*
 * Drives a voice-button row and an optional separate icon from playback callbacks. The row,
 * fetched from the ViewProvider for each MUrl, holds an image and an index label. Resume hides the
 * label and swaps in an animated drawable that it starts. Queued, cancel and error put back the
 * static image and show the label. Cancel and error also reset the separate voiceIcon, while
 * start, ready, pause and progress change nothing.
 */
package com.selvolio.needu.lib.phonetic.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.lib.phonetic.playback.UrlListener;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.model.MUrl;

public class VoiceButtonListener implements UrlListener {
    private ViewProvider host;
    /**
     * Image outside the rows, reset to dub_play on cancel and error. It may be null, in which case
     * it is skipped.
     */
    private ImageView voiceIcon;

    public VoiceButtonListener(ViewProvider host, ImageView voiceIcon) {
        this.host = host;
        this.voiceIcon = voiceIcon;
    }

    @Override
    public void onQueued(MUrl url) {
        if (host == null) {
            return;
        }
        View child = host.getPhoneticChildViews(url);
        if (child == null) {
            return;
        }
        ImageView iconView = (ImageView) child.findViewById(R.id.iv_voicebutton_image);
        TextView textView = (TextView) child.findViewById(R.id.tv_voicebutton_index);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        if (iconView != null) {
            // Queued resets only the row. It leaves voiceIcon unchanged, unlike cancel and error.
            iconView.setImageResource(R.drawable.yuying1);
        }
    }

    @Override
    public void onStart(MUrl url) {
    }

    @Override
    public void onReady(MUrl url) {
    }

    @Override
    public void onPause(MUrl url) {
    }

    @Override
    public void onResume(MUrl url) {
        if (host == null) {
            return;
        }
        View child = host.getPhoneticChildViews(url);
        if (child == null) {
            return;
        }
        ImageView iconView = (ImageView) child.findViewById(R.id.iv_voicebutton_image);
        TextView textView = (TextView) child.findViewById(R.id.tv_voicebutton_index);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        if (iconView != null) {
            iconView.setImageResource(R.drawable.dub_phonetic_play);
            // The animation is read from the foreground drawable just set, so the cast requires
            // that resource to be a frame animation.
            AnimationDrawable anim = (AnimationDrawable) iconView.getDrawable();
            if (anim != null) {
                anim.start();
            }
        }
    }

    @Override
    public void onCancel(MUrl url) {
        if (host == null) {
            return;
        }
        View child = host.getPhoneticChildViews(url);
        if (child == null) {
            return;
        }
        ImageView iconView = (ImageView) child.findViewById(R.id.iv_voicebutton_image);
        TextView textView = (TextView) child.findViewById(R.id.tv_voicebutton_index);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        if (iconView != null) {
            // Setting a static resource replaces the animated drawable, so the row stops showing
            // the animation without an explicit stop.
            iconView.setImageResource(R.drawable.yuying1);
        }
        if (voiceIcon != null) {
            voiceIcon.setImageResource(R.drawable.dub_play);
        }
    }

    @Override
    public void onError(MUrl url) {
        if (host == null) {
            return;
        }
        View child = host.getPhoneticChildViews(url);
        if (child == null) {
            return;
        }
        ImageView iconView = (ImageView) child.findViewById(R.id.iv_voicebutton_image);
        TextView textView = (TextView) child.findViewById(R.id.tv_voicebutton_index);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        if (iconView != null) {
            iconView.setImageResource(R.drawable.yuying1);
        }
        if (voiceIcon != null) {
            voiceIcon.setImageResource(R.drawable.dub_play);
        }
    }

    @Override
    public void onProgress(MUrl url, long curposition, int duration) {
    }
}
