/*
 * Groups interfaces for a lovers fragment. The presenter loads and refreshes lovers, reacts to tab
 * changes and an empty list, and exposes its fragment. The view shows WELoversUserInfo entries and
 * a lover id.
 */
package com.selvolio.needu.module.lover.contract;

import android.os.Bundle;

import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

import java.util.List;

public class LoversFragmentContract {

    public interface LoversFragmentPresenter extends PresenterBinder<LoversFragmentView> {

        void loadLovers();

        void refreshLovers();

        void onLoverTabChanged(int position);

        BaseFragment getFragment();

        void onLoversEmpty();

        boolean isLoversLoaded();
    }

    public interface LoversFragmentView extends LoadListener {

        void showLovers(List<WELoversUserInfo> weLoversUserInfos);

        void showLoverId(long loverId);

        /**
         * State saving, restoring and fragment results all pass through Bundles.
         */
        void saveFragmentState(Bundle state);

        void restoreFragmentState(Bundle savedInstanceState);

        void onFragmentResult(Bundle result);
    }
}
