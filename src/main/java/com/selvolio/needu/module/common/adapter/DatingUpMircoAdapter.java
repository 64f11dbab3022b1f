/*
 * Lists the users who applied to go up on the mic, one item_dating_up_mirco row per DatingUser,
 * built on BaseRecyclerAdapter. Each row shows the user's portrait, a sex icon and a numbered
 * name. Tapping a row passes that row's user to the listener set through setOnItemClickListener.
 */
package com.selvolio.needu.module.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.melvevan.libs.constant.work.Gender;

public class DatingUpMircoAdapter extends BaseRecyclerAdapter<DatingUser> {

    private OnItemClickListener listener;

    public DatingUpMircoAdapter(Context context, boolean wrapContent) {
        super(context, wrapContent);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    protected BaseHolder newHolder(View v, int viewType) {
        return new DatingUpMircoHolder(v);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_dating_up_mirco};
    }

    class DatingUpMircoHolder extends BaseHolder {

        @BindView(R.id.iv_item_dating_up_mirco_portrait)
        ImageView portraitView;
        @BindView(R.id.iv_item_dating_up_mirco_sex)
        ImageView sexView;
        @BindView(R.id.tv_item_dating_up_mirco_name)
        TextView nameView;

        public DatingUpMircoHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            final DatingUser user = getItem(position);
            ImageLoader.displayImageWithScaleType(portraitView, user.getHeadImgURL(), R.drawable.default_portrait);
            // Only the male value gives the man icon; any other sex value shows the woman icon.
            sexView.setImageResource(user.getSex() == Gender.male.value.intValue() ? R.drawable.icon_man : R.drawable.icon_woman);
            // Numbering is one-based, so position 0 shows "1." followed by the nickname.
            nameView.setText((position + 1) + "." + user.getNickName());
            // The click handler is set again on every bind and captures this row's user. It checks
            // the listener at click time, so a listener set after binding still receives clicks.
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onItemClick(view, user);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener{

        void onItemClick(View view, DatingUser user);
    }
}
