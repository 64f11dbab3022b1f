/*
 * Binds the discovery header row from the BBSFindBean of the host adapter's Bbs at that position.
 * The row holds a grid of up to MAX_SUBJECTS recommended subjects and a rotating banner, and each
 * part is hidden when its data is null or empty. Subject cells are inflated into the FlowLayout on
 * the first bind only and then reused, with each later bind rewriting their text, tag, click
 * listener and visibility. The holder is its own banner click listener, reporting analytics and a
 * banner stat before opening the banner's URL through MyUrlSpan. The adapter is held weakly and
 * supplies both data and Context.
 */
package com.selvolio.needu.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.view.banner.BannerModel;
import com.selvolio.needu.common.view.banner.BannerView;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.model.BBSBanner;
import com.selvolio.needu.module.bbs.model.BBSFindBean;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.RecommendSubjectInfo;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.BannerStatReporter;
import com.selvolio.needu.module.common.widget.FixedRatioFrameLayout;
import com.selvolio.needu.module.common.widget.MyUrlSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class PersonPageRecyclerHeadFindHolder extends BaseRecyclerAdapter.BaseHolder implements BannerView.OnPagerClickListener {

    protected WeakReference<PersonPageRecyclerAdapter> mHostRef;
    /**
     * Number of subject cells created, and the most subjects shown; recommendations past the sixth
     * are not displayed.
     */
    public static final int MAX_SUBJECTS = 6;

    @BindView(R.id.banner_layout)
    FixedRatioFrameLayout bannerLayout;
    @BindView(R.id.banner_view)
    BannerView bannerView;
    @BindView(R.id.subject_layout)
    View subjectLayout;
    @BindView(R.id.fl_head_find_subjectlist)
    FlowLayout subjectItemLayout;

    public PersonPageRecyclerHeadFindHolder(PersonPageRecyclerAdapter hostRef, View rootView) {
        super(rootView);
        mHostRef = new WeakReference<PersonPageRecyclerAdapter>(hostRef);
    }

    @Override
    public void bindData(int position) {
        List<Bbs> items = mHostRef.get().getData();
        Bbs item = items.get(position);
        BBSFindBean findBean = item.getFindBean();
        // A null or empty find bean hides both parts and returns early.
        if (findBean == null || findBean.isEmpty()) {
            subjectLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        List<BBSBanner> bannerList = findBean.getBannerDataList();
        RecommendSubjectInfo subjectInfo = findBean.getSubjectInfo();
        // Subjects show only when the info exists, is not empty, and carries a non-null, non-empty
        // recommendation list.
        if (subjectInfo != null && !subjectInfo.isEmpty()
                && findBean.getSubjectInfo().getRecom_list() != null
                && !findBean.getSubjectInfo().getRecom_list().isEmpty()) {
            subjectLayout.setVisibility(View.VISIBLE);
            // The banner's wheel is cancelled whenever subjects show. If banners are also present,
            // the block below sets the delay and wheel flag again before passing new data.
            bannerView.cancelWheel();
            bindSubjects(findBean);
        } else {
            subjectLayout.setVisibility(View.GONE);
        }
        if (bannerList != null && !bannerList.isEmpty()) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerView.setDelay(4000);
            bannerView.setIsHasWheel(true);
            // Copying into a list of BannerModel compiles because BBSBanner is a BannerModel;
            // onBannerItemClick casts it back.
            ArrayList<BannerModel> bannerModels = new ArrayList<>(bannerList);
            bannerView.setData(bannerModels, getContext(), this);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }


    private void bindSubjects(BBSFindBean item) {
        // 初始化列表
        if (subjectItemLayout.getChildCount() == 0) {
            // Two columns split the screen width less 53dp evenly. At 1080px wide and 3x density
            // that is (1080 - 159) / 2 = 460px per cell, with integer division dropping the
            // remainder.
            int columnWidth = (AppInitializer.getInstance().screenWidth
                    - ViewUtils.dpToPx(getContext(), 43 + 10)) / 2;
            for (int i = 0; i < MAX_SUBJECTS; i++) {
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(columnWidth, FlowLayout.LayoutParams.WRAP_CONTENT);
                // Even indexes form the left column with a 10dp right margin and odd ones the
                // right column with a 10dp left margin, giving a 20dp gap within each pair.
                int remainder = i % 2;
                layoutParams.rightMargin = remainder == 0 ? ViewUtils.dpToPx(getContext(), 10) : 0;
                layoutParams.leftMargin = remainder == 0 ? 0 : ViewUtils.dpToPx(getContext(), 10);
                layoutParams.topMargin = layoutParams.bottomMargin = ViewUtils.dpToPx(getContext(), 7);
                View childView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_recommend_subject, null);
                childView.setLayoutParams(layoutParams);
                subjectItemLayout.addView(childView);
            }
        }

        // All six cells are visited, which relies on the first-bind setup having created exactly
        // MAX_SUBJECTS children. With 4 subjects, cells 0 to 3 show and 4 and 5 are hidden; with
        // 8, only the first six show.
        for (int ix = 0; ix < MAX_SUBJECTS; ix++) {
            View child = subjectItemLayout.getChildAt(ix);
            List<BbsSubject> mSubjects = item.getSubjectInfo().getRecom_list();
            int subjectCount = mSubjects == null ? 0 : mSubjects.size();
            if (ix < subjectCount) {
                BbsSubject subject = mSubjects.get(ix);
                final TextView tvItem = (TextView)child.findViewById(R.id.tv_item_subject);
                tvItem.setText(subject.getName());
                // The subject goes into the tag and the listener reads it back, so a reused cell
                // launches whatever subject it now shows.
                child.setTag(subject);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BbsSubject subject = (BbsSubject) v.getTag();
                        AnalyticsUtil.reportEvent("BBS_SUBJECT_RECOMMEND_ITEM_4011");
                        BbsSubjectLauncher.launchSubjectDetail(getContext(),
                                subject.getSubject_id());
                    }
                });
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    protected Context getContext() {
        return mHostRef.get().getContext();
    }

    @Override
    public void onBannerItemClick(BannerModel pBannerData) {
        AnalyticsUtil.reportEvent("BBS_MAIN_BANNER_4009");
        // The cast relies on the banner handing back the BBSBanner items given to setData in
        // bindData.
        BBSBanner bannerData = (BBSBanner) pBannerData;

        // The banner's oid is reported under "id" for the bbs_banner_st stat before the click URL
        // is opened.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", bannerData.getOid());
        BannerStatReporter.getInstance().reportStat("bbs_banner_st", params);

        MyUrlSpan.clickAction(getContext(), pBannerData.getBannerClickURL());
    }

}
