/*
 * Shows one group gift: a header with its state, an expiry tip and the sender, above a list of who
 * received it. The gift arrives as an intent extra and is rendered before any load runs. The
 * presenter then loads receivers for circleId and reports through showGift, which replaces the
 * gift, rebuilds the header and replaces or extends receiveList according to loadMode.
 * onLoadFailed and loadMoreReceives end the current gesture through finishRefresh. parseIntent
 * must run before the header is bound, because bindHeader reads giftInfo.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.group.GroupReceiveGiftAdapter;
import com.selvolio.needu.module.chat.contract.GroupReceiveContract;
import com.selvolio.needu.module.chat.model.GroupGetGiftInfo;
import com.selvolio.needu.module.chat.model.GroupReceiveInfo;
import com.selvolio.needu.module.chat.presenter.GroupReceiveGiftPresenter;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupReceiveGiftDetail extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, GroupReceiveContract.GroupReceiveView, ItemClickListener {
    private HeaderBar titleBar;
    private GroupReceiveGiftAdapter adapter;
    private View headerView;
    private GroupGetGiftInfo giftInfo;
    /**
     * Holds "down" or "up". The gesture callbacks set it before each load, and showGift and
     * finishRefresh read it.
     */
    private String loadMode = "down";
    /**
     * Sent with every receiver load.
     */
    private String circleId;
    private WeAlertDialog dialog;
    /**
     * bindReceiveList may replace this with the gift's own list. After that it is only changed in
     * place, so the adapter keeps seeing it.
     */
    private List<GroupReceiveInfo> receiveList = new ArrayList<>();
    private GroupReceiveContract.GroupReceiveListener presenter;

    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableRecyclerView pullableRecyclerView;


    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((GroupReceiveContract.GroupReceiveListener) presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_recyclerview;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Order matters: giftInfo and circleId are read first, then the adapter is built, then
        // bindReceiveList renders the header from giftInfo.
        parseIntent();
        initViews();
        bindReceiveList();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // bindHeader depends on this extra being present.
        giftInfo = (GroupGetGiftInfo) intent.getSerializableExtra("group_getgiftinfo");
        circleId = intent.getStringExtra("circleVgsId");
    }

    private void initViews() {
        presenter = new GroupReceiveGiftPresenter(this);

        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setTitle(R.string.title_gift);
        titleBar.setLeftClickListener(this);

        pullToRefreshLayout.setRefreshListener(this);
        pullToRefreshLayout.setAutoLoadAhead(true);
        // Load-ahead size is 2. The first rows come from the gift extra, not from a load.
        pullToRefreshLayout.setAutoLoadAheadSize(2);

        adapter = new GroupReceiveGiftAdapter(this, receiveList);
        adapter.setItemClickListener(this);
        pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        pullableRecyclerView.setAdapter(adapter);
    }

    private void bindHeader() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header is inflated once and reused. Its child views are looked up again on each
        // call, so a rebuild after a refresh writes into the same view.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.head_group_receivegift_detail, null, false);
            headerView.setLayoutParams(params);
        }
        ImageView hintImg = (ImageView) headerView.findViewById(R.id.hint_img);
        TextView giftTag = (TextView) headerView.findViewById(R.id.gift_tag);
        TextView giftState = (TextView) headerView.findViewById(R.id.getgift_state);
        ImageView sendgiftUserHeadimg = (ImageView) headerView.findViewById(R.id.sendgift_user_headimg);
        TextView sendgiftNum = (TextView) headerView.findViewById(R.id.sendgift_num);
        TextView sendgiftUserName = (TextView) headerView.findViewById(R.id.sendgift_user_name);

        // The amount still left. It drives the owner's state text and the text for anyone who
        // received nothing.
        int receiveGiftAmt = giftInfo.getLast_gift_amt();
        CharSequence state = "";
        String tag = null;
        // A valid time of 0 means the gift never expires
        boolean unexpired = (giftInfo.getValidTime() == 0) || (giftInfo.getValidTime() > 0 && System.currentTimeMillis() <= giftInfo.getCreate_date() + giftInfo.getValidTime());
        // Expiry example: a gift created at 1000 ms with a valid time of 500 is unexpired up to
        // 1500 and expired from 1501. A negative valid time counts as expired. The owner branch
        // compares the gift's uid with the signed-in user.
        if (giftInfo.getUid() == UserSession.userUid) {
            hintImg.setImageResource(R.drawable.icon_receive_gift);
            // Owner example: with 3 left and unexpired, the state reads remain_gift + 3 with the
            // owner tip. With none left and unexpired, the tag stays null and the header hides it.
            if (receiveGiftAmt > 0) {
                state = getString(R.string.remain_gift) + receiveGiftAmt;
                tag = unexpired ? getString(R.string.get_all_gift_tips_for_owner_unex) : getString(R.string.get_all_gift_tips_ex);
            } else {
                state = getString(R.string.receive_gift_all);
                tag = unexpired ? null : getString(R.string.get_all_gift_tips_ex);
            }
        } else {
            // A user who received something sees what they got. Otherwise the state says nothing
            // was received when none is left, or shows the remaining count.
            if (giftInfo.getReceive_gift_amt() > 0) {
                hintImg.setImageResource(R.drawable.icon_receive_gift);
                // Example: a bean amount of 120 gives 4 prefix characters, "120", then 4 suffix
                // characters. The span from 4 to length - 4 therefore enlarges exactly the number,
                // by 1.8 times.
                if (giftInfo.getScrawl_bean_amt()>0){
                    SpannableStringBuilder builder=new SpannableStringBuilder();
                    builder.append("领到价值");
                    builder.append(String.valueOf(giftInfo.getBean_amt()));
                    builder.append("金币礼物");
                    RelativeSizeSpan sizeSpan=new RelativeSizeSpan(1.8f);
                    builder.setSpan(sizeSpan,"领到价值".length(),builder.length()-4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    state = builder;
                }else {
                    state = "领取到" + giftInfo.getVg_name() + " x " + giftInfo.getReceive_gift_amt();
                }

            } else if (receiveGiftAmt == 0) {
                hintImg.setImageResource(R.drawable.icon_unreceive_gift);
                state = getString(R.string.receive_gift_no);
            } else {
                hintImg.setImageResource(R.drawable.icon_receive_gift);
                state = getString(R.string.remain_gift) + receiveGiftAmt;
            }
            // Non-owners only ever see the expired tip. An unexpired gift hides the tag.
            tag = unexpired ? null : getString(R.string.get_all_gift_tips_ex);
        }

        CcpLogHelper.error("wx", "tagText=" + tag);
        giftState.setText(state);
        // An empty or null tag hides the view instead of leaving a blank line.
        giftTag.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
        giftTag.setText(tag);
        ImageLoader.loadImage(sendgiftUserHeadimg, giftInfo.getHeadimgurl(), R.drawable.default_portrait);

        sendgiftUserHeadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads giftInfo when tapped, so it uses the latest gift that showGift stored.
                presenter.openUserPage(giftInfo.getUid(), giftInfo.getNickname());
            }
        });

        StringBuilder builder = new StringBuilder();
        // A scrawl value above 0 shows fixed text around that value. Otherwise it shows the gift
        // name and count, e.g. "name x 5".
        if (giftInfo.getScrawl_bean_amt() > 0) {
            builder.append("价值");
            builder.append(giftInfo.getScrawl_bean_amt());
            builder.append("金币的涂鸦礼物");
        } else {
            builder.append(giftInfo.getVg_name());
            builder.append(" x ");
            builder.append(giftInfo.getGift_amt());
        }
        sendgiftNum.setText(builder);
        sendgiftUserName.setText(getString(R.string.come) + giftInfo.getNickname());
        adapter.addHeaderView(headerView);
    }

    private void bindReceiveList() {
        // The header is bound first, then the list is handed to the adapter.
        bindHeader();
        // Switches to the gift's own list when it has one. Later loads append to this list, not to
        // the empty one the adapter was built with.
        if (giftInfo.getReceiveList() != null) {
            receiveList = giftInfo.getReceiveList();
        }
        // The adapter gets the same list object that showGift later fills, so notifyDataSetChanged
        // is enough to redraw.
        adapter.setData(receiveList);
    }

    private void loadData(boolean reset) {
        // Every load sends the mode, the current rows and the circle id. Both callers pass reset
        // as false.
        presenter.loadReceives(reset, loadMode, receiveList, circleId);
    }

    /**
     * Ends whichever gesture loadMode names, using the given status. Any other mode value ends
     * nothing.
     */
    private void finishRefresh(int type) {
        if (TextUtils.equals("down", loadMode)) {
            pullToRefreshLayout.startRefresh(type);
        } else if (TextUtils.equals("up", loadMode)) {
            pullToRefreshLayout.startLoad(type);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                PageStack.finishActivity(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any open dialog and releases the presenter before the base class tears down.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadMode = "down";
        loadData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMode = "up";
        loadData(false);
    }

    @Override
    public boolean isFinished() {
        return this == null || isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void dismissDialog() {
        hideLoadingDialog();
    }

    @Override
    public void showGift(GroupGetGiftInfo info) {
        // The new gift replaces the old one before the header is rebuilt, so the header shows the
        // latest counts.
        giftInfo = info;
        List<GroupReceiveInfo> list = info.getReceiveList();

        // Example: "down" with 4 rows rebuilds the header and leaves exactly those 4. "up" with 4
        // rows appends them and finishes the load with 1. An empty or null "up" result adds
        // nothing and finishes with 5.
        if (TextUtils.equals("down", loadMode)) {
            bindHeader();
            receiveList.clear();
            // Unlike "up", an empty "down" result still clears the list.
            if (list != null) {
                receiveList.addAll(list);
            }
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", loadMode)) {
            if (list != null && !list.isEmpty()) {
                receiveList.addAll(list);
                pullToRefreshLayout.startLoad(1);
            } else {
                pullToRefreshLayout.startLoad(5);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {
        // Ends whichever gesture is active with status 2.
        finishRefresh(2);
    }

    @Override
    public void loadMoreReceives() {
        finishRefresh(2);
    }

    public void attachPresenter(GroupReceiveContract.GroupReceiveListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClickCallback(View view, int position) {
        // The presenter resolves the clicked position against the current receiver list.
        presenter.openReceiverPage(position, receiveList);
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }
}
