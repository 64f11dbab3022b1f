/*
 * Drives the invite screen. It uses one pull-to-refresh list whose inflated header holds the
 * invite code, three tab toggles and two unread badges. The list body switches between a one-item
 * placeholder for the invite tab and the cached income or invited-user pages. init reads the
 * starting tab, builds the views, then selects that tab and asks the presenter for invite info,
 * and the presenter answers through the show and error callbacks. The shared loadDirection field
 * tells those callbacks whether a page replaces or extends its list. Share clicks fill one reused
 * ShareParams and hand it to AppLog.share, with this activity as the result listener.
 */
package com.selvolio.needu.module.user.ui;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewConfiguration;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.PullToRefreshLayout.OnRefreshListener;
import com.gallarel.cos.pullableview.PullableListView;
import com.melvevan.third.AppLog;
import com.melvevan.third.ShareListener;
import com.melvevan.third.model.ShareParams;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.lib.redpoint.RedPointListener;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.lib.redpoint.RedPointNode;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.BadgeViewHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.adapter.InviteIncomeListAdapter;
import com.selvolio.needu.module.user.contract.InviteContract;
import com.selvolio.needu.module.user.model.InviteIncomeInfo;
import com.selvolio.needu.module.user.model.InviteInfo;
import com.selvolio.needu.module.user.presenter.InvitePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 邀请收益主界面：展示邀请码、收益列表与已邀请用户列表，带未读红点与分享入口
 */
public class InviteIncomeActivity extends SmartBaseActivity implements OnClickListener, OnRefreshListener, ShareListener, InviteContract.InvitePresenter {

    /**
     * Intent extra read once in readTabFromIntent; it should hold one of the TAB_ constants below.
     */
    public static final String EXTRA_SELECT_TAB_INDEX = "INTENT_SELECT_TAB_INDEX";
    public static final int TAB_INVITE = 0;//邀请码邀请
    public static final int TAB_INCOME = 1;//邀请收益
    public static final int TAB_USER = 2;//已邀请的新用户

    @BindView(R.id.invite_income_refresh_view)
    PullToRefreshLayout mPullToRefreshLayout;

    @BindView(R.id.invite_income_list)
    PullableListView mPullableListView;

    @BindView(R.id.tv_my_income)// 我的收益
    TextView tvMyIncome;

    /**
     * Unlike the bound fields above, these header views are looked up from headerView in
     * bindHeaderViews, so they stay null until setupViews has run.
     */
    TextView tvInviteCode;//我的邀请码

    TextView tvInviteCodeHint;//点击复制邀请码提示

    CheckedTextView tabInvite;
    CheckedTextView tabIncome;
    CheckedTextView tabUser;

    TextView unreadIncomeView;
    TextView unreadUserView;

    @BindView(R.id.iv_head) // 头像
    ImageView ivHead;


    View incomeTabLayout;
    /**
     * Receives the load and report calls; created in setupViews and replaceable through
     * setPresenter or attachPresenter.
     */
    InviteContract.InviteView presenter;

    HeaderBar titleBar;

    View headerView;
    InviteIncomeListAdapter listAdapter;
    /**
     * Single ShareParams reused by every share click, so a flag set by one click (toQzone,
     * extraFlag) stays set for later clicks unless a branch overwrites it.
     */
    ShareParams shareInfo;
    /**
     * Pixel width and height of each square share cell; computed in createShareGrid before any
     * cell is built.
     */
    int shareItemSize;
    /**
     * Either "down" (first page, replaces the list) or "up" (next page, appends); the income and
     * user tabs share this one field, and every list and error callback branches on it.
     */
    String loadDirection = "down";
    /**
     * Kept as fields so onDestroy can remove exactly the listener instances added in
     * observeBadges.
     */
    private RedPointListener incomeCountListener;
    private RedPointListener userCountListener;
    private RedPointNode incomeBadgeSource;
    private RedPointNode userBadgeSource;
    List<InviteIncomeInfo> placeholderList = new ArrayList<>();
    /**
     * Cached pages per tab; selectTab reuses a non-empty list instead of reloading, and a "down"
     * result may set these to null.
     */
    List<InviteIncomeInfo> incomeList = new ArrayList<>();
    List<InviteIncomeInfo> userList = new ArrayList<>();

    private int selectedTab = TAB_INVITE;//默认邀请码tab


    @Override
    public void setPresenter(InviteContract.InviteView presenter) {
        attachPresenter(presenter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_income;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void init() {
        // One-time cleanup gated by an MMKV flag: the flag is written before the delete, so the
        // cached invite image file is removed at most once, even if delete returns false.
        if (!MmkvUtils.getBoolean3("INVITE_1.6.0", false)) {
            MmkvUtils.putBoolean3("INVITE_1.6.0", true);
            File f = new File(ImageUtil.getInviteImagePath());
            if (f.exists()) {
                f.delete();
            }
        }

        setUmPageInfo(this.getClass().getName());
        // Order matters: the tab must be read before loadInitialData selects it, and setupViews
        // must create the presenter, adapter and header views that selectTab touches.
        readTabFromIntent();
        setupViews();
        loadInitialData();
    }

    private void readTabFromIntent() {
        if (getIntent() == null) {
            return;
        }
        // A missing extra yields TAB_INVITE; any value other than the three constants makes
        // selectTab and updateTabState change nothing.
        selectedTab = getIntent().getIntExtra(EXTRA_SELECT_TAB_INDEX, TAB_INVITE);
    }

    /**
     * Parallel arrays: index i gives the icon, the label and, after createShareGrid, the view id
     * of one share cell; onClick matches ids by fixed index 0 to 4, so reordering these changes
     * which share call a cell makes.
     */
    int[] shareIconRes = {R.drawable.my_invitation_qq, R.drawable.my_invitation_wechat, R.drawable.my_invitation_weibo, R.drawable.my_invitation_pegnyouquan, R.drawable.my_invitation_kongjian};
    int[] shareTextRes = {R.string.QQ, R.string.wechat, R.string.share_weibo, R.string.share_wechat_timeline, R.string.share_qzone};

    int[] shareViewIds = new int[shareIconRes.length];

    private void setupViews() {
        presenter = new InvitePresenter(this);

        // Marks the invite income page as seen under a key that includes the current build number,
        // then clears the MINE_INVITE_TIPS red point.
        MmkvUtils.putBoolean3("PREF_INVITE_INCOME_CHECK" + CommonUtils.getBuildNumber(), true);
        RedPointManager.getInstance().clearCount("MINE_INVITE_TIPS");

        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.leftText.setText(R.string.invite_giving_gifts);

        // Inflated at most once, with no parent, then added as the list header.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.head_invite_income, null);
        }

        // Must run before addHeaderView and setAdapter so the header fields and badge listeners
        // exist when the list is shown.
        bindHeaderViews();
        mPullableListView.addHeaderView(headerView);

        mPullableListView.setFriction(ViewConfiguration.getScrollFriction() * 2);//调整滑动摩擦力,减慢滚动速度
        mPullableListView.setOverscrollFooter(null);//不显示越界滚动的footer
        mPullableListView.setOverscrollHeader(null);//不显示越界滚动的header

        mPullToRefreshLayout.setRefreshListener(this);
        listAdapter = new InviteIncomeListAdapter(this);
        // The adapter gets the share grid built here; each cell in it uses this activity as its
        // click listener.
        listAdapter.setInviteView(createShareGrid());
        mPullableListView.setAdapter(listAdapter);

        ImageLoader.displayImageWithScaleType(ivHead, UserSession.getHeadIconUrl(), R.drawable.default_portrait);
    }

    private void bindHeaderViews() {
        tvInviteCode = (TextView) headerView.findViewById(R.id.tv_my_invitecode);
        tvInviteCodeHint = (TextView) headerView.findViewById(R.id.tv_my_invitecode_hint);

        unreadIncomeView = (TextView) headerView.findViewById(R.id.unread_income);
        unreadUserView = (TextView) headerView.findViewById(R.id.unread_user);

        tabInvite = (CheckedTextView) headerView.findViewById(R.id.ctv_invite_tab_1);
        tabIncome = (CheckedTextView) headerView.findViewById(R.id.ctv_invite_tab_2);
        tabUser = (CheckedTextView) headerView.findViewById(R.id.ctv_invite_tab_3);
        incomeTabLayout = headerView.findViewById(R.id.layout_income_tab);

        // Needs unreadIncomeView and unreadUserView assigned above, since the badge listeners
        // write to them.
        observeBadges();

        tabInvite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_INVITE);
            }
        });

        tabIncome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_INCOME);
            }
        });

        tabUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_USER);
            }
        });

        // A long press on the code and a tap on the hint both copy the same trimmed code text.
        tvInviteCode.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CommonUtils.copyToClipboardWithToast(getContext(), getInviteCode(), getString(R.string.copy_succ));
                return true;
            }
        });

        tvInviteCodeHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.copyToClipboardWithToast(getContext(), getInviteCode(), getString(R.string.copy_succ));
            }
        });
    }

    /**
     * Switches the tab state and the list contents. The invite tab hides the income sub-layout,
     * disables the footer and auto-load, and shows the placeholder. The income or user tab clears
     * its red point and enables footer paging. It then either starts a fresh "down" load when its
     * cached list is null or empty, or shows the cached list without a request. Example: opening
     * Income twice loads once, and the second visit shows the stored pages.
     */
    private void selectTab(int tab) {
        selectedTab = tab;
        updateTabState();

        if (selectedTab == TAB_INVITE) {
            incomeTabLayout.setVisibility(View.GONE);
            showContentView();

            mPullToRefreshLayout.setUseFooter(false);
            mPullToRefreshLayout.setAutoLoadAhead(false);

            showPlaceholderList();
        } else if (selectedTab == TAB_INCOME) {
            RedPointManager.getInstance().clearCount("MINE_INVITE_INCOME");

            incomeTabLayout.setVisibility(View.VISIBLE);
            showContentView();

            mPullToRefreshLayout.setUseFooter(true);
            mPullToRefreshLayout.setAutoLoadAhead(true);

            if (incomeList == null || incomeList.isEmpty()) {
                loadDirection = "down";
                presenter.loadIncomeList(loadDirection);
            } else {
                listAdapter.setData(incomeList);
            }

        } else if (selectedTab == TAB_USER) {
            RedPointManager.getInstance().clearCount("MINE_INVITE_USER");

            incomeTabLayout.setVisibility(View.VISIBLE);
            showContentView();

            mPullToRefreshLayout.setUseFooter(true);
            mPullToRefreshLayout.setAutoLoadAhead(true);

            if (userList == null || userList.isEmpty()) {
                loadDirection = "down";
                presenter.loadUserList(loadDirection);
            } else {
                listAdapter.setData(userList);
            }
        }
    }

    /**
     * Reads the code from the TextView, so before showInviteInfo runs it returns whatever text the
     * layout holds.
     */
    private String getInviteCode() {
        return tvInviteCode.getText().toString().trim();
    }

    /**
     * Attaches a listener to each of the two red-point nodes. Any positive count or circle count
     * shows the badge as a single circle (circle count 1), never as the number, while zero or a
     * null count hides it.
     */
    private void observeBadges() {
        incomeBadgeSource = RedPointCache.getInstance().getNode("MINE_INVITE_INCOME");
        incomeCountListener = new RedPointListener() {
            @Override
            public void onChanged(RedPointCount count) {
                if (count != null && (count.getCount() > 0 || count.getCircleCount() > 0)) {
                    BadgeViewHelper.bindUnreadBadge(unreadIncomeView, new RedPointCount().setCircleCount(1));
                } else {
                    unreadIncomeView.setVisibility(View.GONE);
                }
            }
        };
        incomeBadgeSource.addListener(incomeCountListener);
        RedPointManager.getInstance().addCount("MINE_INVITE_INCOME", null);


        userBadgeSource = RedPointCache.getInstance().getNode("MINE_INVITE_USER");
        userCountListener = new RedPointListener() {
            @Override
            public void onChanged(RedPointCount count) {
                if (count != null && (count.getCount() > 0 || count.getCircleCount() > 0)) {
                    BadgeViewHelper.bindUnreadBadge(unreadUserView, new RedPointCount().setCircleCount(1));
                } else {
                    unreadUserView.setVisibility(View.GONE);
                }
            }
        };
        userBadgeSource.addListener(userCountListener);
        RedPointManager.getInstance().addCount("MINE_INVITE_USER", null);
    }

    /**
     * For a valid tab exactly one of the three toggles ends up checked.
     */
    private void updateTabState() {
        if (selectedTab == TAB_INVITE) {
            tabInvite.setChecked(true);
            tabIncome.setChecked(false);
            tabUser.setChecked(false);
        } else if (selectedTab == TAB_INCOME) {
            tabIncome.setChecked(true);
            tabInvite.setChecked(false);
            tabUser.setChecked(false);
        } else if (selectedTab == TAB_USER) {
            tabUser.setChecked(true);
            tabInvite.setChecked(false);
            tabIncome.setChecked(false);
        }
    }

    /**
     * Presenter replies arrive later through showInviteInfo and the list callbacks.
     */
    private void loadInitialData() {
        selectTab(selectedTab);
        presenter.loadInviteInfo();
    }

    /**
     * Rebuilt every time the invite tab is selected.
     */
    private void showPlaceholderList() {
        placeholderList = buildPlaceholderList();
        listAdapter.setData(placeholderList);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Footer paging: only the income and user tabs request a next page marked "up"; on the invite
     * tab selectTab has disabled the footer, and this only sets loadDirection before returning.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadDirection = "up";
        if (selectedTab == TAB_INCOME) {
            presenter.loadIncomeList(loadDirection);
        } else if (selectedTab == TAB_USER) {
            presenter.loadUserList(loadDirection);
        } else {
            return;
        }
    }

    /**
     * A single InviteIncomeInfo with type 1 and no other fields set.
     */
    public List<InviteIncomeInfo> buildPlaceholderList() {
        List<InviteIncomeInfo> list = new ArrayList<>();
        InviteIncomeInfo info = new InviteIncomeInfo();
        info.setType(1);
        list.add(info);
        return list;
    }


    public View createShareGrid() {
        shareInfo = new ShareParams();
        shareInfo.setShareType(1);
        // Four cells per screen width, minus 10 dp each. For example, a screen 1080 px wide at 3x
        // density gives 1080/4 - 30 = 240 px cells, so the five cells wrap to four on the first
        // FlowLayout row and one on the second.
        shareItemSize = AppInitializer.getInstance().screenWidth / 4 - ViewUtils.dpToPx(getContext(), 10);
        FlowLayout flowLayout = new FlowLayout(this);
        flowLayout.setLayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT, FlowLayout.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < shareIconRes.length; i++) {
            // Ids are generated at runtime and stored so onClick can tell the cells apart.
            shareViewIds[i] = generateViewId();
            LinearLayout shareItemView = createShareItem(shareIconRes[i], shareTextRes[i], this);
            shareItemView.setId(shareViewIds[i]);
            flowLayout.addView(shareItemView);
        }
        return flowLayout;
    }

    /**
     * Builds one square vertical cell: an icon above a 10sp label with 10 dp vertical margins,
     * both centred, with clicks going to listener.
     */
    private LinearLayout createShareItem(int iconResId, int strResId, OnClickListener listener) {
        int margin = ViewUtils.dpToPx(getContext(), 10);
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(new LinearLayout.LayoutParams(shareItemSize, shareItemSize));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(params);
        imageView.setImageResource(iconResId);

        TextView textView = new TextView(getContext());
        textView.setText(strResId);
        textView.setTextSize(10);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content_qv));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, margin, 0, margin);
        textView.setLayoutParams(params);

        container.addView(imageView);
        container.addView(textView);
        container.setOnClickListener(listener);
        return container;
    }

    /**
     * Only a completed share is reported to the presenter.
     */
    @Override
    public void onComplete(int type, Object data) {
        CommonUtils.showToast(getString(R.string.share_success));
        presenter.reportShare();
    }

    @Override
    public void onError(int type, Throwable t) {
        CommonUtils.showToast(getString(R.string.share_fail));
    }

    @Override
    public void onStart(int type) {
        CommonUtils.showToast(getString(R.string.share_cancle));
    }

    /**
     * Reused list holding the single image path for the image-list share in cell 4.
     */
    ArrayList<String> shareImagePaths = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Each branch regenerates the invite image from the current code and puts the result into
        // shareInfo. Cells 0 and 4 both call share with 0 and differ by toQzone, and cell 4 passes
        // an image list instead of imageUrl. Cells 1 and 3 both use 1 and differ by extraFlag.
        // Cell 2 leaves both flags as the last click set them.
        int id = v.getId();
        if (id == shareViewIds[0]) {
            shareInfo.setImageUrl(ImageUtil.createInviteImage(getInviteCode()));
            shareInfo.setToQzone(false);
            thirdAction = AppLog.share(this, 0, shareInfo, this);
        } else if (id == shareViewIds[1]) {
            shareInfo.setImageUrl(ImageUtil.createInviteImage(getInviteCode()));
            shareInfo.setExtraFlag(false);
            thirdAction = AppLog.share(this, 1, shareInfo, this);
        } else if (id == shareViewIds[2]) {
            shareInfo.setImageUrl(ImageUtil.createInviteImage(getInviteCode()));
            thirdAction = AppLog.share(this, 2, shareInfo, this);

        } else if (id == shareViewIds[3]) {
            shareInfo.setImageUrl(ImageUtil.createInviteImage(getInviteCode()));
            shareInfo.setExtraFlag(true);
            thirdAction = AppLog.share(this, 1, shareInfo, this);

        } else if (id == shareViewIds[4]) {
            // The list is reused, so it is cleared first to hold only the new image path.
            if (shareImagePaths != null) {
                shareImagePaths.clear();
            }
            shareImagePaths.add(ImageUtil.createInviteImage(getInviteCode()));
            shareInfo.setImageUrls(shareImagePaths);
            shareInfo.setToQzone(true);
            thirdAction = AppLog.share(this, 0, shareInfo, this);
        }
    }

    @Override
    public List<InviteIncomeInfo> getUserList() {
        return userList;
    }

    @Override
    public List<InviteIncomeInfo> getIncomeList() {
        return incomeList;
    }

    @Override
    public void showInviteInfo(InviteInfo bean) {
        tvInviteCode.setText(bean.getInvite_code());

        // The income text is built as bean + "钻石 约" + money + "元", with only the two numbers
        // coloured; for example, bean 120 and money 1.2 give "120钻石 约1.2元".
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        int textColor = ContextCompat.getColor(getContext(), R.color.invite_income_special_color);
        SpannableString beanText = new SpannableString(String.valueOf(bean.getInvite_bean()));
        beanText.setSpan(new ForegroundColorSpan(textColor), 0, beanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(beanText);
        spanBuilder.append("钻石 约");
        SpannableString moneyText = new SpannableString(String.valueOf(bean.getInvite_money()));
        moneyText.setSpan(new ForegroundColorSpan(textColor), 0, moneyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(moneyText);
        spanBuilder.append("元");
        tvMyIncome.setText(spanBuilder);

    }

    /**
     * For "down" the result replaces incomeList, possibly with null, and the refresh ends with 1.
     * For "up" a null or empty page ends loading with 5; otherwise the page is appended and
     * loading ends with 1. Example: 20 cached items plus a 20-item "up" page give 40. The adapter
     * receives the resulting list in every case.
     */
    @Override
    public void showIncomeList(List<InviteIncomeInfo> infoList) {
        if (TextUtils.equals("down", loadDirection)) {
            incomeList = infoList;
            mPullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", loadDirection)) {

            if (infoList == null || infoList.isEmpty()) {
                mPullToRefreshLayout.startLoad(5);
            } else {
                if (incomeList == null) {
                    incomeList = new ArrayList<>();
                }
                incomeList.addAll(infoList);
                mPullToRefreshLayout.startLoad(1);
            }
        }
        // The content view is shown only for a non-empty list; an empty result leaves the current
        // view state as it is.
        if (incomeList != null && !incomeList.isEmpty()) {
            showContentView();
        }

        listAdapter.setData(incomeList);
    }

    /**
     * An error ends whichever refresh or load loadDirection names with status 2 and leaves both
     * lists unchanged.
     */
    @Override
    public void onRequestError(int code, String msg) {
        if (TextUtils.equals("down", loadDirection)) {
            mPullToRefreshLayout.startRefresh(2);
        } else if (TextUtils.equals("up", loadDirection)) {
            mPullToRefreshLayout.startLoad(2);
        }
    }

    /**
     * Same paging rules as showIncomeList, applied to userList.
     */
    @Override
    public void showUserList(List<InviteIncomeInfo> infoList) {
        if (TextUtils.equals("down", loadDirection)) {
            userList = infoList;
            mPullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", loadDirection)) {
            if (infoList == null || infoList.isEmpty()) {
                mPullToRefreshLayout.startLoad(5);
            } else {
                if (userList == null) {
                    userList = new ArrayList<>();
                }
                userList.addAll(infoList);
                mPullToRefreshLayout.startLoad(1);
            }
        }

        if (userList != null && !userList.isEmpty()) {
            showContentView();
        }

        listAdapter.setData(userList);
    }

    /**
     * Same handling as onRequestError.
     */
    @Override
    public void onLoadError(int code, String msg) {
        if (TextUtils.equals("down", loadDirection)) {
            mPullToRefreshLayout.startRefresh(2);
        } else if (TextUtils.equals("up", loadDirection)) {
            mPullToRefreshLayout.startLoad(2);
        }
    }

    @Override
    public boolean isContextFinish() {
        if (this == null || isFinishing()) {
            return true;
        }
        return false;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    public void attachPresenter(InviteContract.InviteView view) {
        this.presenter = view;
    }


    /**
     * Removes both badge listeners so the red-point nodes stop calling into this activity's views
     * after it is destroyed; the null checks cover a destroy that happens before observeBadges
     * ran.
     */
    @Override
    protected void onDestroy() {
        if (incomeBadgeSource != null) {
            incomeBadgeSource.removeListener(incomeCountListener);
        }
        if (userBadgeSource != null) {
            userBadgeSource.removeListener(userCountListener);
        }
        super.onDestroy();
    }
}
