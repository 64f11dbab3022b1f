/*
 * Assigns the four views of a normal rank row, looked up by ID, to a NoramlViewHolder's fields,
 * and throws if any view is missing or has the wrong type. unbind sets those fields and the stored
 * holder to null, and throws IllegalStateException on a second call.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class VgiftRankAdapter$NoramlViewHolder_ViewBinding implements Unbinder {
    private VgiftRankAdapter.NoramlViewHolder target;

    @UiThread
    public VgiftRankAdapter$NoramlViewHolder_ViewBinding(VgiftRankAdapter.NoramlViewHolder target, View source) {
        this.target = target;

        target.ivRank = Utils.findRequiredViewAsType(source, R.id.rank_userimg, "field 'ivRank'", ImageView.class);
        target.tvRankName = Utils.findRequiredViewAsType(source, R.id.rank_username, "field 'tvRankName'", TextView.class);
        target.tvRankRecord = Utils.findRequiredViewAsType(source, R.id.rank_record, "field 'tvRankRecord'", TextView.class);
        target.tvRank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'tvRank'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VgiftRankAdapter.NoramlViewHolder target = this.target;
        // A null target means unbind already ran, and this check makes a repeat call fail instead
        // of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivRank = null;
        target.tvRankName = null;
        target.tvRankRecord = null;
        target.tvRank = null;
    }
}
