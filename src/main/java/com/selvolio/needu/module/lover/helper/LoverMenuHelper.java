/*
 * Runs the title bar of a lover chat page, showing a "more" bottom menu and carrying out its
 * actions. showMoreMenu builds the menu from parallel lists of labels and click handlers. Break-up
 * and pull-black share one confirmDialog, while deleting records uses deleteDialog and hands the
 * confirm step to the caller's deleteClickListener. Confirmed actions post requests through
 * RequestManager, with a loading indicator tied to the activity. Callers must set otherHalfUid,
 * loverUser and deleteClickListener before the menu is used, because the handlers read them only
 * when clicked.
 */
package com.selvolio.needu.module.lover.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.ui.Remark;

import java.util.ArrayList;
import java.util.List;

public class LoverMenuHelper {
    public View rootView;
    private boolean isSweetMode;
    public View backButton;
    public TextView nameView;
    private View moreButton;
    public TextView daysView;
    /**
     * Replaced by a new dialog on every showMoreMenu call; the handlers dismiss whichever instance
     * is current.
     */
    public WeBottomDialog bottomDialog;
    public WeAlertDialog deleteDialog;
    /**
     * Sent as other_half_uid or black_uid and parsed as an int on break-up success, so it must
     * hold a numeric uid.
     */
    public String otherHalfUid;
    private BaseActivity activity;
    /**
     * Shared by the break-up and pull-black prompts, which overwrite its title, content and
     * buttons each time they are shown.
     */
    private WeAlertDialog confirmDialog;
    private WELoversUserInfo loverUser;
    private WeAlertDialog.WeDialogClick deleteClickListener;

    public void setLoverUser(WELoversUserInfo value) {
        this.loverUser = value;
    }

    /**
     * The layout must contain the back, name, more and days views; the more button opens the menu.
     */
    public LoverMenuHelper(BaseActivity activity, View layout, boolean sweetMode) {
        super();
        this.activity = activity;
        this.rootView = layout;
        isSweetMode = sweetMode;
        this.backButton = layout.findViewById(R.id.back);
        this.nameView = (TextView) layout.findViewById(R.id.tv_lovers_name);
        this.moreButton = layout.findViewById(R.id.ibtn_lovers_more);
        this.daysView = (TextView) layout.findViewById(R.id.tv_lovers_days);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
    }

    /**
     * The name stays visible in both cases. For an assistant id the more button and the days count
     * are hidden; for anyone else they are shown.
     */
    public void updateByStatus(String from) {
        if (UserSession.isAssistantId(from)) {
            nameView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            daysView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            daysView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Label i runs listener i, so both lists must grow in the same order. The harem entry is added
     * to both only when the config flag is 1, which gives 5 entries, or 4 without it. Sweet mode
     * then replaces both arrays with five fixed entries that start with remark and have no harem
     * entry.
     */
    public void showMoreMenu() {
        List<String> filter = new ArrayList<>();
        if (ConfigTable.config.getApp_hougong_show() == 1) {
            filter.add(activity.getString(R.string.into_harem));
        }
        filter.add(activity.getString(R.string.delete_chatting_records));
        filter.add(activity.getString(R.string.fenshou));
        filter.add(activity.getString(R.string.report));
        filter.add(activity.getString(R.string.pull_black));
        List<View.OnClickListener> listener = new ArrayList<>();
        if (ConfigTable.config.getApp_hougong_show() == 1) {
            listener.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendHaremJoinApply();
                }
            });
        }
        listener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        listener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBreakUpDialog();
            }
        });
        listener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                // loverUser must be set by then, since its uid is read here.
                ReportHelper.reportUser(activity, loverUser.getUid());
            }
        });
        listener.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPullBlackDialog();
            }
        });
        String[] leftTxts = filter.toArray(new String[filter.size()]);
        View.OnClickListener[] listeners = listener.toArray(new View.OnClickListener[listener.size()]);
        if (isSweetMode) {
            leftTxts = new String[]{activity.getString(R.string.remark)
                    , activity.getString(R.string.delete_chatting_records)
                    , activity.getString(R.string.fenshou2)
                    , activity.getString(R.string.report)
                    , activity.getString(R.string.pull_black)};

            listeners = new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    // The user is put in the bundle under "serializableUser" only when loverUser
                    // is non-null; otherwise the remark page gets an empty bundle.
                    Intent intent = new Intent(activity, Remark.class);
                    // 把对象存进bundle中，朋友备注要传user
                    Bundle bundle = new Bundle();
                    if (loverUser != null)
                        bundle.putSerializable("serializableUser",
                                loverUser);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBreakUpDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    ReportHelper.reportUser(activity, loverUser.getUid());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPullBlackDialog();
                }
            }};
        }
        // The cancel row at the bottom only dismisses the menu.
        bottomDialog = new WeBottomDialog(activity,
                leftTxts
                , listeners, R.color.black);
        bottomDialog.setBottom(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * The confirm dialog is dismissed and cleared only if it is showing; the menu is always
     * dismissed and cleared. deleteDialog is left as it is.
     */
    public void dismissDialogs() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    /**
     * The content depends on sweet mode. Confirming shows the activity's loading dialog and closes
     * the menu, then calls breakSweetLover in sweet mode or breakLover otherwise.
     */
    private void showBreakUpDialog() {
        if (confirmDialog == null) {
            confirmDialog = new WeAlertDialog(activity, false);
        }
        confirmDialog.setTitle(R.string.tips_title);
        if (isSweetMode) {
            confirmDialog.setContent(R.string.tips_break_up_sweet);
        } else {
            confirmDialog.setContent(R.string.tips_break_up_lovers);
        }
        confirmDialog.setLeftButton(activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setRightButton(activity.getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                activity.showLoadingDialog();
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                if (isSweetMode) {
                    breakSweetLover();
                } else {
                    breakLover();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Confirming closes both dialogs, shows loading and blacklists the current otherHalfUid.
     */
    private void showPullBlackDialog() {
        if (confirmDialog == null) {
            confirmDialog = new WeAlertDialog(activity, false);
        }
        confirmDialog.setTitle(R.string.tips_title);
        confirmDialog.setContent(R.string.tips_pull_black_list);
        confirmDialog.setLeftButton(activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setRightButton(activity.getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                activity.showLoadingDialog();
                LoverMenuHelper.this.pullBlack(otherHalfUid);
            }
        });
        confirmDialog.show();
    }

    /**
     * Confirming closes the menu and forwards the click to deleteClickListener; this handler does
     * not dismiss the delete dialog itself.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new WeAlertDialog(activity, false);
        }
        deleteDialog.setTitle(R.string.delete_chatting_records);
        deleteDialog.setContent(R.string.delete_chat_hint);
        deleteDialog.setLeftButton(activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setRightButton(activity.getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                if (deleteClickListener != null) {
                    deleteClickListener.onClick(view);
                }
            }
        });
        deleteDialog.show();
    }

    /**
     * Posts the current user's uid and otherHalfUid to my.harem.join.apply. Success shows a toast
     * and closes the menu; failure shows the server's message.
     */
    private void sendHaremJoinApply() {
        RequestParams params = new RequestParams();
        params.setPath("my.harem.join.apply");
        params.putParam("uid", String.valueOf(UserSession.userUid))
                .putParam("other_half_uid", otherHalfUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject rsb, Object byteString) throws Exception {
                CommonUtils.showToast(activity.getResources().getString(R.string.request_harm_send_succ));
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }

            @Override
            public void onFail(JSONObject rsb, final int resultCode, String responseInfo) throws Exception {
                CommonUtils.showToast(responseInfo);
            }
        }.useLoading(true)
                .useDependContext(true, activity));
    }

    /**
     * Posts both uids to break.sweetLover; on failure only the server's message is shown.
     */
    private void breakSweetLover() {
        RequestParams params = new RequestParams();
        params.setPath("break.sweetLover");
        params.putParam("uid", String.valueOf(UserSession.userUid))
                .putParam("other_half_uid", otherHalfUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject rsb, Object byteString) throws Exception {
                // On success the relation drops back to the PRETEND code, a close-mic broadcast
                // carries chatType 1 and the friend uid as an int, and the page returns to main.
                confirmDialog.dismiss();
                ConfigUtil.changeLoversType(otherHalfUid
                        , RelationType.PRETEND.code);
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 1);
                bundle.putInt("friendUid", NumberParser.getInstance().toInt(otherHalfUid));
                BroadcastHelper.sendBroadcast2(bundle, "action.close_interactive_mic");
                PageStack.returnToMain(activity);
            }

            @Override
            public void onFail(JSONObject rsb, int resultCode, String responseInfo) throws Exception {
                CommonUtils.showToast(responseInfo);
            }
        }.useLoading(true)
                .useDependContext(true, activity));
    }

    /**
     * On success, if the local store has no NORMAL record for otherHalfUid, it returns without
     * changing anything. Otherwise it switches the relation to PRETEND and returns to the main
     * page. Integer.valueOf throws if otherHalfUid is not numeric.
     */
    private void breakLover() {
        RequestParams params = new RequestParams();
        params.setPath("break.lover");
        params.putParam("uid", String.valueOf(UserSession.userUid))
                .putParam("other_half_uid", otherHalfUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject rsb, Object byteString) throws Exception {
                if (ChatDbManager.getInstance().findLoversInfo(
                        Integer.valueOf(otherHalfUid), RelationType.NORMAL.code) == null) {// 已经改变了，不在记录里面
                    return;
                }
                ConfigUtil.changeLoversType(otherHalfUid, RelationType.PRETEND.code);
                PageStack.returnToMain(activity);
            }

            @Override
            public void onFail(JSONObject rsb, int resultCode, String responseInfo) throws Exception {
                // Result codes 8 and 12 take the same path as success (relation set to PRETEND,
                // return to main); any other code only shows the server's message.
                if (resultCode == 8
                        || resultCode == 12) {
                    ConfigUtil.changeLoversType(otherHalfUid
                            , RelationType.PRETEND.code);
                    PageStack.returnToMain(activity);
                } else {
                    CommonUtils.showToast(responseInfo);
                }
            }
        }.useLoading(true)
                .useDependContext(true, activity));
    }

    /**
     * The parameter shadows the field of the same name and is sent as black_uid. Success closes
     * the confirm dialog if it is still showing and shows a toast, with no navigation.
     */
    private void pullBlack(String otherHalfUid) {
        RequestParams params = new RequestParams();
        params.setPath("user.pull.black");
        params.putParam("black_uid", otherHalfUid);
        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject rsb, Object byteString) throws Exception {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        CommonUtils.showToastRes(R.string.pull_black_succeed_hint);
                    }

                    @Override
                    public void onFail(JSONObject rsb, int resultCode, String responseInfo) throws Exception {
                        CommonUtils.showToast(responseInfo);
                    }
                }.useLoading(true)
                .useDependContext(true, activity));
    }

    /**
     * With no listener set, confirming the delete dialog only closes the menu.
     */
    public void setDeleteClickListener(WeAlertDialog.WeDialogClick listener) {
        deleteClickListener = listener;
    }
}
