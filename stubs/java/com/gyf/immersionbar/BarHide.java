// Stand-in for ImmersionBar's BarHide (which system bars to hide).
package com.gyf.immersionbar;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR
}
