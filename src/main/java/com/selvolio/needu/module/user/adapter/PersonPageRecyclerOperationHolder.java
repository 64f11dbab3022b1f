/*
 * Shows one feed entry as a full-width operation image whose height is a fixed ratio of its width,
 * and opens the entry's text as a link when the image is tapped. The holder reads its entry from
 * the adapter, which it holds through a weak reference. It sizes the image from the screen width,
 * loads it, and attaches a click listener. recycle clears the image once the view is no longer
 * needed.
 */
package com.selvolio.needu.module.user.adapter;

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

public class PersonPageRecyclerOperationHolder extends BaseRecyclerAdapter.BaseHolder {

    @BindView(R.id.bbs_operation_image_ly)
    View operationLayout;
    @BindView(R.id.bbs_operation_image)
    ImageView operationView;

    public static final float IMAGE_RATIO = 0.72f;
    /**
     * Weak so the holder does not keep the adapter alive; bindData needs the adapter to still be
     * present.
     */
    protected WeakReference<BbsRecyclerAdapter> adapterRef;

    public PersonPageRecyclerOperationHolder(BbsRecyclerAdapter adapter, View itemView) {
        super(itemView);
        adapterRef = new WeakReference<>(adapter);
    }

    public void recycle() {
        // The bound field can be null here, for example after the binding is released, so there is
        // nothing to clear.
        if (operationView == null) {
            return;
        }
        ImageUtil.clearImageView(operationView);
    }

    @Override
    public void bindData(int position) {
        // position indexes the adapter's data list directly, so it must lie within that list's
        // bounds.
        Bbs bbs = adapterRef.get().getData().get(position);
        // 运营图片
        int imageWidth = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getAdapterContext(), 10.0F);
        // If 10 dp converts to 30 px on a 1080 px wide screen, the width is 1050 and the height is
        // (int)(1050 × 0.72) = 756, with the fraction truncated.
        int imageHeight = (int) (imageWidth *  IMAGE_RATIO) ;
        ViewGroup.LayoutParams layoutParams = operationView.getLayoutParams();
        layoutParams.height = imageHeight;
        operationView.setLayoutParams(layoutParams);
        int padding = ViewUtils.dpToPx(getAdapterContext(), 5.0F);
        operationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.displayImageWithScaleTypeSize(operationView, bbs.getOperation_image_url(), R.drawable.common_layout_square_trwi_middle, padding);
        // A new listener replaces the previous one on every bind, so a recycled view opens the
        // current entry's text.
        operationView.setOnClickListener(new UrlClickListener(bbs.getText()));
    }

    /**
     * Returns null when no adapter reference exists or when the adapter has been collected.
     */
    private Context getAdapterContext() {
        if (adapterRef == null || adapterRef.get() == null) {
            return null;
        }
        return adapterRef.get().getContext();
    }

    private static class UrlClickListener implements View.OnClickListener {
        String url;

        public UrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Empty or null text makes the tap do nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            MyUrlSpan.clickAction(v.getContext(), url);
        }
    }
}
