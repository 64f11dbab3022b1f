/*
 * Mirrors one audio item's playback state in its list row through a play icon and a text label,
 * and writes a running seconds figure into the label during playback. Each callback asks the
 * ViewProvider for the row of the given MUrl and returns early if the provider or the row is
 * missing. The label's resting text is stored as a tag under tag_time_key on the TextView. Queued,
 * pause, cancel and error copy that tag back into the label to undo what onProgress wrote. Ready
 * and resume change only the icon, and start only hides it when the URL opts in.
 */
package com.selvolio.needu.lib.phonetic.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.phonetic.playback.UrlListener;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.model.MUrl;

import java.io.File;

public class PlayStateTextListener implements UrlListener {

    /**
     * Source of row views. If it is null, every callback returns before touching any view.
     */
    private ViewProvider host;

    public PlayStateTextListener(ViewProvider host) {
        this.host = host;
    }

    @Override
    public void onQueued(MUrl url) {
        if (host == null) {
            return;
        }
        View view = host.getPhoneticChildViews(url);
        if(view == null){
            return;
        }
        ImageView msgLaybackButton = (ImageView) view.findViewById(R.id.msg_icon_play);
        ProgressBar msgLoadingProgress = (ProgressBar) view.findViewById(R.id.msg_loading_progress);
        if(msgLaybackButton != null){
            msgLaybackButton.setVisibility(View.VISIBLE);
            // The frame animation lives on the icon's background. A running animation is stopped
            // and rewound to frame 0 so the idle icon rests on its first frame.
            AnimationDrawable anim = (AnimationDrawable) msgLaybackButton.getBackground();
            if(anim != null && anim.isRunning()){
                anim.stop();
                anim.selectDrawable(0);
            }
        }
        if(msgLoadingProgress != null){
            msgLoadingProgress.setVisibility(View.GONE);
        }
        // The stored tag replaces any seconds text written by onProgress. If no tag is set, the
        // label keeps whatever it last showed.
        TextView msgContentView = (TextView) view.findViewById(R.id.msg_text);
        if(msgContentView != null){
            if(msgContentView.getTag(R.id.tag_time_key) != null){
                msgContentView.setText(msgContentView.getTag(R.id.tag_time_key).toString());
            }
        }
    }

    @Override
    public void onStart(MUrl url) {
        // Only the icon is hidden here, and only when the URL opts in. The loading spinner hidden
        // in onQueued stays hidden.
        if (!url.isUseStartDownShow()) {
            return;
        }
        if (host == null) {
            return;
        }
        View view = host.getPhoneticChildViews(url);
        if(view == null){
            return;
        }
        ImageView msgLaybackButton = (ImageView) view.findViewById(R.id.msg_icon_play);
        if(msgLaybackButton != null){
            msgLaybackButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReady(MUrl url) {
        if (host == null) {
            return;
        }
        View view = host.getPhoneticChildViews(url);
        if(view == null){
            return;
        }
        // Ready resets only the icon. The label is left as it is.
        ImageView msgLaybackButton = (ImageView) view.findViewById(R.id.msg_icon_play);
        if(msgLaybackButton != null){
            msgLaybackButton.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) msgLaybackButton.getBackground();
            if(anim != null && anim.isRunning()){
                anim.stop();
                anim.selectDrawable(0);
            }
        }
    }

    @Override
    public void onPause(MUrl url) {
        if (host == null) {
            return;
        }
        View view = host.getPhoneticChildViews(url);
        if(view == null){
            return;
        }
        // Pause restores the stored label text but does not change the icon or its animation.
        TextView msgContentView = (TextView) view.findViewById(R.id.msg_text);
        if(msgContentView != null){
            if(msgContentView.getTag(R.id.tag_time_key) != null){
                msgContentView.setText(msgContentView.getTag(R.id.tag_time_key).toString());
            }
        }
    }

    @Override
    public void onResume(MUrl url) {
        if (host == null) {
            return;
        }
        View view = host.getPhoneticChildViews(url);
        if(view == null){
            return;
        }
        ImageView msgLaybackButton = (ImageView) view.findViewById(R.id.msg_icon_play);
        if(msgLaybackButton != null){
            msgLaybackButton.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) msgLaybackButton.getBackground();
            // Starts the icon animation without checking isRunning. Queued, ready and cancel are
            // the callbacks that stop it again.
            if(anim != null){
                anim.start();
            }
        }
    }

    @Override
    public void onCancel(MUrl url) {
        // Cancel is handled exactly like queued: icon reset, spinner hidden, label restored from
        // its tag.
        onQueued( url);
    }

    @Override
    public void onError(MUrl url) {
        if (host == null) {
            return;
        }
        View view = host.getPhoneticChildViews(url);
        if(view == null){
            return;
        }
        ImageView msgLaybackButton = (ImageView) view.findViewById(R.id.msg_icon_play);
        // The animation is not stopped here, only made visible. The label is then restored and a
        // playback-failed toast is shown.
        if(msgLaybackButton != null){
            msgLaybackButton.setVisibility(View.VISIBLE);
        }
        TextView msgContentView = (TextView) view.findViewById(R.id.msg_text);
        if(msgContentView != null){
            if(msgContentView.getTag(R.id.tag_time_key) != null){
                msgContentView.setText(msgContentView.getTag(R.id.tag_time_key).toString());
            }
        }
        CommonUtils.showToast("播放失败");
    }

    @Override
    public void onProgress(MUrl url, long curposition, int duration) {
        if (host == null) {
            return;
        }
        View view = host.getPhoneticChildViews(url);
        if(view == null){
            return;
        }
        TextView msgContentView = (TextView) view.findViewById(R.id.msg_text);
        if(msgContentView != null){
            // Both values are divided by 1000 with integer division before subtracting, and a
            // double-quote mark is appended. For example, curposition 3500 and duration 10000 give
            // 3 - 10 = -7, shown as -7".
            msgContentView.setText((curposition / 1000  - duration / 1000) + "\"");
        }
    }

    /**
     * Splits ext on File.separator and converts the first two segments with NumberParser. It gives
     * null for a null url or fewer than two segments. For example, "7/9" gives {toInt("7"),
     * toInt("9")}.
     */
    public static int[] parseExtIds(MUrl url) {
        if (url == null) {
            return null;
        }
        String[] paths = url.getExt().split(File.separator);
        if (paths == null || paths.length < 2) {
            return null;
        }
        return new int[]{NumberParser.getInstance().toInt(paths[0]), NumberParser.getInstance().toInt(paths[1])};
    }

    /**
     * 根据position 及listview 取得对应的view
     */
    public static View getListItemView(int position, ListView listView) {
        try {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // Visible positions run from first to first+childCount-1. For example, first 10 with 3
            // children covers 10..12, so position 11 maps to child 1.
            int lastVisiblePosition = listView.getChildCount() + firstVisiblePosition - 1;
            View rtnView = null;

            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                int index = position - firstVisiblePosition;
                if (index >= listView.getChildCount()) {
                    return null;
                } else {
                    rtnView = listView.getChildAt(index);
                }
            } else {
                // A position that is not visible gets a freshly built view from the adapter. That
                // view is not in the list, so edits to it do not show.
                rtnView = listView.getAdapter().getView(position, null, listView);
            }
            return rtnView;
        } catch (Exception e) {
            // Any exception, for example from a null list or adapter, is turned into a null
            // result.
            return null;
        }
    }
}
