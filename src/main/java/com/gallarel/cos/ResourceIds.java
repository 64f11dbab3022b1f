/*
 * Holds integer resource identifiers for the refresh layout, header and footer as fixed constants,
 * grouped by resource kind in nested classes. StyleableIds is the group that links to the app's
 * generated attribute array: the layout constructors pass that array to obtainStyledAttributes and
 * read each attribute through the index constants beside it.
 */
package com.gallarel.cos;

/**
 * 资源IDs
 */
public final class ResourceIds {

    /**
     * These fixed values must equal the ids that the resource build assigns; when resources are
     * added or renumbered, the constants here have to change with them.
     */
    public static final class LayoutIds {
        public static final int refresh_footer = 0x7f0b02fd;
        public static final int refresh_header = 0x7f0b02fe;
    }

    public static final class StringIds {
        public static final int app_name = 0x7f0d006b;
    }

    public static final class ViewIds {
        public static final int refresh_foot_img = 0x7f0907c1;
        public static final int refresh_foot_txt = 0x7f0907c2;
        public static final int refresh_head_img = 0x7f0907c3;
        public static final int refresh_head_txt = 0x7f0907c4;
    }

    public static final class StyleableIds {
        // The attributes as this build's resources number them (the indices below follow their names).
        public static final int[] PullToRefreshLayout = com.selvolio.needu.R.styleable.PullToRefreshLayout;
        public static final int PullToRefreshLayout_autoLoadAhead = 0;
        public static final int PullToRefreshLayout_autoLoadAheadSize = 1;
        public static final int PullToRefreshLayout_autoLoadWhenBottom = 2;
        public static final int PullToRefreshLayout_autoRefreshAhead = 3;
        public static final int PullToRefreshLayout_autoRefreshAheadSize = 4;
        public static final int PullToRefreshLayout_autoRefreshWhenOpen = 5;
        public static final int PullToRefreshLayout_autoRefreshWhenTop = 6;
        public static final int PullToRefreshLayout_footType = 7;
        public static final int PullToRefreshLayout_headType = 8;
        public static final int PullToRefreshLayout_loadActionDist = 9;
        public static final int PullToRefreshLayout_refreshActionDist = 10;
        public static final int PullToRefreshLayout_useFooter = 11;
        public static final int PullToRefreshLayout_useHeader = 12;
    }

    /**
     * Ids of the attributes themselves, as opposed to the positions in StyleableIds; the
     * TypedArray reads in the layout use the positions.
     */
    public static final class AttrIds {
        public static final int autoLoadAhead = 0x7f040035;
        public static final int autoLoadAheadSize = 0x7f040036;
        public static final int autoLoadWhenBottom = 0x7f040037;
        public static final int autoRefreshAhead = 0x7f040039;
        public static final int autoRefreshAheadSize = 0x7f04003a;
        public static final int autoRefreshWhenOpen = 0x7f04003b;
        public static final int autoRefreshWhenTop = 0x7f04003c;
        public static final int footType = 0x7f0400cd;
        public static final int headType = 0x7f0400d6;
        public static final int loadActionDist = 0x7f040146;
        public static final int refreshActionDist = 0x7f040184;
        public static final int useFooter = 0x7f04020f;
        public static final int useHeader = 0x7f040210;
    }

    public static final class DrawableIds {
        public static final int icon_cp_com_red_down_arrows_normal = 0x7f080449;
        public static final int icon_cp_com_red_up_arrows_normal = 0x7f08044a;
        public static final int refresh_failed = 0x7f080685;
        public static final int refresh_loading = 0x7f080686;
        public static final int refresh_succeed = 0x7f080687;
    }
}
