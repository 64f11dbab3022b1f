/*
 * Base Fragment that runs loadData at most once while the flag is set, the first time it both has
 * a root view and is hinted visible. Visibility changes and view creation both lead to lazyLoad,
 * so whichever comes last triggers the load, and onDestroy clears the flag. The static helpers
 * combine this fragment's own hint with the hints up its parent and host chains.
 */
package com.melvevan.libs.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class WeFragment extends Fragment {

    /**
     * Never assigned in this class; subclasses must set it, since lazyLoad waits for it to be
     * non-null.
     */
    protected View rootView;

    protected boolean loaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; lazyLoad then does nothing and onViewCreated
        // tries again.
        if (getUserVisibleHint()) {
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getRootView() != null && getUserVisibleHint()){
            lazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loaded = false;
    }

    public void ensureLoaded(){
        lazyLoad();
    }

    protected void lazyLoad(){
        if(!loaded && getRootView() != null){
            // Set before loadData, so a call made during loading cannot load a second time.
            loaded = true;
            loadData();
        }
    }

    protected abstract void loadData();

    protected void onInvisible(){}


    public View getRootView(){
        return rootView;
    }

    /**
     * Returns no host by default; subclasses can override it to add a chain checked by
     * isHostVisible.
     */
    public Fragment getHostFragment(){
        return null;
    }

    public static boolean isVisibleToUser(WeFragment fragment){
        // True only if this fragment, each parent fragment up the chain and each host up its chain
        // all report a visible hint.
        return fragment.getUserVisibleHint() && isParentVisible(fragment) && isHostVisible(fragment);
    }

    private static boolean isParentVisible(WeFragment fragment){
        Fragment parent = fragment.getParentFragment();
        if(parent != null){
            // Recurses upward, casting each parent to WeFragment.
            return parent.getUserVisibleHint() && isParentVisible((WeFragment) parent);
        }
        return true;
    }

    private static boolean isHostVisible(WeFragment fragment){
        Fragment parent = fragment.getHostFragment();
        if(parent != null){
            return parent.getUserVisibleHint() && isHostVisible((WeFragment) parent);
        }
        return true;
    }
}
