/*
 * Drives the overflow menu of a chat screen's title bar, with delete-history, report and block
 * actions. The constructor hooks the right title image to showMoreMenu, which builds a fresh
 * bottom sheet on each tap; each entry either opens a confirm dialog or reports directly. Block
 * confirmation sends a request with targetUid, while delete confirmation is handed to the listener
 * given to setDeleteConfirmListener. Callers must set userInfo and targetUid before the menu is
 * used, and should call dismissDialogs when the screen goes away.
 */
package com.selvolio.needu.module.lover.helper;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog.WeDialogClick;
import com.selvolio.needu.module.common.widget.WeBottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps references to the bottom sheet and confirm dialogs so later taps and dismissDialogs can
 * close them.
 */
public class MoreMenuHelper {

    public WeBottomDialog moreDialog;
    public View rootView;
    public View leftBtn;
    public TextView leftTxt;
    public ImageView rightBtnImage;
    /**
     * Sent as black_uid when blocking; it is separate from userInfo, which the report action
     * reads.
     */
    public String targetUid;
    private BaseActivity activity;
    private WeAlertDialog blackDialog;
    public WeAlertDialog deleteDialog;
    private WeAlertDialog.WeDialogClick deleteConfirmListener;
    private WEUserInfo userInfo;

    public void setUserInfo(WEUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MoreMenuHelper(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        leftBtn = rootView.findViewById(R.id.left_btn);
        leftTxt = rootView.findViewById(R.id.left_txt);
        rightBtnImage = rootView.findViewById(R.id.right_btn_image);
        rightBtnImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
    }

    /**
     * For the assistant account the overflow button is hidden, so none of the menu actions can be
     * reached; leftTxt stays visible in both branches.
     */
    public void updateRightButton(String uid) {
        if (UserSession.isAssistantId(uid)) {
            leftTxt.setVisibility(View.VISIBLE);
            rightBtnImage.setVisibility(View.GONE);
        } else {
            leftTxt.setVisibility(View.VISIBLE);
            rightBtnImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Labels and listeners are kept as parallel lists and matched by index, so entry 0 (delete)
     * runs showDeleteDialog, entry 1 reports and entry 2 opens the block prompt; reordering one
     * list without the other mismatches them.
     */
    public void showMoreMenu() {
         List<String> labels = new ArrayList<String>();
         labels.add(activity.getString(R.string.delete_chatting_records));
         labels.add(activity.getString(R.string.report));
         labels.add(activity.getString(R.string.pull_black));

        List<OnClickListener> clicks = new ArrayList<OnClickListener>();
        clicks.add( new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        // Closes the sheet before leaving for the report flow; userInfo must already be set or
        // getUid throws.
        clicks.add( new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreDialog != null)
                    moreDialog.dismiss();
                ReportHelper.reportUser(activity, userInfo.getUid());
            }
        });
        clicks.add( new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPullBlackDialog();
            }
        });
        String[] l = labels.toArray(new String[labels.size()]);
        OnClickListener[] c = clicks.toArray(new OnClickListener[clicks.size()]);
        moreDialog = new WeBottomDialog(activity, l, c, R.color.black);
        moreDialog.setBottom(activity.getString(R.string.cancel), new OnClickListener() {

            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
            }
        });
        moreDialog.show();
    }

    /**
     * Clearing the fields makes the next showPullBlackDialog build a new dialog; deleteDialog is
     * not touched here.
     */
    public void dismissDialogs() {
        if (blackDialog != null && blackDialog.isShowing()) {
            blackDialog.dismiss();
            blackDialog = null;
        }
        if (moreDialog != null){
            moreDialog.dismiss();
            moreDialog = null;
        }
    }

    /**
     * The dialog instance is reused across opens, but its title, text and buttons are set again
     * each time.
     */
    private void showPullBlackDialog() {
        if (blackDialog == null)
            blackDialog = new WeAlertDialog(activity, false);
        blackDialog.setTitle(R.string.tips_title);
        blackDialog.setContent(R.string.tips_pull_black_list);
        blackDialog.setLeftButton(activity.getString(R.string.cancel), new WeDialogClick() {

            @Override
            public void onClick(View view) {
                blackDialog.dismiss();
            }
        });
        blackDialog.setRightButton(activity.getString(R.string.sure), new WeDialogClick() {

            @Override
            public void onClick(View view) {
                // Closes both the prompt and the menu and shows a loading dialog before the
                // request, so the result arrives with no menu left open.
                blackDialog.dismiss();
                if (moreDialog != null)
                    moreDialog.dismiss();
                activity.showLoadingDialog();
                requestPullBlack(targetUid);
            }
        });
        blackDialog.show();
    }


    /**
     * Confirming closes only the menu and passes the click to deleteConfirmListener; the listener
     * does the deleting, and deleteDialog is public so the caller can close it.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null)
            deleteDialog = new WeAlertDialog(activity, false);
        deleteDialog.setTitle(R.string.delete_chatting_records);
        deleteDialog.setContent(R.string.delete_chat_hint);
        deleteDialog.setLeftButton(activity.getString(R.string.cancel), new WeDialogClick() {

            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setRightButton(activity.getString(R.string.sure), new WeDialogClick() {

            @Override
            public void onClick(View view) {
                if (moreDialog != null)
                    moreDialog.dismiss();
                if (deleteConfirmListener != null)
                    deleteConfirmListener.onClick(view);
            }

        });
        deleteDialog.show();
    }

    /**
     * On success the block prompt is closed if still showing and a fixed success toast appears; on
     * failure the server's message is shown as a toast.
     */
    private void requestPullBlack(String uid) {
        RequestParams params = new RequestParams();
        params.setPath("user.pull.black");
        params.putParam("black_uid", uid);
        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject jobj, Object result) throws Exception {
                        if (blackDialog != null && blackDialog.isShowing()) {
                            blackDialog.dismiss();
                        }
                        CommonUtils.showToastRes(R.string.pull_black_succeed_hint);
                    }

                    @Override
                    public void onFail(JSONObject json, int code, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                    }
                }.useLoading(true).useDependContext(true, activity));
    }

    public void setDeleteConfirmListener(WeDialogClick listener) {
        deleteConfirmListener = listener;
    }
}
