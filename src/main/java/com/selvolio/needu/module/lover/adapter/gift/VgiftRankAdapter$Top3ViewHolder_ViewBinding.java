/*
 * Assigns the twelve views of the top-three header to the matching Top3ViewHolder fields by ID:
 * for each of the three places, an avatar, a name, a record text and a container. Each lookup is
 * required and fails with the field name in its message when the view is absent or of another
 * type. unbind nulls all twelve fields and the held target, and calling it twice throws
 * IllegalStateException.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class VgiftRankAdapter$Top3ViewHolder_ViewBinding implements Unbinder {
    private VgiftRankAdapter.Top3ViewHolder target;

    @UiThread
    public VgiftRankAdapter$Top3ViewHolder_ViewBinding(VgiftRankAdapter.Top3ViewHolder target, View source) {
        this.target = target;

        // Places 1, 2 and 3 follow the same four-view pattern. A field added to one place must
        // also be added here, in unbind, and among the holder's @BindView fields.
        target.ivTop1 = Utils.findRequiredViewAsType(source, R.id.iv_item_rank_top1_userimg, "field 'ivTop1'", ImageView.class);
        target.tvTop1Name = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_top1_username, "field 'tvTop1Name'", TextView.class);
        target.tvTop1Record = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_top1_record, "field 'tvTop1Record'", TextView.class);
        target.lyTop1Main = Utils.findRequiredViewAsType(source, R.id.ly_item_rank_top1_main, "field 'lyTop1Main'", LinearLayout.class);
        target.ivTop2 = Utils.findRequiredViewAsType(source, R.id.iv_item_rank_top2_userimg, "field 'ivTop2'", ImageView.class);
        target.tvTop2Name = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_top2_username, "field 'tvTop2Name'", TextView.class);
        target.tvTop2Record = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_top2_record, "field 'tvTop2Record'", TextView.class);
        target.lyTop2Main = Utils.findRequiredViewAsType(source, R.id.ly_item_rank_top2_main, "field 'lyTop2Main'", LinearLayout.class);
        target.ivTop3 = Utils.findRequiredViewAsType(source, R.id.iv_item_rank_top3_userimg, "field 'ivTop3'", ImageView.class);
        target.tvTop3Name = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_top3_username, "field 'tvTop3Name'", TextView.class);
        target.tvTop3Record = Utils.findRequiredViewAsType(source, R.id.tv_item_rank_top3_record, "field 'tvTop3Record'", TextView.class);
        target.lyTop3Main = Utils.findRequiredViewAsType(source, R.id.ly_item_rank_top3_main, "field 'lyTop3Main'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VgiftRankAdapter.Top3ViewHolder target = this.target;
        // A null target marks a binding that was already released, so a repeated unbind fails here
        // before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTop1 = null;
        target.tvTop1Name = null;
        target.tvTop1Record = null;
        target.lyTop1Main = null;
        target.ivTop2 = null;
        target.tvTop2Name = null;
        target.tvTop2Record = null;
        target.lyTop2Main = null;
        target.ivTop3 = null;
        target.tvTop3Name = null;
        target.tvTop3Record = null;
        target.lyTop3Main = null;
    }
}
