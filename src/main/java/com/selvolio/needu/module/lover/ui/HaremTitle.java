/*
 * Shows the harem titles available for one lover and lets the user grant one or revoke the current
 * one. init reads the lover from the intent, binds views, then requests the title list for that
 * lover's uid. The success callback stores the list in titleModels, caches it and renders one
 * selectable cell and one explanation label per title. The check marks in checkedViews share
 * indexes with titleModels, so the position of the visible mark picks the title. A grant or revoke
 * sends an update request. On success the change is messaged to the lover over IM if the title
 * differs, saved to the local database and broadcast, and then the page closes.
 */
package com.selvolio.needu.module.lover.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.model.HaremTitleModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 后宫助手->后宫称号表（后宫勋章表）
 */
@Deprecated
public class HaremTitle extends BaseActivity implements View.OnClickListener {
    private HeaderBar titleBar;
    private TextView tipsText;
    private View buttonLayout;
    private Button haremTitleButton;
    private Button cancelHaremTitleButton;
    private FlowLayout flowLayout;
    private FlowLayout explainFlowLayout;
    /**
     * Holds the check-mark views in the same order as titleModels, and each view's tag is its
     * index. The mark that is VISIBLE is the current selection.
     */
    private List<View> checkedViews = new ArrayList<>();
    private List<HaremTitleModel> titleModels;
    /**
     * Read from the intent's "serializableUser" extra. init leaves the page when it is missing, so
     * every later method assumes it is set.
     */
    private WELoversUserInfo loverUserInfo;
    /**
     * Built in initImAndLoad for the lover's uid and used only to send the title change message.
     */
    private MessageSender chatSession;
    private IMTO imUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_harem_title;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        loadUserFromIntent();
        // The lover must be loaded before initViews and initImAndLoad run, because both read
        // loverUserInfo; without it the page shows a toast and goes back.
        if (loverUserInfo == null) {
            CommonUtils.showToast("参数传递有误！");
            PageStack.goBack(this);
            return;
        }
        initViews();
        initImAndLoad();
    }

    /**
     * Leaves loverUserInfo null when there is no intent, no extras, or no entry under
     * "serializableUser".
     */
    private void loadUserFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        loverUserInfo = (WELoversUserInfo) bundle.getSerializable("serializableUser");
    }


    private void initViews() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setTitle(R.string.into_title);
        titleBar.setLeftClickListener(this);

        buttonLayout = findViewById(R.id.btn_layout);
        // The button row stays hidden until renderTitleList finishes, so grant and revoke cannot
        // be tapped before titleModels exists.
        buttonLayout.setVisibility(View.GONE);
        haremTitleButton = (Button) findViewById(R.id.btn_harem_title);
        cancelHaremTitleButton = (Button) findViewById(R.id.btn_cancel_harem_title);
        haremTitleButton.setOnClickListener(this);
        cancelHaremTitleButton.setOnClickListener(this);

        tipsText = (TextView) findViewById(R.id.harem_tips);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        explainFlowLayout = (FlowLayout) findViewById(R.id.flow_layout_explain);

    }

    private void renderTitleList() {
        flowLayout.removeAllViews();
        // Cell width is a quarter of the screen width minus 20dp, which gives four titles per row.
        // For example, on a 1080px screen where 20dp is 60px, (1080 - 60) / 4 = 255px.
        int width = (AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(this, 20)) / 4;
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonUtils.dpToPx(this, 10);
        params.bottomMargin = CommonUtils.dpToPx(this, 10);

        // Explanation labels use a third of the same width, so three fit per row.
        int explanWidth = (AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(this, 20)) / 3;
        FlowLayout.LayoutParams params1 = new FlowLayout.LayoutParams(explanWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        params1.topMargin = CommonUtils.dpToPx(this, 15);
        // A null list renders no cells but still shows the tips and the buttons.
        int count = titleModels == null ? 0 : titleModels.size();
        for (int i = 0; i < count; i++) {

            final HaremTitleModel model = titleModels.get(i);
            View choose = LayoutInflater.from(this).inflate(R.layout.part_harem_view, null);
            choose.setLayoutParams(params);
            View checkView = choose.findViewById(R.id.harem_checked);
            // The index tag is what onClick passes to selectTitle.
            checkView.setTag(i);
            checkedViews.add(checkView);

            // Pre-marks the title the lover already holds, matched by mt_id; if no id matches,
            // nothing is marked.
            if (loverUserInfo.getMt_id() == model.getMt_id()) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }

            ((TextView) choose.findViewById(R.id.harem_txt)).setText(model.getMt_name());
            // The whole cell is clickable; onClick handles it under the harem_choose_layout case
            // and finds the check mark inside the tapped view.
            choose.setOnClickListener(this);
            ((TextView) choose.findViewById(R.id.harem_can_choose)).setText("x" + model.getCount());

            flowLayout.addView(choose);

            TextView explainText = new TextView(this);
            explainText.setLayoutParams(params1);
            explainText.setGravity(Gravity.CENTER);
            explainText.setText(model.getMt_level() + ": " + model.getMt_name());
            explainText.setTextSize(14);
            explainText.setTextColor(ContextCompat.getColor(this, R.color.text_color_white));
            explainFlowLayout.addView(explainText);

        }

        tipsText.setText(R.string.harem_explain_tips);
        buttonLayout.setVisibility(View.VISIBLE);
        // The revoke button appears only when the lover already has a title name.
        if (TextUtils.isEmpty(loverUserInfo.getMt_name())) {
            haremTitleButton.setVisibility(View.VISIBLE);
            cancelHaremTitleButton.setVisibility(View.GONE);
        } else {
            haremTitleButton.setVisibility(View.VISIBLE);
            cancelHaremTitleButton.setVisibility(View.VISIBLE);
        }
    }

    private void initImAndLoad() {
        imUser = new IMTO(String.valueOf(loverUserInfo.getUid()), loverUserInfo.getNickname(), loverUserInfo.getHeadImgIconUrl());
        chatSession = new MessageSender(String.valueOf(loverUserInfo.getUid()), 1);
        loadHaremTitles(true);
    }

    /**
     * Asks for the list with the lover's uid, which is also part of the request signature. The
     * flag only decides whether useLoading is on.
     */
    private void loadHaremTitles(boolean useLoading) {
        RequestParams params = new RequestParams();
        params.setPath("harem.title.list");
        params.putParam("uid", loverUserInfo.getUid() + "");
        params.addSignKey("uid");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject r, Object invokeParam) throws Exception {
                String joDatas = r.getString("data");
                titleModels = JSONObject.parseObject(joDatas, new TypeReference<List<HaremTitleModel>>() {
                });
                // If "data" is absent or parses to null, nothing is cached or rendered and the
                // button row stays hidden.
                if (titleModels == null) {
                    return;
                }
                // The cache is saved as JSON under the haremTitle section code before rendering.
                CacheHelper.getInstance().saveCacheAsync(BbsSection.haremTitle.code, JSONObject.toJSONString(titleModels));
                renderTitleList();
            }

            @Override
            public void onFail(JSONObject r, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        }.useLoading(useLoading).useDependContext(true, this));
    }

    @Override
    public void onClick(View v) {
        // Routes the header back button, cell taps, grant and revoke.
        switch (v.getId()) {
            case R.id.left_btn:
                onBack();
                break;

            case R.id.harem_choose_layout:

                View haremCheckView = v.findViewById(R.id.harem_checked);
                if (haremCheckView == null) {
                    return;
                }

                // The tag set in renderTitleList gives the cell's index.
                selectTitle((Integer) haremCheckView.getTag());

                break;

            case R.id.btn_harem_title:
                //赐封


                final HaremTitleModel titleModel = getSelectedTitle();
                // No visible mark means nothing is chosen. A title pre-marked as the lover's
                // current one counts as selected.
                if (titleModel == null) {
                    CommonUtils.showToast("亲，赐封号前要选择一个封号哦~");
                    return;
                }

                updateHaremTitle(titleModel.getMt_id(), titleModel.getMt_name());

                break;

            // Revoking sends mt_id 0 with an empty name, and applyHaremTitle treats 0 as "no
            // title".
            case R.id.btn_cancel_harem_title:
                //取消赐封
                updateHaremTitle(0, "");
                break;

        }
    }

    /**
     * Keeps a single choice by showing only the mark at index and hiding all the others. An
     * out-of-range index hides every mark.
     */
    private void selectTitle(final int index) {
        for (int i = 0; i < checkedViews.size(); i++) {
            final View haremCheckedView = checkedViews.get(i);
            if (index == i) {
                haremCheckedView.setVisibility(View.VISIBLE);
            } else {
                haremCheckedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the model at the first visible mark's index. This depends on checkedViews and
     * titleModels sharing the same order.
     */
    private HaremTitleModel getSelectedTitle() {
        for (int i = 0; i < checkedViews.size(); i++) {
            if (checkedViews.get(i).getVisibility() == View.VISIBLE) {
                return titleModels.get(i);
            }
        }
        return null;
    }

    /**
     * Sends the current user's uid, the lover as other_half_uid and the new mt_id. Local state
     * changes only after success; a failure just shows the server message.
     */
    private void updateHaremTitle(final int mtId, final String mtName) {
        RequestParams params = new RequestParams();
        params.setPath("my.harem.title.update");
        params.putParam("uid", UserSession.userUid + "")
                .putParam("other_half_uid", loverUserInfo.getUid() + "")
                .putParam("mt_id", mtId + "");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject r, Object invokeParam) throws Exception {
                applyHaremTitle(mtId, mtName);
            }

            @Override
            public void onFail(JSONObject r, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    /**
     * Compares against the lover's old mt_id before it is overwritten, so the IM message goes out
     * only when the title actually changes. For example, granting id 3 to a lover who already
     * holds 3 sends nothing but still saves, broadcasts and closes.
     */
    private void applyHaremTitle(int mtId, String mtName) {
        //赐封
        if (mtId != loverUserInfo.getMt_id()) {

            String msgContent;
            if (mtId != 0) {
                msgContent = "你被我封为" + mtName + "啦！";
            } else {
                msgContent = "你被我取消了封号";
            }
            IMMessageSender.sendHaremTitle(chatSession, msgContent, new MessageSendCallback(), imUser);
        }
        loverUserInfo.setMt_id(mtId);
        loverUserInfo.setMt_name(mtName);
        // A database error is only printed and does not stop the broadcast or the page from
        // closing.
        try {
            ChatDbManager.getInstance().getWELoversUserInfoDao().createOrUpdate(loverUserInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The broadcast carries the updated user under the same "serializableUser" key that
        // loadUserFromIntent reads.
        broadcastTitleChange();
        onBack();
    }

    /**
     * 广播更新
     */
    private void broadcastTitleChange() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableUser", loverUserInfo);
        BroadcastHelper.sendBroadcast2(bundle, "ACTION_SWEET_LOVERS_CHANGE_HAREMTITLE");
    }

}
