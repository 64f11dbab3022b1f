/*
 * Pairs analytics page-start and page-end events for one BaseFragment through MobclickAgent. The
 * pageStarted flag turns a repeated start or a repeated end into a no-op, and neither event is
 * sent while umPageInfo is empty. Visibility changes either track this fragment or pass the hint
 * on to its sub-fragment.
 */
package com.selvolio.needu.module.common.helper;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.selvolio.needu.module.BaseFragment;

public class PageTracker {

    public BaseFragment fragment;
    public boolean pageStarted = false;

    public PageTracker(BaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void trackStart() {
        if (pageStarted)
            return;
        if (!TextUtils.isEmpty(fragment.umPageInfo)) {
            pageStarted = true;
            MobclickAgent.onPageStart(fragment.umPageInfo);
        }
    }

    public void trackEnd() {
        if (!pageStarted)
            return;
        if (!TextUtils.isEmpty(fragment.umPageInfo)) {
            pageStarted = false;
            MobclickAgent.onPageEnd(fragment.umPageInfo);
        }
    }

    public void onVisibilityChanged() {
        Fragment subFrg = fragment.getSubFragment();
        // Nothing happens while the content view is null, whichever way the hint points.
        if (fragment.getUserVisibleHint() && fragment.getContentView() != null) {
            if (subFrg == null) {
                trackStart();
            } else {
                subFrg.setUserVisibleHint(true);
            }
        } else if (!fragment.getUserVisibleHint() && fragment.getContentView() != null) {// 用户不可见
            if (subFrg == null) {
                trackEnd();
            } else {
                subFrg.setUserVisibleHint(false);
            }
        }

    }

    public void onResumeTrack() {
        // Tracking starts only when this fragment and every ancestor report a true user-visible
        // hint; hasVisibleParents climbs getParentFragment to the root.
        if (fragment.getUserVisibleHint()) {
            // 本页及所有父页面都可见时才开始统计
            if (!TextUtils.isEmpty(fragment.umPageInfo) && hasVisibleParents(fragment)) {
                trackStart();
            }
        }
    }

    private boolean hasVisibleParents(Fragment frg) {
        Fragment frgParent = frg.getParentFragment();
        if (frgParent == null)
            return true;
        if (frgParent.getUserVisibleHint()) {
            return hasVisibleParents(frgParent);
        }
        return false;
    }

}
