/*
 * Shows blind-date rooms (RoomInfo) in a RecyclerView, with one row layout for every item.
 * BaseRecyclerAdapter asks for the layout id and a holder, and each BlindDateListHolder fills its
 * bound views in bindData. It sizes the row from the screen dimensions held by AppInitializer and
 * picks male or female styling from the dating type. It then writes the online count, room name,
 * match count, avatar and label text. Clicks on the row body go to the listener set with
 * setOnItemClickListener, carrying the RoomInfo stored in the view's tag.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.chat.model.RoomDatingLabel;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;

import java.util.List;

public class DatingListAdapter extends BaseRecyclerAdapter<RoomInfo> {
    /**
     * May stay null, and clicks are then dropped. It is read at click time, so a listener set
     * after rows are bound still receives clicks.
     */
    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public DatingListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getLayoutIds() {
        // There is one layout, so every row gets the same holder type.
        return new int[]{R.layout.item_blind_date};
    }

    @Override
    protected BaseHolder newHolder(View itemView, int layoutId) {
        // layoutId is ignored because getLayoutIds offers only one layout.
        return new BlindDateListHolder(itemView);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RoomInfo roomInfo);
    }

    class BlindDateListHolder extends BaseHolder {

        @BindView(R.id.iv_item_blind_date_room_image)
        ImageView ivBg;
        @BindView(R.id.tv_item_blind_date_field)
        TextView tvField;
        @BindView(R.id.iv_item_blind_date_play)
        ImageView ivPlay;
        @BindView(R.id.tv_item_blind_date_onlines)
        TextView tvOnlines;
        @BindView(R.id.tv_item_blind_date_name)
        TextView tvName;
        @BindView(R.id.tv_item_blind_date_room_desc)
        TextView tvRoomDesc;
        @BindView(R.id.tv_item_blind_date_user_desc)
        TextView tvUserDesc;
        @BindView(R.id.iv_item_blind_date_user_headimg)
        ImageView ivHeadImg;
        @BindView(R.id.iv_item_blind_date_bottom)
        ImageView ivBottomLight;
        @BindView(R.id.layout_item_blind_date_main)
        FrameLayout layoutMain;
        @BindView(R.id.layout_item_blind_date_body)
        FrameLayout layoutBody;

        public BlindDateListHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(int position) {
            RoomInfo roomInfo = getItem(position);

            // The cast assumes layoutMain is the row's root inside the RecyclerView. Its bottom
            // margin is 12% of screen height, rounded down: a 1920 px screen gives 23040 / 100 =
            // 230 px.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layoutMain.getLayoutParams();
            lp.bottomMargin = AppInitializer.getInstance().screenHeight * 12 / 100;
            layoutMain.setLayoutParams(lp);

            // The cover is 110 dp narrower than the screen and 1.6 times as tall as it is wide.
            // Dividing before multiplying rounds the width down to a multiple of 10 first: a width
            // of 975 gives 97 * 16 = 1552, not 1560.
            int width = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 110);
            int height = (width / 10) * 16;

            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width, height);
            ivBg.setLayoutParams(lp1);
            // The last argument is 12 dp converted to pixels for the current device.
            ImageLoader.displayImageWithScaleTypeSize(ivBg, roomInfo.getCoverUrl(), R.drawable.default_bbs_null, ViewUtils.dpToPx(getContext(), 12));

            // Type 0 selects the male styling, and every other value falls to the female branch.
            // Both branches set the same four views, so a recycled row never keeps the other
            // style.
            if (roomInfo.getDatingType() == 0){
                //男神场
                tvField.setText(getContext().getString(R.string.male_god_field));
                tvField.setBackgroundResource(R.drawable.bg_blind_date_male_right_radius);
                ivHeadImg.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_circle_user_male));
                tvUserDesc.setBackgroundResource(R.drawable.bg_blind_date_male_right_radius);
                ivBottomLight.setImageResource(R.drawable.date_blue_light);
            } else {
                //女神场
                tvField.setText(getContext().getString(R.string.female_god_field));
                tvField.setBackgroundResource(R.drawable.bg_blind_date_female_right_radius);
                ivHeadImg.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_circle_user_female));
                tvUserDesc.setBackgroundResource(R.drawable.bg_blind_date_female_right_radius);
                ivBottomLight.setImageResource(R.drawable.date_red_light);
            }

            // The cast assumes that any drawable on ivPlay is an AnimationDrawable. A row whose
            // ivPlay has no drawable skips the start.
            AnimationDrawable animDraw = (AnimationDrawable) ivPlay.getDrawable();
            if (null != animDraw) animDraw.start();

            // The count is joined to a literal suffix in code, not to a string resource.
            tvOnlines.setText(roomInfo.recentOnlinePerson + "人在线");
            tvName.setText(roomInfo.room_name);
            tvRoomDesc.setText(getContext().getString(R.string.blind_date_succ_, roomInfo.recentMatchSuccessPerson));

            ImageLoader.displayImageWithScaleType(ivHeadImg, roomInfo.getImage(), R.drawable.default_portrait);

            // Label names are joined with " | " and no separator follows the last one: labels a,
            // b, c give "a | b | c". A null or empty list clears the text, so a recycled row does
            // not keep stale labels.
            List<RoomDatingLabel> list = roomInfo.getDatingLabelList();
            if (null != list && !list.isEmpty()){
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).getLabelName());
                    if (i != list.size() - 1) sb.append(" | ");
                }
                tvUserDesc.setText(sb.toString());
            } else {
                tvUserDesc.setText("");
            }

            // The click handler reads the room from the tag rather than the position, so it
            // reports whichever item was last bound to this row.
            layoutBody.setTag(roomInfo);
            layoutBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomInfo roomInfo1 = (RoomInfo) v.getTag();
                    if (listener != null) {
                        listener.onItemClick(v, roomInfo1);
                    }
                }
            });
        }
    }


}
