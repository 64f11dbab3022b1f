/*
 * Starts creating a game thread after asking the server whether the user already owns a game
 * circle. The "data" field of the response is parsed with Gson into CircleInfo. With no circle, or
 * a circle id of 0, the create screen opens straight away with an empty param. Otherwise the
 * circle is stored and a confirm dialog is shown. Its left button opens the create screen with the
 * circle id and type 1; its right button opens it with type 0 plus the circle's name and capacity.
 * The choice reaches the create screen as a Serializable GameThreadParam under "thread_param".
 */
package com.selvolio.needu.module.bbs.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.GsonHolder;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.CircleInfo;
import com.selvolio.needu.module.bbs.ui.CreateGameThreadActivity;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.io.Serializable;
import java.lang.reflect.Type;

public class GameThreadCreatingHelper
{
  private WeAlertDialog confirmDialog;
  private Context context;
  private CircleInfo currentCircleInfo;

  public GameThreadCreatingHelper(Context context)
  {
    this.context = context;
  }

  /**
   * The context must be a BaseActivity, because it is cast to one to own the request.
   */
  public void requestCircleInfo()
  {
    RequestParams params = new RequestParams();
    params.setPath("bbs.black.post.game.info").setGroup(AppConstants.ApiConfig.GROUP_NAME_BBS);

    RequestManager.getInstance().send(params, new JsonResponseHandler()
    {
      @Override
      public void onSuccess(JSONObject response, Object result)
        throws Exception
      {
        Object circleInfoType = new TypeToken<CircleInfo>() {  }
        .getType();

        Gson gson = GsonHolder.getGson();

        // The parse reads the raw "data" string from the response; the handler's converted result
        // is not used.
        final CircleInfo circleInfo = (CircleInfo)gson.fromJson(response.getString("data"), (Type)circleInfoType);
        Intent intent;
        if ((circleInfo == null) || (circleInfo.getCircleId() == 0L)) {
          intent = new Intent(GameThreadCreatingHelper.this.getContext(), CreateGameThreadActivity.class);
          // Circle id 0, type 0, no name and capacity 0 mean no existing circle.
          intent.putExtra("thread_param", new GameThreadParam(0L, 0, null, 0));
          GameThreadCreatingHelper.this.getContext().startActivity(intent);
          return;
        }
        // The listeners read this field when clicked, not the local circleInfo. A dialog built on
        // an earlier response therefore still acts on the latest circle.
        GameThreadCreatingHelper.this.currentCircleInfo = circleInfo;
        // The dialog and its buttons are built only on the first response that finds a circle.
        // Later calls just show it again.
        if (GameThreadCreatingHelper.this.confirmDialog == null)
        {
          GameThreadCreatingHelper.this.confirmDialog = new WeAlertDialog(GameThreadCreatingHelper.this.getContext(), true);
          GameThreadCreatingHelper.this.confirmDialog.setContent(R.string.circle_existed_hint);
          GameThreadCreatingHelper.this.confirmDialog.hideTitleLineView();
          GameThreadCreatingHelper.this.confirmDialog.hideTitleViews();
          GameThreadCreatingHelper.this.confirmDialog.setLeftButton(GameThreadCreatingHelper.this.getContext().getResources().getString(R.string.dismiss_current_circle), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
              Intent createIntent = new Intent(GameThreadCreatingHelper.this.getContext(), CreateGameThreadActivity.class);
              // Type 1 is exposed to the create screen through getDestroyCircle. Name and capacity
              // are left empty here.
              createIntent.putExtra("thread_param", new GameThreadParam(GameThreadCreatingHelper.this.currentCircleInfo.getCircleId(), 1, null, 0));
              GameThreadCreatingHelper.this.getContext().startActivity(createIntent);
              GameThreadCreatingHelper.this.confirmDialog.dismiss();
            }
          });
          GameThreadCreatingHelper.this.confirmDialog.setRightButton(GameThreadCreatingHelper.this.getContext().getResources().getString(R.string.bind_current_circle), new WeAlertDialog.WeDialogClick()
          {
            @Override
            public void onClick(View v) {
              Intent createIntent = new Intent(GameThreadCreatingHelper.this.getContext(), CreateGameThreadActivity.class);
              CircleInfo current = GameThreadCreatingHelper.this.currentCircleInfo;
              // Type 0 together with the existing circle's name and capacity.
              createIntent.putExtra("thread_param", new GameThreadParam(current.getCircleId(), 0, current.getName(), current.getCapacity()));
              GameThreadCreatingHelper.this.getContext().startActivity(createIntent);
              GameThreadCreatingHelper.this.confirmDialog.dismiss();
            }
          });
        }
        GameThreadCreatingHelper.this.confirmDialog.show();
      }

      @Override
      public void onFail(JSONObject response, int errCode, String errMsg)
        throws Exception
      {
        CommonUtils.showToast(errMsg);
      }
    }
    .useDependContext(true, (BaseActivity)this.context));
  }

  private Context getContext()
  {
    return this.context;
  }

  /**
   * Serializable so it can travel as an Intent extra. The type field is what getDestroyCircle
   * returns.
   */
  private static class GameThreadParam
    implements CreateGameThreadActivity.ThreadParam, Serializable
  {
    private long circleId;
    private int capacity;
    private String name;
    private int type;

    public GameThreadParam(long circleId, int type, String name, int capacity)
    {
      this.circleId = circleId;
      this.type = type;
      this.name = name;
      this.capacity = capacity;
    }

    @Override
    public String getCircleName()
    {
      return this.name;
    }

    @Override
    public int getCapacity()
    {
      return this.capacity;
    }

    @Override
    public long getCircleId()
    {
      return this.circleId;
    }

    @Override
    public int getDestroyCircle()
    {
      return this.type;
    }

    public void setCircleId(long circleId)
    {
      this.circleId = circleId;
    }

    public void setType(int type)
    {
      this.type = type;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public void setCapacity(int capacity)
    {
      this.capacity = capacity;
    }
  }
}
