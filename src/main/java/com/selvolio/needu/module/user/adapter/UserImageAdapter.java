/*
 * Shows a user's photos in a RecyclerView, with an add cell for empty slots and a review label on
 * photos under review. setImages stores the image list and rebuilds picUrls, the original-size
 * URLs of the images that have one, in list order. Tapping a photo opens ImageViewer on that URL
 * array at the matching index. Tapping the add cell opens the upload screen with the user info.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.user.ui.UserUpLoadPhotosActivity;

import java.util.ArrayList;
import java.util.List;

public class UserImageAdapter extends RecyclerView.Adapter {
    Context context;

    WEUserInfo userInfo;

    public UserImageAdapter(Context context){
        this.context = context;
    }

    /**
     * The user info is only stored; the add cell's click handler reads it at click time, so a
     * later call still reaches the upload screen.
     */
    public void setUserInfo(WEUserInfo userInfo){
        this.userInfo = userInfo;

    }

    List<Image> images = new ArrayList<>();
    List<String> picUrls = new ArrayList<>();
    public void setImages(java.util.List<Image> images){
        this.images = images;
        // picUrls is cleared and refilled rather than replaced, so it follows the latest images.
        if (picUrls != null && ! picUrls.isEmpty())
            picUrls.clear();

        for (Image image : images) {
            if (!TextUtils.isEmpty(image.getOriginal_pic())) {
                picUrls.add(image.getOriginal_pic());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images == null? 0: images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Holders are made only through createHolder, so the ImageHolder cast in onBindViewHolder
        // holds.
        return createHolder(parent, viewType);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_image,
                parent, false);

        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageHolder)holder, position);
    }

    public void bindHolder(ImageHolder holder, final int position){
        Image image = images.get(position);
        // The position is stored as the tag on each bind, and the photo click reads it back from
        // there.
        holder.itemView.setTag(position);
        if (image.getState() == Image.STATE_EMPTY){
            holder.imageView.setImageResource(R.drawable.icon_edit_add_normal);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserUpLoadPhotosActivity.class);
                    intent.putExtra("INTENT_USERINFO", userInfo);
                    context.startActivity(intent);
                }
            });
        } else {
            ImageLoader.displayImageWithScaleTypeSize(holder.imageView, image.getHalfsize_pic(), R.drawable.default_bbs_null, ViewUtils.dpToPx(context,10));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position=(Integer) v.getTag();
                    // Converts the list position into an index in picUrls by counting the earlier
                    // images that have an original URL. Example: images A (URL), B (none) and C
                    // (URL) give picUrls [A, C]; tapping C at position 2 counts only A, so the
                    // index is 1.
                    int index = 0;
                    for (int i = 0; i < position; i++) {
                        if (!TextUtils.isEmpty(images.get(i).getOriginal_pic())) {
                            index++;
                        }
                    }
                    Intent intent = new Intent(context, ImageViewer.class);
                    intent.putExtra("array",picUrls.toArray(new String[picUrls.size()]));
                    intent.putExtra("index",index);
                    context.startActivity(intent);
                }
            });
        }

        // The review state only adds the label; the image or add icon above is set independently.
        if (image.getState() == Image.STATE_REVIEW){
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setText(R.string.review);
        } else {
            holder.stateView.setVisibility(View.GONE);
        }
    }


    public class ImageHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView stateView;

        public ImageHolder(View view){
            super(view);

            imageView = (ImageView) view.findViewById(R.id.iv_image);
            stateView = (TextView) view.findViewById(R.id.tv_state);
        }
    }

}
