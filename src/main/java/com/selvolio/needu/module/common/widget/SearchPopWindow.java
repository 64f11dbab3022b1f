/*
 * A full-screen popup that takes a search query, hands it to a presenter, and builds the results
 * by adding views one by one into a LinearLayout. The constructor inflates the layout and creates
 * a SearchPresenterImpl bound to this view. Callers then set the search type, plus the group id
 * for room-user search, before calling showPopupWindow. A search starts from the keyboard's search
 * action or the search button; the presenter reads the query through getSearchContent and
 * getGroupId and answers through responseSearchUser or responseSearchGroup, which rebuild the
 * result views. Taps on result rows go to the listeners the caller set, while avatar and "see
 * more" taps start activities directly, and dismissing clears the field and results and calls
 * destroy on the presenter.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.model.GroupListInfo;
import com.selvolio.needu.module.chat.model.SearchUserModel;
import com.selvolio.needu.module.chat.ui.group.GroupDetail;
import com.selvolio.needu.module.chat.ui.group.SearchMoreGroup;
import com.selvolio.needu.module.common.contract.SearchContract;
import com.selvolio.needu.module.common.presenter.SearchPresenterImpl;
import com.selvolio.needu.module.common.helper.TouchOutsideChecker;
import com.selvolio.needu.module.lover.constant.SearchType;
import com.selvolio.needu.module.lover.ui.SearchMoreUser;
import com.melvevan.libs.constant.work.Gender;

import java.util.List;

/**
 * Serves as the SearchContract view. The presenter pulls its inputs from the getters below and
 * pushes results back through the response methods, so searchType and groupId must be set before a
 * search runs.
 */
public class SearchPopWindow extends BasePopupWindow implements View.OnClickListener, SearchContract.SearchView {

    /**
     * Serves as the Context for inflating and resources, as the host of the loading dialog, and as
     * the activity checked by isContextFinish.
     */
    private BaseActivity context;
    private View view;
    private TextView mBtnSearch;
    private EditText mEtSearch;
    private TextView mBtnLeft;
    private ImageButton iBtnDel;
    /**
     * Holds every generated result view; each update method empties it first, so results never
     * pile up across searches.
     */
    private LinearLayout layout;
    /**
     * Top search bar; showPopupWindow pads it so it clears the status bar.
     */
    private View searchLayout;

    /**
     * Returned to the presenter by getGroupId; it stays null unless setSearchRoomUserInGroup has
     * been called.
     */
    private String groupId;

    private OnClickSearchUserItemListener mOnClickSearchUserItemListener;
    private OnClickSearchGroupItemListener mOnClickSearchGroupItemListener;
    private SearchContract.SearchPresenter mPresenter;

    /**
     * Compared against SearchType codes to pick the hint, the row button label and whether "see
     * more" appears; it is 0 until setSearchType runs.
     */
    private int searchType;

    public interface OnClickSearchUserItemListener {
        void onItemClick(View v, User user);
    }

    public interface OnClickSearchGroupItemListener {
        void onItemClick(View v, GroupListInfo info);
    }

    public void setOnClickSearchUserItemListener(OnClickSearchUserItemListener onClickSearchUserItemListener) {
        this.mOnClickSearchUserItemListener = onClickSearchUserItemListener;
    }

    public void setOnClickSearchGroupItemListener(OnClickSearchGroupItemListener onClickSearchGroupItemListener) {
        this.mOnClickSearchGroupItemListener = onClickSearchGroupItemListener;
    }

    /**
     * initView must run before initEvent, because initEvent attaches listeners to the views that
     * initView looks up.
     */
    public SearchPopWindow(BaseActivity context) {
        super(context);
        this.context = context;
        initView();

        initEvent();
    }

    public void setSearchRoomUserInGroup(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Only group search gets its own hint; every other type shares one hint. It relies on
     * mEtSearch, which the constructor has already set.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
        if (searchType == SearchType.searchgroup.code) {
            mEtSearch.setHint(context.getString(R.string.groupid_nickname_seatch));
        } else {
            mEtSearch.setHint(context.getString(R.string.tag_input_something_to_search_for_harem));
        }
    }

    private int getSearchType() {
        return searchType;
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // Inflated with a null parent, so the root's layout params come from the popup's width and
        // height set below, not from a parent.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popwin_harem_search, null);
        searchLayout = view.findViewById(R.id.layout);
        mBtnLeft = (TextView) view.findViewById(R.id.btn_left);
        mEtSearch = (EditText) view.findViewById(R.id.edit_search);
        mBtnSearch = (TextView) view.findViewById(R.id.btn_search);
        iBtnDel = (ImageButton) view.findViewById(R.id.edit_search_del);
        layout = (LinearLayout) view.findViewById(R.id.search_result_layout);

        // The presenter is bound to this view here; setPresenter can replace it later.
        mPresenter = new SearchPresenterImpl(this);

        setContentView(view);
        // Together with the full height and disabled clipping, this lets the popup cover the whole
        // screen, including the status bar area.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable is needed so the EditText inside the popup can take keyboard input.
        setFocusable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.main_bg_color_qv));
    }

    private void initEvent() {
        mBtnSearch.setOnClickListener(this);
        mBtnLeft.setOnClickListener(this);
        iBtnDel.setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds at least one character;
                // setting the text to empty also hides it again.
                if (s.length() < 1) {
                    iBtnDel.setVisibility(View.GONE);
                } else {
                    iBtnDel.setVisibility(View.VISIBLE);
                }
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search and consumes the event; other actions
                // return false so they keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.toggleKeyboard(context);
                    mPresenter.search(getSearchType());
                    return true;
                }
                return false;
            }
        });

        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the checker reports the touch as outside the field and the search button,
                // the keyboard is hidden. Returning false lets that touch still be dispatched
                // further into the popup.
                if (TouchOutsideChecker.isTouchOutside(event, context.getWindow(), mEtSearch, mBtnSearch)) {
                    CommonUtils.hideKeyboard(mEtSearch);
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Acts as a toggle: a first call shows the popup and a call while it is showing dismisses it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // leave room for the status bar above the search bar
            int padding = CommonUtils.dpToPx(context, 10.0f);
            // Top padding is the status bar height plus 10dp, so with a 24px bar and 10dp = 30px
            // the top padding is 54px and the bottom is 30px.
            searchLayout.setPadding(0, ViewUtils.getStatusBarHeight(context) + padding, 0, padding);
            showAtLocation(parent, Gravity.CENTER, 0, -1);
            CommonUtils.toggleKeyboard(context);
        } else {
            this.dismiss();
        }
    }


    /**
     * Clearing the text, removing the results and destroying the presenter before super.dismiss
     * leaves no old query or rows behind the next time the popup is shown.
     */
    @Override
    public void dismiss() {
        mEtSearch.setText("");
        layout.removeAllViews();
        if (mPresenter != null) mPresenter.destroy();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The back button closes the popup, the search button runs the same search as the IME
        // action, and the clear button empties the field and shows the keyboard again for it.
        switch (v.getId()) {
            case R.id.btn_left:
                CommonUtils.hideKeyboard(v);
                dismiss();
                break;
            case R.id.btn_search:
                CommonUtils.hideKeyboard(v);
                mPresenter.search(getSearchType());
                break;
            case R.id.edit_search_del:
                mEtSearch.setText("");
                CommonUtils.showKeyboardForView(context, mEtSearch);
                break;
        }
    }

    @Override
    public BaseActivity getContext() {
        return context;
    }

    @Override
    public boolean isContextFinish() {
        // A null context counts as finished, so the presenter can skip UI updates once the host
        // activity is going away.
        return context == null || context.isFinishing();
    }

    @Override
    public String getSearchContent() {
        // Trimmed, so "  tom " is sent as "tom" and input made only of spaces is sent as an empty
        // string.
        return mEtSearch.getText().toString().trim();
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public void showLoading() {
        context.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        context.hideLoadingDialog();
    }

    @Override
    public void responseSearchUser(List<SearchUserModel> datas) {
        // The empty or content state is chosen first; updateUserView still runs on empty results
        // so earlier rows are removed.
        if (datas == null || datas.isEmpty()) {
            showExtendView(context.getString(R.string.tips_no_data));
        } else {
            showContentView();
        }
        updateUserView(datas);
    }

    @Override
    public void responseSearchGroup(List<GroupListInfo> circleList, int totalCount) {
        if (circleList == null || circleList.isEmpty()) {
            showExtendView(context.getString(R.string.tips_no_data));
        } else {
            showContentView();
        }
        // Passes totalCount on to updateGroupView.
        updateGroupView(circleList, totalCount);
    }

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Each SearchUserModel becomes one section: a title with a divider, its user rows, and then a
     * "see more" entry when addMoreUserView's rule allows.
     */
    public void updateUserView(List<SearchUserModel> datas) {
        layout.removeAllViews();
        if (datas == null || datas.isEmpty())
            return;
        for (int group = 0; group < datas.size(); group++) {
            SearchUserModel child = datas.get(group);
            initTitleView(child.getTitle());
            addItem(child.getUserList(), child.getType());
        }
    }

    private void addItem(List<User> userList, int type) {
        addContentView(userList);
        // "See more" is only offered for user and group search types; friend, room-user and other
        // searches list rows only.
        if (searchType == SearchType.searchuser.code ||
                searchType == SearchType.searchgroup.code) {
            addMoreUserView(userList, type);
        }
    }

    private void initTitleView(String title) {
        TextView titleTV = new TextView(context);
        // Padding values are raw pixels, not dp.
        titleTV.setPadding(40, 70, 0, 20);
        titleTV.setTextColor(ContextCompat.getColor(context, R.color.text_title_qv));
        titleTV.setText(title);
        layout.addView(titleTV);
        TextView tv = new TextView(context);
        // A one-pixel-high full-width view drawn in the divider colour.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        tv.setLayoutParams(layoutParams);
        tv.setBackgroundColor(ContextCompat.getColor(context, R.color.div_line_qv));
        layout.addView(tv);
    }

    private void addContentView(final List<User> userList) {
        for (int i = 0; i < userList.size(); i++) {
            final User child = userList.get(i);
            // A null user ends the loop, so users after it in the same list are not shown, while
            // the following sections are still built.
            if (child == null) {
                return;
            }
            View talkItemView = LayoutInflater.from(context).inflate(R.layout.item_search_user, null);
            ImageView userHomeImg = (ImageView) talkItemView.findViewById(R.id.img);
            TextView userNameView = (TextView) talkItemView.findViewById(R.id.bbs_item_name);
            ImageView sexImg = (ImageView) talkItemView.findViewById(R.id.bbs_item_seximg);
            TextView userAreaView = (TextView) talkItemView.findViewById(R.id.bbs_item_area);

            ImageLoader.displayImageWithScaleType(userHomeImg, child.getHeadimgSmallurl(),
                    R.drawable.default_portrait);
            userHomeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.startPersonPage(context, child.getUid(), child.getNickname());
                }
            });
            // An empty nickname leaves the name blank and also hides the gender icon below.
            userNameView.setText(TextUtils.isEmpty(child.getNickname())
                    ? "" : child.getNickname());

            if (TextUtils.isEmpty(child.getNickname())) {
                sexImg.setVisibility(View.INVISIBLE);
            } else {
                // Any sex value other than the male value shows the woman icon.
                sexImg.setImageResource(child.getSex() == Gender.male.value ?
                        R.drawable.icon_man : R.drawable.icon_woman);
            }
            if (TextUtils.isEmpty(child.getCity())) {
                userAreaView.setVisibility(View.INVISIBLE);
            } else {
                userAreaView.setVisibility(View.VISIBLE);
                userAreaView.setText(child.getCity());
            }
            final TextView chat = ((TextView) talkItemView.findViewById(R.id.btn_add_harem));

            // The button is visible by default. User search labels it chat and friend search
            // labels it invite. Room-user and ask-for-tools searches hide it and make the whole
            // row forward taps to it; other types keep the layout's own text.
            chat.setVisibility(View.VISIBLE);
            if (getSearchType() == SearchType.searchuser.code) {
                chat.setText(context.getString(R.string.chat));
            } else if (getSearchType() == SearchType.searchFriend.code) {
                chat.setText(context.getString(R.string.invate));
            } else if (getSearchType() == SearchType.searchRoomUser.code
                    || getSearchType() == SearchType.askForTools.code) {
                chat.setVisibility(View.GONE);
                talkItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // performClick runs the chat listener even while the button is gone, so
                        // the listener receives the hidden button and this row's user.
                        chat.performClick();
                    }
                });
            }
            // Attached for every search type; with no listener set, a tap does nothing.
            chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickSearchUserItemListener != null) {
                        mOnClickSearchUserItemListener.onItemClick(v, child);
                    }

                }
            });
            layout.addView(talkItemView);
        }
    }

    private void addMoreUserView(List<User> userList, int type) {
        // Shown only when a section has more than two users: three users give a "see more" entry,
        // two do not.
        if (userList.size() > 2) {
            TextView tv = new TextView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(layoutParams);
            tv.setPadding(40, 50, 0, 40);
            tv.setText(context.getString(R.string.see_more));
            tv.setTextColor(ContextCompat.getColor(context, R.color.text_title_qv));
            tv.setGravity(Gravity.CENTER);
            tv.setBackground(ContextCompat.getDrawable(context, R.drawable.common_btn_black));
            // The section type is stored as the tag because the click handler reads it back with
            // an Integer cast.
            tv.setTag(type);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = (Integer) v.getTag();
                    Intent intent = new Intent(context, SearchMoreUser.class);
                    // Reads the field when the entry is tapped, so text edited after the search is
                    // what SearchMoreUser receives.
                    intent.putExtra("search_content", getSearchContent());
                    intent.putExtra("search_type", type);
                    context.startActivity(intent);
                }
            });
            layout.addView(tv);
            TextView line = new TextView(context);
            ViewGroup.LayoutParams lineLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            line.setLayoutParams(lineLayoutParams);
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.div_line));
            layout.addView(line);
        }
    }


    /**
     * Builds one row per group and then at most one "see more" entry for the whole list.
     */
    public void updateGroupView(List<GroupListInfo> circle_list, int total_count) {
        layout.removeAllViews();
        if (circle_list == null || circle_list.isEmpty())
            return;
        for (int i = 0; i < circle_list.size(); i++) {
            final GroupListInfo child = circle_list.get(i);
            // As with users, a null entry stops building rows, but addMoreGroupView below still
            // runs with the full list.
            if (child == null) {
                return;
            }
            addGroupListView(child, i);
        }
        addMoreGroupView(circle_list);
    }

    private void addGroupListView(final GroupListInfo groupListObj, int i) {
        View talkItemView =
                LayoutInflater.from(context).inflate(R.layout.item_group_list, null);
        final ImageView userHomeImg = (ImageView) talkItemView.findViewById(R.id.tv_item_group_img);
        TextView circleNameView = (TextView) talkItemView.findViewById(R.id.tv_item_group_name);
        TextView circleMan = (TextView) talkItemView.findViewById(R.id.tv_item_group_male);
        TextView circleWoman = (TextView) talkItemView.findViewById(R.id.tv_item_group_femal);
        TextView circleDes = (TextView) talkItemView.findViewById(R.id.tv_item_group_des);
        TextView circleAddTv = (TextView) talkItemView.findViewById(R.id.tv_item_group_add);

        ImageLoader.displayImageWithScaleType(userHomeImg,
                groupListObj.getCircleSmallHeadImg(), R.drawable.default_portrait);
        userHomeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupDetail.class);
                // The numeric circle id is sent as a String extra under "group_id".
                intent.putExtra("group_id", String.valueOf(groupListObj.getCircle_id()));
                context.startActivity(intent);
            }
        });
        circleNameView.setText(groupListObj.getCircle_name());
        circleMan.setText(String.valueOf(groupListObj.getMan_cnt()));
        circleWoman.setText(String.valueOf(groupListObj.getWoman_cnt()));
        circleDes.setText(groupListObj.getDescript());
        // An is_member value of 1 gives the enter label; any other value gives the add label.
        if (groupListObj.getIs_member() == 1) {
            circleAddTv.setText(context.getString(R.string.into_groupp));
        } else {
            circleAddTv.setText(context.getString(R.string.item_add));
        }

        circleAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickSearchGroupItemListener != null) {
                    mOnClickSearchGroupItemListener.onItemClick(v, groupListObj);
                }
            }
        });

        layout.addView(talkItemView);
    }

    @SuppressWarnings("deprecation")
    private void addMoreGroupView(List<GroupListInfo> circle_list) {
        // Needs at least three groups, which matches the more-than-two rule used for user
        // sections.
        if (circle_list.size() < 3)
            return;
        TextView tv = new TextView(context);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(layoutParams);
        tv.setPadding(40, 50, 0, 40);
        tv.setText(context.getString(R.string.see_more));
        tv.setTextColor(ContextCompat.getColor(context, R.color.text_title_qv));
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.common_btn_black));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the user version, only the query is passed and no search type.
                Intent intent = new Intent(context, SearchMoreGroup.class);
                intent.putExtra("search_content", getSearchContent());
                context.startActivity(intent);
            }
        });
        layout.addView(tv);
        TextView line = new TextView(context);
        ViewGroup.LayoutParams lineLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(lineLayoutParams);
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.div_line));
        layout.addView(line);
    }
}
