/*
 * Opens the match search from a fragment. If a saved search condition exists, it goes straight to
 * the recommendations screen with that condition; otherwise it opens the condition picker. The
 * fragment view registers this presenter when constructed. The fragment's host activity must be a
 * BaseActivity, because it is cast to one.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.contract.FragmentContract;
import com.selvolio.needu.module.lover.model.MatchCondition;
import com.selvolio.needu.module.lover.ui.MatchConditionLovers;
import com.selvolio.needu.module.lover.ui.RecommendLovers;

public class MatchConditionPresenter implements FragmentContract.FragmentListener {

    private FragmentContract.FragmentView view;

    public MatchConditionPresenter(FragmentContract.FragmentView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void openConditionSearch() {
        BaseActivity baseActivity = (BaseActivity) view.getFragment().getActivity();
        // The saved condition is JSON text stored under pref_search_condition. An empty value
        // skips parsing and goes straight to the picker.
        String jsonString = MmkvUtils.getString3("pref_search_condition", "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // Any exception while parsing or starting the activity is swallowed, so an
                // unreadable saved condition opens the picker instead of crashing.
                JSONObject jbanner = JSONObject.parseObject(jsonString);
                MatchCondition mcondition = JSONObject.toJavaObject(jbanner, MatchCondition.class);
                Intent intent = new Intent(baseActivity, RecommendLovers.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("prm_condition", mcondition);
                intent.putExtras(bundle);
                baseActivity.startActivity(intent);
                return;
            } catch (Exception e) {
                // fall through to the condition picker
            }
        }
        Intent intent = new Intent(baseActivity, MatchConditionLovers.class);
        baseActivity.startActivity(intent);
    }
}
