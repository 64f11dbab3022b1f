/*
 * Lists the room gift setting options, one item_room_gift_setting row per RoomGiftSettingBean,
 * built on BaseItemAdapter. Each row shows the bean's text and a tag icon that is visible only
 * while the bean is checked. Tapping a row reports its position to the ItemClickListener set
 * through setOnItemClickListener. The adapter has a single view type and a single layout.
 */
package com.selvolio.needu.module.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.model.RoomGiftSettingBean;

import java.util.List;

public class RoomGiftSettingAdapter extends BaseItemAdapter<RoomGiftSettingBean> {

    private ItemClickListener listener;

    public RoomGiftSettingAdapter(Context context, List<RoomGiftSettingBean> data) {
        super(context, data);
    }


    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_room_gift_setting};
    }

    @Override
    protected ItemViewHolder createViewHolder(int type, int position, ViewGroup parent) {
        // The view is inflated with no parent, so the layout root's params are dropped. The type
        // and position arguments are not used.
        return new RoomGiftSettingHolder(inflater.inflate(getAllLayoutIds()[0], null));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {

    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }



    public class RoomGiftSettingHolder extends ItemViewHolder<RoomGiftSettingBean> {

        @BindView(R.id.item_room_gift_setting_txt)
        TextView textView;
        @BindView(R.id.item_room_gift_setting_tag)
        ImageView tagView;

        public RoomGiftSettingHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Context context, List<RoomGiftSettingBean> data, final int position) {
            RoomGiftSettingBean bean = data.get(position);
            textView.setText(bean.getTxt());
            // The icon uses GONE rather than INVISIBLE, so an unchecked row's icon takes up no
            // space.
            tagView.setVisibility(bean.isChecked() ? View.VISIBLE : View.GONE);
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // Only the position captured at bind time is passed, so the bean has to be
                        // looked up from that position.
                        listener.onItemClickCallback(v, position);
                    }
                }
            });
        }
    }
}
