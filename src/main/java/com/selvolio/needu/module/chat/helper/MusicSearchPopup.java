/*
 * Full-screen popup that searches a music source by keyword and shows paged results. A search from
 * the button, the keyboard search action or a refresh sets refreshMode to "down" and starts again
 * at page one; load-more sets "up" and asks for the next page. Answers arrive on searchCallback.
 * It drops songs whose mid is already listed, appends the rest to the shared results list shown by
 * the adapter, syncs play states with the source's playlist and ends the refresh or load
 * indicator. Dismissing the popup clears the input, then unbinds and empties the results.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.MusicLibNetAdapter2;
import com.selvolio.needu.module.chat.contract.MusicItemActions;
import com.selvolio.needu.module.chat.model.RoomMusicNet;
import com.selvolio.needu.module.common.widget.BasePopupWindow;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicSearchPopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * Used for resources and keyboard handling, and to check whether the page has finished before
     * late results are applied.
     */
    private BaseActivity activity;
    private View contentView;
    private View rootView; // 根布局
    private TextView searchButton; // 搜索
    private EditText searchInput; // 搜索内容
    private ImageView backButton; // 关闭按钮
    private ImageButton clearButton; // 清空搜索内容
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private MusicLibNetAdapter2 adapter;

    private MusicItemActions.MusicSearchSource musicSource;

    /**
     * Number of pages loaded for the current keyword. Each request asks for page + 1, and the
     * value grows only when a callback brings a non-empty list.
     */
    private int page = 0;
    /**
     * Keyword of the last search that passed validation; load-more falls back to it when the input
     * box is empty.
     */
    private String lastKeyword;
    /**
     * "down" is a fresh search that replaces results, and "up" is a load-more that appends; the
     * value also chooses which indicator finishRefresh ends.
     */
    private String refreshMode = "down";
    /**
     * The same list instance is given to the adapter and returned by getResults, so it is cleared
     * and filled in place and never replaced.
     */
    private List<RoomMusicNet> results = new ArrayList<>();

    /**
     * 上次搜索时间
     */
    private long lastSearchTime = 0;

    /**
     * 搜索回调
     */
    private MusicItemActions.MusicSearchCallback<List<RoomMusicNet>> searchCallback = new MusicItemActions.MusicSearchCallback<List<RoomMusicNet>>() {
        // Runs for every page the source returns; the mode captured in refreshMode at that moment
        // decides whether old results are replaced.
        @Override
        public void onResult(List<RoomMusicNet> result) {

            // An answer arriving after the activity finished or the popup closed is dropped, so
            // views of a dismissed popup are not touched.
            if (activity.httpContextIsFinish() || !isShowing()) {
                return;
            }

            // A fresh search clears the old results only when its answer arrives, so the previous
            // list stays on screen while waiting.
            if (TextUtils.equals("down", refreshMode)) {
                clearResults();
            }

            // The empty-state text appears only when nothing is loaded at all. An empty load-more
            // page leaves the list as it is and only ends the indicator.
            if (results.isEmpty() && (result == null || result.isEmpty())) {
                showExtendView("没有搜到任何歌曲~");

            } else if (result != null && !result.isEmpty()) {
                // For example, after the first page arrives page is 1, and the next load-more asks
                // for page 2.
                page++;
                showContentView();

                // Incoming songs whose mid matches one already listed are removed from the
                // incoming list before appending, so overlapping pages do not show a song twice.
                // This edits the list the source passed in.
                for (Iterator<RoomMusicNet> it = result.iterator(); it.hasNext(); ) {
                    RoomMusicNet roomMusicNet = it.next();

                    for (RoomMusicNet res : results) {
                        if (roomMusicNet.getMid() == res.getMid()) {
                            it.remove();
                        }
                    }
                }
                // The sync that follows gets the whole merged list, not just the new page.
                results.addAll(result);

                // 同步列表中歌曲的状态
                RoomMusicManager.getInstance().syncStates(results, musicSource.getPlaylist(), false);
            }

            // The adapter is refreshed in every case, including an empty answer. Indicators end
            // with state 1 on success and with 2 on failure or a rejected search.
            adapter.updateItems(results);
            finishRefresh(1);
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            if (activity.httpContextIsFinish() || !isShowing()) {
                return;
            }

            // On failure the current results stay and the server message is shown.
            CommonUtils.showToast(strMsg);
            finishRefresh(2);
        }
    };

    /**
     * Everything is inflated and wired here, so the popup is ready before togglePopup; page starts
     * at 0.
     */
    public MusicSearchPopup(BaseActivity activity, MusicItemActions.MusicSearchSource musicSource) {
        super(activity);

        this.activity = activity;
        this.musicSource = musicSource;

        resetPage();
        initViews();
        bindListeners();
    }

    private void resetPage() {
        this.page = 0;
    }

    public List<RoomMusicNet> getResults() {
        return results;
    }

    private void initViews() {
        // Inflated without a parent because the view becomes the popup's content view.
        rootView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popwin_music_search, null);
        contentView = rootView.findViewById(R.id.layout);
        backButton = (ImageView) rootView.findViewById(R.id.btn_left);
        searchInput = (EditText) rootView.findViewById(R.id.edit_search);
        searchButton = (TextView) rootView.findViewById(R.id.btn_search);
        clearButton = (ImageButton) rootView.findViewById(R.id.edit_search_del);

        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.room_layout);
        listView = (PullableListView) rootView.findViewById(R.id.room_recyclerView);

        refreshLayout.setRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshMode = "down";
                search(getKeyword());
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                refreshMode = "up";
                // Load-more uses the typed keyword, or the last searched one if the box is empty.
                // When both are empty, search shows the empty-keyword toast.
                search(TextUtils.isEmpty(getKeyword()) ? lastKeyword : getKeyword());
            }
        });

        refreshLayout.setUseHeader(false);

        // The adapter gets this class's simple name as a tag, and clearResults unbinds each song
        // with the same tag from getTagName.
        adapter = new MusicLibNetAdapter2(activity, results, getTagName());
        adapter.setActionListener(musicSource);
        new LinearLayoutCatchManager(getContext()).setOrientation(LinearLayout.VERTICAL);
        listView.setAdapter(adapter);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setClippingEnabled(false); // 使得对话框能够全屏显示，包括状态栏内

        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.main_bg_color_qv)));
    }

    /**
     * The text is trimmed, so input made only of spaces counts as empty.
     */
    private String getKeyword() {
        return searchInput.getText().toString().trim();
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 监听到变化
                if (s.length() < 1) {
                    // The tag read by the edit_search click case is cleared once the box is empty.
                    if (searchInput.getTag() != null) {
                        searchInput.setTag(null);
                    }
                    clearButton.setVisibility(View.GONE); // 隐藏删除键
                    // Emptying the box hides the base class's empty-state view when it exists.
                    if (extendView != null) {
                        extendView.setVisibility(View.GONE);
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE); // 显示删除键
                    // Typing again switches back to the content view, replacing an earlier
                    // no-results tip.
                    showContentView();
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // 搜索
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    refreshMode = "down";
                    search(getKeyword());
                    return true;
                }
                return false;
            }
        });

        searchInput.setOnClickListener(this);
    }

    private void search(final String keyword) {
        // An empty keyword only shows a toast, and state 2 closes any pending refresh or load.
        if (TextUtils.isEmpty(keyword)) {
            CommonUtils.showToast(activity.getString(R.string.search_keyword_null_hint));

            finishRefresh(2);
            return;
        }

        // 执行搜索
        long time = System.currentTimeMillis();
        // Searches less than 300 ms after the last accepted one are refused with a toast. For
        // example, after one accepted at t=1000, a request at 1250 is refused and one at 1300 goes
        // through. Only accepted searches update the timestamp.
        if (time - lastSearchTime < 300) {
            CommonUtils.showToastRes(R.string.retry_error_action_cnt_limit_tips);
            finishRefresh(2);
            return;
        }

        lastSearchTime = time;
        CommonUtils.hideKeyboard((View) searchInput);
        searchInput.clearFocus();
        lastKeyword = keyword;

        // A fresh search resets page to 0, so the request asks for page 1; load-more keeps page
        // and asks for page + 1.
        if (refreshMode == "down") {
            resetPage();
        }
        musicSource.searchMusic(page + 1, lastKeyword, searchCallback);
    }

    /**
     * 停止刷新或加载状态
     *
     * @param state 当前状态
     */
    private void finishRefresh(int state) {
        if (refreshLayout == null) {
            return;
        }

        // Ends the indicator that matches the current mode; a mode other than "down" or "up" ends
        // neither.
        if (TextUtils.equals("down", refreshMode)) {
            refreshLayout.startRefresh(state);
        } else if (TextUtils.equals("up", refreshMode)) {
            refreshLayout.startLoad(state);
        }
    }

    /**
     * 切换显示
     */
    public void togglePopup(View anchor) {
        if (!isShowing()) {
            /**
             * 全屏显示
             */
            int padding = CommonUtils.dpToPx(activity, 10.0F);
            // The top padding keeps content below the status bar, since the unclipped popup covers
            // it.
            contentView.setPadding(0, ViewUtils.getStatusBarHeight((Context) activity) + padding, 0, padding);
            showAtLocation(anchor, Gravity.CENTER, 0, -1);
            searchInput.requestFocus();
            // The keyboard is toggled so the user can type right away.
            CommonUtils.toggleKeyboard((Context) activity);
        } else {
            dismiss();
        }
    }

    private void clearResults() {
        if (results == null || results.isEmpty()) {
            return;
        }
        // Each song is unbound with this popup's tag before the shared list is emptied in place.
        for (RoomMusicNet music : results) {
            music.unbind(getTagName());
        }
        results.clear();
    }

    private String getTagName() {
        return getClass().getSimpleName();
    }

    @Override
    public void dismiss() {
        // Emptying the text also runs afterTextChanged, which hides the clear button; results are
        // then cleared, so a reopened popup starts empty.
        searchInput.setText(""); // 清空搜索框
        clearResults();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 搜索
            case R.id.btn_search:
                refreshMode = "down";
                search(getKeyword());
                break;

            // 关闭
            case R.id.btn_left:
                CommonUtils.hideKeyboard(v);
                dismiss();
                break;

            // 清除内容
            case R.id.edit_search: 
                // Tapping the input clears it only when a tag has been set on it.
                if (searchInput.getTag() != null) {
                    searchInput.setText("");
                    CommonUtils.showKeyboardOnActivity(activity, searchInput);
                }
                break;

            case R.id.edit_search_del:
                // Unlike the text watcher, the clear button also empties the results and refreshes
                // the adapter.
                searchInput.setText("");
                searchInput.requestFocus();
                CommonUtils.showKeyboardOnActivity(activity, searchInput);
                clearResults();
                adapter.updateItems(results);
                break;
        }
    }

    @Override public void showExtendView(String tips) {
        super.showExtendView(tips);
        // After the base handling the list layout is kept visible, so the tip shows alongside the
        // refresh layout.
        refreshLayout.setVisibility(View.VISIBLE);
    }

    @Override public void showContentView() {
        super.showContentView();
        refreshLayout.setVisibility(View.VISIBLE);
    }
    
    public void release(){
    }
}
