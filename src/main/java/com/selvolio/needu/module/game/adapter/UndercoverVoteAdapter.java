/*
 * Feeds the undercover game's vote list, where each row shows a member's avatar, nickname,
 * seat-number badge and a selection marker. The selected position is the one piece of shared
 * state: setSelectedIndex stores it and redraws the list, and each holder's setItemData compares
 * its own position with it to show or hide the marker. Only one layout and one holder type exist,
 * so every row is built the same way.
 */
package com.selvolio.needu.module.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.game.model.GameUCMember;

public class UndercoverVoteAdapter extends BaseSmartAdapter<GameUCMember> {

    /**
     * -1 means nothing is selected; positions start at 0, so no row matches it.
     */
    private int selectedIndex = -1;

    /**
     * Badge images for seat numbers 1 through 8, read at index number minus one.
     */
    private int[] headIcons = new int[] {
            R.drawable.home_icon_first_me,
            R.drawable.home_icon_second_me,
            R.drawable.home_icon_third_me,
            R.drawable.home_icon_fourth_me,
            R.drawable.home_icon_fifth_me,
            R.drawable.home_icon_sixth_me,
            R.drawable.home_icon_seventh_me,
            R.drawable.home_icon_eighth_me
    };

    public UndercoverVoteAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[] {
                R.layout.item_undercover_vote
        };
    }

    @Override
    protected ItemHolder getNewHolder(View view, int type) {
        return new UndercoverVoteHolder(view);
    }

    protected class UndercoverVoteHolder extends BaseItemHolder {

        @BindView(R.id.undercover_vote_item_icon)
        ImageView ivHead;

        @BindView(R.id.undercover_vote_item_index)
        ImageView ivIndex;

        @BindView(R.id.undercover_vote_item_name)
        TextView tvName;

        @BindView(R.id.undercover_vote_item_state_layout)
        View viewSelected;

        public UndercoverVoteHolder(View view) {
            super(view);
        }

        @Override
        public void setItemData(int pos) {
            final GameUCMember mem = getData().get(pos);
            if (mem == null) {
                return;
            }

            // Avatar side length is 80% of the screen width minus 120dp, split four ways, with
            // integer division. Example: a 1080 px wide screen at density 3 gives 864 - 360 = 504,
            // so each avatar is 126 px square.
            int availWidth = AppInitializer.getInstance().screenWidth * 8 / 10 -
                    CommonUtils.dpToPx(getContext(), 120.0F);
            int padding = availWidth / 4;

            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(padding, padding);
            ivHead.setLayoutParams(iconLayoutParams);
            ImageLoader.displayImageWithScaleType(ivHead, mem.getUserHeadImg(), R.drawable.default_portrait);
            tvName.setText(mem.getNickName());

            // An empty number leaves index at -1, which sets resource 0 and so no badge; a number
            // that is not an integer makes Integer.valueOf throw NumberFormatException.
            int index = -1;
            if (!TextUtils.isEmpty(mem.getNumber())) {
                index = Integer.valueOf(mem.getNumber()) - 1;
            }
            ivIndex.setImageResource(index > -1 ? headIcons[index] : 0);

            // Only the row whose position equals selectedIndex shows the marker; GONE also removes
            // its space from the other rows.
            viewSelected.setVisibility(pos == selectedIndex ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置当前选中的位置，并刷新列表
     */
    public void setSelectedIndex(int selected) {
        // Redrawing re-binds the visible rows, so the old marker hides and the new one appears in
        // one pass.
        this.selectedIndex = selected;
        notifyDataSetChanged();
    }

    /**
     * 获取当前选中的位置
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
