/*
 * Lists the user's luck draw records in a pull-to-refresh list and pages through the
 * luck.draw.recordV2 endpoint with a cursor. refreshMode picks the kind of request: "down" asks
 * from cursor 0 and replaces the records, while "up" sends the last cursor and appends. Each
 * success stores the cursor from the response in lastLdId and passes the whole records list to the
 * adapter. Each failure shows a toast and ends the pending refresh or load.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.room.MyLuckDrawRecordAdapter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.lover.model.LuckDrawRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页
 */
public class MyLuckDrawRecordActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener {
    @BindView(R.id.my_luckdraw_record_refresh_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.my_luckdraw_record_listview)
    PullableListView mPullableListView;

    MyLuckDrawRecordAdapter adapter;
    List<LuckDrawRecordInfo> records = new ArrayList<>();

    HeaderBar header;
    int lastLdId;
    String refreshMode = "down";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_luckdraw_record;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());

        this.setupViews();
        this.loadRecords();
    }

    private void loadRecords() {
        // The first load uses "down" mode, the field's starting value, and it is the only request
        // that shows a loading dialog.
        requestRecords(true);
    }

    private void setupViews() {
        header = new HeaderBar(findViewById(R.id.my_luckdraw_record_head));
        header.setTitle(R.string.my_record);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        mPullToRefreshLayout.setRefreshListener(this);
        adapter = new MyLuckDrawRecordAdapter(this, 1);
        mPullableListView.setAdapter(adapter);
    }

    private void requestRecords(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("luck.draw.recordV2").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_J);
        // For example, after a response that held ld_id 57, a pull up sends ld_id "57", while a
        // pull down always sends "0".
        if (TextUtils.equals(refreshMode, "down")) {
            params.putParam("ld_id", "0");
        } else {
            params.putParam("ld_id", lastLdId + "");
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject object, Object extend) {
                JSONObject data = object.getJSONObject("data");
                // The cursor is overwritten on every success, including a reload, so the next
                // load-more continues from the position of the most recent response.
                lastLdId = data.getInteger("ld_id");
                List<LuckDrawRecordInfo> dataList = JSONObject.parseArray(data.getString("luckdraw_list") , LuckDrawRecordInfo.class);
                if (TextUtils.equals("down", refreshMode)) {
                    // A reload replaces the list object itself; a missing list becomes an empty one.
                    records = dataList != null ? dataList : new ArrayList<LuckDrawRecordInfo>();
                    mPullToRefreshLayout.startRefresh(1);
                } else if (TextUtils.equals("up", refreshMode)) {
                    // An empty page in "up" mode ends the load with code 5, the same code used
                    // when there is no cursor, and leaves the current records untouched.
                    if (dataList == null || dataList.isEmpty()) {
                        mPullToRefreshLayout.startLoad(5);
                    } else {
                        records.addAll(dataList);
                        mPullToRefreshLayout.startLoad(1);
                    }
                }

                // The empty view is chosen from the whole accumulated list, not only from the
                // latest page.
                if (records == null || records.isEmpty()) {
                    showExtendView(getString(R.string.tips_no_data));
                } else {
                    showContentView();
                }
                adapter.setData(records);
            }
            @Override
            public void onFail(JSONObject response, int errno, String errmsg) {
                CommonUtils.showToast(errmsg);
                if (TextUtils.equals("up", refreshMode)) {
                    mPullToRefreshLayout.startLoad(2);
                } else {
                    mPullToRefreshLayout.startRefresh(2);
                }
            }
        }.useLoading(showLoading).useDependContext(true, this));
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        refreshMode = "down";
        requestRecords(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        refreshMode = "up";
        // Without a positive cursor the load ends at once with code 5 and no request is sent.
        if (lastLdId > 0) {
            requestRecords(false);
        } else {
            mPullToRefreshLayout.startLoad(5);
        }
    }
}
