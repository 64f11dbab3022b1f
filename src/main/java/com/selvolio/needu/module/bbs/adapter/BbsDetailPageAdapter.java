/*
 * Shows one post per ViewPager page, each page a pull-to-refresh list whose header holds the post
 * and whose rows are its comments. instantiateItem inflates a page, stores its BbsDetailHolder as
 * the view tag and binds the post. setPrimaryItem remembers the visible page so finishRefresh,
 * finishLoadMore and performLike can reach its holder through that tag. Taps and end-of-list
 * events go out through BbsDetailActionListener, which should be set before pages are created,
 * since binding a post with comments clicks its footer at once. Pulling up at the bottom of a page
 * moves the pager to the next post, or reports the last post to the listener.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallarel.cos.PullToRefreshLayout;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.common.helper.UserSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BbsDetailPageAdapter extends PagerAdapter implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Codes passed as the action argument of onAction; header taps in this class send FOLLOW,
     * MORE, LIKE, COMMENT, USER_INFO and VIEW_MORE_COMMENTS, all with commentPosition -1.
     */
    public final static int ACTION_FOLLOW = 0;
    public final static int ACTION_MORE = 1;
    public final static int ACTION_LIKE = 2;
    public final static int ACTION_COMMENT_ITEM = 3;
    public final static int ACTION_VIEW_MORE_COMMENTS = 4;
    public final static int ACTION_COMMENT = 5;
    public final static int ACTION_USER_INFO = 6;
    public final static int ACTION_COMMENT_USER = 7;

    /**
     * Each index is a page position; the methods of this class only append to it.
     */
    private List<Bbs> bbsList = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the pager alive; the methods that need it return
     * early once it has been cleared.
     */
    private WeakReference<ViewPager> pagerRef;
    private Context context;
    private boolean useFooter;
    /**
     * Shared by all pages and cleared after the first scroll it causes, so only one page ever
     * jumps to its first comment row.
     */
    private boolean scrollToFirst;
    /**
     * Set by setPrimaryItem and null until the pager has picked a primary page.
     */
    private View currentView;

    public BbsDetailPageAdapter(Context context, ViewPager viewPager, boolean useFooter, boolean scrollToFirst) {
        pagerRef = new WeakReference<>(viewPager);
        this.context = context;
        this.useFooter = useFooter;
        this.scrollToFirst = scrollToFirst;
    }

    @Override
    public int getCount() {
        return bbsList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because addView below does the attaching.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_bbs_detail_list, container, false);
        BbsDetailHolder holder = new BbsDetailHolder(view);
        // The holder is stored as the tag so later calls can reach it from currentView.
        view.setTag(holder);
        holder.bind(bbsList.get(position), position);
        view.setTag(holder);
        container.addView(view);
        return view;
    }

    /**
     * The pager calls this for the page it shows; the object is the view returned by
     * instantiateItem.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; returning to this position later inflates and binds a fresh
        // page.
        container.removeView((View) object);
    }

    public View getCurrentView() {
        return currentView;
    }

    /**
     * Null or empty input is ignored. Because getItemPosition is not overridden, existing pages
     * keep their views and only the new positions get pages.
     */
    public void addBbsList(List<Bbs> bbsList) {
        if (bbsList == null || bbsList.size() == 0) {
            return;
        }
        this.bbsList.addAll(bbsList);
        notifyDataSetChanged();
    }

    public void finishRefresh(int result) {
        if (pagerRef.get() == null) {
            return;
        }
        // The tag is the holder stored in instantiateItem.
        BbsDetailHolder holder = (BbsDetailHolder) currentView.getTag();
        holder.pullToRefreshLayout.startRefresh(result);
    }

    public void finishLoadMore(int result) {
        if (pagerRef.get() == null) {
            return;
        }
        BbsDetailHolder holder = (BbsDetailHolder) currentView.getTag();
        holder.pullToRefreshLayout.startLoad(result);
    }

    public void addBbs(Bbs bbs) {
        bbsList.add(bbs);
        notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Example with 3 posts: on page 1 nextPosition is 2, so the pager shows the third post; on
     * page 2 nextPosition is 3, which is at least 3, so the listener gets the last post.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (pagerRef.get() == null) {
            return;
        }
        int currentPosition = pagerRef.get().getCurrentItem();
        int nextPosition = currentPosition + 1;
        if (nextPosition >= bbsList.size()) {
            if (actionListener != null) {
                actionListener.onReachEnd(bbsList.get(bbsList.size() - 1));
            }
        } else {
            pagerRef.get().setCurrentItem(nextPosition);
        }
    }

    /**
     * Header click listeners read this field when clicked, so a later change reaches them; the
     * comment adapter instead gets the value current when its page was bound.
     */
    public void setActionListener(BbsDetailActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Simulates a tap on the visible page's like button, so it takes the same ACTION_LIKE path as
     * a real tap.
     */
    public void performLike() {
        BbsDetailHolder holder = (BbsDetailHolder) currentView.getTag();
        holder.likeText.performClick();
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<Bbs> getBbsList() {
        return bbsList;
    }

    private BbsDetailActionListener actionListener;

    /**
     * onAction receives the tapped view, an action code, the post, its page position and a comment
     * position; onReachEnd fires when paging past the last post.
     */
    public interface BbsDetailActionListener {
        void onAction(View view, int action, Bbs bbs, int bbsPosition, int commentPosition);

        void onReachEnd(Bbs bbs);
    }

    /**
     * Holds one page: the refresh layout and list bound from the page layout, plus views from a
     * separately inflated header that bindBbs adds to the list.
     */
    public class BbsDetailHolder {
        @BindView(R.id.refresh_layout)
        PullToRefreshLayout pullToRefreshLayout;
        @BindView(R.id.list_view)
        ListView pullableListView;
        private RelativeLayout userInfoLayout;
        private LinearLayout imageLayout;
        private ImageView avatarImage, genderImage, moreImage;
        private TextView nameText, timeCityText, focusText, likeText;
        private TextView commentCountText, contentText;
        private View headerView;
        private BbsDetailCommentAdapter commentAdapter;
        private TextView viewMoreFooter;
        private int position;
        private Bbs bbs;

        BbsDetailHolder(View view) {
            // Only the two annotated fields are bound here; the header views below are looked up
            // by hand because they live outside the page layout.
            ButterKnife.bind(this, view);
            // No parent is given, so the header root's layout attributes are not applied; the list
            // gives header rows default list params.
            headerView = LayoutInflater.from(context).inflate(R.layout.head_detail_bbs_info, null);
            avatarImage = (ImageView) headerView.findViewById(R.id.iv_bbs_detail_avatar);
            genderImage = (ImageView) headerView.findViewById(R.id.iv_bbs_detail_gender);
            moreImage = (ImageView) headerView.findViewById(R.id.iv_bbs_detail_more);
            imageLayout = (LinearLayout) headerView.findViewById(R.id.ll_bbs_detail_image_layout);
            timeCityText = (TextView) headerView.findViewById(R.id.tv_bbs_detail_time_city);
            focusText = (TextView) headerView.findViewById(R.id.tv_bbs_detail_focus);
            contentText = (TextView) headerView.findViewById(R.id.tv_bbs_detail_content);
            commentCountText = (TextView) headerView.findViewById(R.id.tv_bbs_detail_comment);
            likeText = (TextView) headerView.findViewById(R.id.tv_bbs_detail_like);
            nameText = (TextView) headerView.findViewById(R.id.tv_bbs_detail_name);
            userInfoLayout = (RelativeLayout) headerView.findViewById(R.id.rl_bbs_detail_user_info_layout);
        }

        /**
         * setupComments runs first because it builds commentAdapter with this position, and
         * bindBbs attaches that adapter only after adding header and footer.
         */
        void bind(Bbs bbs, int position) {
            this.position = position;
            setupComments(bbs.getComments());
            bindBbs(bbs);
        }

        private void bindBbs(final Bbs bbs) {
            this.bbs = bbs;
            // Header and footers are added before setAdapter at the end of this method, which
            // ListView required before API 19.
            pullableListView.addHeaderView(headerView);

            // 头像
            ImageLoader.displayImageWithScaleType(avatarImage, bbs.getUser().getHeadImgIconUrl(), R.drawable.default_portrait);
            // 时间和位置
            timeCityText.setText(String.format("%s  %s", CommonUtils.formatTimestamp(NumberParser.getInstance().parseLong(bbs.getCreated_at())), bbs.getUser().getCity()));
            // 正文
            contentText.setText(CommonUtils.parseFaceEmojiText(context, bbs.getText(), false));
            // 评论和喜欢计数
            commentCountText.setText(bbs.getComments_count() <= 0 ? "评论" : String.valueOf(bbs.getComments_count()));
            // Counts of zero or less show a fixed label instead of a number, as the comment count
            // above does.
            likeText.setText(bbs.getLikes_count() <= 0 ? "点赞" : String.valueOf(bbs.getLikes_count()));
            // 用户
            nameText.setText(bbs.getUser().getNickname());
            // A sex value of 1 picks icon_man; every other value picks icon_woman.
            genderImage.setImageResource(bbs.getUser().getSex() == 1 ? R.drawable.icon_man : R.drawable.icon_woman);
            // 图片
            imageLayout.removeAllViews();
            // Images stack vertically, each as wide as the screen less 26dp and set 10dp below the
            // one before.
            if (bbs.getImages() != null) {
                int padding = 10;
                int margin = ViewUtils.dpToPx(context, padding);
                int width = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(context, 26);
                for (Image image : bbs.getImages()) {
                    ImageView imageView = new ImageView(context);
                    String[] wh = null;
                    if (image.getWh() != null) {
                        wh = image.getWh().split("_");
                    }

                    LinearLayout.LayoutParams params;

                    // A wh value such as "720_1280" gives width 720 and height 1280; with a width
                    // of 1000px the height is 1280 * 1000 / 720 = 1777 after integer division,
                    // keeping the ratio. Any other shape falls back to wrap_content height.
                    if (wh != null && 2 == wh.length) {
                        Integer h = Integer.valueOf(wh[1]);
                        Integer w = Integer.valueOf(wh[0]);
                        int height = h * width / w;
                        params = new LinearLayout.LayoutParams(width, height);
                    } else {
                        params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.topMargin = margin;

                    imageView.setLayoutParams(params);
                    // CENTER_CROP fills the computed box, cropping when the loaded bitmap's ratio
                    // differs from wh.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.displayImageWithPlaceholder(imageView, image.getOriginal_pic(), R.drawable.default_bbs_null);
                    imageLayout.addView(imageView);
                }
            }
            // The selected drawable is used when the post's like state equals BbsLikeState.like's
            // code, the normal one otherwise; it is drawn at the start of the text.
            likeText.setCompoundDrawablesWithIntrinsicBounds(bbs.getIsLike() == com.selvolio.needu.module.bbs.type.BbsLikeState.like.code ? R.drawable.icon_cp_com_like_selected_qv : R.drawable.icon_cp_com_like_normal_qv, 0, 0, 0);
            bindFollowState();
            // The more menu is hidden on the viewer's own posts.
            moreImage.setVisibility(bbs.getUser().getUid() == UserSession.getUid() ? View.GONE : View.VISIBLE);
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAction(v, ACTION_MORE, bbs, position, -1);
                    }
                }
            });
            // 跳转个人主页
            userInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener!=null){
                        actionListener.onAction(v,ACTION_USER_INFO,bbs,position,-1);
                    }
                }
            });
            commentCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onAction(view, ACTION_COMMENT, bbs, position, -1);
                    }
                }
            });
            likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAction(v, ACTION_LIKE, bbs, position, -1);
                    }
                }
            });
            // A post with comments gets a 44dp footer that is clicked at once, so the listener
            // receives ACTION_VIEW_MORE_COMMENTS during binding and can fetch the first comments;
            // appendComments removes this footer later.
            if (bbs.getComments_count() > 0) {
                viewMoreFooter = new TextView(context);
                viewMoreFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 44)));
                viewMoreFooter.setTextColor(ContextCompat.getColor(context, R.color.text_desc_qv));
                viewMoreFooter.setGravity(Gravity.CENTER);
                viewMoreFooter.setText("查看更多评论");
                pullableListView.addFooterView(viewMoreFooter);
                viewMoreFooter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onAction(v, ACTION_VIEW_MORE_COMMENTS, bbs, position, -1);
                        }
                    }
                });
                // With the holder as its tag, the listener can reach appendComments from the
                // clicked footer view.
                viewMoreFooter.setTag(this);
                viewMoreFooter.performClick();
            } else if (bbs.getComments_count() <= 0) {
                viewMoreFooter = new TextView(context);
                viewMoreFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 200)));
                viewMoreFooter.setTextColor(ContextCompat.getColor(context, R.color.text_desc_qv));
                viewMoreFooter.setGravity(Gravity.CENTER);
                viewMoreFooter.setText("还没有任何评论！");
                pullableListView.addFooterView(viewMoreFooter);
            }
            pullableListView.setAdapter(commentAdapter);
            // Position 1 is the first row after the header at 0; posts with comments scroll in
            // appendComments once a batch arrives instead.
            if (scrollToFirst && bbs.getComments_count() <= 0) {
                pullableListView.setSelection(1);
                scrollToFirst = false;
            }
        }

        /**
         * Page pulls call back into the outer adapter: header pulling is off and footer pulling
         * follows useFooter.
         */
        private void setupComments(List<Comment> comments) {
            commentAdapter = new BbsDetailCommentAdapter(position);
            commentAdapter.setOnItemClickListener(actionListener);
            // 设置comment列表
            pullToRefreshLayout.setRefreshListener(BbsDetailPageAdapter.this);
            pullToRefreshLayout.setUseHeader(false);
            pullToRefreshLayout.setUseFooter(useFooter);
            // 设置comment data
            commentAdapter.addComments(comments);
        }

        /**
         * New comments go into both the list adapter and the post model, so a page rebuilt later
         * for this post starts with them.
         */
        public void appendComments(List<Comment> comments) {
            if (comments == null) {
                return;
            }

            if (commentAdapter != null) {
                commentAdapter.addComments(comments);
            }
            if (bbs.getComments() == null) {
                bbs.setComments(comments);
            } else {
                bbs.getComments().addAll(comments);
            }
            // Example: with comments_count 25 and 20 rows shown the footer stays; after 5 more, 25
            // <= 25 and it is removed.
            if (bbs.getComments_count() <= commentAdapter.getCount()) {
                pullableListView.removeFooterView(viewMoreFooter);
            }
            // Cleared here so later loads and other pages leave the scroll position alone.
            if (scrollToFirst) {
                pullableListView.setSelection(1);
                scrollToFirst = false;
            }
        }

        /**
         * Rereads UserSession each call, so a caller can run it again after the follow state
         * changes. State 0 gets the add-follow text, color and background; any other value gets
         * the followed style.
         */
        public void bindFollowState() {
            int followState = UserSession.getFollowState(bbs.getUser().getUid());
            focusText.setVisibility(bbs.getUser().getUid() == UserSession.getUid() ? View.GONE : View.VISIBLE);
            focusText.setText(followState == 0 ? R.string.add_focus_on : R.string.has_focus_on);
            focusText.setTextColor(ContextCompat.getColor(context, followState == 0 ? R.color.text_black_qv : R.color.text_desc_qv));
            focusText.setBackgroundResource(followState == 0 ? R.drawable.bg_corner_small_main_color_qv : R.drawable.bg_corner_small_main_color_pr_qv);
            focusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAction(v, ACTION_FOLLOW, bbs, position, -1);
                    }
                }
            });
        }
    }
}
