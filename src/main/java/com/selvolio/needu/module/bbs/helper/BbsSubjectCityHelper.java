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

/**
 * Opens the subject page for a city, or an empty page when the city has none.
 */
public class BbsSubjectCityHelper
{
  public static void requestSubjectByCity(final HttpHost host, final String city)
  {
    RequestParams localRequestParams = new RequestParams();
    localRequestParams.setPath("bbs.subject.city").setGroup(AppConstants.ApiConfig.GROUP_NAME_BBS);
    localRequestParams.putParam("city", city);

    // No loading indicator is shown. The handler is given a BbsSubject type reference, and the
    // second onSuccess argument is cast to BbsSubject.
    RequestManager.getInstance().send(localRequestParams, new JsonResponseHandler()
    {
      @Override
      public void onSuccess(JSONObject paramAnonymousJSONObject, Object paramAnonymousObject)
        throws Exception
      {
        BbsSubject localSubject = (BbsSubject)paramAnonymousObject;
        Intent localIntent;
        // A missing subject, or an id of 0 or less, opens the empty page and passes the city name
        // as "NAME".
        if ((localSubject == null) || (localSubject.getSubject_id() <= 0))
        {
          localIntent = new Intent(host.getHttpContext(), BBSSubjectDetailEmpty.class);
          localIntent.putExtra("NAME", city);
          host.getHttpContext().startActivity(localIntent);
          return;
        }
        localIntent = new Intent(host.getHttpContext(), BbsSubjectDetail.class);
        // BbsSubject must be a type that an Intent extra accepts.
        localIntent.putExtra("bbs_subject_info", localSubject);
        host.getHttpContext().startActivity(localIntent);
      }

      @Override
      public void onFail(JSONObject paramAnonymousJSONObject, int paramAnonymousInt, String paramAnonymousString)
        throws Exception
      {
        CommonUtils.showToast(paramAnonymousString);
      }
    }

    .setConvertReference(new TypeReference<BbsSubject>() {  })
    .useDependContext(true, host)
      .useLoading(false));
  }
}
