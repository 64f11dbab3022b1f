/*
 * Fetches one contest period's detail from the server and opens either the enroll screen or the
 * rank screen, depending on how far the contest has progressed. A single shared instance exposes
 * openPeriod. The response is parsed into ActData, and each match is given a localized stage name
 * by its position. The current stage value then picks the activity, and the ActData travels to it
 * as the "INTENT_ACT_DATA" extra. On failure the server's message is shown as a toast and nothing
 * is opened.
 */
package com.selvolio.needu.module.act.launch;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.act.model.ActData;
import com.selvolio.needu.module.act.model.ActMatchInfo;
import com.selvolio.needu.module.act.ui.ActEnrollActivity;
import com.selvolio.needu.module.act.ui.ActRankActivity;

import java.util.ArrayList;
import java.util.List;

public class ActNavigator {
    private ActNavigator() {
    }

    /**
     * The holder class is only initialized on the first call, and JVM class initialization creates
     * INSTANCE exactly once, even across threads.
     */
    public static ActNavigator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ActNavigator INSTANCE = new ActNavigator();
    }

    public void openPeriod(Context context, int actId) {
        // With no sequence given, 0 is sent as seq.
        openPeriod(context, actId, 0);
    }

    public void openPeriod(final Context context, int actId, int seq) {
        RequestParams params = new RequestParams();
        params.setPath("act.vying.detail").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        // Both ids are sent as strings by concatenating them with an empty string.
        params.putParam("periodId", "" + actId).putParam("seq", "" + seq);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object arg1) throws Exception {
                ActData actData = JSONObject.parseObject(data.getString("data"), ActData.class);
                // When the "data" field parses to null, no screen opens and no message is shown.
                if (actData == null) {
                    return;
                }
                if (actData.getMatchs() != null && !actData.getMatchs().isEmpty()) {
                    for (int i = 0; i < actData.getMatchs().size(); i++) {
                        // Names are assigned by list position: match 0 gets the enroll name, 1 the
                        // auditions name, 2 the rematch name and 3 the finals name. The name list
                        // is rebuilt on every pass through the loop.
                        actData.getMatchs().get(i).setName(getStageNames(context).get(i));
                    }
                }
                // Not started or still in the enroll stage opens the enroll page, otherwise the rank page
                if (actData.getCurrentMatchIndex() == ActData.ACT_MATCH_INDEX_UNSTART
                        || actData.getCurrentMatchIndex() == ActData.ACT_MATCH_STAGE_1
                        || (actData.getCurrentMatchIndex() > ActData.ACT_MATCH_STAGE_1 && actData.getCurrentMatchIndex() < ActData.ACT_MATCH_STAGE_2)) {
                    // The stage value is a float, so values between 0 and 1 still count as
                    // enrolling. For example, 0.5 opens this page, while 1.0 or 1.5 fall through
                    // to the rank page.
                    Intent intent = new Intent(context, ActEnrollActivity.class);
                    intent.putExtra("INTENT_ACT_DATA", actData);
                    context.startActivity(intent);
                } else {
                    // Drops any fractional part, so the rank page gets a whole stage: 1.5 becomes
                    // 1 and 2.7 becomes 2. The ended value -2 is unchanged by floor and is
                    // remapped just below.
                    actData.setCurrentMatchIndex((int) Math.floor(actData.getCurrentMatchIndex()));
                    // A finished contest is shown at the final stage
                    if (actData.getCurrentMatchIndex() == ActData.ACT_MATCH_INDEX_END) {
                        actData.setCurrentMatchIndex(ActData.ACT_MATCH_STAGE_4);
                    }
                    Intent intent = new Intent(context, ActRankActivity.class);
                    intent.putExtra("INTENT_ACT_DATA", actData);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFail(JSONObject data, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(false, null));
    }

    /**
     * The order here must match the stage constants 0 to 3 in ActData, because openPeriod looks
     * names up by match index.
     */
    private List<String> getStageNames(Context context) {
        List<String> matchs = new ArrayList<>();
        matchs.add(context.getString(R.string.act_enroll_stage));
        matchs.add(context.getString(R.string.act_auditions_stage));
        matchs.add(context.getString(R.string.act_rematch_stage));
        matchs.add(context.getString(R.string.act_finals_stage));
        return matchs;
    }
}
