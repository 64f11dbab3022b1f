/*
 * Lists dating rooms in a RecyclerView: the first row uses a separate top layout and every later
 * row uses the ordinary one. Both row kinds bind through BlindDateListHolder.bindData. It sizes
 * the cover block from the screen width, loads the cover and room images, and fills in the name,
 * two counters and up to three labels. It also starts or stops the online indicator animation.
 * Each row keeps its RoomInfo in a view tag, and a click passes that room to the
 * OnRoomClickListener, if one is set.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Dating2ListAdapter extends BaseRecyclerAdapter<RoomInfo> {
    public Dating2ListAdapter(Context context) {
        super(context);
    }

    /**
     * Read when a row is clicked rather than when it is bound, so setting or replacing it later
     * also affects rows already on screen.
     */
    OnRoomClickListener listener;

    public void setListener(OnRoomClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int[] getLayoutIds() {
        // The two layouts are listed in the order of view types 0 and 1 returned by
        // getItemViewType.
        return new int[]{R.layout.item_dating2_top, R.layout.item_dating2};
    }

    @Override
    protected BaseHolder newHolder(View itemView, int viewType) {
        // View type 0 gets a TopHolder and anything else a BlindDateListHolder. With
        // getItemViewType below, only position 0 yields type 0.
        return viewType == 0 ? new TopHolder(itemView) : new Dating2ListAdapter.BlindDateListHolder(itemView);
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }


    /**
     * TopHolder inherits every bound view and the whole of bindData. The top layout therefore has
     * to carry the same view ids as the ordinary row for the required lookups to succeed.
     */
    class TopHolder extends BlindDateListHolder {
        public TopHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
        }
    }

    class BlindDateListHolder extends BaseRecyclerAdapter.BaseHolder {

        @BindView(R.id.item_left_layout)
        View leftLayout;
        @BindView(R.id.item_left_image)
        ImageView coverImageView;
        @BindView(R.id.item_left_sex_tag)
        ImageView sexTagView;
        @BindView(R.id.item_user_icon)
        ImageView userIconView;
        @BindView(R.id.item_user_tag_layout)
        LinearLayout tagLayout;
        @BindView(R.id.item_user_tag1)
        TextView tag1View;
        @BindView(R.id.item_user_tag2)
        TextView tag2View;
        @BindView(R.id.item_user_tag3)
        TextView tag3View;
        @BindView(R.id.item_name)
        TextView roomNameView;
        @BindView(R.id.item_desc1)
        TextView desc1View;
        @BindView(R.id.item_desc2_image)
        ImageView desc2TagView;
        @BindView(R.id.item_desc2)
        TextView desc2View;

        public BlindDateListHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position) {
            // Worked example: on a 1080 px wide screen where 40 dp converts to 120 px, width is
            // 960 and the left block becomes (int)(960 * 0.72727275) = 698 px. The value is
            // written into the existing layout params, so it takes effect at the next layout pass.
            int width = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(Dating2ListAdapter.this.getContext(), 40.0F);
            leftLayout.getLayoutParams().width = (int) (width * 0.72727275F);

            RoomInfo item = Dating2ListAdapter.this.getItem(position);
            ImageLoader.displayImageWithScaleTypeSize(coverImageView, item.getCoverUrl(), R.drawable.love_room_cover_default, ViewUtils.dpToPx(Dating2ListAdapter.this.getContext(), 10.0F));
            // Dating type 0 gets the boy tag; any other value gets the girl tag.
            if (item.getDatingType() == 0) {
                sexTagView.setImageResource(R.drawable.home_boy_normal);
            } else {
                sexTagView.setImageResource(R.drawable.home_girl_normal);
            }
            ImageLoader.displayImageWithScaleType(userIconView, item.room_img, R.drawable.default_portrait);
            roomNameView.setText(item.room_name);

            desc1View.setText(Dating2ListAdapter.this.getContext().getString(R.string.blind_date_succ_, item.recentMatchSuccessPerson));
            desc2View.setText(Dating2ListAdapter.this.getContext().getString(R.string.dating_person_hot_, item.recentOnlinePerson));

            final List<RoomDatingLabel> datingLabelList = item.getDatingLabelList();
            // A null label list counts as empty. With one, two or three labels, that many tags are
            // filled from the front and the rest are hidden; with five labels, only the first
            // three appear.
            int datingLabelListSize = datingLabelList == null ? 0 : datingLabelList.size();
            if (datingLabelListSize == 0) {
                tag1View.setVisibility(View.GONE);
                tag2View.setVisibility(View.GONE);
                tag3View.setVisibility(View.GONE);
            } else if (datingLabelListSize == 1) {
                tag1View.setVisibility(View.VISIBLE);
                tag2View.setVisibility(View.GONE);
                tag3View.setVisibility(View.GONE);
                tag1View.setText(datingLabelList.get(0).getLabelName());
            } else if (datingLabelListSize == 2) {
                tag1View.setVisibility(View.VISIBLE);
                tag2View.setVisibility(View.VISIBLE);
                tag3View.setVisibility(View.GONE);
                tag1View.setText(datingLabelList.get(0).getLabelName());
                tag2View.setText(datingLabelList.get(1).getLabelName());
            } else if (datingLabelListSize > 2) {
                tag1View.setVisibility(View.VISIBLE);
                tag2View.setVisibility(View.VISIBLE);
                tag3View.setVisibility(View.VISIBLE);
                tag1View.setText(datingLabelList.get(0).getLabelName());
                tag2View.setText(datingLabelList.get(1).getLabelName());
                tag3View.setText(datingLabelList.get(2).getLabelName());
            }
            // The cast expects the image's drawable to be an AnimationDrawable or null. Stopping
            // it for rooms with no one online matters because the view is recycled and may still
            // be animating from the room it showed before.
            AnimationDrawable animationDrawable = (AnimationDrawable) desc2TagView.getDrawable();
            if (item.recentOnlinePerson > 0) {
                if (animationDrawable != null)
                    animationDrawable.start();
            } else {
                if (animationDrawable != null)
                    animationDrawable.stop();
            }
            // Storing the room on the row under tag_item_key lets the click handler read the room
            // the row currently shows, even after recycling rebinds it.
            getRootView().setTag(R.id.tag_item_key, item);
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomInfo tag = (RoomInfo) v.getTag(R.id.tag_item_key);
                    // A click before any listener is set does nothing.
                    if (listener != null) {
                        listener.onRoomClick(v, tag);
                    }
                }
            });
        }
    }

    public interface OnRoomClickListener {
        void onRoomClick(View view, RoomInfo room);
    }
}
