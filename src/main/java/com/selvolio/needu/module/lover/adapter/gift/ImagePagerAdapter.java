/*
 * Shows a list of images as pager pages, loading each page's original picture URL into an image
 * view. Tapping an image opens the full-screen viewer with the URLs of all images and the tapped
 * index, so the viewer can page through the whole set.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.common.ui.ImageViewer;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<Image> images;

    public ImagePagerAdapter(List<Image> images) {
        this.images = images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(
                R.layout.view_page_appointment_item, null);
        final ImageView imageView = (ImageView) itemView
                .findViewById(R.id.viewpager_shower_img);
        if (this.images.size() > 0 && this.images.get(position).getOriginal_pic() != null
                && !TextUtils.isEmpty(this.images.get(position).getOriginal_pic())) {
            String url = this.images.get(position).getOriginal_pic();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                ImageLoader.loadImage(imageView, url);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(container.getContext(), ImageViewer.class);
                        intent.putExtra("array", getImageUrls());
                        intent.putExtra("index", position);
                        container.getContext().startActivity(intent);
                    }
                });
                container.addView(itemView, 0);
            }
        }
        return itemView;
    }

    @Override
    public boolean isViewFromObject(android.view.View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, which isViewFromObject matches
        // against the view itself.
        container.removeView((View) object);
    }

    public String[] getImageUrls() {
        // Returns an empty array when there are no images; entries keep each image's original URL
        // in list order, including null or empty ones.
        String[] urls = {};
        if (images != null) {
            urls = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                urls[i] = images.get(i).getOriginal_pic();
            }
        }
        return urls;
    }

}
