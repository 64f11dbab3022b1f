/*
 * Shows an operations floor as a single large image whose height comes from the screen width.
 * Tapping the image passes the post's text to MyUrlSpan as a link target. The two view fields are
 * filled by PostNewOperationHolder_ViewBinding, and recycle clears the loaded image.
 */
package com.selvolio.needu.module.bbs.adapter.holder;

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
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.adapter.BbsAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.common.widget.MyUrlSpan;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 运营楼层
 */
@Deprecated
public class PostNewOperationHolder extends BaseItemAdapter.ItemViewHolder<Bbs> {
    /**
     * Height factor applied to the screen width less 10dp.
     */
    public static final float ratio = 0.72f;

    @BindView(R.id.bbs_operation_image_ly)
    View operationLayout;

    @BindView(R.id.bbs_operation_image)
    ImageView operationView;

    /**
     * Held weakly so the holder does not keep the adapter alive.
     */
    protected WeakReference<BbsAdapter> adapterRef;

    public PostNewOperationHolder(BbsAdapter adapter, View itemView) {
        super(itemView);
        adapterRef = new WeakReference<>(adapter);
    }

    @Override
    public void bindData(Context context, List<Bbs> bbsList, int pos) {
        final Bbs bbs = bbsList.get(pos);
        // Despite its name, this value becomes the image height. Example: a screen width of 1080
        // and 10dp of 30px give (1080-30)*0.72 = 756.
        int parentWidth = (int) ((AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(context, 10)) * ratio);

        ViewGroup.LayoutParams lps = operationView.getLayoutParams();
        lps.height = parentWidth;
        operationView.setLayoutParams(lps);

        // A 5dp radius is passed to the resized image load below.
        int radius = CommonUtils.dpToPx(context, 5);
        operationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.displayImageResized(operationView, bbs.getOperation_image_url(), R.drawable
                .common_layout_square_trwi_middle, radius);
        // The post's text, not an image URL, is what the click opens.
        operationView.setOnClickListener(new LinkClickListener(bbs.getText()));
    }

    public void recycle() {
        if (operationView == null) {
            return;
        }
        ImageUtil.clearImageView(operationView);
    }

    /**
     * Returns null once the adapter has been collected.
     */
    private Context getAdapterContext() {
        return adapterRef != null && adapterRef.get() != null ? adapterRef.get().getContext() : null;
    }


    private static class LinkClickListener implements View.OnClickListener {
        String url;

        public LinkClickListener(String link) {
            this.url = link;
        }

        @Override
        public void onClick(View view) {
            // An empty or null link makes the tap do nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            MyUrlSpan.clickAction(view.getContext(), url);
        }
    }
}
