/*
 * Builds the discovery feed by putting one extra head_find item, which holds banners and
 * recommended subjects, in front of the post list that the parent fragment manages. A page load or
 * pull-to-refresh runs the parent's post request plus a banner request and a recommended-subject
 * request. Each reply is stored in the shared findBbs item. updateFindHeader then inserts or
 * replaces that item at index 0, and notifyHeaderChanged turns its result code into an adapter
 * notification. When recommendations arrive or the page loads, checkGuideDialog uses a per-user
 * skip record to decide whether to show a non-cancelable subject guide dialog.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.text.TextUtils;

import com.gallarel.cos.PullToRefreshLayout;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.bbs.contract.BbsBannerContract;
import com.selvolio.needu.module.bbs.model.BBSBanner;
import com.selvolio.needu.module.bbs.model.BBSFindBean;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.RecommendSubjectInfo;
import com.selvolio.needu.module.bbs.presenter.BbsBannerPresenter;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.GuideSubjectDialog;

import java.util.List;

// 发现页面
public class BBSFindNewFragment
        extends BBSDetailChildFragment
        implements BbsBannerContract.BbsBannerCallback {

    /**
     * Created on first need and then reused, so repeated checks never open a second dialog; it is
     * dismissed in onDestroy.
     */
    GuideSubjectDialog guideDialog;
    BbsBannerContract.BbsBannerView presenter2;
    /**
     * The single header item behind every update; bbsList holds it by reference, so banner and
     * subject data set on its bean appear at index 0 once the adapter is notified.
     */
    Bbs findBbs = new Bbs();

    @Override
    public HttpHost getLoadListener() {
        return super.getMContext();
    }

    @Override
    protected void setupOnFirstCreate() {
        fromType = "FROM_BBS_RECOMMEND";
        findBbs.setBbs_type(BbsType.head_find.key);
        findBbs.setFindBean(new BBSFindBean());
        presenter2 = new BbsBannerPresenter(this);
        super.setupOnFirstCreate();
    }

    @Override
    protected void reloadFirstPage() {
        super.reloadFirstPage();
        // A first-page load passes true to both requests, while pull-to-refresh in onRefresh
        // passes false.
        presenter2.loadBanners(true);
        presenter2.loadRecommendSubjects(true);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        checkGuideDialog();
        AnalyticsUtil.reportEvent("BBS_MAIN_FIND_PAGE_4001");
    }

    /**
     * Shows the guide dialog only while the page is visible and the header bean holds a non-empty
     * guide list; the event is reported on every call that passes these checks, even when the
     * dialog is already showing.
     */
    private void updateEmptyState() {
        // 这里处理在发现页出现 话题推荐弹窗
        if (visible && findBbs.getFindBean() != null
                && !findBbs.getFindBean().isEmpty()
                && findBbs.getFindBean().getSubjectInfo() != null
                && !findBbs.getFindBean().getSubjectInfo().isEmpty()
                && findBbs.getFindBean().getSubjectInfo().getGuide_list() != null
                && !findBbs.getFindBean().getSubjectInfo().getGuide_list().isEmpty()) {
            AnalyticsUtil.reportEvent("BBS_SUBJECT_RECOMMEND_DIALOG_4026");
            if (guideDialog == null) {
                guideDialog = new GuideSubjectDialog(mActivity);
                guideDialog.setCancelable(false);
            }
            if (!guideDialog.isShowing()) {
                guideDialog.show(findBbs.getFindBean().getSubjectInfo()
                        .getGuide_list());
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        super.onRefresh(pullToRefreshLayout);
        presenter2.loadBanners(false);
        presenter2.loadRecommendSubjects(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        super.onLoadMore(pullToRefreshLayout);
    }

    @Override
    protected void refreshList(boolean refresh) {
        int position = updateFindHeader();
        // A header insert or replace (codes 1 or 3) forces a full refresh, so refresh=false with a
        // newly inserted header still passes true.
        super.refreshList(position > 0 || refresh);
    }

    @Override
    public void onLoadFailed(String msg, String type) {
        super.onLoadFailed(msg, type);
        // After a failed load, the header is put back at index 0 if another item has taken its place.
        // An empty list is left alone.
        if (bbsList.size() > 0 && !TextUtils.equals(bbsList.get(0).getBbs_type(), BbsType.head_find.key)) {
            bbsList.add(0, findBbs);
            notifyHeaderChanged(1);
        }
    }

    @Override
    public void onRecommendLoaded(RecommendSubjectInfo subjectInfo) {

        // Stored before the header update so the item carries it, and before checkGuideDialog,
        // which reads it back from the bean.
        findBbs.getFindBean().setSubjectInfo(subjectInfo);
        CcpLogHelper.error("wx", "responseSubject");

        int position = updateFindHeader();
        notifyHeaderChanged(position);
        checkGuideDialog();
    }

    /**
     * Acts only when guide subjects exist and the user follows none. The stored per-user value is
     * either empty (never skipped) or split on '_' into a time in ms and a count.
     */
    private void checkGuideDialog() {
        RecommendSubjectInfo info = this.findBbs.getFindBean().getSubjectInfo();
        if (info != null && !info.isGuideEmpty() && info.getFollow_subject_cnt() == 0) {// 关注数量为零
            String guide_subject_skip = "PREF_GUIDE_SUBJECT_SIKP"
                    + UserSession.getUid();
            String result = MmkvUtils.getString3(guide_subject_skip, "");
            if (TextUtils.isEmpty(result)) // 一次都没点击过
            {
                updateEmptyState();
            } else {
                // 有跳过序列
                String[] sr = result.split("_");
                long lastSkipTime = NumberParser.getInstance().parseLong(sr[0]);
                int skipTimes = NumberParser.getInstance().parseInt(sr[1]);
                long currentTime = System.currentTimeMillis();

                long diff = currentTime - lastSkipTime;
                // 86400000 ms is 24 hours: a skip 25 hours ago with count 2 shows the dialog
                // again, but one 23 hours ago, or any count of 4 or more, does not.
                if (diff >= 86400000L && skipTimes <= 3)
                    updateEmptyState();
            }
        }
    }

    @Override
    public void onBannerLoaded(List<BBSBanner> data) {
        findBbs.getFindBean().setBannerDataList(data);

        int position = updateFindHeader();
        notifyHeaderChanged(position);
    }

    /**
     * Maps updateFindHeader codes to row-0 adapter calls: 1 insert, 2 remove, 3 change; any other
     * code, such as -1, sends nothing.
     */
    private void notifyHeaderChanged(int position) {
        if (position == 1) {
            adapter.notifyItemInserted(0);
        } else if (position == 2) {
            adapter.notifyItemRemoved(0);
        } else if (position == 3) {
            adapter.notifyItemChanged(0);
        }
    }

    // 更新首个Cell
    private int updateFindHeader() {
        // Returns 3 after replacing an existing header at index 0. Returns -1 when posts exist
        // without a header and the bean is empty. Otherwise inserts the header and returns 1,
        // including into an empty list.
        if (!bbsList.isEmpty() && (TextUtils.equals(bbsList.get(0).getBbs_type(), BbsType.head_find.key) || findBbs.getFindBean().isEmpty())) {
            if (!bbsList.isEmpty() && TextUtils.equals(bbsList.get(0).getBbs_type(), BbsType.head_find.key)) {
                bbsList.set(0, findBbs);
                return 3;
            }
            return -1;
        }
        bbsList.add(0, findBbs);
        return 1;
    }

    @Override
    public void onDestroy() {
        if (guideDialog != null) {
            guideDialog.dismiss();
        }
        super.onDestroy();
    }
}
