/*
 * Builds and handles the bottom action sheet shown for one forum post. show stores the post and
 * fills a reused bottom dialog with button texts and listeners chosen from the same type code, so
 * buildButtonTexts and buildListeners must stay aligned index by index. The actions are report,
 * unfollow the poster, set or clear top, and delete behind a confirm dialog. Delete and top
 * changes are server requests, and on success they report the post, the type and a result code
 * through PostActionCallback. Unfollow goes through FollowUserHelper and reports through the same
 * callback.
 */
package com.selvolio.needu.module.bbs.helper;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomBBSDialog;

public class PostActionHelper
{
  /**
   * Sent as the "top" parameter: 1 sets top and 0 clears it.
   */
  public static final int FLAG_UNTOP = 0;
  public static final int FLAG_TOP = 1;
  /**
   * These type codes choose the sheet's buttons; any other value falls back to the report-only
   * sheet.
   */
  public static final int TYPE_NORMAL = 1;
  public static final int TYPE_FOLLOWED = 2;
  public static final int TYPE_TOP = 3;
  public static final int TYPE_TOPPED = 4;
  private BaseActivity activity;
  private Bbs bbs;
  private WeAlertDialog deleteDialog;
  private PostActionCallback actionCallback;
  private FollowUserHelper followHelper;
  private WeBottomBBSDialog bottomDialog;

  public PostActionHelper(BaseActivity activity)
  {
    this.activity = activity;
    if (this.followHelper == null)
      this.followHelper = new FollowUserHelper(this.activity);
  }

  public void setCallback(PostActionCallback actionCallback)
  {
    this.actionCallback = actionCallback;
  }

  /**
   * Every action reads this.bbs when it runs, so it uses the post from the latest call to show.
   * Button texts and listeners are replaced on each call.
   */
  public void show(Bbs bbs, int type)
  {
    this.bbs = bbs;
    if (this.bottomDialog == null)
      this.bottomDialog = new WeBottomBBSDialog(this.activity);
    this.bottomDialog.setButtonTexts(buildButtonTexts(type), buildListeners(type));
    this.bottomDialog.setBottom(this.activity.getString(R.string.cancel), new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        PostActionHelper.this.bottomDialog.dismiss();
      }
    });
    this.bottomDialog.show();
  }

  /**
   * Each array index matches the text at the same index from buildButtonTexts. For example,
   * TYPE_FOLLOWED gives [unfollow, report] in both.
   */
  private View.OnClickListener[] buildListeners(final int type)
  {
    if (type == TYPE_NORMAL) {
      return new View.OnClickListener[] { new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PostActionHelper.this.onReport();
        }
      } };
    }if (type == TYPE_FOLLOWED) {
      return new View.OnClickListener[] { new View.OnClickListener()
      {
        @Override
        public void onClick(View v) {
          // Without a user, the tap does nothing and the sheet stays open.
          if (PostActionHelper.this.bbs.getUser() == null) {
            return;
          }
          PostActionHelper.this.bottomDialog.dismiss();

          // The poster's uid is passed as text, with STATE_FOLLOWED as the current state. The
          // listener reports result 0 once the state changes.
          PostActionHelper.this.followHelper.toggleFollow(PostActionHelper.this.bbs.getUser().getUid()+"", FollowUserHelper.STATE_FOLLOWED);
          PostActionHelper.this.followHelper.setListener(new FollowUserHelper.FollowStateListener() {
            @Override
            public void onFollowStateChanged(int newState) {
              CommonUtils.showToast(PostActionHelper.this.activity.getString(R.string.cancel_follow_succ));
              if (PostActionHelper.this.actionCallback != null)
                PostActionHelper.this.actionCallback.onPostAction(PostActionHelper.this.bbs, type, 0);
            }
          });
        }
      }
      , new View.OnClickListener()
      {
        @Override
        public void onClick(View v) {
          PostActionHelper.this.onReport();
        }
      } };
    }if ((type == TYPE_TOP) || (type == TYPE_TOPPED)) {
      // The first button changes top with result 0, and the second deletes with result 1. The
      // callback can use that code to tell the two apart.
      return new View.OnClickListener[] { new View.OnClickListener()
      {
        @Override
        public void onClick(View v) {
          PostActionHelper.this.onTopAction(type, 0);
        }
      }
      , new View.OnClickListener()
      {
        @Override
        public void onClick(View v) {
          PostActionHelper.this.confirmDelete(type, 1);
        }
      } };
    }

    return new View.OnClickListener[] { new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            PostActionHelper.this.onReport(); } } };
  }

  private void onTopAction(int type, int result)
  {
    if (this.bottomDialog != null) {
      this.bottomDialog.dismiss();
    }
    // TYPE_TOP sends FLAG_TOP (1). TYPE_TOPPED sends FLAG_UNTOP (0), because the post is already
    // on top.
    requestSetTop((type == TYPE_TOP) ? FLAG_TOP : FLAG_UNTOP, type, result);
  }

  /**
   * Assumes show has run, since it dismisses bottomDialog without a null check. The delete request
   * is sent only after the confirm button is tapped.
   */
  private void confirmDelete(final int type, final int result) {
    this.bottomDialog.dismiss();
    if (this.deleteDialog == null) {
      this.deleteDialog = new WeAlertDialog(this.activity, false);
    }
    this.deleteDialog.hideTitleViews();
    this.deleteDialog.setContent(this.activity.getString(R.string.delete_bbs_hint));
    this.deleteDialog.setLeftButton(this.activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick()
    {
      @Override
      public void onClick(View v) {
        PostActionHelper.this.deleteDialog.dismiss();
      }
    });
    this.deleteDialog.setRightButton(this.activity.getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick()
    {
      @Override
      public void onClick(View v) {
        PostActionHelper.this.deleteDialog.dismiss();
        PostActionHelper.this.requestDelete(type, result);
      }
    });
    this.deleteDialog.show();
  }

  private String[] buildButtonTexts(int type) {
    if (type == TYPE_NORMAL)
      return new String[] { this.activity.getString(R.string.report) };
    if (type == TYPE_FOLLOWED)
      return new String[] { this.activity.getString(R.string.cancel_focus_on), this.activity.getString(R.string.report) };
    if (type == TYPE_TOP)
      return new String[] { this.activity.getString(R.string.to_top), this.activity.getString(R.string.delete) };
    if (type == TYPE_TOPPED) {
      return new String[] { this.activity.getString(R.string.cancel_to_top), this.activity.getString(R.string.delete) };
    }
    return new String[] { this.activity.getString(R.string.report) };
  }

  private void onReport()
  {
    this.bottomDialog.dismiss();
    // The poster uid is sent as an empty string when the post has no user.
    ReportHelper.reportBbs(this.activity, this.bbs.getBbs_id(), this.bbs.getUser() != null ? this.bbs.getUser().getUid()+"" : "");
  }

  private void requestDelete(final int type, final int result)
  {
    RequestParams params = new RequestParams();
    params.setPath("bbs.post.del").setGroup(AppConstants.ApiConfig.GROUP_NAME_BBS);
    params.putParam("bbs_id", String.valueOf(this.bbs.getBbs_id()));

    RequestManager.getInstance().send(params, new JsonResponseHandler()
    {
      @Override
      public void onSuccess(JSONObject response, Object obj) throws Exception
      {
        CommonUtils.showToast(PostActionHelper.this.activity.getString(R.string.delete_bbs_success));
        if (PostActionHelper.this.actionCallback != null)
          PostActionHelper.this.actionCallback.onPostAction(PostActionHelper.this.bbs, type, result);
      }

      @Override
      public void onFail(JSONObject response, int errCode, String errMsg)
        throws Exception
      {
        CommonUtils.showToast(errMsg);
      }
    }
    .useDependContext(true, this.activity).useLoading(true));
  }

  /**
   * top is the top value sent, and any value above 0 picks the set-top toast. type and
   * result pass through to the callback unchanged.
   */
  private void requestSetTop(final int top, final int type, final int result) 
  {
    RequestParams params = new RequestParams();
    params.setPath("bbs.post.user.top").setGroup(AppConstants.ApiConfig.GROUP_NAME_BBS);
    // top goes as a decimal string, for example "1" to set top.
    params.putParam("bbs_id", String.valueOf(this.bbs.getBbs_id())).putParam("top", "" + top);

    RequestManager.getInstance().send(params, new JsonResponseHandler()
    {
      @Override
      public void onSuccess(JSONObject response, Object obj) throws Exception
      {
        CommonUtils.showToast(PostActionHelper.this.activity.getString(top > 0 ? R.string.to_top_succ : R.string.cancel_to_top_succ));
        if (PostActionHelper.this.actionCallback != null)
          PostActionHelper.this.actionCallback.onPostAction(PostActionHelper.this.bbs, type, result);
      }

      @Override
      public void onFail(JSONObject response, int errCode, String errMsg) throws Exception
      {
        CommonUtils.showToast(errMsg);
      }
    }
    .useDependContext(true, this.activity).useLoading(true));
  }

  /**
   * Only the follow helper holds anything to release.
   */
  public void release()
  {
    if (this.followHelper != null)
      this.followHelper.release();
  }

  /**
   * type echoes the sheet type. result is 0 after an unfollow or top change and 1 after a
   * deletion.
   */
  public static abstract interface PostActionCallback {
    public abstract void onPostAction(Bbs bbs, int type, int result);
  }
}
