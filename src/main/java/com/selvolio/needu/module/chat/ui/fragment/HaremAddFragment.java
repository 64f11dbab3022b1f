/*
 * A screen with two entry points for finding people: a conditional search and a user-search popup.
 * Both click handlers wrap their work in a BindPhoneHelper.BindPhoneNextAction and pass it to
 * checkBindPhone, which decides when action() runs. A search hit is looked up in the local chat
 * database as a NORMAL relation. If it is found, the chat screen opens; if not, its uid goes to a
 * lazily created HaremReasonPresenter. The popup and that presenter are created once and reused,
 * while the popup's search type and item listener are set again on every opening.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.contract.FragmentContract;
import com.selvolio.needu.module.chat.presenter.MatchConditionPresenter;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.chat.ui.PrivateChat;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HaremReasonPresenter;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.SearchPopWindow;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.constant.SearchType;

public class HaremAddFragment extends SmartBaseFragment implements View.OnClickListener,FragmentContract.FragmentView{
    /**
     * Bound by HaremAddFragment_ViewBinding; this fragment only makes it visible and clickable
     * when the config flag allows it.
     */
    @BindView(R.id.tv_condition_search)TextView conditionSearchView;
    @BindView(R.id.search)TextView searchView;
    /**
     * Created on the first search hit that has no NORMAL relation, then reused for later hits.
     */
    private HaremReasonPresenter messageSender;
    /**
     * Kept for the fragment's lifetime, so each search opening reuses the same popup instance.
     */
    private SearchPopWindow searchPopWindow;

    /**
     * initListeners assigns a new MatchConditionPresenter, which replaces anything attached
     * earlier through setPresenter; a later setPresenter call replaces it in turn.
     */
    private FragmentContract.FragmentListener presenter;
    @Override
    protected void initViews() {

    }

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws ClassCastException if the object does not implement FragmentListener.
        attachPresenter((FragmentContract.FragmentListener)presenter);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setupOnFirstCreate() {

        // The page is recorded under the fully qualified class name.
        setUmPageInfo(this.getClass().getName());
        initListeners();
    }

    private void initListeners() {
        // The presenter is set before any listener is attached, so a condition-search click always
        // finds it.
        this.presenter=new MatchConditionPresenter(this);
        // Only a flag value of exactly 1 shows the condition search and attaches its listener; any
        // other value leaves the view as the layout sets it, with no click handling.
        if(ConfigTable.config.getConditional_match_show()==1){
            conditionSearchView.setVisibility(View.VISIBLE);
            conditionSearchView.setOnClickListener(this);
        }
        searchView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_condition_search:
                // The deferred work is only the presenter call; checkBindPhone decides whether and
                // when it runs.
                BindPhoneHelper.BindPhoneNextAction action =new BindPhoneHelper.BindPhoneNextAction(mActivity) {
                    @Override
                    public void action() {
                        presenter.openConditionSearch();
                    }
                };
                action.setUmEventType("BIND_PHONE_FROM_MATCH_3023");
                BindPhoneHelper.checkBindPhone(mActivity, action);
                break;

            case R.id.search:
                // This reuses the action variable declared in the previous case, which is legal
                // because both cases share the switch block's scope.
                action =new BindPhoneHelper.BindPhoneNextAction(mActivity) {
                    @Override
                    public void action() {
                        if (searchPopWindow == null) {
                            searchPopWindow = new SearchPopWindow(mActivity);
                        }
                        // The type and listener are reset on each opening because the same popup
                        // instance is shared with showSearchPopup, which installs its own
                        // listener.
                        searchPopWindow.setSearchType(SearchType.searchuser.code);
                        searchPopWindow.setOnClickSearchUserItemListener(new SearchPopWindow.OnClickSearchUserItemListener() {
                            @Override
                            public void onItemClick(View parentView, User model) {
                                // Integer.valueOf throws NumberFormatException for a non-numeric
                                // uid; a non-null result means a NORMAL relation already exists
                                // locally.
                                if (ChatDbManager.getInstance().findLoversInfo(Integer.valueOf(model.getUid()), RelationType.NORMAL.code) != null) {
                                    Intent intent = new Intent(mActivity, Chat.class);
                                    intent.putExtra("friendUid", Integer.valueOf(model.getUid()));
                                    intent.putExtra("friendNickname", model.getNickname());
                                    intent.putExtra("friendIcon", model.getHeadimgSmallurl());
                                    mActivity.startActivity(intent);
                                } else {
                                    if (messageSender == null) {
                                        messageSender = new HaremReasonPresenter(mActivity, 0);
                                    }
                                    // Concatenating with an empty string converts the uid to a
                                    // String for submitReason.
                                    messageSender.submitReason(model.getUid() + "");
                                }
                            }
                        });
                        // The popup is anchored to whichever view was clicked.
                        searchPopWindow.showPopupWindow(v);
                    }
                };
                action.setUmEventType("BIND_PHONE_FROM_MATCH_3023");
                BindPhoneHelper.checkBindPhone(mActivity, action);

                break;


        }
    }

    /**
     * Lets other code open the same user search without a click, still gated by checkBindPhone. It
     * differs from the click path: it anchors to searchView, ignores a null model, and opens
     * PrivateChat rather than Chat.
     */
    public void showSearchPopup() {
        BindPhoneHelper.BindPhoneNextAction action =new BindPhoneHelper.BindPhoneNextAction(mActivity) {
            @Override
            public void action() {
                if (searchPopWindow == null) {
                    searchPopWindow = new SearchPopWindow(mActivity);
                }
                searchPopWindow.setSearchType(SearchType.searchuser.code);
                searchPopWindow.setOnClickSearchUserItemListener(new SearchPopWindow.OnClickSearchUserItemListener() {
                    @Override
                    public void onItemClick(View parentView, User model) {
                        // A null item is ignored, so nothing below sees a null model.
                        if (model == null) {
                            return;
                        }
                        if (ChatDbManager.getInstance().findLoversInfo(Integer.valueOf(model.getUid()), RelationType.NORMAL.code) != null) {
                            Intent intent = new Intent(mActivity, PrivateChat.class);
                            intent.putExtra("friendUid", Integer.valueOf(model.getUid()));
                            intent.putExtra("friendNickname", model.getNickname());
                            intent.putExtra("friendIcon", model.getHeadimgSmallurl());
                            mActivity.startActivity(intent);
                        } else {
                            if (messageSender == null) {
                                messageSender = new HaremReasonPresenter(mActivity, 0);
                            }
                            messageSender.submitReason(model.getUid() + "");
                        }
                    }
                });
                searchPopWindow.showPopupWindow(searchView);
            }
        };
        action.setUmEventType("BIND_PHONE_FROM_MATCH_3023");
        BindPhoneHelper.checkBindPhone(mActivity, action);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_harem_add;
    }

    @Override
    public void showLoading() {
        // Both loading callbacks drive the activity's loading dialog, not this fragment's views.
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    /**
     * Shared by setPresenter and usable directly; it replaces the presenter used by condition
     * search.
     */
    public void attachPresenter(FragmentContract.FragmentListener presenter){
        this.presenter=presenter;
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }
}
