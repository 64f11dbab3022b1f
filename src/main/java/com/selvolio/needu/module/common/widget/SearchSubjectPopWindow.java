/*
 * Shows a full-screen popup where the user types a keyword and searches discussion subjects,
 * either all subjects page by page or only the followed ones in a single request. A search starts
 * from the keyboard's search key, the search button or a pull-down refresh, and pull-up loads the
 * next page of the general search. The shared fields page, refreshType and mBbsSubjectList decide
 * how a reply is merged: responseSearch replaces the list after a "down" request and appends to it
 * after an "up" request. Tapping a row opens the subject or reports it to a listener, while the
 * adapter's own item callback toggles the follow state and redraws only that row.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.adapter.BbsSubjectListAdapter;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.helper.FollowSubjectHelper;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索话题PopupWindow
 */
public class SearchSubjectPopWindow extends BasePopupWindow implements View.OnClickListener {

    private View view;
    private View searchLayout;
    private ImageView mBtnLeft;
    private EditText mEtSearch;
    private TextView mBtnSearch;
    private ImageButton iBtnDel;

    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableListView mPullableListView;
    private BbsSubjectListAdapter mBbsSubjectListAdapter;

    private BaseActivity activity;

    /**
     * Holds the last page that loaded successfully, and a load-more asks for page + 1. After a new
     * search, page is 1, so pull-up requests page 2 and a non-empty reply moves page to 2.
     */
    private int page = DEFAULT_PAGE;
    private static final int DEFAULT_PAGE = 1;
    /**
     * "down" means the reply replaces the list and "up" means it is appended. It is set before
     * each request and read again when the reply arrives, so a newer request changes how an older
     * reply still in flight is handled.
     */
    private String refreshType = "down";
    /**
     * The adapter is built on this instance, but a "down" reply replaces the reference with
     * whatever the reply parses to, so setItems has to pass the new list on, and every reader
     * checks it for null.
     */
    private List<BbsSubject> mBbsSubjectList = new ArrayList<>();
    private boolean searchUserFollowed = false;// 是否只搜索已关注的话题
    private String bbsType = "";// 搜索参数bbsType
    /**
     * Created on the first follow tap and reused after that.
     */
    private FollowSubjectHelper followSubjectHelper;

    private OnClickSearchItemListener mOnClickSearchItemListener;

    public interface OnClickSearchItemListener {
        void onItemClick(View v, BbsSubject bbsSubject);
    }

    public void setOnClickSearchItemListener(OnClickSearchItemListener listener) {
        this.mOnClickSearchItemListener = listener;
    }

    /**
     * initView must run first, because initEvent attaches listeners to the views that initView
     * finds.
     */
    public SearchSubjectPopWindow(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
        initEvent();
    }

    /**
     * 设置搜索类型（是否只搜索已关注的话题）
     */
    public void setSearchUserFollowed(boolean searchUserFollowed) {
        // Also decides which endpoint later searches call. The adapter is redrawn only when it
        // already has rows.
        this.searchUserFollowed = searchUserFollowed;
        if (mBbsSubjectListAdapter != null) {
            mBbsSubjectListAdapter.setHideFollow(searchUserFollowed);
            // 刷新Adapter中的数据
            if (mBbsSubjectListAdapter.getCount() > 0) {
                mBbsSubjectListAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 话题类型，默认空
     */
    public void setBbsType(String bbsType) {
        // Only the general search sends this value; the followed-only search ignores it.
        this.bbsType = bbsType;
    }

    /**
     * Callers pair this with refreshType = "down" so that the next reply replaces the list.
     */
    private void initPage() {
        page = DEFAULT_PAGE;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's size comes from setWidth and setHeight below.
        view = inflater.inflate(R.layout.popwin_search_bbssubject, null);

        searchLayout = view.findViewById(R.id.layout);
        mBtnLeft = (ImageView) view.findViewById(R.id.btn_left);
        mEtSearch = (EditText) view.findViewById(R.id.edit_search);
        mBtnSearch = (TextView) view.findViewById(R.id.btn_search);
        iBtnDel = (ImageButton) view.findViewById(R.id.edit_search_del);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.search_subject_refresh_layout);
        mPullableListView = (PullableListView) view.findViewById(R.id.search_subject_list_view);
        mPullToRefreshLayout.setRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down restarts from page 1 and picks the endpoint by mode, passing false so
                // no loading indicator is requested.
                initPage();
                refreshType = "down";
                if (searchUserFollowed) {
                    requestSearchUserSubject(false);
                } else {
                    requestSearchSubject(false);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                refreshType = "up";
                if (searchUserFollowed) {
                    // The followed search is not paged: its one reply already holds every match.
                    mPullToRefreshLayout.loadMoreFinish(5);
                } else {
                    requestSearchSubject(false);
                }
            }

        });
        // 初始化话题adapter
        mBbsSubjectListAdapter = new BbsSubjectListAdapter(activity, mBbsSubjectList);
        mBbsSubjectListAdapter.setHideFollow(searchUserFollowed);
        mBbsSubjectListAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, final int pos) {
                // Returns early when the list has no data.
                if (pos < 0 || mBbsSubjectList == null || mBbsSubjectList.isEmpty()) {
                    return;
                }
                final BbsSubject item = mBbsSubjectList.get(pos);
                if (item == null) {
                    return;
                }

                // 统计：关注/取消关注
                if (item.getIs_follow() == 0) {
                    AnalyticsUtil.reportEvent("BBS_SUBJECT_FOLLOW_ADD_4033");
                } else {
                    AnalyticsUtil.reportEvent("BBS_SUBJECT_FOLLOW_CANCEL_4034");
                }

                if (followSubjectHelper == null) {
                    followSubjectHelper = new FollowSubjectHelper(activity);
                }
                // Sends the current state, and the callback is then set on the shared helper, so
                // it is reassigned on every tap.
                followSubjectHelper.requestFollow(String.valueOf(item.getSubject_id()), item.getIs_follow());
                followSubjectHelper.setResultCallback(new FollowSubjectHelper.FollowCallback() {
                    @Override
                    public void success(int is_follow) {
                        // Stores the new state on the item itself, so the row also shows it
                        // correctly if it is redrawn later, and refreshes only this one row.
                        item.setIs_follow(is_follow);
                        updateAdapterSingleView(pos);
                    }
                });
            }
        });
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Also checks the upper bound. With no listener set, it falls back to opening the
                // subject's detail page.
                if (i < 0 || mBbsSubjectList == null || mBbsSubjectList.isEmpty() || i >= mBbsSubjectList.size()) {
                    return;
                }
                final BbsSubject item = mBbsSubjectList.get(i);
                if (item == null) {
                    return;
                }
                if (mOnClickSearchItemListener != null) {
                    mOnClickSearchItemListener.onItemClick(view, item);
                } else {
                    BbsSubjectLauncher.launchSubjectDetail(activity, item.getSubject_id());
                }
            }
        });

        mPullableListView.setAdapter(mBbsSubjectListAdapter);
        // The popup fills the screen and is focusable so the EditText can take input. With
        // clipping off it may draw under the status bar, which showPopupWindow pads for.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setClippingEnabled(false);  // 允许窗口超出屏幕边界，不做裁剪
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.layout_background));
    }

    private void initEvent() {
        mBtnSearch.setOnClickListener(this);
        mBtnLeft.setOnClickListener(this);
        iBtnDel.setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button is shown only while there is text. INVISIBLE keeps its space
                // in the layout, so the field does not shift.
                if (s.length() < 1) {
                    iBtnDel.setVisibility(View.INVISIBLE);
                } else {
                    iBtnDel.setVisibility(View.VISIBLE);
                }
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Follows the same path as the search button, but toggles the keyboard instead of
                // hiding it. Returning true consumes the action, and other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.toggleKeyboard(activity);
                    initPage();
                    refreshType = "down";
                    if (searchUserFollowed) {
                        requestSearchUserSubject(true);
                    } else {
                        requestSearchSubject(true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void showPopupWindow(View parent) {
        // Acts as a toggle: calling it while showing dismisses the popup. The top padding is the
        // status bar height plus 10dp, for example 72px + 30px = 102px at density 3, with 30px at
        // the bottom.
        if (!this.isShowing()) {
            int padding = CommonUtils.dpToPx(activity, 10.0F);
            searchLayout.setPadding(0, ViewUtils.getStatusBarHeight(activity) + padding, 0, padding);
            showAtLocation(parent, Gravity.CENTER, 0, -1);
            CommonUtils.toggleKeyboard(activity);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Clearing the text also hides the delete button through the TextWatcher. The list is
        // emptied so the next show starts blank.
        mEtSearch.setText("");
        if (mBbsSubjectList != null) {
            mBbsSubjectList.clear();
        }
        super.dismiss();
    }

    // 根据指定位置更新adapter中某个view
    public void updateAdapterSingleView(int index) {
        // Maps the adapter index to a visible child, with header views taken off. For example, if
        // the first visible position is 3 with one header, first is 2, and index 4 becomes child
        // 2. If the row is off screen, nothing is redrawn. Calling getView with the existing child
        // rebinds it in place.
        try {
            int first = mPullableListView.getFirstVisiblePosition() - mPullableListView.getHeaderViewsCount();
            int last = mPullableListView.getLastVisiblePosition() - mPullableListView.getHeaderViewsCount();
            for (int pos = first; pos <= last; pos++) {
                if (pos == index) {
                    mBbsSubjectListAdapter.getView(pos, mPullableListView.getChildAt(pos - first), mPullableListView);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The three ids match the listeners attached in initEvent.
        switch (view.getId()) {
            case R.id.btn_left:
                CommonUtils.hideKeyboard(view);
                dismiss();
                break;
            case R.id.btn_search:
                CommonUtils.hideKeyboard(view);
                initPage();
                refreshType = "down";
                if (searchUserFollowed) {
                    requestSearchUserSubject(true);
                } else {
                    requestSearchSubject(true);
                }
                break;
            case R.id.edit_search_del:
                mEtSearch.setText("");
                CommonUtils.showKeyboardForView(activity, mEtSearch);
                break;
        }
    }

    public String getSearchContent() {
        // Trimmed, so a keyword of only spaces is sent as an empty string.
        return mEtSearch.getText().toString().trim();
    }

    /**
     * 搜索已关注的话题
     */
    private void requestSearchUserSubject(boolean isShowLoading) {
        RequestParams params = new RequestParams();
        // Sends only the keyword, with no page or bbsType. Its parameter name is "keyword", while
        // the general search uses "keyWord".
        params.setPath("bbs.subject.follow.search").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("keyword", getSearchContent());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {
                // Turns the reply's "data" field into a list of subjects and passes it to the
                // shared merge step.
                List<BbsSubject> bbsSubjects = JSONObject.parseObject(response.getString("data"), new TypeReference<List<BbsSubject>>() {
                });
                responseSearch(bbsSubjects);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                // Shows the server message and ends whichever indicator refreshType says is
                // active. Page and list are left as they were.
                CommonUtils.showToast(msg);
                if (TextUtils.equals("down", refreshType)) {
                    mPullToRefreshLayout.refreshFinish(2);
                } else {
                    mPullToRefreshLayout.loadMoreFinish(2);
                }
            }
        }.useLoading(isShowLoading).useDependContext(true, activity));
    }

    /**
     * 搜索话题
     */
    private void requestSearchSubject(boolean isShowLoading) {
        RequestParams params = new RequestParams();
        params.setPath("bbs.subject.search").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // page 分页处理
        if (TextUtils.equals(refreshType, "down")) {
            params.putParam("page", String.valueOf(DEFAULT_PAGE));
        } else {
            params.putParam("page", String.valueOf(page + 1));
        }
        params.putParam("keyWord", getSearchContent());
        params.putParam("bbsType", bbsType);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {
                // json转换成bbsSubjects数组
                List<BbsSubject> bbsSubjects = JSONObject.parseObject(response.getString("data"), new TypeReference<List<BbsSubject>>() {
                });
                // Uses the same merge as the followed-only search, so refreshType decides between
                // replace and append.
                responseSearch(bbsSubjects);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
                if (TextUtils.equals("down", refreshType)) {
                    // Uses the same failure codes as requestSearchUserSubject.
                    mPullToRefreshLayout.refreshFinish(2);
                } else {
                    mPullToRefreshLayout.loadMoreFinish(2);
                }
            }
        }.useLoading(isShowLoading).useDependContext(true, activity));
    }

    private void responseSearch(List<BbsSubject> bbsSubjects) {
        // Page is reset and the list reference is swapped for the new reply, not copied.
        if (TextUtils.equals("down", refreshType)) {  // 下拉刷新
            page = DEFAULT_PAGE;
            mBbsSubjectList = bbsSubjects;
            mPullToRefreshLayout.refreshFinish(1);
        } else {    // 上拉加载
            // An empty load-more ends with the no-more state and leaves page unchanged, so the
            // next pull-up asks for the same page again.
            if (bbsSubjects == null || bbsSubjects.isEmpty()) {
                mPullToRefreshLayout.loadMoreFinish(5);
            } else {
                // The list may be null after an earlier "down" reply, so it is recreated before
                // appending.
                if (mBbsSubjectList == null) {
                    mBbsSubjectList = new ArrayList<>();
                }
                page++;
                mBbsSubjectList.addAll(bbsSubjects);
                mPullToRefreshLayout.loadMoreFinish(1);
            }
        }
        // Shows the no-data text when nothing matched; otherwise the list is shown.
        if (mBbsSubjectList == null || mBbsSubjectList.isEmpty()) {
            this.showExtendView(activity.getString(R.string.tips_no_data));
        } else {
            this.showContentView();
        }
        // Needed on every reply because the list reference may have been replaced above.
        mBbsSubjectListAdapter.setItems(mBbsSubjectList);
    }

}
