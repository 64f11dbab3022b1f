/*
 * Shows a list of recommended subjects the user can follow or unfollow, with Skip and Complete
 * buttons. show(list) stores the list, shows the dialog and only then binds data and buttons in
 * initData, so it must be used instead of the plain show. Each item click sends a follow request,
 * and on success updates that item and records any newly followed id. Complete needs at least one
 * recorded id. Skip keeps a per-user skip count in storage, and from the third skip on it asks for
 * confirmation instead of closing.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.adapter.GuideSubjectListAdapter;
import com.selvolio.needu.module.bbs.helper.FollowSubjectHelper;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导关注圈子
 */

public class GuideSubjectDialog extends Dialog {
    /**
     * Skip count at which a confirmation dialog replaces the plain close.
     */
    public static final int SKIP_TIPS_COUNT = 3;

    private TextView tvSkip;
    private TextView tvComplete;
    private ListView mListView;
    WeAlertDialog tipsDialog ;
    private String BBS_TOPIC_RECOMMEND_SKIP= "BBS_TOPIC_RECOMMEND_SKIP";
    private String BBS_TOPIC_RECOMMEND_ALERT= "BBS_TOPIC_RECOMMEND_ALERT";

    private GuideSubjectListAdapter mGuideSubjectListAdapter;
    private List<BbsSubject> guideList = new ArrayList<>();
    /**
     * Ids of subjects followed through this dialog. Ids are added on a follow and are not removed
     * when a subject is unfollowed later.
     */
    private List<Integer> followedIdList = new ArrayList<>();

    private BaseActivity mActivity;

    int rootWidth ;

    public GuideSubjectDialog(BaseActivity activity) {
        super(activity, R.style.ShareDialog);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is the screen width minus 60dp, centred.
        rootWidth = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getContext(), 60);

        View conentView = LinearLayout.inflate(getContext(), R.layout.dialog_guide_subject, null);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(rootWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        setContentView(conentView, lp2);

        tvSkip = (TextView) conentView.findViewById(R.id.tv_guide_subject_skip);
        tvComplete = (TextView) conentView.findViewById(R.id.tv_guide_subject_complete);
        mListView = (ListView) conentView.findViewById(R.id.ly_guide_subject_list);

        mGuideSubjectListAdapter = new GuideSubjectListAdapter(mActivity);
        mListView.setAdapter(mGuideSubjectListAdapter);

        mGuideSubjectListAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, final int pos) {
                if (guideList == null || guideList.isEmpty()) {
                    return;
                }
                final BbsSubject item = guideList.get(pos);
                if (item == null) {
                    return;
                }
                // Follow clicks report one event for the first follow and another for later ones.
                // Unfollow clicks report nothing.
                if (getFollowedListSize() == 0 && item.getIs_follow() == 0){
                    AnalyticsUtil.reportEvent("BBS_SUBJECT_RECOMMEND_DIALOG_FOLLOW_ONE_4028");
                }else if (getFollowedListSize() > 0 && item.getIs_follow() == 0){
                    AnalyticsUtil.reportEvent("BBS_SUBJECT_RECOMMEND_DIALOG_FOLLOW_MORE_THAN_ONE_4029");
                }
                final FollowSubjectHelper followHelper = new FollowSubjectHelper(mActivity);
                // Each click uses its own helper, so its callback updates only the clicked subject.
                followHelper.requestFollow(String.valueOf(item.getSubject_id()), item.getIs_follow());
                followHelper.setResultCallback(new FollowSubjectHelper.FollowCallback() {
                    @Override
                    public void success(int follow) {
                        item.setIs_follow(follow);
                        // Adds each id only once, even when the same subject is followed again.
                        if (follow == 1 && !followedIdList.contains(item.getSubject_id())) {
                            followedIdList.add(item.getSubject_id());
                        }
                        updateAdapterSingleView(pos);
                    }
                });

            }
        });
    }

    private int getFollowedListSize() {
        return followedIdList == null ? 0 : followedIdList.size();
    }

    /**
     * Clears both lists on close. guideList is the same list object passed to show, so the
     * caller's list is emptied as well.
     */
    @Override
    public void dismiss() {
        followedIdList.clear();
        guideList.clear();
        super.dismiss();
    }

    /**
     * Rebinds the row at position only when it is on screen. Visible positions are shifted by the
     * header count to get adapter indices, and the child at i - start is passed to getView so the
     * row refreshes in place. Example: with no headers and the first visible row at 5, position 7
     * uses child 2. Rows off screen are left alone.
     */
    private void updateAdapterSingleView(int position) {
        try {
            int start = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
            int end = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
            for (int i = start; i <= end; i++) {
                if (i == position) {
                    mGuideSubjectListAdapter.getView(i, mListView.getChildAt(i - start), mListView);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is shown before initData because onCreate, run by the first show, creates the
     * adapter and buttons that initData uses.
     */
    public void show(List<BbsSubject> guideList) {
        this.guideList = guideList;
        super.show();
        AnalyticsUtil.reportEvent(BBS_TOPIC_RECOMMEND_ALERT);
        initData();
    }

    private void initData() {
        mGuideSubjectListAdapter.setData(guideList);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.reportEvent("BBS_SUBJECT_RECOMMEND_DIALOG_4027");
                String skipNum;
                // Each user's stored value is millis_count, and the count is read from after the
                // underscore. Example: a stored count of 2 gives 3, which reaches SKIP_TIPS_COUNT
                // and opens the confirmation without saving anything.
                String prefGuideSubjectSkip = MmkvUtils.getString3("PREF_GUIDE_SUBJECT_SIKP" + UserSession.getUid(), "");
                if (TextUtils.isEmpty(prefGuideSubjectSkip)) {
                    skipNum = System.currentTimeMillis() + "_1";
                } else {
                    String[] split = prefGuideSubjectSkip.split("_");
                    int count = NumberParser.getInstance().parseInt(split[1]) + 1;
                    if (count >= SKIP_TIPS_COUNT) {
                        showSkipTipsDialog();
                        return;
                    } else {
                        skipNum = System.currentTimeMillis() + "_" + count;
                    }
                }
                MmkvUtils.putString3("PREF_GUIDE_SUBJECT_SIKP" + UserSession.getUid(), skipNum);
                AnalyticsUtil.reportEvent(BBS_TOPIC_RECOMMEND_SKIP);
                dismiss();
            }
        });
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complete is refused with a toast until at least one subject has been followed
                // here.
                if (getFollowedListSize() == 0){
                    CommonUtils.showToast(mActivity.getString(R.string.no_follow_subject_tips));
                }else {
                    AnalyticsUtil.reportEvent("BBS_SUBJECT_RECOMMEND_DIALOG_COMPLETE_4030");
                    dismiss();
                }
            }
        });
    }

    /**
     * 显示 误入跳过
     */
    private void showSkipTipsDialog() {
        // The dialog is created once and reused, with its content and buttons set again on every
        // call.
        if(tipsDialog == null){
            tipsDialog = new WeAlertDialog(mActivity, false);
        }

        tipsDialog.hideTitleViews();

        tipsDialog.setContent(mActivity.getString(R.string.skip_hide_tips));

        tipsDialog.setLeftButton(mActivity.getString(R.string.cancel),new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                tipsDialog.dismiss();
            }
        });
        tipsDialog.setRightButton( mActivity.getString(R.string.away_skip),new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                // Stores a count of 4, above SKIP_TIPS_COUNT, so every later skip goes straight to
                // this confirmation.
                String  skipNum = System.currentTimeMillis() + "_" + 4;
                MmkvUtils.putString3("PREF_GUIDE_SUBJECT_SIKP" + UserSession.getUid(), skipNum);
                tipsDialog.dismiss();
                dismiss();

            }
        });
        if (!tipsDialog.isShowing()) {
            tipsDialog.show();
        }
    }
}
