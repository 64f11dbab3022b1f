/*
 * Shows the subject list with a search header row, pull-to-refresh, load-more and a follow toggle
 * on each row. Each pull gesture sets loadMode to "down" or "up" and then asks the presenter for
 * data, passing the current list. The presenter answers through setSubjects. It replaces the list
 * on "down" and appends on "up" after dropping subjects already present, then ends the matching
 * pull state and, for the main list only, caches the result. An optional topic_id argument changes
 * the page tag, top padding and caching. Follow changes, from a row button or a FollowSubjectEvent
 * on EventBus, update the model and redraw only that row.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.melvevan.libs.util.DisplayUtils;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.adapter.BbsSubjectListAdapter;
import com.selvolio.needu.module.bbs.contract.BbsSubjectContract;
import com.selvolio.needu.module.bbs.helper.FollowSubjectHelper;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.model.event.FollowSubjectEvent;
import com.selvolio.needu.module.bbs.presenter.SubjectListPresenter;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.SearchSubjectPopWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BbsSubjectFragment extends BaseFragment implements
        PullToRefreshLayout.OnRefreshListener, BbsSubjectContract.BbsSubjectPresenter
{
    private BbsSubjectContract.BbsSubjectView presenter;

    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;    // pull to refresh
    @BindView(R.id.list_view)
    PullableListView mPullableListView;         // lsitView
    @BindView(R.id.to_top)
    BackToTopView mBackToTopView;               // back to top view

    private SearchSubjectPopWindow searchPopup;
    private FollowSubjectHelper followHelper;

    private List<BbsSubject> subjects = new ArrayList<>();
    /**
     * "down" replaces the list and "up" appends to it; the mode is set before each request and
     * read again when the reply arrives, so the reply is handled in the mode of the latest
     * request.
     */
    private String loadMode = "down";
    private CacheHelper cacheManager = CacheHelper.getInstance();    // 数据缓存

    private BbsSubjectListAdapter subjectAdapter;
    private Unbinder unbinder;

    /**
     * Empty means the main subject list; setArguments fills it from topic_id.
     */
    private String topicId = "";

    @Override
    public void setPresenter(BbsSubjectContract.BbsSubjectView presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initPageTag();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated and bound only once; on later calls the kept view is first detached from its
        // old parent so it can be returned again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_bbs_subject, container, false);
            unbinder = ButterKnife.bind(this, contentView);
            initView();
        }

        ViewGroup mViewGroup = (ViewGroup) contentView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args == null) {
            return;
        }
        topicId = args.getString("topic_id", "");
    }

    private void initPageTag() {
        String className = getClass().getName();
        // Depends on setArguments having run before attach; with no topic, for example, the tag is
        // the class name plus "_main".
        String pageTag = TextUtils.isEmpty(topicId) ? "main" : "topic";
        setUmPageInfo(className + "_" + pageTag);
    }

    private void initView() {

        // Registered only once, because initView runs only on the first inflation; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        presenter = new SubjectListPresenter(this);

        pullToRefreshLayout.setRefreshListener(this);

        // add head search view
        View searchView = LayoutInflater.from(mActivity).inflate(R.layout.head_bbs_subject, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        searchView.setLayoutParams(params);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchPopup == null) {
                    searchPopup = new SearchSubjectPopWindow(mActivity);
                }

                // 进入话题搜索页：
                searchPopup.showPopupWindow(v);
            }
        });
        mPullableListView.addHeaderView(searchView);
        subjectAdapter = new BbsSubjectListAdapter(mActivity, subjects);
        subjectAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, final int position) {
                // Here position is used directly as an index into subjects.
                if (position < 0 || getSubjects()==null||getSubjects().isEmpty()) {
                    return;
                }
                final BbsSubject subject = getSubjects().get(position);
                if (subject == null) {
                    return;
                }
                // The event follows the state before the toggle: an unfollowed subject reports a
                // follow, any other state reports a cancel.
                if(subject.getIs_follow()==BbsSubject.SUBJECT_IS_UNFOLLOW){
                    AnalyticsUtil.reportEvent("BBS_SUBJECT_FOLLOW_ADD_4033");
                }else{
                    AnalyticsUtil.reportEvent("BBS_SUBJECT_FOLLOW_CANCEL_4034");
                }
                if(followHelper==null){
                    followHelper = new FollowSubjectHelper(mActivity);
                }
                // Sends the id and current state; the callback set next replaces any earlier one,
                // and on success it writes the returned state to the subject and redraws that row.
                followHelper.requestFollow(String.valueOf(subject.getSubject_id()),subject.getIs_follow());
                followHelper.setResultCallback(new FollowSubjectHelper.FollowCallback() {
                    @Override
                    public void success(int followState) {
                        subject.setIs_follow(followState);
                        refreshItem(position);
                    }
                });
            }
        });

        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView gives the search header row id -1, so taps on it are ignored; other ids
                // index into subjects.
                if (id < 0)
                    return;
                BbsSubject bbsSubject = subjects.get((int) id);
                if (bbsSubject == null) {
                    return;
                }
                //话题相关的逻辑处理
                presenter.showSubject(bbsSubject);
            }
        });
        mPullableListView.setAdapter(subjectAdapter);
        mBackToTopView.setListViewToTop(mPullableListView, 0);

        if(hasTopic()){
            // With a topic the list sits below 48 + 55 = 103 dp of top padding, otherwise below 48
            // dp.
            int paddingTop = DisplayUtils.dpToPx(getActivity(), 48) + DisplayUtils.dpToPx(getActivity(), 55);
            pullToRefreshLayout.setPadding(0, paddingTop, 0, 0);
        }else{
            int paddingTop = DisplayUtils.dpToPx(mActivity, 48);
            pullToRefreshLayout.setPadding(0, paddingTop, 0, 0);
        }

        loadData();
    }

    private boolean hasTopic(){
        return !TextUtils.isEmpty(topicId);
    }

    @Override
    public String getTopicId() {
        return topicId;
    }

    /**
     * 刷新单Item布局
     */
    public void refreshItem(int position) {
        // Converts visible ListView positions to subjects indexes by subtracting header rows:
        // first visible 1 with one header gives firstPos 0, so position 3 maps to child 3.
        // Off-screen rows are skipped and get new data when scrolled into view. Any exception is
        // printed and ignored.
        try {
            int firstPos = mPullableListView.getFirstVisiblePosition()
                    - mPullableListView.getHeaderViewsCount();
            int lastPos = mPullableListView.getLastVisiblePosition()
                    - mPullableListView.getHeaderViewsCount();
            if (position < firstPos || position > lastPos)
                return;
            View v = mPullableListView.getChildAt(position - firstPos);
            subjectAdapter.getView(position, v, mPullableListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadData() {
        requestSubjects(false);
    }

    @Override
    public void onAfterLoad() {
        // Skipped when the view is gone or the page is hidden; otherwise reloads from the start.
        if (mPullableListView == null || !visible) return;
        loadMode = "down";
        requestSubjects(false);
    }


    /**
     * 请求话题列表数据， 默认不读取缓存
     */
    private void requestSubjects(boolean isCache){
        // The presenter receives the live list and mode; every call in this class passes false for
        // the cache flag.
        presenter.loadSubjects(isCache, loadMode, subjects);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
        }

        if (presenter != null) {
            presenter.destroy();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initImmersionBar() {
    }

    @Override
    public void showLoadingDialog() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoadingDialog() {
        mActivity.hideLoadingDialog();
    }

    @Override
    public List<BbsSubject> getSubjects() {
        return subjects;
    }

    @Override
    public void setSubjects(List<BbsSubject> bbsSubjects) {
        if (bbsSubjects != null && !bbsSubjects.isEmpty()) {     // 返回的数据不为空
            // In "up" mode, incoming subjects whose id is already listed are removed from the
            // passed list itself; current ids 1,2,3 and page 3,4 leave only 4 to append.
            for (Iterator<BbsSubject> it = bbsSubjects.iterator(); it.hasNext(); ) {
                BbsSubject b = it.next();
                if (TextUtils.equals("up", loadMode) && containsSubject(b)) {
                    it.remove();
                }
            }
        }

        if (TextUtils.equals("down", loadMode)) {
            subjects.clear();
            if (bbsSubjects != null && !bbsSubjects.isEmpty()) {
                subjects.addAll(bbsSubjects);
            }
            pullToRefreshLayout.startRefresh(1);
        } else {
            // The load state is 1 when items were appended and 5 when the page brought nothing
            // new, including a page made only of duplicates.
            if (bbsSubjects != null && !bbsSubjects.isEmpty()) {
                if (subjects == null) {
                    subjects = new ArrayList<BbsSubject>();
                }
                subjects.addAll(bbsSubjects);
                pullToRefreshLayout.startLoad(1);
            } else {
                pullToRefreshLayout.startLoad(5);
            }
        }

        if (subjects != null && !subjects.isEmpty()) {
            hideExtendView();
        } else {
            showToast(getString(R.string.tips_no_data));
        }

        subjectAdapter.updateItems(subjects);

        if (TextUtils.equals("down", loadMode)) {       // 刷新
            // A refresh scrolls back to the first row.
            mPullableListView.setSelection(0);
        }

        //话题页的话题，不存此接口
        if(!hasTopic()) {
            cacheManager.saveCacheAsync(BbsSection.bbsSubject.code, JSONObject.toJSONString(subjects));
        }
    }

    /**
     * Matches by subject_id with a linear scan, so filtering a page costs list size times page
     * size comparisons.
     */
    private boolean containsSubject(BbsSubject b) {
        if (subjects == null || subjects.isEmpty()) {
            return false;
        }
        for (BbsSubject bbsSubject : subjects) {
            if (b.getSubject_id() == bbsSubject.getSubject_id()) {
                return true;
            }
        }
        return false;
    }

    public void cancelPull() {
        if (pullToRefreshLayout != null) {
            // 模拟下ACTION_CANCEL
            MotionEvent ev1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            pullToRefreshLayout.dispatchTouchEvent(ev1);
        }
    }

    @Override
    public void onLoadFailed() {
        stopRefreshing(2);
    }

    @Override
    public void onItemClick2() {
        stopRefreshing(2);
    }

    /**
     * Ends whichever pull matches loadMode; onLoadFailed and onItemClick2 both pass state 2. Does
     * nothing once the view fields are cleared.
     */
    private void stopRefreshing(int state) {
        if (pullToRefreshLayout == null)
            return;
        if (TextUtils.equals("down", loadMode)) {
            pullToRefreshLayout.startRefresh(state);
        } else if (TextUtils.equals("up", loadMode)) {
            pullToRefreshLayout.startLoad(state);
        }
    }

    public void bindPresenter(BbsSubjectContract.BbsSubjectView presenter) {
        // initView assigns a new SubjectListPresenter, which replaces any presenter bound before
        // it runs.
        this.presenter = presenter;
    }

    // ------------- 刷新监听 ----------------- //

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadMode = "down";
        requestSubjects(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMode = "up";
        requestSubjects(false);
    }



    /**
     * EventBus calls this on the main thread for each posted FollowSubjectEvent; every subject
     * with the same id takes the new state and its row is redrawn if visible.
     */
    public void onEventMainThread(FollowSubjectEvent event) {
        if (event == null) {
            return;
        }
        for (BbsSubject subject : subjects) {
            if(subject.getSubject_id()== event.getBbsSubject().getSubject_id()){
                subject.setIs_follow(event.getFollowState());
                refreshItem(subjects.indexOf(subject));
            }
        }

    }

    @Override
    public BaseFragment getHostFragment() {
        return this;
    }
}
