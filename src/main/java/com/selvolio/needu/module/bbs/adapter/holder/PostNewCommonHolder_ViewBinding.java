/*
 * Connects PostNewCommonHolder's view fields to the views of one inflated row and later releases
 * them. The constructor looks up each field by resource id inside the given source view and
 * assigns it directly into the holder. unbind nulls the same fields so the holder stops
 * referencing the row's views. The two methods form a one-shot pair: bind once, then unbind once.
 */
package com.selvolio.needu.module.bbs.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

import org.apmem.tools.layouts.FlowLayout;

public class PostNewCommonHolder_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind; a null value marks the binding as released.
     */
    private PostNewCommonHolder target;

    /**
     * Must run on the UI thread. Each lookup fails with an error naming the quoted field when the
     * id is missing, and the typed lookups also fail when the view is not of the stated class.
     */
    @UiThread
    public PostNewCommonHolder_ViewBinding(PostNewCommonHolder target, View source) {
        this.target = target;

        // bodyLayout, subjectLayout, treasureRootLayout, charmLayout, treasureLayout,
        // commentInputLayout and topView are declared as plain View, so they use the untyped
        // lookup.
        target.bodyLayout = Utils.findRequiredView(source, R.id.bbs_item_body, "field 'bodyLayout'");
        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.bbs_item_flow_layout, "field 'flowLayout'", FlowLayout.class);
        target.tagsOtherLayout = Utils.findRequiredViewAsType(source, R.id.bbs_item_tags_other_ly, "field 'tagsOtherLayout'", LinearLayout.class);
        target.portraitView = Utils.findRequiredViewAsType(source, R.id.bbs_item_portrait, "field 'portraitView'", ImageView.class);
        target.portraitGJView = Utils.findRequiredViewAsType(source, R.id.bbs_item_portrait_gj, "field 'portraitGJView'", ImageView.class);

        target.nameView = Utils.findRequiredViewAsType(source, R.id.bbs_item_name, "field 'nameView'", TextView.class);
        target.sexView = Utils.findRequiredViewAsType(source, R.id.bbs_item_seximg, "field 'sexView'", ImageView.class);

        target.areaLayout = Utils.findRequiredViewAsType(source, R.id.bbs_item_area_ly, "field 'areaLayout'", LinearLayout.class);

        target.timeView = Utils.findRequiredViewAsType(source, R.id.bbs_item_time, "field 'timeView'", TextView.class);
        target.tagView = Utils.findRequiredViewAsType(source, R.id.bbs_item_tag, "field 'tagView'", ImageView.class);
        target.pvView = Utils.findRequiredViewAsType(source, R.id.bbs_item_pv, "field 'pvView'", TextView.class);

        target.rankView = Utils.findRequiredViewAsType(source, R.id.bbs_item_userlevel, "field 'rankView'", TextView.class);

        target.subjectLayout = Utils.findRequiredView(source, R.id.bbs_item_subject_layout, "field 'subjectLayout'");
        target.subjectView = Utils.findRequiredViewAsType(source, R.id.bbs_item_subject, "field 'subjectView'", TextView.class);

        target.contentView = Utils.findRequiredViewAsType(source, R.id.bbs_item_text, "field 'contentView'", TextView.class);
        target.industryView = Utils.findRequiredViewAsType(source, R.id.bbs_item_industry, "field 'industryView'", TextView.class);

        target.treasureRootLayout = Utils.findRequiredView(source, R.id.bbs_item_treasurely, "field 'treasureRootLayout'");
        target.charmLayout = Utils.findRequiredView(source, R.id.charm_layout, "field 'charmLayout'");
        target.charmView = Utils.findRequiredViewAsType(source, R.id.text_charm, "field 'charmView'", TextView.class);
        target.treasureLayout = Utils.findRequiredView(source, R.id.treasure_layout, "field 'treasureLayout'");
        target.treasureView = Utils.findRequiredViewAsType(source, R.id.text_treasure, "field 'treasureView'", TextView.class);

        target.replyView = Utils.findRequiredViewAsType(source, R.id.bbs_item_reply, "field 'replyView'", TextView.class);

        target.likeImgView = Utils.findRequiredViewAsType(source, R.id.bbs_item_like_img, "field 'likeImgView'", ImageView.class);
        target.likeView = Utils.findRequiredViewAsType(source, R.id.bbs_item_like, "field 'likeView'", TextView.class);
        target.mPrivacyView = Utils.findRequiredViewAsType(source, R.id.bbs_item_privacy, "field 'mPrivacyView'", ImageView.class);

        target.commentListLayout = Utils.findRequiredViewAsType(source, R.id.bbs_item_comment_layout, "field 'commentListLayout'", LinearLayout.class);
        target.commentInputLayout = Utils.findRequiredView(source, R.id.bbs_item_comment_input_ly, "field 'commentInputLayout'");

        target.topView = Utils.findRequiredView(source, R.id.bbs_item_top, "field 'topView'");
    }

    /**
     * Subclasses that override this must call super. A second call throws because target was
     * already cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        PostNewCommonHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call reaches the exception above.
        this.target = null;

        // Every field set in the constructor is nulled here, so the holder no longer references
        // the row's views.
        target.bodyLayout = null;
        target.flowLayout = null;
        target.tagsOtherLayout = null;
        target.portraitView = null;
        target.portraitGJView = null;
        target.nameView = null;
        target.sexView = null;
        target.areaLayout = null;
        target.timeView = null;
        target.tagView = null;
        target.pvView = null;
        target.rankView = null;


        target.subjectLayout = null;
        target.subjectView = null;

        target.contentView = null;
        target.industryView = null;
        target.treasureRootLayout = null;
        target.charmLayout = null;
        target.charmView = null;
        target.treasureLayout = null;
        target.treasureView = null;
        target.replyView = null;

        target.likeImgView = null;
        target.likeView = null;
        target.mPrivacyView = null;

        target.commentListLayout = null;
        target.commentInputLayout = null;
        target.topView = null;
    }
}
