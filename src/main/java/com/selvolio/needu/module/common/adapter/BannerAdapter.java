/*
 * Pages banner images in a ViewPager. setBanners keeps one ImageView per banner. Each page shows
 * its banner's image with rounded corners and opens the banner's click URL when tapped. The
 * banners list and the imageViews list must stay the same length, because instantiateItem looks up
 * both by the same position.
 */
package com.selvolio.needu.module.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.common.model.BannerData;
import com.selvolio.needu.module.common.widget.MyUrlSpan;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private Context context;
    private List<BannerData> banners;
    /**
     * This list runs parallel to banners: entry i is the page view for banner i, and the views are
     * reused across setBanners calls.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    public BannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
        if (banners == null) {
            imageViews.clear();
        } else {
            // 复用已有的ImageView，只增删数量差
            while (imageViews.size() != banners.size()) {
                // With 5 views and 3 banners, the loop drops the last two views. With 2 views and
                // 4 banners, it appends two center-cropped views.
                if (imageViews.size() > banners.size()) {
                    imageViews.remove(imageViews.size() - 1);
                } else {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageViews.add(imageView);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed, so after notifyDataSetChanged the pager destroys and
        // re-creates all pages instead of keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = imageViews.get(position);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The corner radius is 10dp converted to pixels and is applied to all four corners.
        ImageLoader.displayImageWithTransform(imageView, banners.get(position).getImageUrl(), 0,
                new RoundedCornersTransformation(CommonUtils.dpToPx(context, 10.0F), 0, RoundedCornersTransformation.CornerType.ALL));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is read from the current list at click time, so after setBanners the
                // same position opens the new banner's URL.
                MyUrlSpan.clickAction(context, banners.get(position).getClickUrl());
            }
        });
        // The ImageView itself is the page key, which matches the identity check in
        // isViewFromObject and the cast in destroyItem.
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view itself, which instantiateItem returned as the page key.
        container.removeView((View) object);
    }
}
