/*
 * Pairs a presenter that shows a ToolsVgift with a view whose loadTools fetches it.
 */
package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.lover.model.ToolsVgift;

public class VgiftContract {

    public interface VgiftPresenter extends BaseView<VgiftView> {

        void showVgift(ToolsVgift toolsVgift);

    }

    public interface VgiftView extends LoadListener {

        void loadTools();
    }
}
