package com.selvolio.needu.module.lover.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * The lovers list page. isBatchMode is true while the list is in batch (multi-select) mode; the
 * list rows then keep the check box's space even where no box is shown.
 */
public class LoversNewFragment extends Fragment {

    public static boolean isBatchMode;
}
