/*
 * Shows the signed-in user's newbie tasks in a pull-to-refresh list, with a header row of one
 * state icon per task. init builds the views and then loads data: loadTasks asks the server for
 * the user's tasks, replaces the shared tasks list, rebuilds or refreshes the header, switches
 * between content and empty views, and hands the list to the adapter. Pulling down calls the same
 * request again without the loading indicator. Tapping a row uses its id as an index into tasks
 * and opens that task's detail URL in the browser.
 */
package com.selvolio.needu.module.user.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageScrollListener;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.adapter.NewbieTaskAdapter;
import com.selvolio.needu.module.user.model.NewbieTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手任务
 */
@Deprecated
public class NewbieTask extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    public static final int INVALID_ID = -1;
    public static final int SUCCESS_CODE = 1;

    private HeaderBar titleBar;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private View headerView;

    private NewbieTaskAdapter adapter;

    /**
     * Starts empty and is replaced by each successful response, so it may be null afterwards;
     * every reader here checks for null or emptiness first.
     */
    private List<NewbieTaskInfo> tasks;

    private ImageView headImage;
    /**
     * One icon per task, rebuilt by updateHeader whenever the task count changes.
     */
    private List<ImageView> stateIcons;
    /**
     * Connectors between neighbouring icons, always one fewer than stateIcons after a rebuild.
     */
    private List<TextView> dividers;
    /**
     * Scratch list that updateStateIcons empties and refills on every call.
     */
    private List<NewbieTaskInfo> completedTasks;

    /**
     * Lists are created here so the adapter receives a non-null list before any data arrives.
     */
    public NewbieTask() {
        tasks = new ArrayList<NewbieTaskInfo>();
        stateIcons = new ArrayList<ImageView>();
        dividers = new ArrayList<TextView>();
        completedTasks = new ArrayList<NewbieTaskInfo>();
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        initViews();
        // Must run after initViews, because initData uses the adapter created there.
        initData();
    }

    private void initViews() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setTitle(R.string.newbie_task);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageStack.finishActivity(NewbieTask.this);
            }
        });

        refreshLayout = findViewById(R.id.refresh_layout);
        // The footer is off, so only pull-down refresh is available; onLoadMore is left empty.
        refreshLayout.setUseFooter(false);
        refreshLayout.setRefreshListener(this);
        listView = findViewById(R.id.list_view);

        // The null check keeps a second init from adding a second header; it stays hidden until
        // updateHeader finds tasks.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.head_newbietask, listView, false);
            headerView.setVisibility(View.GONE);
            listView.addHeaderView(headerView);
        }

        listView.addExtOnScrollListener(new ImageScrollListener(this, false, true));
        adapter = new NewbieTaskAdapter(this, tasks);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    private void initData() {
        // On first creation tasks is empty, so the request runs with the loading indicator;
        // otherwise the existing list is shown again.
        if (tasks == null || tasks.isEmpty()) {
            loadTasks(true);
        } else {
            adapter.setTasks(tasks);
        }
    }

    private void loadTasks(boolean loading) {
        // With a negative uid no request is sent and the list keeps whatever it already holds.
        if (UserSession.userUid < 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("user.newbie.task");
        // The uid is sent as a string by concatenating it with an empty string.
        params.putParam("uid", "" + UserSession.userUid);
        RequestManager.getInstance().send(
                params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object ext) throws Exception {
                        // This replaces the list object the adapter was built with, which is why
                        // setTasks is called below.
                        tasks = JSONObject.parseObject(response.getString("tasks"),
                                new TypeReference<List<NewbieTaskInfo>>(){});
                        // The header is updated from the new list before the adapter receives it.
                        updateHeader();
                        refreshLayout.startRefresh(1);
                        // A null or empty result shows the no-data tip instead of the list.
                        if (tasks == null || tasks.size() == 0) {
                            showExtendView(getString(R.string.tips_no_data));
                        } else {
                            showContentView();
                        }
                        adapter.setTasks(tasks);
                    }

                    @Override
                    public void onFail(JSONObject response, int code, String msg) throws Exception {
                        // On failure the server message is toasted, and tasks and the adapter keep
                        // their previous contents.
                        CommonUtils.showToast(msg);
                        refreshLayout.startRefresh(2);
                    }
                }.useLoading(loading).useDependContext(true, this)
        );
    }
    
    /**
     * Shows the header with the user's portrait and one state icon per task,
     * building the icons and their connectors again whenever the task count changes.
     */
    private void updateHeader() {
        // With no tasks the header keeps its previous visibility and icons.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.head_ly).setOnClickListener(null);
        headImage = headerView.findViewById(R.id.head_img);
        if (UserSession.currentUser != null) {
            // Without a current user the portrait keeps whatever image the layout gives it.
            ImageLoader.displayImageWithPlaceholder(headImage, UserSession.currentUser.getHeadimgSmallurl(), R.drawable.default_portrait);
        }
        
        LinearLayout layout = headerView.findViewById(R.id.head_state_ly);
        // Every icon is a 20dp square and shares this one params object; each connector's width is
        // then set by CommonUtils.setGridItemWidth from the number of connectors.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(CommonUtils.dpToPx(this, 20.0F), 
                CommonUtils.dpToPx(this, 20.0F));
        RadioGroup.LayoutParams dividerParams = new RadioGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        // Icons and connectors are rebuilt whenever their count no longer matches the task list;
        // otherwise later refreshes reuse them.
        if (stateIcons.size() != tasks.size() || dividers.size() != tasks.size() - 1) {
            // Only views this code added are removed, so any other children of head_state_ly stay
            // in place.
            for (ImageView icon : stateIcons) {
                layout.removeView(icon);
            }
            for (TextView oldDivider : dividers) {
                layout.removeView(oldDivider);
            }
            stateIcons.clear();
            dividers.clear();
            // Icons and connectors are interleaved; for example, 4 tasks give icon, connector,
            // icon, connector, icon, connector, icon, which is 4 icons and 3 connectors.
            for (int i = 0; i < tasks.size(); i++) {
                ImageView iv = new ImageView(this);
                iv.setImageResource(R.drawable.icon_quan_normal);
                iv.setLayoutParams(params);
                stateIcons.add(iv);
                layout.addView(iv);
                
                if (i < tasks.size() - 1) {
                    TextView divider = new TextView(this);
                    divider.setLayoutParams(dividerParams);
                    divider.setGravity(Gravity.CENTER);
                    CommonUtils.setGridItemWidth(this, divider, tasks.size() - 1);
                    divider.setBackgroundColor(getResources().getColor(R.color.text_content_gray));
                    dividers.add(divider);
                    layout.addView(divider);
                }
            }
            
            // Both branches end in updateStateIcons, so the finished marks are applied after a
            // rebuild as well as on reuse.
            updateStateIcons();
        } else {
            updateStateIcons();
        }
        
    }
    
    /**
     * Marks as finished as many state icons, and the connectors between them,
     * as there are completed tasks.
     */
    private void updateStateIcons() {
        // Only tasks whose getIsCompleted() equals 1 count, and null entries are skipped.
        completedTasks.clear();
        for (int i = 0; i < tasks.size(); i++) {
            NewbieTaskInfo task = tasks.get(i);
            if (task == null) {
                continue;
            }
            if (task.getIsCompleted() == 1) {
                completedTasks.add(task);
            }
        }
        
        if (completedTasks == null || completedTasks.isEmpty() || stateIcons == null 
                || stateIcons.isEmpty() || dividers == null) {
            return;
        }
        // The first N icons are marked, where N is the number of completed tasks, not the icons at
        // those tasks' positions. For example, with 5 tasks where tasks 2 and 4 are done, icons 0
        // and 1 and connector 0 are marked. The indexes stay in range because N never exceeds the
        // task count, which matches the icon count after updateHeader.
        for (int i = 0; i < completedTasks.size(); i++) {
            stateIcons.get(i).setImageResource(R.drawable.icon_quan_finished);
        }
        for (int i = 0; i < completedTasks.size() - 1; i++) {
            dividers.get(i).setBackgroundColor(getResources().getColor(R.color.main_bg_color));
        }
    }
    
    @Override
    public void onLoadMore(PullToRefreshLayout view) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        // Refresh reloads the tasks without the loading indicator, because the pull gesture
        // already shows progress.
        loadTasks(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A negative id, such as the header row's, is ignored.
        if (id < 0) {
            return;
        }
        
        // The row id is used as the index into tasks.
        NewbieTaskInfo task = tasks.get((int)id);
        if (task == null) {
            return;
        }
        
        PageStack.openBrowser(this, task.getDetail_url());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newbietask;
    }

}
