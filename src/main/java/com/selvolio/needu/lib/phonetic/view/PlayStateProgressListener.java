/*
 * Reflects one audio item's playback state in its list row by switching between a play icon and a
 * loading spinner inside the row view. The ViewProvider given at construction maps each MUrl to
 * its row view, and every callback looks that row up again, so a missing row is skipped without
 * error. Queued, ready and cancel show the icon with its frame animation stopped at frame 0. Start
 * and pause replace the icon with the spinner, and resume shows the icon with the animation
 * running. Two static helpers read two ids from the URL's ext string and find a list row by
 * adapter position.
 */
package com.selvolio.needu.lib.phonetic.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.phonetic.playback.UrlListener;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.model.MUrl;

import java.io.File;

public class PlayStateProgressListener implements UrlListener{

    /**
     * Source of row views. It is set only in the constructor, so if it is null every state
     * callback does nothing.
     */
    private ViewProvider host;

    public PlayStateProgressListener(ViewProvider host) {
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
            // The icon's background, not its image, holds the frame animation. Only a running
            // animation is stopped, and selectDrawable(0) rewinds it so the icon rests on its
            // first frame and the next start begins there.
            AnimationDrawable anim = (AnimationDrawable) msgLaybackButton.getBackground();
            if(anim != null && anim.isRunning()){
                anim.stop();
                anim.selectDrawable(0);
            }
        }
        if(msgLoadingProgress != null){
            msgLoadingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart(MUrl url) {
        // The spinner is shown only when the URL opts in; otherwise the row keeps its current
        // state. This reads url before checking host, so url must not be null here.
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
        ProgressBar msgLoadingProgress = (ProgressBar) view.findViewById(R.id.msg_loading_progress);
        if(msgLaybackButton != null){
            msgLaybackButton.setVisibility(View.GONE);
        }
        if(msgLoadingProgress != null){
            msgLoadingProgress.setVisibility(View.VISIBLE);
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
        ImageView msgLaybackButton = (ImageView) view.findViewById(R.id.msg_icon_play);
        ProgressBar msgLoadingProgress = (ProgressBar) view.findViewById(R.id.msg_loading_progress);
        if(msgLaybackButton != null){
            msgLaybackButton.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) msgLaybackButton.getBackground();
            if(anim != null && anim.isRunning()){
                anim.stop();
                anim.selectDrawable(0);
            }
        }
        if(msgLoadingProgress != null){
            msgLoadingProgress.setVisibility(View.GONE);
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
        ImageView msgLaybackButton = (ImageView) view.findViewById(R.id.msg_icon_play);
        ProgressBar msgLoadingProgress = (ProgressBar) view.findViewById(R.id.msg_loading_progress);
        // Pause uses the same layout as onStart, with the spinner shown in place of the icon, but
        // it skips the opt-in check.
        if(msgLaybackButton != null){
            msgLaybackButton.setVisibility(View.GONE);
        }
        if(msgLoadingProgress != null){
            msgLoadingProgress.setVisibility(View.VISIBLE);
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
        ProgressBar msgLoadingProgress = (ProgressBar) view.findViewById(R.id.msg_loading_progress);
        if(msgLaybackButton != null){
            msgLaybackButton.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) msgLaybackButton.getBackground();
            // The animation is started without checking isRunning. Resume is the only callback
            // here that starts it, and the idle callbacks stop it again.
            if(anim != null){
                anim.start();
            }
        }
        if(msgLoadingProgress != null){
            msgLoadingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(MUrl url) {
        // Cancel returns the row to the idle look of a queued item: icon visible, animation
        // stopped at its first frame, spinner hidden.
        onQueued(url);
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
        ProgressBar msgLoadingProgress = (ProgressBar) view.findViewById(R.id.msg_loading_progress);

        // Unlike onQueued, this does not stop or rewind the icon animation. It only restores
        // visibility and then shows a playback-failed toast.
        if(msgLaybackButton != null){
            msgLaybackButton.setVisibility(View.VISIBLE);
        }
        if(msgLoadingProgress != null){
            msgLoadingProgress.setVisibility(View.GONE);
        }
        CommonUtils.showToast("播放失败");
    }

    @Override
    public void onProgress(MUrl url, long curposition, int duration) {
    }

    /**
     * Splits the ext string on File.separator and passes the first two segments through
     * NumberParser.toInt. It returns null for a null url or for fewer than two segments. For
     * example, ext "12/34/x" with "/" as separator gives {toInt("12"), toInt("34")}, and "x" is
     * ignored.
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
            // Visible rows cover adapter positions first through first+childCount-1. For example,
            // first 5 with 4 children covers 5..8, so position 7 maps to child index 2.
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
                // Outside the visible range, the adapter builds a new view with no recycled view.
                // That view is not attached to the list, so changes made to it do not appear on
                // screen.
                rtnView = listView.getAdapter().getView(position, null, listView);
            }
            return rtnView;
        } catch (Exception e) {
            return null;
        }
    }
}
