/*
 * Shows a list of BBS subjects, one row layout per subject: a rounded cover image, the name with
 * an optional hot badge, a post count and a follow toggle. Rows come from
 * BbsSubjectViewHolder.bindData, which reads the subject at its position through getItem. Taps on
 * the follow toggle go to the ItemClickListener set by the caller, with the row position read from
 * the toggle's tag. setHideFollow takes effect for rows bound after it is called.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

public class BbsSubjectListAdapter extends BaseItemAdapter<BbsSubject> {

    private ItemClickListener itemClickListener;
    /**
     * When true, bindData sets the follow toggle to GONE in every row it binds; the default false
     * shows it.
     */
    private boolean hideFollow = false;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setHideFollow(boolean hideFollow) {
        this.hideFollow = hideFollow;
    }

    public BbsSubjectListAdapter(Context context, List<BbsSubject> repos) {
        super(context, repos);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.item_bbs_subject_list};
    }

    @Override
    protected ItemViewHolder createViewHolder(int position, int layoutId, ViewGroup parent) {
        // layoutId is used as an index into getAllLayoutIds, and getItemViewType returns 0, so
        // this always inflates item_bbs_subject_list. With a null parent, Android ignores the
        // layout params declared on that layout's root.
        View view = inflater.inflate(getAllLayoutIds()[layoutId], null);
        return new BbsSubjectViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, so the 0 returned here selects the single entry in
        // getAllLayoutIds.
        return 0;
    }


    public class BbsSubjectViewHolder extends ItemViewHolder {
        @BindView(R.id.item_headimg) ImageView ivHead;
        @BindView(R.id.item_name) TextView tvName;
        @BindView(R.id.item_num) TextView tvCount;
        @BindView(R.id.tv_item_focus_on) TextView tvFocusOn;

        BbsSubjectViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(Context mContext, List datas, int position) {
            BbsSubject bbsSubject = getItem(position);
            if (bbsSubject == null) {
                return;
            }
            // The resized URL is written back into the subject itself, so the model keeps the
            // changed URL after this bind.
            bbsSubject.setImg_url_small(ImageUtil.replaceImageSize(bbsSubject.getImg_url_small(), "/w/200/h/200"));
            ImageLoader.displayImageWithScaleTypeSize(ivHead, bbsSubject.getImg_url_small(), 0, ViewUtils.dpToPx(getContext(), 6));
            tvName.setText(bbsSubject.getName());
            // A top value of 1 puts the hall_hot drawable at the name's right end. Any other value
            // clears the compound drawables, so a recycled row does not keep a badge from an
            // earlier subject.
            if (bbsSubject.getTop() == 1) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hall_hot, 0);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            tvCount.setText(getContext().getString(R.string._count_content, bbsSubject.getBbs_cnt()));
            tvFocusOn.setVisibility(hideFollow ? View.GONE : View.VISIBLE);
            // When the subject is not followed, the toggle shows focus_on in white and is not
            // selected. For any other follow value it shows has_focus_on in text_title colour and
            // is selected.
            tvFocusOn.setText(getContext().getString(bbsSubject.getIs_follow() == BbsSubject.SUBJECT_IS_UNFOLLOW ? R.string.focus_on : R.string.has_focus_on));
            tvFocusOn.setSelected(!(bbsSubject.getIs_follow() == BbsSubject.SUBJECT_IS_UNFOLLOW));
            tvFocusOn.setTextColor(getContext().getResources().getColor(bbsSubject.getIs_follow() == BbsSubject.SUBJECT_IS_UNFOLLOW ? R.color.white : R.color.text_title));
            // The position is stored in the tag on every bind, so the click listener reads the
            // row's current position instead of the one captured when the listener was created.
            tvFocusOn.setTag(position);
            tvFocusOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickCallback(view, position);
                    }
                }
            });
        }
    }

    /**
     * This method does nothing. Row content is set in BbsSubjectViewHolder.bindData.
     */
    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
    }
}
