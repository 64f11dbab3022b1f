/*
 * Binds MineCardActivity's annotated fields to views found under a root view, connects seven click
 * handlers, and undoes all of it in unbind. The one-argument constructor uses the window's decor
 * view as the root. Each clickable view is also kept in a private field so that unbind can remove
 * its listener. DebouncingOnClickListener forwards each click to the matching activity method.
 * Once unbind has run, target is null and a second call throws.
 */
package com.selvolio.needu.module.lover.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MineCardActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, which marks the bindings as cleared.
     */
    private MineCardActivity target;

    /**
     * The seven clickable views are kept only so that unbind can remove their listeners.
     */
    private View mineHeadClickView;
    private View contentImageClickView;
    private View uploadHeadClickView;
    private View recordVoiceClickView;
    private View imageTagClickView;
    private View voiceTagClickView;
    private View voiceLayoutClickView;

    @UiThread
    public MineCardActivity_ViewBinding(MineCardActivity target) {
        // Binds against the whole window, so every id is looked up in the activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineCardActivity_ViewBinding(final MineCardActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing, and the description string names the field
        // for that error.
        target.rootView = Utils.findRequiredView(source, R.id.mine_card_root, "field 'rootView'");
        target.mineShareLayout = Utils.findRequiredView(source, R.id.mine_card_share_layout, "field 'mineShareLayout'");
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.mine_card_content_layout, "field 'contentLayout'", RelativeLayout.class);
        mineHeadClickView = Utils.findRequiredView(source, R.id.mine_card_user_icon, "field 'mineHeadView' and method 'clickMineInfo'");
        // castView checks that the view is an ImageView before it is assigned.
        target.mineHeadView = Utils.castView(mineHeadClickView, R.id.mine_card_user_icon, "field 'mineHeadView'", ImageView.class);
        // The debouncing listener forwards the click to clickMineInfo.
        mineHeadClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMineInfo(v);
            }
        });
        target.mineNameView = Utils.findRequiredViewAsType(source, R.id.mine_card_user_name, "field 'mineNameView'", TextView.class);
        target.mineDescView = Utils.findRequiredViewAsType(source, R.id.mine_card_user_desc, "field 'mineDescView'", TextView.class);
        contentImageClickView = Utils.findRequiredView(source, R.id.mine_card_content_image, "field 'mineContentImageView' and method 'clickUploadImageView'");
        target.mineContentImageView = Utils.castView(contentImageClickView, R.id.mine_card_content_image, "field 'mineContentImageView'", ImageView.class);
        contentImageClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUploadImageView(v);
            }
        });
        uploadHeadClickView = Utils.findRequiredView(source, R.id.mine_card_upload_icon, "field 'uploadHeadView' and method 'clickUploadView'");
        target.uploadHeadView = Utils.castView(uploadHeadClickView, R.id.mine_card_upload_icon, "field 'uploadHeadView'", Button.class);
        uploadHeadClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUploadView(v);
            }
        });
        recordVoiceClickView = Utils.findRequiredView(source, R.id.mine_card_record_voice, "field 'recordVoiceView' and method 'clickRecordVoice'");
        target.recordVoiceView = Utils.castView(recordVoiceClickView, R.id.mine_card_record_voice, "field 'recordVoiceView'", Button.class);
        recordVoiceClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRecordVoice(v);
            }
        });
        imageTagClickView = Utils.findRequiredView(source, R.id.mine_card_content_image_tag, "field 'tagImageView' and method 'clickUploadImageTagView'");
        // tagImageView is a plain View, so the view is assigned without a cast.
        target.tagImageView = imageTagClickView;
        imageTagClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUploadImageTagView(v);
            }
        });
        // Views with no click handler are not kept in a private field, since no listener has to be
        // removed.
        target.tagTextView = Utils.findRequiredView(source, R.id.mine_card_content_image_tag_text, "field 'tagTextView'");
        voiceTagClickView = Utils.findRequiredView(source, R.id.mine_card_content_voice_tag, "field 'tagVoiceView' and method 'clickRecordVoiceTag'");
        target.tagVoiceView = voiceTagClickView;
        voiceTagClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRecordVoiceTag(v);
            }
        });
        voiceLayoutClickView = Utils.findRequiredView(source, R.id.mine_card_content_voice_layout, "field 'voiceLayout' and method 'clickPlayVoice'");
        target.voiceLayout = voiceLayoutClickView;
        voiceLayoutClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPlayVoice(v);
            }
        });
        target.voiceTextView = Utils.findRequiredViewAsType(source, R.id.msg_text, "field 'voiceTextView'", TextView.class);
        target.userLikeMeView = Utils.findRequiredViewAsType(source, R.id.mine_card_user_like_me, "field 'userLikeMeView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MineCardActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is set to null, so the activity no longer holds any of the views.
        target.rootView = null;
        target.mineShareLayout = null;
        target.contentLayout = null;
        target.mineHeadView = null;
        target.mineNameView = null;
        target.mineDescView = null;
        target.mineContentImageView = null;
        target.uploadHeadView = null;
        target.recordVoiceView = null;
        target.tagImageView = null;
        target.tagTextView = null;
        target.tagVoiceView = null;
        target.voiceLayout = null;
        target.voiceTextView = null;
        target.userLikeMeView = null;

        // Each listener is removed before the field is cleared, so no view keeps the anonymous
        // listener that refers to target.
        mineHeadClickView.setOnClickListener(null);
        mineHeadClickView = null;
        contentImageClickView.setOnClickListener(null);
        contentImageClickView = null;
        uploadHeadClickView.setOnClickListener(null);
        uploadHeadClickView = null;
        recordVoiceClickView.setOnClickListener(null);
        recordVoiceClickView = null;
        imageTagClickView.setOnClickListener(null);
        imageTagClickView = null;
        voiceTagClickView.setOnClickListener(null);
        voiceTagClickView = null;
        voiceLayoutClickView.setOnClickListener(null);
        voiceLayoutClickView = null;
    }
}
