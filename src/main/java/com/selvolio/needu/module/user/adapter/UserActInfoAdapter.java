/*
 * Shows a user's activities as cards with a rounded image, name, date range and state tag, built
 * on BaseRecyclerAdapter, which supplies the item list, getItem and the holder plumbing. newHolder
 * builds a UserActInfoHolder, whose constructor adds side margins, and bindData fills it for each
 * position. Each row's root view carries its position as a tag and shares the one click listener
 * given by setClickListener.
 */
package com.selvolio.needu.module.user.adapter;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.user.model.ActInfo;

public class UserActInfoAdapter extends BaseRecyclerAdapter<ActInfo> {

    public UserActInfoAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[] {R.layout.item_user_act};
    }

    /**
     * Field initializers run right after super(context) returns, so these colors are read once per
     * adapter and not on every bind.
     */
    int grayColor = ContextCompat.getColor(getContext(), R.color.text_content_gray);
    int mainColor = ContextCompat.getColor(getContext(), R.color.main_bg_color);
    int endIcon = R.drawable.icon_end;
    int ongoingIcon = R.drawable.icon_ongoing;

    @Override
    protected BaseHolder newHolder(View itemView, int viewType) {
        return new UserActInfoHolder(itemView);
    }

    public class UserActInfoHolder extends BaseHolder {


        @BindView(R.id.item_act_image)
        ImageView imageView;

        @BindView(R.id.item_act_title)
        TextView titleView;

        @BindView(R.id.item_act_desc)
        TextView descView;

        @BindView(R.id.item_act_tag)
        TextView tagView;

        public UserActInfoHolder(View itemView) {
            super(itemView);
            int dpValue = ViewUtils.dpToPx(UserActInfoAdapter.this.getContext(), 10f);
            // The width fills the parent and the height wraps the content, with 10 dp of left and
            // right margin converted by ViewUtils.dpToPx. This is applied once, when the holder is
            // made.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dpValue;
            lp.leftMargin = dpValue;
            itemView.setLayoutParams(lp);
        }

        @Override
        public void bindData(int position) {
            ActInfo actInfo = UserActInfoAdapter.this.getItem(position);

            int dpValue = ViewUtils.dpToPx(UserActInfoAdapter.this.getContext(), 10f);

            // The image URL last loaded is stored under R.id.tag_key, and loading is skipped when
            // the new URL equals it. Rebinding "a.jpg" after "a.jpg" therefore does not reload,
            // while a null URL always loads.
            if (actInfo.getImg() == null || ! actInfo.getImg().equals(imageView.getTag(R.id.tag_key))){
                ImageLoader.displayRoundedImage(imageView, actInfo.getImg(),0 , dpValue, RoundedCornersTransformation.CornerType.ALL);
                imageView.setTag(R.id.tag_key, actInfo.getImg());
            }

            titleView.setText(actInfo.getName());

            String sdate = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), actInfo.getStartTime());
            String edate = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), actInfo.getEndTime());
            // Both times are formatted with DateTimeUtils.getDateFormat and joined by 至 into one
            // range.
            descView.setText(sdate + "至"+edate);

            // Only state 1 gets the main color and the ongoing icon; states 0 and 2 and any other
            // value use gray with the end icon and differ only in label.
            if (actInfo.getState() == 0) {
                tagView.setText("未开始");
                tagView.setTextColor(grayColor);
                tagView.setCompoundDrawablesWithIntrinsicBounds(endIcon, 0,0,0);
            } else if (actInfo.getState() == 1) {
                tagView.setText("进行中");
                tagView.setTextColor(mainColor);
                tagView.setCompoundDrawablesWithIntrinsicBounds(ongoingIcon, 0,0,0);
            } else if(actInfo.getState() == 2) {
                tagView.setText("已结束");
                tagView.setTextColor(grayColor);
                tagView.setCompoundDrawablesWithIntrinsicBounds(endIcon, 0,0,0);
            } else {
                tagView.setText("其他");
                tagView.setTextColor(grayColor);
                tagView.setCompoundDrawablesWithIntrinsicBounds(endIcon, 0,0,0);
            }

            // The shared listener reads the clicked position from this tag. Rows bound before
            // setClickListener is called keep a null listener until they are rebound.
            getRootView().setTag(position);
            getRootView().setOnClickListener(clickListener);
        }
    }

    View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener listener){
        this.clickListener  = listener;
    }
}
