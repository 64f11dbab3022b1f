/*
 * Binds a header row of the forum list that shows a banner carousel and a grid of up to six
 * recommended subjects, both read from the BBSFindBean of the Bbs item at the given adapter
 * position. bindData hides the whole header when that bean is missing or empty. Otherwise it shows
 * or hides the subject block and the banner block separately, depending on whether each has data.
 * bindSubjects inflates the six subject cells once and reuses them on later binds, filling or
 * hiding each one. Banner clicks reach onBannerItemClick because the holder passes itself to the
 * BannerView as its pager listener.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.view.banner.BannerModel;
import com.selvolio.needu.common.view.banner.BannerView;
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.model.BBSBanner;
import com.selvolio.needu.module.bbs.model.BBSFindBean;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.RecommendSubjectInfo;
import com.selvolio.needu.module.bbs.ui.BbsSubjectActivity;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.BannerStatReporter;
import com.selvolio.needu.module.common.widget.FixedRatioFrameLayout;
import com.selvolio.needu.module.common.widget.MyUrlSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class PostRecyclerHeadFindHolder extends BaseRecyclerAdapter.BaseHolder implements BannerView.OnPagerClickListener {
    @BindView(R.id.banner_layout)
    FixedRatioFrameLayout bannerLayout;

    @BindView(R.id.banner_view)
    BannerView bannerView;

    @BindView(R.id.subject_layout)
    View subjectLayout;

    @BindView(R.id.tv_head_find_all_subject)
    View moreSubjectView;

    @BindView(R.id.fl_head_find_subjectlist)
    FlowLayout subjectItemLayout;

    public static final int SUBJECT_COUNT = 6;

    /**
     * Held weakly; bindData and getContext both read the data list and the Context through this
     * reference.
     */
    protected WeakReference<BbsRecyclerAdapter> adapterRef;

    public PostRecyclerHeadFindHolder(BbsRecyclerAdapter adapter, View view) {
        super((view));
        adapterRef = new WeakReference<>(adapter);
    }

    @Override
    public void bindData(int position) {
        // The row's position indexes straight into the adapter's data list, so the Bbs at that
        // position is the one whose find bean is shown.
        Bbs data = adapterRef.get().getData().get(position);

        BBSFindBean findBean = data.getFindBean();
        // With no bean or an empty one, both blocks are hidden and the method returns, so nothing
        // else on the views is changed, including listeners or banner data set by an earlier bind.
        if (findBean == null || findBean.isEmpty()) {
            //Nothing to Show
            subjectLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        List<BBSBanner> bannerDataList = findBean.getBannerDataList();
        RecommendSubjectInfo subjectInfo = findBean.getSubjectInfo();

        // The subject block needs a non-null, non-empty RecommendSubjectInfo with a non-null,
        // non-empty recommendation list; if any check fails the block is hidden and its cells are
        // left as they were.
        if (subjectInfo == null || subjectInfo.isEmpty() || findBean.getSubjectInfo().getRecom_list() == null || findBean.getSubjectInfo().getRecom_list().isEmpty()) {
            subjectLayout.setVisibility(View.GONE);
        } else {
            subjectLayout.setVisibility(View.VISIBLE);
            // Banner rotation is cancelled whenever subjects are shown; if banners are also
            // present, the branch below sets the wheel flag back on before giving the banner its
            // new data.
            bannerView.cancelWheel();
            // The listener is replaced on each bind and opens BbsSubjectActivity with the
            // adapter's Context.
            moreSubjectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtil.reportEvent("BBS_SUBJECT_ALL_4010");
                    Intent intent = new Intent(getContext(), BbsSubjectActivity.class);
                    getContext().startActivity(intent);
                }
            });
            bindSubjects(findBean);
        }

        if (bannerDataList == null || bannerDataList.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            // The delay and the wheel flag are applied on every bind, before setData.
            bannerView.setDelay(4000);
            bannerView.setIsHasWheel(true);

            // setData takes an ArrayList of BannerModel, so the BBSBanner list is copied into a
            // new list of that element type; onBannerItemClick later casts each clicked model back
            // to BBSBanner.
            ArrayList<BannerModel> arrayList = new ArrayList<>(bannerDataList);
            bannerView.setData(arrayList, getContext(), PostRecyclerHeadFindHolder.this);
        }

    }


    /**
     * Fills a fixed set of six cells from the recommendation list. Cells are inflated only while
     * the FlowLayout has no children, so a recycled holder reuses them. Entries past the end of
     * the list hide their cell: a list of 4 shows cells 0 to 3 and hides cells 4 and 5.
     */
    private void bindSubjects(BBSFindBean findBean) {
        if (subjectItemLayout.getChildCount() == 0) {
            // Each cell is half of the screen width left after 53dp: on a 1080px screen at density
            // 3, 53dp is 159px, and (1080 - 159) / 2 = 460 by integer division.
            int width = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 53)) / 2;
            for (int i = 0; i < SUBJECT_COUNT; i++) {
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(width, FlowLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = layoutParams.bottomMargin = ViewUtils.dpToPx(getContext(), 7);
                // Inflated with a null parent, so the root's own layout attributes are dropped and
                // the params set next are the ones the FlowLayout uses.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_subject, null);
                itemView.setLayoutParams(layoutParams);
                subjectItemLayout.addView(itemView);
            }
        }

        for (int i = 0; i < SUBJECT_COUNT; i++) {
            List<BbsSubject> subjectList = findBean.getSubjectInfo().getRecom_list();
            View subjectItem = subjectItemLayout.getChildAt(i);
            // A null list counts as size 0, which hides every cell.
            if (i < (subjectList == null ? 0 : subjectList.size())) {
                BbsSubject subject = subjectList.get(i);
                TextView subjectContent = (TextView) subjectItem.findViewById(R.id.tv_item_subject);
                TextView subjectTag = (TextView) subjectItem.findViewById(R.id.tv_label_subject);
                // The name is wrapped in # characters; the tag below shows its first character
                // only when the name is non-empty, so substring never sees an empty string.
                subjectContent.setText("#" + subject.getName() + "#");
                if (TextUtils.isEmpty(subject.getName())) {
                    subjectTag.setVisibility(View.GONE);
                } else {
                    subjectTag.setVisibility(View.VISIBLE);
                    subjectTag.setText(subject.getName().substring(0, 1));
                    Resources resources = getContext().getResources();
                    // i % 4 cycles through four colour and background pairs, so cells 4 and 5
                    // reuse the styles of cells 0 and 1.
                    subjectTag.setTextColor(resources.getColor(getSubjectColorRes(i % 4)));
                    subjectTag.setBackgroundResource(getSubjectBackgroundRes(i % 4));
                }
                // The listener reads the subject from the clicked view's tag and opens its detail
                // page by subject id.
                subjectItem.setTag(subject);
                subjectItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BbsSubject tag = (BbsSubject) v.getTag();
                        AnalyticsUtil.reportEvent("BBS_SUBJECT_RECOMMEND_ITEM_4011");
                        BbsSubjectLauncher.launchSubjectDetail(getContext(), tag.getSubject_id());
                    }
                });
                subjectItem.setVisibility(View.VISIBLE);
            } else {
                subjectItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Context of the owning adapter, used for inflation, resources, dp conversion and starting
     * activities.
     */
    protected Context getContext() {
        return adapterRef.get().getContext();
    }

    //Banner Click Listener
    @Override
    public void onBannerItemClick(BannerModel bannerModel) {
        AnalyticsUtil.reportEvent("BBS_MAIN_BANNER_4009");
        BBSBanner bbsBanner = (BBSBanner) bannerModel;
        HashMap<String, Object> p = new HashMap<>();
        p.put("id", bbsBanner.getOid());
        BannerStatReporter.getInstance().reportStat("bbs_banner_st", p);
        MyUrlSpan.clickAction(getContext(), bannerModel.getBannerClickURL());
    }

    /**
     * Maps a cell's colour index 0 to 3 to one of four tag background drawables; any other index
     * returns 0.
     */
    private int getSubjectBackgroundRes(int colorIndex) {
        int result = 0;
        switch (colorIndex) {
            case 0:
                result = R.drawable.ic_bbs_topic_head_bg_1;
                break;
            case 1:
                result = R.drawable.ic_bbs_topic_head_bg_2;
                break;
            case 2:
                result = R.drawable.ic_bbs_topic_head_bg_3;
                break;
            case 3:
                result = R.drawable.ic_bbs_topic_head_bg_4;
                break;
        }
        return result;
    }

    /**
     * Returns the tag text colour for the same index as getSubjectBackgroundRes, so each cell's
     * background and text colour come from the same slot.
     */
    private int getSubjectColorRes(int colorIndex) {
        int result = 0;
        switch (colorIndex) {
            case 0:
                result = R.color.c_FF8E75;
                break;
            case 1:
                result = R.color.c_B750F0;
                break;
            case 2:
                result = R.color.c_4D88FF;
                break;
            case 3:
                result = R.color.c_FFAF50;
                break;
        }
        return result;
    }
}
