/*
 * Declares the presenter and view pair for a group's detail and settings screen. Each onEvent
 * method takes the group id as a String, and updates go through separate calls for group info,
 * message notification and visibility; info and notification changes are paired in the view with
 * onGroupInfoUpdated and onMsgNotifySaved. The view is bound through PresenterBinder<Object> and
 * supplies the group id, current GroupDetailInfo, name card text and hosting BaseActivity.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupCategoryInfo;

import java.util.List;

/**
 * 群组详情Contract
 */
public class GroupDetailContract {
    public interface Presenter extends LoadListener {
        void onEventDissolveGroup(String groupId);

        void onEventExitGroup(String groupId);

        void onEventGroupGameCards(String groupId);

        void onEventGroupManage(String groupId);

        void onEventGroupMember(String groupId);

        void onEventGroupNews(String groupId);

        void onEventNameCard(String groupId);

        void start();

        void detach();

        /**
         * Takes a from string, the group id and a GroupDetailInfo together, so a caller can pass
         * detail it already holds.
         */
        void loadGroupInfo(String from, String groupId, GroupDetailInfo groupDetailInfo);

        void loadCategories();

        /**
         * Takes local file paths as a String array, while the view's onGroupIconUploaded receives
         * a single url String.
         */
        void uploadImages(String[] localPaths);

        void updateGroupInfo(String groupId, String groupName, String groupHeadImg, int typeId, String descript);

        /**
         * The int msgFlag has a counterpart in the int newMsgFlag that onMsgNotifySaved receives.
         */
        void updateMsgNotify(int msgFlag, String cId);

        void updateGroupShow(int isShow);
    }

    public interface View2 extends PresenterBinder<Object> {
        void showLoading();

        void hideLoading();

        String getGroupId();

        boolean isActivityInvalid();

        void showGroupDetail(GroupDetailInfo data, int role);

        void onGroupInfoUpdated();

        void onMsgNotifySaved(int newMsgFlag);

        void onCategoriesLoaded(List<GroupCategoryInfo> categories);

        void onGroupIconUploaded(String url);

        void onExitGroupSuccess();

        GroupDetailInfo getGroupDetailInfo();

        void showDissolveDialog();

        void onDissolveSuccess();

        String getNameCardText();

        BaseActivity getActivity();
    }
}
