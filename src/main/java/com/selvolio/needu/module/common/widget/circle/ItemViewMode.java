package com.selvolio.needu.module.common.widget.circle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Describe: the class for item view mode, it can be implementated to support different mode
 */
public interface ItemViewMode {

    /**
     * This is called for each item view to set its transform from its position inside raw.
     */
    void applyToView(View itemView, RecyclerView raw);

}
