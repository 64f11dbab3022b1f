/*
 * Lists topic types fetched from the server and, when a topic is tapped, opens an offer dialog for
 * that topic's qid. init builds the header, list and a single dialog, then requests topics. Each
 * successful response replaces the topics list and passes it to the adapter, while a failure only
 * shows a toast. The dialog is reused for every tap and torn down in onDestroy, and the back key
 * finishes the page through PageStack.
 */
package com.selvolio.needu.module.user.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.OfferTopicDialog;
import com.selvolio.needu.module.user.adapter.OfferTopicAdapter;
import com.selvolio.needu.module.user.model.OfferTopicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户悬赏选题
 *
 */
public class OfferTopic extends BaseActivity implements AdapterView.OnItemClickListener {

    private HeaderBar titleBar;
    private ListView listView;

    /**
     * Created once in initViews and reused for every tap; released and set to null in onDestroy.
     */
    private OfferTopicDialog offerDialog;

    private OfferTopicAdapter adapter;
    /**
     * Starts empty and is replaced by each successful response.
     */
    private List<OfferTopicInfo> topics;

    public OfferTopic() {
        topics = new ArrayList<OfferTopicInfo>();
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setTitle(R.string.offer_topic_txt);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageStack.finishActivity(OfferTopic.this);
            }
        });

        listView = (ListView) findViewById(R.id.offer_topic_list);
        adapter = new OfferTopicAdapter(this, topics);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The dialog exists before any tap can reach onItemClick.
        offerDialog = new OfferTopicDialog(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A negative row id, such as one a header row reports, is ignored.
        if (id < 0) {
            return;
        }

        // The row id is used as the index into topics.
        int topicPos = (int) id;
        // Taps that arrive before topics have loaded do nothing.
        if (topics == null || topics.isEmpty()) {
            return;
        }
        OfferTopicInfo topic = topics.get(topicPos);
        // While the dialog is already open, further taps are ignored, so its qid cannot change
        // underneath it.
        if (!offerDialog.isShowing()) {
            offerDialog.setOfferTopicQid(topic.getQid());

            offerDialog.show();
        }
    }

    private void initData() {
        if (topics == null || topics.isEmpty()) {
            // The list is empty on first creation, so topics are requested with the loading
            // indicator.
            requestTopics(true);
        } else {
            adapter.setTopics(topics);
        }
    }

    private void requestTopics(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("question.type.list");
        RequestManager.getInstance().send(
                params,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response, Object ext) throws Exception {
                        List<OfferTopicInfo> list = JSONObject.parseObject(
                                response.getString("questionList"), new TypeReference<List<OfferTopicInfo>>(){});
                        // This replaces the list the adapter was built with, so setTopics must
                        // receive the new one.
                        topics = list;
                        adapter.setTopics(topics);
                    }

                    @Override
                    public void onFail(JSONObject response, int code, String msg) throws Exception {
                        // On failure the message is toasted and the current topics stay on screen.
                        CommonUtils.showToast(msg);
                    }
                }.useLoading(showLoading).useDependContext(true, this)
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (offerDialog != null) {
            // The dialog is destroyed and, if still open, dismissed before the reference is
            // dropped.
            offerDialog.onDestroy();
            if (offerDialog.isShowing()) {
                offerDialog.dismiss();
            }
            offerDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through PageStack.finishActivity, and returning true stops the default back
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PageStack.finishActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offertopic;
    }
}
