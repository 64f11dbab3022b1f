/*
 * Shows a contest's ranking list for one stage, with a strip of stage tabs above it and a bottom
 * bar with the viewer's own entry. init reads the ActData extra, builds the list and the header,
 * then asks the presenter for ranks. The presenter answers through showRankList or
 * onRankListFailed, and can read the selected stage back through getRankType and getActData.
 * matchIndex is the shared state: a stage tap changes it and then fires the refresh button, which
 * reloads ranks. Tapping a rank row or the viewer's avatar enters that room.
 */
package com.selvolio.needu.module.act.ui;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.act.contract.ActRankContract;
import com.selvolio.needu.module.act.adapter.ActRankListAdapter;
import com.selvolio.needu.module.act.model.ActData;
import com.selvolio.needu.module.act.model.ActMatchInfo;
import com.selvolio.needu.module.act.model.ActRankInfo;
import com.selvolio.needu.module.act.presenter.RankPresenter;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ActRankActivity extends SmartBaseActivity implements ActRankContract.RankPresenter {
    public static final String ACT_DATA_KEY = "INTENT_ACT_DATA";

    @BindView(R.id.act_rank_recycleview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_act_my_rank)
    TextView tvRank;
    @BindView(R.id.iv_act_rank_head)
    ImageView ivHead;
    @BindView(R.id.tv_act_rank_my_room_name)
    TextView tvRoomName;
    @BindView(R.id.tv_act_rank_my_room_id)
    TextView tvRoomId;
    @BindView(R.id.tv_act_rank_total_count)
    TextView tvTotalCount;
    @BindView(R.id.iv_act_rank_refresh)
    ImageView ivRefresh;
    @BindView(R.id.fl_act_rank_stage)
    LinearLayout lyStage;
    @BindView(R.id.iv_act_rank_head_bg)
    ImageView ivBg;
    @BindView(R.id.iv_act_rule)
    ImageView ivRule;
    @BindView(R.id.iv_act_rank_head_stage)
    ImageView ivActStage;
    @BindView(R.id.tv_act_rank_title)
    TextView tvRankTitle;
    @BindView(R.id.tv_act_rank_top_tip)
    TextView tvTip;
    @BindView(R.id.ly_act_bottom)
    View viewBottom;
    @BindView(R.id.fl_act_rank_list_group)
    FrameLayout flListGroup;
    // 初始进入页面的数据
    ActData actData;
    ActRankListAdapter adapter;
    /**
     * Created on the first room tap and reused for later taps.
     */
    RoomEnterHelper2 roomJumper;

    /**
     * Match index of the selected stage. It starts at the contest's current match, or 1 when there
     * is no ActData, and getRankType reports it.
     */
    int matchIndex;
    ActRankContract.RankView presenter;

    /**
     * The rows shown now. showRankList swaps in the presenter's list, which may be null, so
     * readers check for null and bounds.
     */
    List<ActRankInfo> rankList = new ArrayList<>();

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        if (getIntent() != null) {
            actData = (ActData) getIntent().getSerializableExtra(ACT_DATA_KEY);
            // getCurrentMatchIndex is narrowed with an int cast. Without ActData the index falls
            // back to 1.
            matchIndex = actData != null ? (int) actData.getCurrentMatchIndex() : 1;
        }

        // initList must run first, because it creates the presenter that loadRank calls; the
        // header is then drawn from the matchIndex set above.
        initList();
        setupHeader();

        loadRank(true);
    }

    private void setupHeader() {
        if (actData == null) {
            return;
        }
        ImageLoader.displayImage(ivBg, actData.getBannerImg());

        // Picks the header badge from matchIndex: 2 gives the third icon, 3 the fourth, and any
        // other value, for example 1, gives the second.
        int stageIcon = (matchIndex == 2) ? R.drawable.activity_icon_third
                : (matchIndex == 3) ? R.drawable.activity_icon_fourth : R.drawable.activity_icon_second;
        ivActStage.setImageResource(stageIcon);

        buildStageViews();

        // The rule button opens the contest's URL in a browser.
        ivRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageStack.openBrowser(getContext(), actData.getUrl());
            }
        });

        tvRankTitle.setText(getString(R.string.act_rank_title_, actData.getActName()));
    }

    /**
     * One row per match: [i][0] is the name label and [i][1] the date label. It stays null until
     * buildStageViews finds at least one match.
     */
    CheckedTextView[][] stageViews;

    private void buildStageViews() {
        if (actData.getMatchs() == null || actData.getMatchs().isEmpty()) {
            return;
        }
        // One params object is shared by every row. Weight 1 splits the strip equally, so three
        // matches get a third of the width each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER;
        // Earlier rows are cleared so a rebuild doesn't append duplicates.
        lyStage.removeAllViews();
        stageViews = new CheckedTextView[actData.getMatchs().size()][2];
        for (int i = 0; i < actData.getMatchs().size(); i++) {
            final ActMatchInfo matchInfo = actData.getMatchs().get(i);
            View itemView = LayoutInflater.from(getMContext()).inflate(R.layout.item_act_stage, null);
            CheckedTextView stageText = (CheckedTextView) itemView.findViewById(R.id.tv_item_act_stage_text);
            CheckedTextView stageTime = (CheckedTextView) itemView.findViewById(R.id.tv_item_act_stage_time);
            stageText.setText(matchInfo.getName());
            // The date label is the start and the end, each formatted with the slash month-day
            // format, joined by a dash.
            stageTime.setText(DateTimeUtils.formatMillis(DateTimeUtils.getSlashMonthDayFormat(), matchInfo.getStartTime()) + "-" + DateTimeUtils.formatMillis(DateTimeUtils.getSlashMonthDayFormat(), matchInfo.getEndTime()));
            stageViews[i][0] = stageText;
            stageViews[i][1] = stageTime;
            // The first entry is always unchecked and disabled. Every other entry is checked when
            // its match index equals the contest's current one.
            if (i == 0) {
                stageText.setChecked(false);
                stageTime.setChecked(false);
                stageText.setEnabled(false);
                stageTime.setEnabled(false);
            } else {
                stageText.setChecked(matchInfo.getIndex() == actData.getCurrentMatchIndex());
                stageTime.setChecked(matchInfo.getIndex() == actData.getCurrentMatchIndex());
                stageText.setEnabled(true);
                stageTime.setEnabled(true);
            }
            // The array position goes in the tag and is read back on click; the match itself is
            // captured through the final local.
            stageText.setTag(i);
            stageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    onStageClick(matchInfo, index);
                }
            });
            stageTime.setTag(i);
            stageTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    onStageClick(matchInfo, index);
                }
            });
            itemView.setLayoutParams(params);
            lyStage.addView(itemView);
        }
    }

    private void onStageClick(ActMatchInfo info, int index) {
        // A match whose index is beyond the contest's current one only shows a toast, and the
        // selection stays unchanged.
        if (info.getIndex() > actData.getCurrentMatchIndex()) {
            CommonUtils.showToast(getString(R.string.act_stage_not_start));
            return;
        }
        updateStageChecked(index);
        // Check marks move by array position, but matchIndex takes the match's own index.
        // performClick below then runs the refresh button's bound listener, which calls
        // clickRefresh and so loadRank(true).
        matchIndex = info.getIndex();
        // 更换了数据
        ivRefresh.performClick();
    }

    private void updateStageChecked(int checkedIndex) {
        if (stageViews == null || stageViews.length <= 0) {
            return;
        }

        // Position 0 is forced unchecked whatever checkedIndex is, in line with its disabled state
        // from buildStageViews.
        for (int i = 0; i < stageViews.length; i++) {
            if (i == 0) {
                stageViews[i][0].setChecked(false);
                stageViews[i][1].setChecked(false);
                continue;
            }
            stageViews[i][0].setChecked(i == checkedIndex);
            stageViews[i][1].setChecked(i == checkedIndex);
        }
    }



    private void loadRank(boolean isRefresh) {
        // The ranks are asked for by the contest's id, so nothing loads without ActData.
        if (actData == null) {
            return;
        }
        presenter.loadRanks(isRefresh);
    }


    private void initList() {
        // The presenter is built here, before anything can call loadRank.
        presenter = new RankPresenter(this);

        adapter = new ActRankListAdapter(this);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int position) {
                // Guards against a null, empty or shorter list, since showRankList may replace
                // rankList with null.
                if (position < 0 || rankList == null || rankList.isEmpty() || position >= rankList.size()) {
                    return;
                }
                ActRankInfo info = rankList.get(position);
                if (info == null) {
                    return;
                }
                openRoom(info.getRoomId());
            }
        });

        LinearLayoutCatchManager layoutManager = new LinearLayoutCatchManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // A transparent divider, so it only adds vertical spacing between rows.
        WeDividerItemDecoration decoration = new WeDividerItemDecoration(getResources(), R.color.transparent, R.dimen.margin_big1, LinearLayout.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(adapter);
    }

    private void openRoom(int roomId) {
        if (roomJumper == null) {
            roomJumper = new RoomEnterHelper2(this, 7);
        }
        // The int room id becomes a string by concatenation: 1024 becomes "1024".
        roomJumper.enterRoomById("" + roomId, 0);
    }

    @OnClick(R.id.iv_act_rank_back)
    void clickBack() {
        onBack();
    }

    @OnClick(R.id.iv_act_rank_refresh)
    void clickRefresh() {
        loadRank(true);
    }

    /**
     * Both setters write the same presenter field.
     */
    @Override
    public void setPresenter(ActRankContract.RankView presenter) {
        setRankPresenter(presenter);
    }

    public void setRankPresenter(ActRankContract.RankView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first. The presenter is then released if initList created it.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Returns the selected stage's match index, which onStageClick updates.
     */
    @Override
    public int getRankType() {
        return matchIndex;
    }

    @Override
    public ActData getActData() {
        return actData;
    }

    @Override
    public void showRankList(List<ActRankInfo> infoList, ActRankInfo myInfo) {
        // rankList is replaced by reference, so the adapter and the row-click guard see the same
        // list. The empty tip shows for both null and empty.
        rankList = infoList;
        if (rankList == null || rankList.isEmpty()) {
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }

        adapter.setData(rankList);

        // 显示自己的排行
        showMyRank(myInfo);
    }

    private void showMyRank(final ActRankInfo info) {
        if (info == null) {
            // Without the viewer's entry, the bottom bar is hidden and the list group's bottom
            // padding is removed.
            viewBottom.setVisibility(View.GONE);
            flListGroup.setPadding(0, 0, 0, 0);
            return;
        }
        // While the bar is visible, 80dp of bottom padding is kept under the list.
        flListGroup.setPadding(0, 0, 0, ViewUtils.dpToPx(getMContext(), 80.0f));

        viewBottom.setVisibility(View.VISIBLE);
        ImageLoader.displayImageWithScaleType(ivHead, info.getHeadImg(), R.drawable.default_portrait);
        // An avatar tap opens the viewer's own room.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRoom(info.getRoomId());
            }
        });
        tvRoomName.setText(info.getRoomName());
        tvRoomId.setText(getContext().getString(R.string.room_id_, info.getRoomId()));
        tvTotalCount.setText(getContext().getString(R.string.total_count_, info.getScore()));
        // An index of 1 or more is shown as the rank number; 0 or a negative value shows the
        // not-on-the-list text.
        if (info != null && info.getIndex() >= 1) {
            tvRank.setText(info.getIndex() + "");
        } else {
            tvRank.setText(getString(R.string.not_on_the_list));
        }

    }

    @Override
    public void onRankListFailed(int code, String msg) {
        // Only the message is shown. The code is ignored and the current list stays in place.
        CommonUtils.showToast(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_rank_list;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }
}
