/*
 * Fragment for finding and joining groups. It shows a grid of group categories supplied by a
 * presenter and a search popup. Clicking a search result opens either the group chat or an
 * application screen. It also offers a create-group action. The view and its listeners are built
 * once, and the same contentView is reused on later onCreateView calls. Categories load in onLoad
 * and arrive in showCategories, which replaces the list read by item clicks and group creation and
 * caches it as JSON. Applying and creating are handed to BindPhoneHelper.checkBindPhone, which
 * controls when their action() runs.
 */
package com.selvolio.needu.module.chat.ui.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.chat.adapter.group.GroupCategoryAdapter;
import com.selvolio.needu.module.chat.contract.GroupCategoryContract;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;
import com.selvolio.needu.module.chat.model.GroupListInfo;
import com.selvolio.needu.module.chat.presenter.GroupCategoryPresenter;
import com.selvolio.needu.module.chat.ui.group.ApplyGroupActivity;
import com.selvolio.needu.module.chat.ui.group.GroupChat;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.widget.SearchPopWindow;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.constant.SearchType;

import java.util.ArrayList;
import java.util.List;

public class GroupAddFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, GroupCategoryContract.View2 {
    private TextView searchView;
    private TextView createGroupView;
    private GridView categoryGrid;
    private GroupCategoryAdapter categoryAdapter;
    private GroupCategoryContract.Presenter presenter;
    private SearchPopWindow searchPopWindow;
    private WeAlertDialog alertDialog;
    private View rootView;
    /**
     * Replaced, not appended to, by showCategories; it starts empty so the adapter and click
     * handlers have a list before loading finishes.
     */
    private List<GroupCategoryInfoNew> categories = new ArrayList<>();
    private CacheHelper cacheManager = CacheHelper.getInstance();

    /**
     * Contract callback; the cast throws ClassCastException for anything that is not a
     * GroupCategoryContract.Presenter.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((GroupCategoryContract.Presenter) presenter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setUmPageInfo(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView outlives the fragment's view, so inflation and listener setup happen once.
        // Later calls first detach it from its old parent, because a view that already has a
        // parent cannot be added to a new container.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_add_group, container, false);
            initViews();
            bindListeners();
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void initViews() {
        // Created here with this fragment as its view, so the presenter exists before any click or
        // onLoad can reach it.
        presenter = new GroupCategoryPresenter(this);
        searchView = contentView.findViewById(R.id.addgroup_search);
        createGroupView = contentView.findViewById(R.id.create_group);
        categoryGrid = contentView.findViewById(R.id.all_group_classfy);
        categoryAdapter = new GroupCategoryAdapter(mActivity, categories);
        categoryGrid.setAdapter(categoryAdapter);
    }

    private void bindListeners() {
        categoryGrid.setOnItemClickListener(this);
        searchView.setOnClickListener(this);
        createGroupView.setOnClickListener(this);
    }

    private void loadCategories() {
        presenter.loadCategories();
    }

    /**
     * Left empty; loading happens in onLoad instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onLoad() {
        super.onLoad();
        loadCategories();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter's row id rather than the position, together with the current category
        // list, and leaves the lookup to the presenter.
        presenter.openCategory(categories, id);
    }

    /**
     * 显示搜索弹框
     */
    public void showSearchPopup() {
        // The popup is created once and reused. Its search type and item listener are set again on
        // every call, and it is anchored to searchView.
        if (searchPopWindow == null) {
            searchPopWindow = new SearchPopWindow(mActivity);
        }
        searchPopWindow.setSearchType(SearchType.searchgroup.code);
        searchPopWindow.setOnClickSearchGroupItemListener(new SearchPopWindow.OnClickSearchGroupItemListener() {

            @Override
            public void onItemClick(View v, GroupListInfo group) {
                // is_member 1 opens the group chat directly, with the id sent as a string and
                // group_user set to the man count plus the woman count. Any other value goes
                // through the phone-binding check before ApplyGroupActivity opens.
                if (group.getIs_member() == 1) {
                    Intent intent = new Intent(mActivity, GroupChat.class);
                    intent.putExtra("group_id", group.getCircle_id() + "");
                    intent.putExtra("room_game_name", group.getCircle_name());
                    intent.putExtra("group_user", group.getMan_cnt()
                            + group.getWoman_cnt());
                    intent.putExtra("group_category", 0);
                    mActivity.startActivity(intent);
                } else {
                    BindPhoneHelper.BindPhoneNextAction bindPhoneNextAction = new BindPhoneHelper.BindPhoneNextAction(mActivity) {
                        @Override
                        public void action() {
                            Intent intent = new Intent(GroupAddFragment.this.mActivity, ApplyGroupActivity.class);
                            intent.putExtra("INTENT_GROUP_ID", group.getCircle_id() + "");
                            GroupAddFragment.this.startActivity(intent);
                        }
                    };
                    bindPhoneNextAction.setUmEventType("BIND_PHONE_FROM_GROUP_3024");
                    BindPhoneHelper.checkBindPhone(mActivity, bindPhoneNextAction);
                }
            }
        });

        searchPopWindow.showPopupWindow(searchView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Repeats the popup setup of showSearchPopup, but anchors the popup to the clicked
            // view.
            case R.id.addgroup_search:
                if (searchPopWindow == null) {
                    searchPopWindow = new SearchPopWindow(mActivity);
                }
                searchPopWindow.setSearchType(SearchType.searchgroup.code);
                searchPopWindow.setOnClickSearchGroupItemListener(new SearchPopWindow.OnClickSearchGroupItemListener() {

                    @Override
                    public void onItemClick(View v, GroupListInfo group) {
                        if (group.getIs_member() == 1) {
                            Intent intent = new Intent(mActivity, GroupChat.class);
                            intent.putExtra("group_id", group.getCircle_id() + "");
                            intent.putExtra("room_game_name", group.getCircle_name());
                            intent.putExtra("group_user", group.getMan_cnt()
                                    + group.getWoman_cnt());
                            intent.putExtra("group_category", 0);
                            mActivity.startActivity(intent);
                        } else {
                            BindPhoneHelper.BindPhoneNextAction bindPhoneNextAction = new BindPhoneHelper.BindPhoneNextAction(mActivity) {
                                @Override
                                public void action() {
                                    Intent intent = new Intent(GroupAddFragment.this.mActivity, ApplyGroupActivity.class);
                                    intent.putExtra("INTENT_GROUP_ID", group.getCircle_id() + "");
                                    GroupAddFragment.this.startActivity(intent);
                                }
                            };
                            bindPhoneNextAction.setUmEventType("BIND_PHONE_FROM_GROUP_3024");
                            BindPhoneHelper.checkBindPhone(mActivity, bindPhoneNextAction);
                        }
                    }
                });

                searchPopWindow.showPopupWindow(v);
                break;
            case R.id.create_group:
                // Creating a group also goes through the phone-binding check. action() reads the
                // fields when it runs, so it sees whatever category list showCategories set last.
                BindPhoneHelper.BindPhoneNextAction bindPhoneNextAction = new BindPhoneHelper.BindPhoneNextAction(mActivity) {
                    @Override
                    public void action() {
                        GroupAddFragment.this.presenter.onEventGroupCreate(GroupAddFragment.this.categories);
                    }
                };
                bindPhoneNextAction.setUmEventType("BIND_PHONE_FROM_GROUP_3024");
                BindPhoneHelper.checkBindPhone(mActivity, bindPhoneNextAction);
            default:
                break;
        }
    }


    @Override
    public void showLoading() {
        // Loading UI is delegated to the host activity's dialog.
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }


    @Override
    public void showCategories(List<GroupCategoryInfoNew> categories) {
        // The presenter's list object itself is kept, not a copy. The cache write is asynchronous
        // and stores the whole list as one JSON string under the groupallcategory section code.
        this.categories = categories;
        categoryAdapter.setCategories(categories);
        cacheManager.saveCacheAsync(BbsSection.groupallcategory.code, JSONObject.toJSONString(categories));
    }

    @Override
    public void showApplySuccess() {
        CommonUtils.showToast(mActivity.getString(R.string.apply_add_group_suc));
    }


    /**
     * 绑定Presenter
     *
     * @param presenter
     */
    public void bindPresenter(GroupCategoryContract.Presenter presenter) {
        // Replaces the presenter created in initViews if called after it.
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if the view was never created, hence the check; onStop runs after the
        // base class cleanup.
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public BaseFragment getFragment() {
        // Lets the contract's other side reach this fragment as a BaseFragment.
        return this;
    }
}
