package com.selvolio.needu.module.bbs.helper;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.bbs.ui.BBSSubjectDetailEmpty;
import com.selvolio.needu.module.bbs.ui.BbsSubjectDetail;

public class BbsSubjectCityHelper
{
  /**
   * Looks up the forum subject for a city and opens the matching screen.
   */
  public static void requestSubjectByCity(final HttpHost host, final String city)
  {
    RequestParams params = new RequestParams();
    params.setPath("bbs.subject.city").setGroup(AppConstants.ApiConfig.GROUP_NAME_BBS);
    params.putParam("city", city);

    // The response is converted into a BbsSubject and passed in as result. The request is tied to
    // the host, and no loading indicator is shown.
    RequestManager.getInstance().send(params, new JsonResponseHandler()
    {
      @Override
      public void onSuccess(JSONObject response, Object result)
        throws Exception
      {
        BbsSubject subject = (BbsSubject)result;
        Intent intent;
        // A missing subject, or an id of zero or less, opens the empty-subject screen with the
        // city name as "NAME". Otherwise the full subject goes to the detail screen as
        // "bbs_subject_info".
        if ((subject == null) || (subject.getSubject_id() <= 0))
        {
          intent = new Intent(host.getHttpContext(), BBSSubjectDetailEmpty.class);
          intent.putExtra("NAME", city);
          host.getHttpContext().startActivity(intent);
          return;
        }
        intent = new Intent(host.getHttpContext(), BbsSubjectDetail.class);
        intent.putExtra("bbs_subject_info", subject);
        host.getHttpContext().startActivity(intent);
      }

      @Override
      public void onFail(JSONObject response, int errCode, String errMsg)
        throws Exception
      {
        CommonUtils.showToast(errMsg);
      }
    }

    .setConvertReference(new TypeReference<BbsSubject>() {  })
    .useDependContext(true, host)
      .useLoading(false));
  }
}
