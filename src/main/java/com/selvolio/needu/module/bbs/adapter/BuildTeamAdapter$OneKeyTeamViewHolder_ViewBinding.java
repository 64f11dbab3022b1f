/*
 * Connects the ten views of a team-up row to a OneKeyTeamViewHolder and releases them. The
 * constructor finds each view by id in the row's source view and throws if any is absent or of the
 * wrong class. unbind nulls those fields and clears the target, so it may be called only once; a
 * second call finds no target and throws IllegalStateException.
 */
package com.selvolio.needu.module.bbs.adapter;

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

public class BuildTeamAdapter$OneKeyTeamViewHolder_ViewBinding implements Unbinder {
    private BuildTeamAdapter.OneKeyTeamViewHolder target;

    @UiThread
    public BuildTeamAdapter$OneKeyTeamViewHolder_ViewBinding(BuildTeamAdapter.OneKeyTeamViewHolder target, View source) {
        this.target = target;
        // gameRoot is looked up without a type check because the holder declares it as a plain
        // View.
        target.gameRoot = Utils.findRequiredView(source, R.id.bbs_item_game, "field 'gameRoot'");
        target.gameTitleView = Utils.findRequiredViewAsType(source, R.id.bbs_item_game_title, "field 'gameTitleView'", TextView.class);
        target.gameContentView = Utils.findRequiredViewAsType(source, R.id.bbs_item_game_content, "field 'gameContentView'", TextView.class);
        target.gamePersonImageView = Utils.findRequiredViewAsType(source, R.id.bbs_item_game_person_icon, "field 'gamePersonImageView'", ImageView.class);
        target.gamePersonTitleView = Utils.findRequiredViewAsType(source, R.id.bbs_item_game_person_title, "field 'gamePersonTitleView'", TextView.class);
        target.gamePersonSexView = Utils.findRequiredViewAsType(source, R.id.bbs_item_game_person_sex, "field 'gamePersonSexView'", ImageView.class);
        target.gameGroup = Utils.findRequiredViewAsType(source, R.id.bbs_item_game_ly, "field 'gameGroup'", LinearLayout.class);
        // The member avatar area must be a FlowLayout from org.apmem.tools.layouts, the class the
        // holder declares.
        target.gamePersonGroup = Utils.findRequiredViewAsType(source, R.id.bbs_item_game_person_group, "field 'gamePersonGroup'", FlowLayout.class);
        target.gameTimeView = Utils.findRequiredViewAsType(source, R.id.bbs_item_game_time, "field 'gameTimeView'", TextView.class);
        target.gameIconView = Utils.findRequiredViewAsType(source, R.id.bbs_item_game_icon, "field 'gameIconView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BuildTeamAdapter.OneKeyTeamViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target first makes any repeated unbind hit the null check above.
        this.target = null;
        target.gameRoot = null;
        target.gameTitleView = null;
        target.gameContentView = null;
        target.gamePersonImageView = null;
        target.gamePersonTitleView = null;
        target.gamePersonSexView = null;
        target.gameGroup = null;
        target.gamePersonGroup = null;
        target.gameTimeView = null;
        target.gameIconView = null;
    }
}
