/*
 * Lists discussion subjects as rows with a small image, a name with a leading '#', a count of new
 * content and a follow button. The base adapter inflates the single layout and gets a
 * BbsSubjectViewHolder from getNewHolder, and that holder's setItemData fills a row for a
 * position. Taps on the follow button go to the listener from setItemClickListener, along with the
 * row position. The adapter itself never changes the follow state.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.common.adapter.BaseSmartAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;

public class GuideSubjectListAdapter extends BaseSmartAdapter<BbsSubject> {

    /**
     * Optional; while it is null, taps on the follow button do nothing.
     */
    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public GuideSubjectListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_guide_subject};
    }

    @Override
    protected ItemHolder getNewHolder(View rootView, int viewType) {
        return new BbsSubjectViewHolder(rootView);
    }

    public class BbsSubjectViewHolder extends BaseItemHolder {
        @BindView(R.id.iv_item_headimg)
        ImageView ivHead;
        @BindView(R.id.tv_item_name)
        TextView tvName;
        @BindView(R.id.tv_item_num)
        TextView tvCount;
        @BindView(R.id.tv_item_focus_on)
        TextView tvFocusOn;
        public BbsSubjectViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        public void setItemData(final int position) {
            final BbsSubject bbsSubject = getItem(position);
            // The 6.0 value is in dp and is converted to pixels for this device before it is
            // passed to the loader.
            ImageLoader.displayImageWithScaleTypeSize(ivHead, bbsSubject.getImg_url_small(), 0, ViewUtils.dpToPx(getContext(), 6.0F));
            tvName.setText("#" + bbsSubject.getName());
            // Only subjects whose top equals 1 get the hot icon on the right of the name. A
            // resource id of 0 means no drawable, so any other value leaves that side empty.
            int topDrawable = 0;
            if (bbsSubject.getTop() == 1) {
                topDrawable = R.drawable.hall_hot;
            }
            int drawableLeft = 0;
            // The left icon follows the subject's content type. A null or unknown type matches
            // none of the three keys, because TextUtils.equals is null-safe, and so leaves no
            // icon.
            if (TextUtils.equals(bbsSubject.getBbs_type(), BbsType.text_image.key)) {
                drawableLeft = R.drawable.icon_rcd_image_normal;
            } else if (TextUtils.equals(bbsSubject.getBbs_type(), BbsType.voice.key)) {
                drawableLeft = R.drawable.icon_rcd_sound_normal;
            } else if (TextUtils.equals(bbsSubject.getBbs_type(), BbsType.video.key)) {
                drawableLeft = R.drawable.icon_rcd_video_normal;
            }
            // Both sides are set on every bind, which clears icons left over when a recycled row
            // showed another subject.
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, topDrawable, 0);
            tvCount.setText(getContext().getString(R.string._count_new_content, bbsSubject.getBbs_cnt()));
            // The text, background and enabled state all test the same unfollowed check. A
            // followed subject therefore gets a gray, disabled button that no longer delivers
            // clicks.
            tvFocusOn.setText(getContext().getString(bbsSubject.getIs_follow() == BbsSubject.SUBJECT_IS_UNFOLLOW ? R.string.focus_on : R.string.has_focus_on));
            tvFocusOn.setBackgroundResource(bbsSubject.getIs_follow() == BbsSubject.SUBJECT_IS_UNFOLLOW ? R.drawable.btn_corner_yellow_qv : R.drawable.common_btn_corner_gray);
            tvFocusOn.setEnabled(bbsSubject.getIs_follow() == BbsSubject.SUBJECT_IS_UNFOLLOW);
            // The listener captures the position at bind time, and each bind replaces the listener
            // set before.
            tvFocusOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickCallback(v, position);
                    }
                }
            });
        }
    }
}
