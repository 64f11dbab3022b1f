/*
 * Shows a pull-to-refresh list of posts whose loading is driven by a BbsPostPresenter, which
 * initViewsOnFirstCreate builds with this fragment as its argument; the fragment answers its
 * callbacks and supplies paging cursors and filters through the getters. Results go into the
 * shared bbsList, which the BbsRecyclerAdapter and BbsCommentInputHelper hold by reference: a
 * "down" result replaces its contents and any other flag appends to them. Row clicks arrive in
 * onClick with the row position stored in the view tags, and lead to other screens, dialogs, like
 * or follow toggles, or the comment popup, whose results patch bbsList and the visible row in
 * place. The fromType read from the arguments in onCreate chooses adapter options, analytics
 * events, empty-state tips and the red-point entry. A local broadcast receiver, registered in
 * initViews and unregistered in onDestroyView, applies like, avatar and city changes.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageScrollListener;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.lib.redpoint.RedPointListener;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.lib.redpoint.RedPointNode;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.adapter.BbsAdapter;
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostRecyclerCommonHolder;
import com.selvolio.needu.module.bbs.adapter.holder.recycler.PostRecyclerOperationHolder;
import com.selvolio.needu.module.bbs.contract.BbsListContract;
import com.selvolio.needu.module.bbs.helper.BbsCommentInputHelper;
import com.selvolio.needu.module.bbs.helper.FollowUserHelper;
import com.selvolio.needu.module.bbs.helper.PostActionHelper;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsCommentParams;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.model.event.BbsCityEvent;
import com.selvolio.needu.module.bbs.model.event.FollowMainRefreshEvent;
import com.selvolio.needu.module.bbs.presenter.BbsPostPresenter;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.ui.PrivateChat;
import com.selvolio.needu.module.common.helper.BadgeViewHelper;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.CommentPop;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomBBSDialog;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.lover.constant.RankValueType;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.user.ui.LikeToMe;
import com.selvolio.needu.module.user.ui.NewsFeedActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动态列表
 */
public class BBSDetailChildFragment extends SmartBaseFragment  implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, BbsListContract.BbsListPresenter, BbsAdapter.ItemViewProvider {

    /**
     * Set in initViewsOnFirstCreate or through setPresenter/bindPresenter; most methods call it
     * without a null check, so they rely on initViewsOnFirstCreate having run first.
     */
    protected BbsListContract.BbsListView presenter;

    /**
     * Falls back to "bbs_main_hot" when the bundle lacks the key, but stays null if there are no
     * arguments at all; later code compares it against literal page keys.
     */
    protected String fromType;
    protected String subject;

    /**
     * Stays 0 unless the arguments carry KEY_UID, because loadArguments passes the current value
     * as the default.
     */
    protected int uid = 0;
    protected String groupId;

    protected int refreshCount;

    protected CommentPop commentPop;

    /**
     * Shared by reference with the adapter and exposureHelper; this class only changes it in place
     * (clear, addAll, element updates) and never reassigns it, so those holders always see the
     * current rows.
     */
    protected List<Bbs> bbsList = new ArrayList<>();
    protected BbsRecyclerAdapter adapter;

    protected PullToRefreshLayout refreshLayout;
    protected PullableRecyclerView recyclerView;
    protected LinearLayoutCatchManager layoutManager;

    protected WeAlertDialog deleteBbsDialog;
    protected BackToTopView backToTopView;

    protected BbsCommentInputHelper exposureHelper;
    protected PostActionHelper itemMenu;
    protected WeBottomBBSDialog bottomDialog;

    protected String keyword;
    /**
     * True until the first page result or failure arrives; it is passed to loadPosts only by
     * reloadFirstPage.
     */
    boolean firstLoad = true;
    protected String city;

    public static final String KEY_FROM_TYPE = "bbsFromType";
    public static final String KEY_SUBJECT = "bbsSubject";
    public static final String KEY_UID = "bbsUid";
    public static final String KEY_GROUP_ID = "bbsGroupId";
    public static final String KEY_SHOW_RED_POINT = "showRedPoint";

    /**
     * Takes effect only together with fromType "FROM_BBS_FOLLOW_USER", where setupAdapter then
     * attaches the news-feed red-point listener.
     */
    protected boolean hasRedPoint;
    protected TextView messageBadge;
    protected View friendEntryView;
    protected RedPointCache messageManager = RedPointCache.getInstance();
    protected RedPointNode newsFeedObserver;
    protected RedPointListener newsFeedListener;

    @Override
    public void setPresenter(BbsListContract.BbsListView presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void setupOnFirstCreate() {
        initViewsOnFirstCreate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bbs_nm_main;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Runs from onCreate, before any view exists, so it only stores values; initPageTag is reached
     * only when a bundle is present and uses the fromType resolved just above.
     */
    protected void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        fromType = bundle.getString(KEY_FROM_TYPE, "bbs_main_hot");
        hasRedPoint = bundle.getBoolean(KEY_SHOW_RED_POINT, false);
        subject = bundle.getString(KEY_SUBJECT, "");
        groupId = bundle.getString(KEY_GROUP_ID, "");
        uid = bundle.getInt(KEY_UID, uid);
        initPageTag();
    }

    @Override
    public void initViews() {
        // Builds the adapter only when the list view is bound but no adapter exists yet, so a
        // second call does not replace the adapter that initViewsOnFirstCreate made.
        if (bbsList != null && adapter == null && recyclerView != null) {
            setupAdapter();
        }
        // Each call creates a fresh receiver and overwrites the field, and onDestroyView
        // unregisters whichever receiver the field holds at that point.
        registerReceiver();
    }

    @Override
    public void onDestroyView() {
        // Pending comment-input work is cancelled and the receiver removed before the views go, so
        // neither can touch released views afterwards.
        exposureHelper.cancelCommentInput();

        LocalBroadcastManager mBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        if (receiver != null) {
            mBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    protected void reloadFirstPage() {
        // Requests the first page with flag "down"; firstLoad is true here only if no result or
        // failure has arrived yet.
        presenter.loadPosts("down", firstLoad, keyword);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Loads only when the list is empty, so coming back to a page that already has rows keeps
        // its content and scroll position.
        if (bbsList == null || bbsList.isEmpty()) {
            reloadFirstPage();
        }
        if (adapter != null) {
            adapter.pauseVoice();
        }
        // Each of the three listed page keys reports its own page event; other page keys report
        // nothing.
        if ("bbs_emotion_new".equals(fromType)) {
            AnalyticsUtil.reportEvent("BBS_MAIN_NEW_PAGE_4002");
        } else if ("FROM_BBS_FOLLOW_USER".equals(fromType)) {
            AnalyticsUtil.reportEvent("BBS_MAIN_FOLLOW_USER_PAGE_4022");
        } else if ("FROM_BBS_FOLLOW_SUBJECT".equals(fromType)) {
            AnalyticsUtil.reportEvent("BBS_MAIN_FOLLOW_SUBJECT_PAGE_4023");
        }
    }

    @Override
    public void onUnload() {
        super.onUnload();
        if (adapter != null) {
            adapter.resumeVoice();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the adapter, presenter, action menu and comment popup, then detaches the
        // red-point listener so the shared node stops calling into this fragment.
        if (adapter != null) {
            adapter.reset();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (itemMenu != null) {
            itemMenu.release();
        }

        if (commentPop != null) {
            commentPop.onDestroy();
        }
        if (newsFeedObserver != null) {
            newsFeedObserver.removeListener(newsFeedListener);
        }
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initViewsOnFirstCreate() {
        // The presenter receives this fragment and calls back into it for results, cursors and
        // filters.
        presenter = new BbsPostPresenter(this);
        commentPop = new CommentPop(mActivity);
        friendEntryView = contentView.findViewById(R.id.ly_friend_bbs);
        messageBadge = (TextView) contentView.findViewById(R.id.bbs_message_badge);
        friendEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, NewsFeedActivity.class);
                mActivity.startActivity(intent);
            }
        });
        refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
        refreshLayout.setAutoLoadAhead(true);
        refreshLayout.setAutoLoadAheadSize(4);
        refreshLayout.setRefreshListener(this);
        recyclerView = (PullableRecyclerView) contentView.findViewById(R.id.bbs_list);
        layoutManager = new LinearLayoutCatchManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        WeDividerItemDecoration divider = new WeDividerItemDecoration(getResources(), R.color.text_content_qv_tr_1, R.dimen.margin_px0_1, 1);
        recyclerView.addItemDecoration(divider);
        recyclerView.addExtOnScrollListener(new ImageScrollListener(mActivity, false, false));
        backToTopView = (BackToTopView) contentView.findViewById(R.id.to_top);
        backToTopView.setRecyclerViewToTop(recyclerView, 0);
        // The helper gets the same bbsList instance, so rows added later are visible to it without
        // rebinding.
        exposureHelper = new BbsCommentInputHelper(contentView, recyclerView, bbsList);
        recyclerView.addExtOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // While the list is moving, pending comment input is cancelled; once it settles,
                // onScrollStateChanged schedules it for the visible range, e.g. rows 3 to 6
                // visible gives scheduleCommentInput(3, 6).
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    exposureHelper.cancelCommentInput();
                }
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exposureHelper.scheduleCommentInput(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                }
            }
        });
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(final RecyclerView.ViewHolder holder) {
                if (holder == null) {
                    return;
                }
                // Each recycled holder is cleaned up according to its type; other holder types are
                // left as they are.
                if (holder instanceof PostRecyclerCommonHolder) {
                    ((PostRecyclerCommonHolder) holder).bindExtras();
                } else if (holder instanceof PostRecyclerOperationHolder) {
                    ((PostRecyclerOperationHolder) holder).clearImage();
                }
            }
        });
        // The adapter is built before initCity, so city is still unset while the adapter is being
        // configured.
        setupAdapter();
        initCity();
    }

    /**
     * Builds the adapter over bbsList and tunes it by page key; for example
     * "FROM_BBS_MAIN_SUBJECT_HOT" turns off auto play and operation items and sets scroll position
     * 1, while "bbs_main_city" only sets scroll position 2.
     */
    protected void setupAdapter() {
        adapter = new BbsRecyclerAdapter(mActivity, bbsList);
        adapter.onClickListener = this;
        adapter.setShowAvatar(true);
        adapter.setItemViewProvider(this);
        adapter.setPageTag(fromType);
        if (TextUtils.equals(fromType, "FROM_BBS_MAIN_SUBJECT_NEW")
                || TextUtils.equals(fromType, "FROM_BBS_MAIN_SUBJECT_HOT")) {
            adapter.setAutoPlay(false);
            adapter.setShowOperation(false);
        }
        if (TextUtils.equals(fromType, "FROM_BBS_MAIN_SUBJECT_HOT")) {
            adapter.setScrollPosition(1);
        } else if (TextUtils.equals(fromType, "bbs_main_city")) {
            adapter.setScrollPosition(2);
        }
        if (TextUtils.equals(fromType, "my_post")) {
            adapter.setShowVoice(false);
        }
        // When the count is above 0, the friend entry is shown and the list gets 65dp top padding;
        // otherwise the entry is hidden and the padding is 10dp. addCount runs after the listener
        // is attached, so the listener can receive its result.
        if (TextUtils.equals(fromType, "FROM_BBS_FOLLOW_USER") && hasRedPoint) {
            newsFeedObserver = messageManager
                    .getNode("MINE_NEWS_FEED_MAIN");
            newsFeedListener = new RedPointListener() {
                @Override
                public void onChanged(RedPointCount count) {
                    if (count != null && count.getCount() > 0) {
                        BadgeViewHelper.bindUnreadBadge(messageBadge, count);
                        friendEntryView.setVisibility(View.VISIBLE);
                        refreshLayout.setPadding(0, ViewUtils.dpToPx(getActivity(), 65.0f), 0, ViewUtils.dpToPx(getActivity(), 5.0f));
                    } else {
                        friendEntryView.setVisibility(View.GONE);
                        refreshLayout.setPadding(0, ViewUtils.dpToPx(getActivity(), 10.0f), 0, ViewUtils.dpToPx(getActivity(), 5.0f));
                    }

                }
            };
            newsFeedObserver.addListener(newsFeedListener);
            RedPointManager.getInstance().addCount("MINE_NEWS_FEED_MAIN",null);
        }
        recyclerView.setAdapter(adapter);
    }

    protected void initPageTag() {
        // Example: fromType "my_post" gives the page name "<fully qualified class name>_my_post".
        setUmPageInfo(getClass().getName() + "_" + fromType);
    }


    @Override
    public void refreshBbs(List<Bbs> bbses, String flag) {
        // A refresh is the same as a non-cached append, so finishRefresh is always reported for
        // it.
        appendBbs(bbses, flag, false);
    }

    @Override
    public void appendBbs(List<Bbs> bbses, String flag, boolean isFromCache) {
        // Cleared on every result, including cached ones, so later reloadFirstPage calls pass
        // false.
        firstLoad = false;
        String type = fromType;
        // Only on the recommend page, and only for "up" pages, incoming posts whose bbs_id already
        // appears in bbsList are removed from the incoming list itself. Example: existing ids 5
        // and 4 with incoming ids 4 and 3 leaves only 3 to append.
        if (TextUtils.equals(type, "FROM_BBS_RECOMMEND") && bbses != null && !bbses.isEmpty()) {
            // 过滤掉向上滚动重复的内容
            Iterator<Bbs> itor = bbses.iterator();
            while (itor.hasNext()) {
                Bbs next = itor.next();
                if (TextUtils.equals("up", flag)) {
                    if (isDuplicateBbs(next)) {
                        itor.remove();
                    }
                }
            }
        }
        // "down" replaces every row even when the result is empty, which then shows the empty
        // state. Cached results skip finishRefresh, so the pull indicator is ended only by a
        // network result.
        if (TextUtils.equals("down", flag)) {
            bbsList.clear();
            if (bbses != null && !bbses.isEmpty()) {
                bbsList.addAll(bbses);
            }
            if (!isFromCache) {
                finishRefresh(flag, 1);
            }
            refreshList(true);
            recyclerView.scrollToPosition(0);
        } else {
            // Any other flag appends; an empty page reports result code 5 and refreshList(false)
            // only updates the empty state without notifying the adapter.
            if (bbses != null && !bbses.isEmpty()) {
                bbsList.addAll(bbses);
                if (!isFromCache) {
                    finishRefresh(flag, 1);
                }
                adapter.notifyDataSetChanged();
                refreshList(true);
            } else {
                if (!isFromCache) {
                    finishRefresh(flag, 5);
                }
                refreshList(false);
            }
        }
        if (recyclerView != null) {
            // After every result, exposureHelper.scrollRunnable is posted to run 500 ms later.
            contentView.postDelayed(exposureHelper.scrollRunnable, 500);
        }
    }

    /**
     * 刷新列表
     *
     * @param need 是否重新加载adapter
     */
    protected void refreshList(boolean need) {
        // With need false, the adapter is not notified and only the empty state is updated.
        if (need) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    /**
     * A non-empty list hides the extended view; an empty one shows the page's tip, and the
     * followed-subject page also adds a link built by CommonUtils.buildHtmlLink.
     */
    private void updateEmptyState() {
        if (bbsList != null && !bbsList.isEmpty()) {
            hideExtendView();
        } else {
            if (TextUtils.equals(fromType, "FROM_BBS_FOLLOW_SUBJECT")) {
                showTextToast(getNoDataTip(), CommonUtils.buildHtmlLink("we://bbs_all_follow", getString(R.string.goto_see)));
            } else {
                showToast(getNoDataTip());
            }
        }
    }

    @Override
    public void onLoadFailed(String msg, String type) {
        // Uses the sys_error string when the message is empty, ends the indicator with result code
        // 2, and still updates the empty state so an empty page shows its tip.
        firstLoad = false;
        CommonUtils.showToast(TextUtils.isEmpty(msg) ? mActivity.getString(R.string.sys_error) : msg);
        finishRefresh(type, 2);
        updateEmptyState();
    }

    // 判断是否重复
    protected boolean isDuplicateBbs(Bbs next) {
        // Compares ids one by one against every current row, so filtering an incoming page costs
        // the incoming size times the list size.
        if (bbsList == null || bbsList.isEmpty()) {
            return false;
        }
        for (Bbs other : bbsList) {
            if (next.getBbs_id() == other.getBbs_id()) {
                return true;
            }
        }
        return false;
    }

    // 结束下拉刷新或上拉加载，flag 为结果码
    protected void finishRefresh(String type, int flag) {
        // Does nothing before the views are bound. The type "down" ends the pull-down through
        // startRefresh, and any other type, null included, ends load-more through startLoad.
        if (refreshLayout == null || recyclerView == null) {
            return;
        }
        if (TextUtils.equals(type, "down")) {
            refreshLayout.startRefresh(flag);
        } else {
            refreshLayout.startLoad(flag);
        }
    }

    /**
     * Paging cursor: scans from the end and skips operation-type items. Example: ids 10 and 9 are
     * posts and 99 is an operation item, so 9 is returned; 0 is returned when the list is empty or
     * holds only operation items.
     */
    @Override
    public int getLastBbsId() {
        if (bbsList == null || bbsList.isEmpty()) {
            return 0;
        }
        for (int i = bbsList.size() - 1; i >= 0; i-- ) {
            Bbs b = bbsList.get(i);
            if (!TextUtils.equals(b.getBbs_type(), BbsType.operation.key)) {
                return b.getBbs_id();
            }
        }
        return 0;
    }

    @Override
    public String getLastCreatedAt() {
        if (bbsList == null || bbsList.isEmpty()) {
            return null;
        }
        // Same backward scan as getLastBbsId, returning created_at of the last non-operation post, or
        // null when there is none.
        for (int i = bbsList.size() - 1; i >= 0; i-- ) {
            Bbs b = bbsList.get(i);
            if (!TextUtils.equals(b.getBbs_type(), BbsType.operation.key)) {
                return b.getCreated_at();
            }
        }
        return null;
    }

    /**
     * Same backward scan as getLastBbsId, but returns comment_at, which may itself be null.
     */
    @Override
    public String getLastCommentAt() {
        if (bbsList == null || bbsList.isEmpty()) {
            return null;
        }
        for (int i = bbsList.size() - 1; i >= 0; i-- ) {
            Bbs b = bbsList.get(i);
            if (!TextUtils.equals(b.getBbs_type(), BbsType.operation.key)) {
                return b.getComment_at();
            }
        }
        return null;
    }

    @Override
    public BbsRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * These getters hand the presenter the values read by loadArguments; city comes instead from
     * initCity or the city broadcast.
     */
    @Override
    public String getType() {
        return fromType;
    }

    @Override
    public int getUid() {
        return uid;
    }



    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getCity() {
        return city;
    }

    /**
     * Replaced on every registerReceiver call and unregistered in onDestroyView.
     */
    protected InnerReceiver receiver;

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app process through the same
     * manager reach the receiver.
     */
    protected void registerReceiver() {
        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_headimg_Success"); //更新头像
        filter.addAction("ADD_LIKE_SUCCESS"); //点赞
        filter.addAction("ACTION_BBS_CITY"); //城市
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(receiver,filter);    }

    /**
     * Returns null for a position that has no attached view, e.g. a row scrolled off screen.
     */
    @Override
    public View findItemView(int position) {
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Replaces the presenter that initViewsOnFirstCreate created, if any; later loads and actions
     * then go to the new one.
     */
    public void bindPresenter(BbsListContract.BbsListView presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // True until initViewsOnFirstCreate has bound both views. Nothing here clears them afterwards.
        return refreshLayout == null || recyclerView == null;
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    /**
     * Always reloads the first page without the first-load flag; the followed-user and
     * followed-subject pages also post FollowMainRefreshEvent on EventBus.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        presenter.loadPosts("down", false, keyword);
        if (TextUtils.equals(fromType, "FROM_BBS_FOLLOW_USER") || TextUtils.equals(fromType, "FROM_BBS_FOLLOW_SUBJECT")) {
            EventBus.getDefault().post(new FollowMainRefreshEvent());
        }
    }

    /**
     * Load-more uses flag "up", which appendBbs appends to the list and, on the recommend page,
     * filters for duplicates.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        presenter.loadPosts("up", false, keyword);
    }

    /**
     * Gives the generic no-data string unless the page is the followed-user or followed-subject
     * page.
     */
    public String getNoDataTip(){
        String tip = getString(R.string.tips_no_data);
        if (TextUtils.equals(fromType, "FROM_BBS_FOLLOW_USER")) {
            tip = getString(R.string.follow_user_no_data_hint);
        } else if (TextUtils.equals(fromType, "FROM_BBS_FOLLOW_SUBJECT")) {
            tip = getString(R.string.follow_subject_no_data_hint);
        }
        return tip;
    }

    /**
     * Guards only on refreshLayout; it scrolls to the top first so the triggered auto refresh
     * starts from the first row.
     */
    @Override
    public void onAfterLoad() {
        if (refreshLayout == null) return;
        recyclerView.scrollToPosition(0);
        refreshLayout.triggerAutoRefresh();
    }

    /**
     * 更新帖子点赞状态和点赞数量
     */
    protected void updateLikeState(int bbsId, int islike, int likeCount) {
        int position = findPositionById(bbsId);
        if (position == -1) {
            return;
        }
        Bbs bbs = bbsList.get(position);
        bbs.setIsLike(islike);
        bbs.setLikes_count(likeCount);
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        PostRecyclerCommonHolder.updateLikeView(view, islike == BbsLikeState.like.code, likeCount, false);
    }

    /**
     * 根据帖子 id 查找 position
     */
    protected int findPositionById(int id) {
        int size = bbsList.size();
        for(int i = 0 ; i < size ; i++) {
            Bbs bbs = bbsList.get(i);
            if (id == bbs.getBbs_id()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void refreshItem(int position) {
        // Uses the list view's current adapter, which is the one set by setupAdapter.
        recyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void showLikeState(int position, boolean isLike, int likeCount) {
        PostRecyclerCommonHolder.updateLikeView(recyclerView.getLayoutManager().findViewByPosition(position), isLike, likeCount, true);
    }

    /**
     * For a visible row it returns the child at the offset from the first visible position, e.g.
     * first visible 10 with 5 children covers 10 to 14, so 12 gives child 2. For any other row it
     * asks the adapter for a new view, and on any exception it returns null.
     */
    protected View getChildViewInList(int position, ListView listView) {
        try {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastPosition = firstVisiblePosition + listView.getChildCount() - 1;
            if (position >= firstVisiblePosition && position <= lastPosition) {
                int index = position - firstVisiblePosition;
                return index < listView.getChildCount() ? listView.getChildAt(index) : null;
            }
            return listView.getAdapter().getView(position, null, listView);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Row positions come from R.id.tag_key for some buttons and from the plain view tag (obj) for
     * others; the matching case decides which one is read.
     */
    @Override
    public void onClick(View v) {
        final Object obj = v.getTag();
        switch (v.getId()) {
            case R.id.user_like_root_layout: {
                // The tag_key value is used as the index into bbsList, and the post's id from that
                // row is what the like list screen receives.
                int like_bbs_id = (int) v.getTag(R.id.tag_key);
                final Bbs bbs = bbsList.get(like_bbs_id);
                AnalyticsUtil.reportEvent("BBS_DETAIL_LIKE_LIST_4037");
                Intent like_intent = new Intent(getContext(), LikeToMe.class);
                like_intent.putExtra("bbs_id", String.valueOf(bbs.getBbs_id()));
                getContext().startActivity(like_intent);
                break;
            }
            // Returns without opening a chat when the post has no author.
            case R.id.bbs_item_chat:
                final int chat_bbs_id = (int) v.getTag(R.id.tag_key);
                final Bbs chatBbs = bbsList.get(chat_bbs_id);
                if(chatBbs.getUser() == null) return;
                Intent intent = new Intent(getContext(), PrivateChat.class);
                intent.putExtra("friendUid", chatBbs.getUser().getUid());
                intent.putExtra("friendNickname", chatBbs.getUser().getNickname());
                intent.putExtra("friendIcon",chatBbs.getUser().getHeadimgSmallurl());
                startActivity(intent);
                break;
            case R.id.bbs_item_user_room_layout:
                // This local uid hides the field, and its tag_key value is passed as a string to
                // enterRoomById.
                int uid = (int) v.getTag(R.id.tag_key);
                new RoomEnterHelper2(mActivity).enterRoomById(uid+"", 0);
                break;
            case R.id.bbs_item_reply: {
                // 回复
                AnalyticsUtil.reportEvent("BBS_COMMENT_BTN_4018");
                int position = (int) v.getTag(R.id.tag_key);
                final Bbs replay=bbsList.get(position);
                Intent bbsIntent=new Intent(getContext(), BBSNoteDetail.class);
                bbsIntent.putExtra("bbs",replay);
                bbsIntent.putExtra("bbs_id", replay.getBbs_id());
                bbsIntent.putExtra("jumpComment", true);
                getContext().startActivity(bbsIntent);
                break;
            }
            case R.id.bbs_item_follow_user: {
                this.followUser((Integer) obj);
                break;
            }
            // On your own post a delete confirmation is shown. Otherwise a new action menu opens,
            // marked TYPE_FOLLOWED on the followed-user page when the author has no NORMAL
            // relation record, and any menu action reloads the first page.
            case R.id.bbs_item_tag: {
                int position = (int) obj;
                Bbs bbs = bbsList.get(position);
                if (bbs == null) {
                    return;
                }
                User user = bbs.getUser();
                if (user != null && TextUtils.equals(user.getUid() + "", UserSession.getUidString())) {
                    showDeleteBbsDialog(bbs, position);
                } else {
                    itemMenu = new PostActionHelper(mActivity);
                    int followType = PostActionHelper.TYPE_NORMAL;
                    if (TextUtils.equals(fromType, "FROM_BBS_FOLLOW_USER") && user != null && ChatDbManager.getInstance().findLoversInfo(user.getUid(), RelationType.NORMAL.code) == null) {
                        followType = PostActionHelper.TYPE_FOLLOWED;
                    }
                    itemMenu.setCallback(new PostActionHelper.PostActionCallback() {
                        @Override
                        public void onPostAction(Bbs bbs, int tag, int result) {
                            presenter.loadPosts("down", false, keyword);
                        }
                    });
                    itemMenu.show(bbs, followType);
                }
                break;
            }
            // Tapping your own voice comment offers deletion; otherwise a reply popup of type 2
            // targets that comment, while text comments below use type 1.
            case R.id.bbs_item_comment_voice_layout:
                Comment comment = (Comment) v.getTag(R.id.tag_item_key);
                if (comment != null && comment.getUid() == UserSession.getUid()) {
                    showDeleteCommentDialog((Integer) obj, comment);
                } else {
                    checkBindThenComment((int) obj, false, 2, comment);
                }
                break;
            case R.id.text_comment_content:
                Comment comment2 = (Comment)v.getTag(R.id.tag_item_key);
                if (comment2 != null && comment2.getUid() == UserSession.getUid()) {
                    showDeleteCommentDialog((Integer) obj, comment2);
                } else {
                    checkBindThenComment((int) obj, false, 1, comment2);
                }
                break;
            // Opens the popup with input mode on and type 1, without a reply target.
            case R.id.bbs_item_input_emoji: {
                showCommentPop((int) obj, true, 1);
                break;
            }
            // The like toggle runs only after the phone-binding check passes, and the list must be
            // non-empty when the click happens.
            case R.id.bbs_item_like_layout:
                if (bbsList.isEmpty()) {
                    return;
                }
                // toggleLike runs only after the phone-binding check passes, and it reads the item
                // at the tagged position at that moment.
                BindPhoneHelper.checkBindPhoneWithLoading(mActivity, new BindPhoneHelper.BindPhoneNextAction(mActivity) {
                    @Override
                    public void action() {
                        presenter.toggleLike(bbsList.get((int) obj), (int) obj);
                    }
                }, true);
                break;
            case R.id.bbs_item_comment_input_ly:
            case R.id.bbs_item_comment_text_tag: {
                // 评论
                AnalyticsUtil.reportEvent("BBS_COMMENT_INPUT_BTN_4019");
                Bbs bbsItem = bbsList.get((int) obj);
                if (bbsItem == null) {
                    return;
                }
                // Voice posts open the type 2 comment popup and all other posts open type 1.
                if (TextUtils.equals(bbsItem.getBbs_type(), BbsType.voice.key)) {
                    showCommentPop((int) obj, false, 2);
                } else {
                    showCommentPop((int) obj, false, 1);
                }
                break;
            }
            // The charm and treasure rows call intentHelper with their rank value codes.
            case R.id.charm_layout:
                BaseActivity.intentHelper(mActivity, RankValueType.charm.code);
                break;
            case R.id.treasure_layout:
                BaseActivity.intentHelper(mActivity, RankValueType.treasure.code);
                break;
            default:
                break;
        }
    }

    /**
     * The event is reported only when the user is not followed yet. The helper is reused, but its
     * listener is replaced on each call so the result updates the post that was tapped: states
     * NONE and FOLLOWER store 0, any other state stores 1, and the follow button is then redrawn.
     */
    protected void followUser(int position) {
        final Bbs bbs = bbsList.get(position);
        if (bbs == null || bbs.getUser() == null) {
            return;
        }
        if (bbs.getIsFollowUser() == 0) {
            AnalyticsUtil.reportEvent("BBS_DETAIL_FOLLOW_USER_4035");
        }
        if (followHelper == null) {
            followHelper = new FollowUserHelper(getMContext());
        }
        followHelper.setListener(new FollowUserHelper.FollowStateListener() {
            @Override
            public void onFollowStateChanged(int state) {
                if (state == FollowUserHelper.STATE_NONE || state == FollowUserHelper.STATE_FOLLOWER) {
                    bbs.setIsFollowUser(0);
                } else {
                    bbs.setIsFollowUser(1);
                }
                refreshItemState(position, bbs.getIsFollowUser());
            }
        });
        followHelper.toggleFollow(bbs.getUser().getUid() + "", bbs.getIsFollowUser());
    }
    protected FollowUserHelper followHelper;

    /**
     * findItemView may return null for a row that is off screen.
     */
    protected void refreshItemState(int position, int isFollowUser) {
        PostRecyclerCommonHolder.updateFollowButton(getContext(), findItemView(position), isFollowUser);
    }

    /**
     * Used by every later loadPosts call from this fragment until it is changed again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The dialog is built once and its buttons are reset on each call, so the delete action
     * captures the current position and comment; show is skipped when the dialog is already open.
     */
    protected void showDeleteCommentDialog(final int position, final Comment comment) {
        // 删除
        if (bottomDialog == null) {
            bottomDialog = new WeBottomBBSDialog(getMContext());
        }
        bottomDialog.setButtonTexts(new String[]{getString(R.string.delete)}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteComment(position, comment);
                bottomDialog.dismiss();
            }
        }});
        bottomDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        if (!bottomDialog.isShowing()) {
            bottomDialog.show();
        }
    }

    /**
     * Removes the first preview comment with a matching id and lowers the count, never below 0 (1
     * becomes 0, and 0 stays 0), then rebinds the visible row with the voice or text binder
     * depending on the post type.
     */
    @Override
    public void onCommentDeleted(int position, Comment comment) {
        if (position < 0 || position >= bbsList.size() || contentView == null) {
            return;
        }
        Bbs bbs = bbsList.get(position);
        if (bbs == null || bbs.getComments() == null || bbs.getComments().isEmpty()) {
            return;
        }
        // 先本地刷新评论列表
        Iterator<Comment> iterators = bbs.getComments().iterator();
        while (iterators.hasNext()) {
            Comment cur = iterators.next();
            if (comment.getComment_id() == cur.getComment_id()) {
                iterators.remove();
                bbs.setComments_count(bbs.getComments_count() > 1 ? (bbs.getComments_count() - 1) : 0);
                break;
            }
        }
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (TextUtils.equals(bbs.getBbs_type(), BbsType.voice.key)) {
            PostRecyclerCommonHolder.bindCommentList(view, position, bbs.getComments(), bbs.getComments_count(), adapter.playingUrl, adapter.onClickListener, adapter.voiceClickListener);
        } else {
            PostRecyclerCommonHolder.bindCommentListWithTag(view, position, bbs.getComments(), bbs.getComments_count(), adapter.onClickListener);
        }
    }

    /**
     * The dialog is reused; the confirm button dismisses it before asking the presenter to delete
     * the post at that position.
     */
    protected void showDeleteBbsDialog(final Bbs bbs, final int position) {
        if(deleteBbsDialog == null){
            deleteBbsDialog = new WeAlertDialog(mActivity,false);
        }
        deleteBbsDialog.hideTitleViews();
        deleteBbsDialog.setContent(mActivity.getString(R.string.delete_bbs_hint));
        deleteBbsDialog.setLeftButton(mActivity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                deleteBbsDialog.dismiss();
            }
        });
        deleteBbsDialog.setRightButton(mActivity.getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                deleteBbsDialog.dismiss();
                presenter.deleteBbs(bbs, position);
            }
        });
        deleteBbsDialog.show();
    }

    /**
     * A popup opened this way has no reply target.
     */
    protected void showCommentPop(int position, boolean useInput, int type) {
        checkBindThenComment(position, useInput, type, null);
    }

    /**
     * The popup opens only after the phone-binding check passes; the position is read again from
     * bbsList at that time.
     */
    protected void checkBindThenComment(final int position, final boolean useInput, final int type, final Comment comment) {
        BindPhoneHelper.checkBindPhoneWithLoading(mActivity, new BindPhoneHelper.BindPhoneNextAction(mActivity) {
            @Override
            public void action() {
                openCommentPop(position, useInput, type, comment);
            }
        }, true);
    }

    /**
     * Reply fields are set only when a comment is given, and the post author uid is an empty
     * string when the post has no user. A successful comment is added to the row and shown at
     * once.
     */
    private void openCommentPop(final int position, final boolean useInput, final int type, Comment comment) {
        Bbs bbs = bbsList.get(position);
        if (bbs == null) {
            return;
        }
        BbsCommentParams params = new BbsCommentParams();
        params.setBbsId(bbs.getBbs_id() + "");
        params.setBbsUid(bbs.getUser() != null ? bbs.getUser().getUid() + "" : "");
        params.setBbsType(bbs.getBbs_type());
        if (comment != null) {
            params.setReplayCommentId(comment.getComment_id() + "");
            params.setReplayUid(comment.getUid() + "");
            params.setReplayName(comment.getNickName());
            params.setReplayText(comment.getText());
        }
        commentPop.setBbsCommentParams(params, type);
        commentPop.setOnCommentListener(new CommentPop.OnCommentListener() {
            @Override
            public void success(Comment comment) {
                CommonUtils.showToast(mActivity.getString(R.string.comment_success));
                addComment(position, comment);
            }

            @Override
            public void fail(String message) {
                CommonUtils.showToast(message);
            }
        });
        commentPop.showCommentPop(useInput);
    }

    /**
     * Keeps at most three preview comments: with three present, the oldest one at index 0 is
     * dropped before the new one is appended. The count always rises by one, e.g. previews a, b, c
     * with count 7 become b, c, d with count 8.
     */
    protected void addComment(int position, Comment comment) {
        if (bbsList == null || position < 0 || position >= bbsList.size()) {
            return;
        }
        Bbs bbs = bbsList.get(position);
        List<Comment> comments = bbs.getComments();
        if (comments == null) {
            comments = new ArrayList<>();
        }
        if (comments.size() < 3) {
            comments.add(comment);
        } else {
            if (comments.size() > 0) comments.remove(0);
            comments.add(comment);
        }
        bbs.setComments(comments);
        bbs.setComments_count(bbs.getComments_count() + 1);
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (TextUtils.equals(bbs.getBbs_type(), BbsType.voice.key)) {
            PostRecyclerCommonHolder.bindCommentList(view, position, bbs.getComments(), bbs.getComments_count(), adapter.playingUrl, adapter.onClickListener, adapter.voiceClickListener);
        } else {
            PostRecyclerCommonHolder.bindCommentListWithTag(view, position, bbs.getComments(), bbs.getComments_count(), adapter.onClickListener);
        }
    }


    /**
     * A city saved under "pref_bbs_city" takes priority; when it is empty, the current user's city
     * is used.
     */
    protected void initCity() {
        String bbsCity = MmkvUtils.getString3("pref_bbs_city", "");
        if(TextUtils.isEmpty(bbsCity)){
            city = UserSession.currentUser.getCity();
        }else{
            city = bbsCity;
        }
    }

    /**
     * Ignores broadcasts once the activity is gone or finishing, or before the adapter exists; any
     * exception inside the handling, such as a missing city event, is printed and dropped.
     */
    protected class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (getActivity() == null || getActivity().isFinishing() || intent == null || adapter == null) {
                return;
            }
            try {
                switch (intent.getAction()) {
                    case "ADD_LIKE_SUCCESS": {
                        Bundle bundle = intent.getExtras();
                        if (bundle == null) return;
                        int islike = bundle.getInt("bbs_islike");
                        int likeCount = bundle.getInt("bbs_like_count");
                        int touchBbsId = bundle.getInt("bbs_id", -1);
                        updateLikeState(touchBbsId, islike, likeCount);
                        break;
                    }
                    case "update_headimg_Success":
                        //头像更新完成
                        presenter.loadPosts("down", false, keyword);
                        break;
                    // The city from the event replaces the current one before the first page is
                    // reloaded, so the presenter reads the new city through getCity.
                    case "ACTION_BBS_CITY": {
                        Bundle extras = intent.getExtras();
                        if (extras == null) return;
                        BbsCityEvent cityEvent = (BbsCityEvent) extras.getSerializable("BBS_CITY_EVENT");
                        city = cityEvent.getPostCity();
                        presenter.loadPosts("down", false, keyword);
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
