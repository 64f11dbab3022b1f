/*
 * Lists BBS subjects as tiles using one layout and one holder type. Each bind loads the small
 * image when its URL is an HTTP URL, falling back to a bundled drawable, and shows the cleaned-up
 * name. It also sets a root click listener that records an analytics event and opens the subject's
 * detail page.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;

public class FollowSubjectAdapter extends BaseRecyclerAdapter<BbsSubject> {

    public static final int NO_ID = -1;

    public FollowSubjectAdapter(Context context, boolean isValid) {
        super(context, isValid);
    }

    @Override
    protected BaseHolder newHolder(View view, int type) {
        return new FollowSubjectHolder(view);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_follow_block};
    }

    class FollowSubjectHolder extends BaseHolder {

        @BindView(R.id.item_follow_img)
        ImageView imageView;

        @BindView(R.id.item_follow_name)
        TextView textView;

        public FollowSubjectHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(int position) {
            BbsSubject bbsSubject = getItem(position);
            // A small image URL that is not an HTTP URL falls back to the local topic drawable
            // instead of a load attempt.
            if (CommonUtils.isHttpUrl(bbsSubject.getImg_url_small())) {
                // The last argument is 6 dp converted to pixels for this device.
                ImageLoader.displayImageWithScaleTypeSize(imageView, bbsSubject.getImg_url_small(), 0, ViewUtils.dpToPx(getContext(), 6.0F));
            } else {
                imageView.setImageResource(R.drawable.community_topic_all);
            }

            // The name is trimmed, then the line break characters '\n' and '\r' are
            // removed.
            textView.setText(bbsSubject.getName().trim().replace("\n", "").replace("\r", ""));
            // The subject is stored on the root view so that the listener reads it from the
            // clicked view rather than from the bound local variable.
            getRootView().setTag(R.id.tag_item_key, bbsSubject);
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BbsSubject bbsSubject = (BbsSubject) v.getTag(R.id.tag_item_key);
                    AnalyticsUtil.reportEvent("BBS_SUBJECT_FOLLOWED_ITEM_4025");
                    // The event is reported first, and then the subject detail is launched by its
                    // subject_id.
                    BbsSubjectLauncher.launchSubjectDetail(getContext(), bbsSubject.getSubject_id());
                }
            });
        }
    }
}
