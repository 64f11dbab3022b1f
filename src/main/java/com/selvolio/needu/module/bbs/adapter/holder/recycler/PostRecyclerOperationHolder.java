/*
 * Binds a forum list row that shows one full-width image, read from the Bbs item at the given
 * position, and opens a link when the image is tapped. bindData sizes the image from the screen
 * width, loads it with rounded corners and attaches a listener that uses the item's text value as
 * the URL to open. clearImage lets the owner release the loaded image.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.widget.MyUrlSpan;

import java.lang.ref.WeakReference;

public class PostRecyclerOperationHolder extends BaseRecyclerAdapter.BaseHolder {

    @BindView(R.id.bbs_operation_image_ly)
    View operationLayout;

    @BindView(R.id.bbs_operation_image)
    ImageView operationView;

    /**
     * Image height as a fraction of the usable width.
     */
    public static final float IMAGE_RATIO = 0.72f;

    protected WeakReference<BbsRecyclerAdapter> adapterRef;

    public PostRecyclerOperationHolder(BbsRecyclerAdapter adapter, View view) {
        super((view));
        adapterRef = new WeakReference<>(adapter);
    }

    public void clearImage() {
        // The field is null before binding and after unbind, and clearing is skipped in both
        // cases.
        if (operationView == null) {
            return;
        }
        ImageUtil.clearImageView(operationView);
    }

    @Override
    public void bindData(int position) {
        Bbs data = adapterRef.get().getData().get(position);
        // Height is (screen width - 10dp) × 0.72, truncated: on a 1080px screen at density 3,
        // (1080 - 30) × 0.72 = 756px.
        int imageHeight = (int) ((AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 10)) * IMAGE_RATIO);
        ViewGroup.LayoutParams layoutParams = operationView.getLayoutParams();
        layoutParams.height = imageHeight;
        operationView.setLayoutParams(layoutParams);
        int cornerRadius = ViewUtils.dpToPx(getContext(), 5);
        operationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.displayImageWithScaleTypeSize(operationView, data.getOperation_image_url(), R.drawable.common_layout_square_trwi_middle, cornerRadius);
        // The listener receives data.getText() as the URL to open.
        operationView.setOnClickListener(new UrlClickListener(data.getText()));
    }

    /**
     * Returns null if no adapter reference was set or the adapter has been garbage collected.
     */
    private Context getContext() {
        if (adapterRef == null || adapterRef.get() == null) {
            return null;
        }
        return adapterRef.get().getContext();
    }

    /**
     * Static, so it holds only the URL and no reference to the holder. A null or empty URL makes a
     * tap do nothing; otherwise the tapped view's own Context is used to open it.
     */
    private static class UrlClickListener implements View.OnClickListener {

        String url;

        public UrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(this.url)) {
                return;
            }
            MyUrlSpan.clickAction(v.getContext(), this.url);
        }
    }
}
