/*
 * Plays video posts in a vertical pager with one VideoPlayFragment per post. The post list comes
 * from the intent and is filtered to posts that have videos. Unless only-one mode is set, reaching
 * the page PRELOAD_OFFSET before the end makes the presenter load more posts with action "up",
 * guarded by isLoadingMore. The presenter's appendBbs and refreshBbs then add the posts to the
 * list that the adapter shares. The getLast* methods give the presenter the last non-operation
 * post's id, creation time and comment time, and most other BbsListPresenter methods return fixed
 * values.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.contract.BbsListContract.BbsListPresenter;
import com.selvolio.needu.module.bbs.contract.BbsListContract.BbsListView;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.presenter.BbsPostPresenter;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.ui.fragment.VideoPlayFragment;
import com.selvolio.needu.module.common.ui.AudioServiceContext;
import com.selvolio.needu.module.common.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频播放页。支持一个，也支持多个。
 *
 * @ClassName: VideoPlayActivity
 */
public class VideoPlayActivity extends SmartBaseActivity implements BbsListPresenter {

    /**
     * The list extra is a serializable List of Bbs. EXTRA_ONLY_ONE defaults to true, which turns
     * off loading more.
     */
    public static final String EXTRA_BBS_LIST = "bbsList";
    public static final String EXTRA_ONLY_ONE = "onlyOne";

    @BindView(R.id.vp_playvideo)
    VerticalViewPager mViewPager;
    @BindView(R.id.playvideo_use_guide_layout)
    View viewUserGuide;

    /**
     * With PRELOAD_OFFSET 2, a request starts when the user lands two pages before the last one.
     */
    private static final int PRELOAD_OFFSET = 2;//离加载完还有2个的时候加载
    private static final int MAX_PRELOAD_COUNT = 3;
    private List<Bbs> bbsList = new ArrayList<Bbs>();
    /**
     * Stays true when there is no intent, so nothing is preloaded.
     */
    private boolean isOnlyOne = true;

    private VideoPlayPagerAdapter pagerAdapter;
    /**
     * Starts at 0 and changes only in onPageSelected.
     */
    private int currentPosition; // 当前视频的position
    private BbsListView presenter;
    private boolean isLoadingMore = false;

    @SuppressWarnings("unchecked")
    @Override
    public void setPresenter(BbsListView presenter) {
        attachPresenter(presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        singleActivity = true;
        // Added before super.onCreate so the window keeps the screen on and goes fullscreen before
        // the base class sets up content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void init() {
        loadIntentData();
        viewUserGuide.setVisibility(View.GONE);
        setupViewPager();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // Without an intent, bbsList stays the initial empty list; if the extra is missing,
        // filterVideoBbs returns null and bbsList becomes null.
        if (intent == null) {
            return;
        }
        bbsList = (List<Bbs>) intent.getSerializableExtra(EXTRA_BBS_LIST);

        bbsList = filterVideoBbs(bbsList);

        isOnlyOne = intent.getBooleanExtra(EXTRA_ONLY_ONE, true);
    }

    private void setupViewPager() {
        presenter = new BbsPostPresenter(this);
        pagerAdapter = new VideoPlayPagerAdapter(getSupportFragmentManager());
        // The adapter keeps this reference rather than a copy, so items appended through
        // appendBbsList also show up in bbsList. getLastBbsId, getLastCreatedAt, getLastCommentAt and refreshItem read
        // that list. If bbsList is null, the adapter creates its own list and bbsList stays null.
        pagerAdapter.setBbsList(bbsList);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;

                // 不是单独播放时，接近末尾就预加载更多
                if (!isOnlyOne) {
                    // count is the last index: with 5 posts it is 4 and loading starts on page 2,
                    // with 3 posts it starts on page 0, and with 2 posts (count 1) it starts on
                    // the last page.
                    int count = pagerAdapter.getCount() - 1;
                    if ((count >= PRELOAD_OFFSET
                            && position == count - PRELOAD_OFFSET)
                            || (count < PRELOAD_OFFSET && position == count)) {
                        // Guards against a second request while one is pending. The flag is
                        // cleared in appendBbs, refreshBbs and onLoadFailed.
                        if (!isLoadingMore) {
                            isLoadingMore = true;
                            presenter.loadPosts("up", false, "");
                        }
                    }
                    // No last-video toast while a load is pending, so with 2 posts the load
                    // started on page 1 hides the toast there.
                    if (!isLoadingMore && position == count) {
                        CommonUtils.showToastRes(R.string.last_video_hint);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener was added after setAdapter and currentPosition is still 0 here, so the
        // first post is shown.
        mViewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the pager to fill its parent after a rotation or other configuration change.
        if (mViewPager != null) {
            ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mViewPager.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AudioServiceContext.wrap(newBase));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acivity_video_play;
    }


    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void attachPresenter(BbsListView presenter) {
        this.presenter = presenter;
    }

    public BbsListView getPresenter() {
        return presenter;
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * 过滤不是视频的动态
     */
    private List<Bbs> filterVideoBbs(List<Bbs> bbs) {
        // A null or empty input is returned as is. Otherwise a new list keeps, in their original
        // order, only the posts with a non-empty video list: [video, text, video] becomes two
        // posts.
        if (bbs == null || bbs.isEmpty()) {
            return bbs;
        }
        List<Bbs> bs = new ArrayList<Bbs>();
        for (Bbs b : bbs) {
            if (b.getVideos() != null && !b.getVideos().isEmpty()) {
                bs.add(b);
            }
        }
        return bs;
    }

    /**
     * 根据bbs ID找对应的bbs的位置
     *
     * @return int
     */
    private int indexOfBbs(int bbsId) {
        // Returns 0 both when the id is missing and when it is the first post, so callers cannot
        // tell these apart.
        if (bbsList == null || bbsList.isEmpty()) {
            return 0;
        }
        int size = bbsList.size();
        for (int i = 0; i < size; i++) {
            if (bbsId == bbsList.get(i).getBbs_id()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 刷新回调，与追加同样处理。
     */
    @Override
    public void refreshBbs(List<Bbs> bbs, String action) {
        appendBbs(bbs, action, false);
    }

    @Override
    public void appendBbs(List<Bbs> bbs, String action, boolean showInputLike) {
        // Cleared before filtering, so an empty or video-free page still allows the next load
        // request.
        isLoadingMore = false;
        bbs = filterVideoBbs(bbs);
        if (bbs != null && !bbs.isEmpty()) {
            // Only "up" results are appended; results for any other action are dropped after the
            // flag is cleared.
            if (TextUtils.equals(action, "up")) { // 因为要预加载，所以是上拉
                pagerAdapter.appendBbsList(bbs);
            }
        }
    }

    @Override
    public void onLoadFailed(String msg, String type) {
        // Clearing the flag lets the next visit to the trigger page retry the load.
        isLoadingMore = false;
    }

    @Override
    public int getLastBbsId() {
        // Scans from the end and uses the last item whose type is not BbsType.operation, or
        // returns 0 when there is none. getLastCreatedAt and getLastCommentAt read the same item.
        if (bbsList == null || bbsList.isEmpty()) {
            return 0;
        }
        for (int i = bbsList.size() - 1; i >= 0; i--) {
            Bbs b = bbsList.get(i);
            if (!TextUtils.equals(b.getBbs_type(), BbsType.operation.key)) {
                return b.getBbs_id();
            }
        }
        return 0;
    }

    @Override
    public String getLastCreatedAt() {
        // Same backward scan as getLastBbsId; returns null when there is no list or no
        // non-operation post.
        if (bbsList == null || bbsList.isEmpty()) {
            return null;
        }
        for (int i = bbsList.size() - 1; i >= 0; i--) {
            Bbs b = bbsList.get(i);
            if (!TextUtils.equals(b.getBbs_type(), BbsType.operation.key)) {
                return b.getCreated_at();
            }
        }
        return null;
    }

    @Override
    public String getLastCommentAt() {
        // Same scan again, returning the comment time of that post.
        if (bbsList == null || bbsList.isEmpty()) {
            return null;
        }
        for (int i = bbsList.size() - 1; i >= 0; i--) {
            Bbs b = bbsList.get(i);
            if (!TextUtils.equals(b.getBbs_type(), BbsType.operation.key)) {
                return b.getComment_at();
            }
        }
        return null;
    }

    @Override
    public void refreshItem(int position) {
        // Only the visible page is refreshed. The post's id, like count and like state are
        // broadcast as ADD_LIKE_SUCCESS, which needs bbsList to be non-null and to contain that
        // position.
        if (position == mViewPager.getCurrentItem()) {
            pagerAdapter.notifyDataSetChanged();
            // 广播当前动态的点赞状态
            Bundle bundle = new Bundle();
            bundle.putInt("bbs_id", bbsList.get(position).getBbs_id());
            bundle.putInt("bbs_like_count", bbsList.get(position).getLikes_count());
            bundle.putInt("bbs_islike", bbsList.get(position).getIsLike());
            BroadcastHelper.sendBroadcast2(bundle, "ADD_LIKE_SUCCESS");
        }
    }

    @Override
    public BbsRecyclerAdapter getAdapter() {
        return null;
    }

    @Override
    public void onCommentDeleted(int position, Comment comment) {
    }

    @Override
    public int getUid() {
        return 0;
    }

    @Override
    public void showLikeState(int position, boolean isLike, int likeCount) {
    }

    @Override
    public String getCity() {
        return "";
    }

    @Override
    public String getSubject() {
        return "0";
    }

    @Override
    public String getType() {
        return "";
    }

    @Override
    public String getGroupId() {
        return "";
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    /**
     * 切换视频的Adapter
     */
    private static class VideoPlayPagerAdapter extends FragmentPagerAdapter {

        /**
         * The same list object as the activity's bbsList, unless it was null and appendBbsList
         * created a new one.
         */
        private List<Bbs> bbsList;
        /**
         * Set on every setPrimaryItem call. The cast holds because createFragment only ever
         * returns VideoPlayFragment.
         */
        private VideoPlayFragment currentFragment;
        private FragmentManager fragmentManager;

        public VideoPlayPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        public void setBbsList(List<Bbs> bbsList) {
            this.bbsList = bbsList;
            notifyDataSetChanged();
        }

        /**
         * Returns the new total size, or 0 when nothing was given. If no list was set, it starts a
         * new one.
         */
        public int appendBbsList(List<Bbs> bl) {
            if (bl == null || bl.size() == 0) {
                return 0;
            }
            if (this.bbsList == null) {
                this.bbsList = new ArrayList<Bbs>();
            }
            this.bbsList.addAll(bl);
            notifyDataSetChanged();
            return this.bbsList.size();
        }

        private List<Bbs> getBbsList() {
            return bbsList;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            currentFragment = (VideoPlayFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        public VideoPlayFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return getBbsList() == null ? 0 : getBbsList().size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After the base class detaches the fragment, a second transaction removes it from the
            // manager. Any exception, such as a fragment with no manager, is swallowed.
            super.destroyItem(container, position, object);
            try {
                Fragment f = (Fragment) object;
                FragmentTransaction trans = f.getFragmentManager().beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            } catch (Exception e) {
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private Fragment createFragment(int position) {
            // Each fragment gets its post and that post's index in the list.
            VideoPlayFragment fragment = new VideoPlayFragment();
            fragment.setBbs(getBbsList().get(position), position);
            return fragment;
        }

    }
}
