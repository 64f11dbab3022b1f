/*
 * Follows or unfollows a forum subject on the server and reports the new state. requestFollow
 * stores the subject id and the subject's current follow flag. sendFollowRequest then picks the
 * endpoint from that flag and, on success, hands the opposite flag to the callback set through
 * setResultCallback. A failure shows the server's message as a toast. The constructor's context
 * also serves as the owning activity for the request.
 */
package com.selvolio.needu.module.bbs.helper;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

public class FollowSubjectHelper
{
  private Context context;
  private FollowCallback resultCallback;
  private String subjectId;
  private WeAlertDialog confirmDialog;
  private int followFlag;

  public FollowSubjectHelper(Context context) {
    this.context = context;
  }

  /**
   * followFlag is the subject's state before this request, not the state wanted. Passing
   * SUBJECT_IS_UNFOLLOW sends a follow request.
   */
  public void requestFollow(String subjectId, int followFlag) {
    this.subjectId = subjectId;
    this.followFlag = followFlag;
    sendFollowRequest();
  }

  private void showConfirmDialog()
  {
    if (this.confirmDialog == null) {
      this.confirmDialog = new WeAlertDialog(this.context, false);
    }
    this.confirmDialog.hideTitleViews();
    this.confirmDialog.setContent(R.string.cancel_focus_on_user_hint);
    this.confirmDialog.setLeftButton(this.context.getString(R.string.cancel), new WeAlertDialog.WeDialogClick()
    {
      @Override
      public void onClick(View v)
      {
        FollowSubjectHelper.this.confirmDialog.dismiss();
      }
    });
    this.confirmDialog.setRightButton(this.context.getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick()
    {
      @Override
      public void onClick(View v)
      {
        FollowSubjectHelper.this.confirmDialog.dismiss();
        FollowSubjectHelper.this.sendFollowRequest();
      }
    });
    this.confirmDialog.show();
  }

  private void sendFollowRequest()
  {
    // Only SUBJECT_IS_UNFOLLOW picks the follow path; any other value, including unknown ones,
    // sends an unfollow.
    String str = this.followFlag == BbsSubject.SUBJECT_IS_UNFOLLOW ? "bbs.follow.subject" : "bbs.unfollow.subject";
    RequestParams params = new RequestParams();
    params.setPath(str).setGroup(AppConstants.ApiConfig.GROUP_NAME_BBS);
    params.putParam("subject_id", String.valueOf(this.subjectId));
    // The context is cast to BaseActivity for the request, so it must be one or a
    // ClassCastException is thrown.
    RequestManager.getInstance().send(params, new JsonResponseHandler()
    {
      @Override
      public void onSuccess(JSONObject response, Object result)
        throws Exception
      {
        // Reports the flipped state: an unfollowed subject reports SUBJECT_IS_FOLLOW, and any
        // other flag reports SUBJECT_IS_UNFOLLOW. With no callback set, success is silent.
        if (FollowSubjectHelper.this.resultCallback != null)
          FollowSubjectHelper.this.resultCallback.success(FollowSubjectHelper.this.followFlag == BbsSubject.SUBJECT_IS_UNFOLLOW ? BbsSubject.SUBJECT_IS_FOLLOW : BbsSubject.SUBJECT_IS_UNFOLLOW);
      }

      @Override
      public void onFail(JSONObject response, int errCode, String errMsg)
        throws Exception
      {
        CommonUtils.showToast(errMsg);
      }
    }
    .useDependContext(true, (BaseActivity)this.context).useLoading(true));
  }

  public void release()
  {
  }

  public void setResultCallback(FollowCallback resultCallback) {
    this.resultCallback = resultCallback;
  }

  /**
   * Receives the subject's follow flag after a successful request.
   */
  public static abstract interface FollowCallback
  {
    public abstract void success(int isFollow);
  }
}
