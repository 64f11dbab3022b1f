/*
 * Shows a list of users as avatar images with one layout and one holder type, loading each user's
 * head icon and passing default_portrait to the loader. RoomSupportAdapter nests it in every
 * recruit row through the wrap constructor.
 */
package com.selvolio.needu.module.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.lover.model.BaseUser;

public class RoomSupportUserAdapter extends BaseRecyclerAdapter<BaseUser> {
    public RoomSupportUserAdapter(Context context) {
        super(context);
    }

    /**
     * The wrap flag goes to BaseRecyclerAdapter unchanged, and its effect is defined there.
     */
    public RoomSupportUserAdapter(Context context, boolean wrap) {
        super(context, wrap);
    }

    @Override
    protected BaseHolder newHolder(View view, int viewType) {
        return new RoomSupportUserHolder(view);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_room_support_user};
    }

    class RoomSupportUserHolder extends BaseHolder {
        @BindView(R.id.item_user_img)
        ImageView imageView;

        public RoomSupportUserHolder(View v) {
            super(v);
        }


        @Override
        public void bindData(int position) {
            // A null entry at this position throws at getHeadImgIconUrl.
            BaseUser item = getItem(position);
            ImageLoader.displayImageWithScaleType(imageView, item.getHeadImgIconUrl(),
                    R.drawable.default_portrait);
        }
    }
}
