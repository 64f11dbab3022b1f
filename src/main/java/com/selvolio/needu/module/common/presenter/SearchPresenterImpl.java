/*
 * Runs one of several user or group searches for the view's search text and returns the results
 * through the view. search picks a branch by type code. Local contacts are searched in memory. The
 * user, room-member and group searches go to the server, pass the parsed data list straight to the
 * view, and show a toast on failure. The local search rebuilds shared result lists on each call,
 * grouping contacts into an ID-match section and a nickname-match section. Empty search text ends
 * a search before any work is done.
 */
package com.selvolio.needu.module.common.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.model.GroupListInfo;
import com.selvolio.needu.module.chat.model.SearchUserModel;
import com.selvolio.needu.module.common.contract.SearchContract.SearchPresenter;
import com.selvolio.needu.module.common.contract.SearchContract.SearchView;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.constant.SearchType;
import com.selvolio.needu.module.lover.constant.UserSearchType;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenterImpl implements SearchPresenter {

    /**
     * Added to a contact's uid before comparing it with the search text; example: uid 25 matches
     * the text "10025".
     */
    private static final int USER_ID_OFFSET = 10000;

    private SearchView view;

    /**
     * Reused by every local search and cleared each time, so the view receives this same list
     * instance on each call.
     */
    private List<SearchUserModel> searchResults = new ArrayList<>();

    private List<User> idMatches = new ArrayList<>();

    private List<User> nicknameMatches = new ArrayList<>();

    /**
     * Created on the first local search, then cleared and refilled on each later one.
     */
    private List<WELoversUserInfo> loverUsers;
    public SearchPresenterImpl(SearchView view) {

        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * searchFriend and askForTools both run the same local search; a code matching none of the
     * five branches does nothing.
     */
    @Override
    public void search(int type) {

        // Empty or null search text returns at once, with no callback to the view.
        if (TextUtils.isEmpty(view.getSearchContent())) {
            return;
        }
        // 根据类型区分查找通讯录和后台
        if (type == SearchType.searchuser.code) {
            //后台用户搜索
            searchHarem();
        }
        else if(type == SearchType.searchgroup.code){
            //搜索群
            searchGroups();
        }
        else if(type == SearchType.searchFriend.code){
            //通讯录好友模糊查询
            searchLocalUsers();
        }
        else if(type == SearchType.askForTools.code){
            //道具索取
            searchLocalUsers();
        }
        else if(type == SearchType.searchRoomUser.code){
            //群成员内模糊搜索
            searchRoomUsers();
        }
    }

    // 本地用户查找
    private void searchLocalUsers() {

        // The candidate list is rebuilt on each call: lovers from the helper first, then SWEET
        // friends not already among them.
        if(loverUsers == null){
            loverUsers = new ArrayList<>();
        }
        loverUsers.clear();

        List<WELoversUserInfo> listLover = AppInitializer.getInstance().loverMessageHelper.getLovers();
        loverUsers.addAll(listLover);

        List<WELoversUserInfo> listFriend = ChatDbManager.getInstance().listLovers(RelationType.SWEET.code);
        // A null friend list counts as zero friends.
        int customCount = listFriend == null ? 0 : listFriend.size();

        for (int i = 0; i < customCount; i++) {
            WELoversUserInfo userInfo = listFriend.get(i);
            // 不在情侣列表中的好友才加入
            if(AppInitializer.getInstance().loverMessageHelper.indexOf(userInfo.getUid()) == -1) {
                // Friends whose uid the helper already indexes are skipped, so a user who is both
                // a lover and a friend is checked once.
                loverUsers.add(userInfo);
            }
        }

        // All three lists are cleared so no result carries over from a previous search.
        searchResults.clear();
        nicknameMatches.clear();
        idMatches.clear();
        for (int i = 0; i < loverUsers.size(); i++) {
            // Each contact lands in at most one section, and an exact ID match wins over a
            // nickname match. Example: the text "10025" puts uid 25 in the ID section even if that
            // contact's nickname also contains "10025".
            WELoversUserInfo userInfo = loverUsers.get(i);
            // ID相同
            if(TextUtils.equals(String.valueOf(userInfo.getUid() + USER_ID_OFFSET), view.getSearchContent())
                    && !idMatches.contains(userInfo) && !nicknameMatches.contains(userInfo)) {
                // Copies the contact's profile fields into a User, the type the result sections
                // hold.
                User dbContact = new User();
                dbContact.setNickname(userInfo.getNickname());
                dbContact.setUid(userInfo.getUid());
                dbContact.setHeadImgIconUrl(userInfo.getHeadimgSmallurl());
                dbContact.setSex(userInfo.getSex());
                dbContact.setCity(userInfo.getCity());
                dbContact.setJob(userInfo.getJob());
                dbContact.setCategory(userInfo.getCategory());
                dbContact.setSchool_name(userInfo.getSchool_name());
                idMatches.add(dbContact);
            } else if(userInfo.getNickname().contains(view.getSearchContent()) && !idMatches.contains(userInfo) && !nicknameMatches.contains(userInfo)) {
                // Same copy as the ID branch, reached when the nickname contains the search text
                // as a case-sensitive substring.
                User dbContact = new User();
                dbContact.setNickname(userInfo.getNickname());
                dbContact.setUid(userInfo.getUid());
                dbContact.setHeadImgIconUrl(userInfo.getHeadimgSmallurl());
                dbContact.setSex(userInfo.getSex());
                dbContact.setCity(userInfo.getCity());
                dbContact.setJob(userInfo.getJob());
                dbContact.setCategory(userInfo.getCategory());
                dbContact.setSchool_name(userInfo.getSchool_name());
                nicknameMatches.add(dbContact);
            }

        }

        // 赋值
        if(idMatches != null && !idMatches.isEmpty()){
            // Sections are added only when non-empty, ID matches before nickname matches; the
            // section types 1 and 3 are passed through as given.
            SearchUserModel idModel = new SearchUserModel();
            idModel.setTitle("ID查找");
            idModel.setType(1);
            idModel.setUserList(idMatches);
            searchResults.add(idModel);
        }

        if(nicknameMatches != null && !nicknameMatches.isEmpty()){
            SearchUserModel nicknameModel = new SearchUserModel();
            nicknameModel.setTitle("昵称查找");
            nicknameModel.setType(3);
            nicknameModel.setUserList(nicknameMatches);
            searchResults.add(nicknameModel);
        }
        // Called even with no matches, in which case the view gets an empty list.
        view.responseSearchUser(searchResults);

    }

    // 群成员内模糊搜索
    private void searchRoomUsers() {

        // Searches the members of the view's group by keyword on the CUSTOM_HOST_G API group.
        RequestParams params = new RequestParams();
        params.setPath("chat.room.user.search").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("keyword", view.getSearchContent());
        params.putParam("room_id", view.getGroupId());
        RequestManager.getInstance().send(params,new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resultData, Object o) throws Exception {
                // Parses the response's data string into SearchUserModel sections, the same shape
                // the local search builds.
                List<SearchUserModel> userList = JSONObject.parseObject(resultData.getString("data"), new TypeReference<List<SearchUserModel>>() {});
                view.responseSearchUser(userList);
            }

            @Override
            public void onFail(JSONObject resultData, int errorCode, String error) throws Exception {
                CommonUtils.showToast(error);
            }
        }.useLoading(true).useDependContext(true, view.getContext()));


    }

    private void searchHarem() {
        // 提交参数筛选
        RequestParams params = new RequestParams();
        // Requests only page 0, with type fixed to UserSearchType.all, so every user type is
        // searched in one page.
        params.setPath("my.harem.search");
        params.putParam("content", view.getSearchContent()).putParam("type", String.valueOf(UserSearchType.all.code));
        params.putParam("page", "0");
        RequestManager.getInstance().send(params,new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resultData, Object o) throws Exception {
                List<SearchUserModel> userList = JSONObject.parseObject(resultData.getString("data"), new TypeReference<List<SearchUserModel>>() {});
                view.responseSearchUser(userList);
            }

            @Override
            public void onFail(JSONObject resultData, int errorCode, String error) throws Exception {
                CommonUtils.showToast(error);
            }
        }.useLoading(true).useDependContext(true, view.getContext()));




    }

    // 查找群组
    private void searchGroups() {
        RequestParams params = new RequestParams();
        // Sends searchKey with an empty circle_id to the CUSTOM_HOST_G API group.
        params.setPath("circle.searchCircle").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("searchKey", view.getSearchContent()).putParam("circle_id","");
        RequestManager.getInstance().send(params,new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resultData, Object o) throws Exception {
                List<GroupListInfo> userList = JSONObject.parseObject(resultData.getString("data"), new TypeReference<List<GroupListInfo>>() {});
                // pageSize is optional in the response; a missing or empty value is passed to the
                // view as 0, and "20" is passed as 20.
                String pageSize = resultData.containsKey("pageSize")?resultData.getString("pageSize"):"";
                view.responseSearchGroup(userList,TextUtils.isEmpty(pageSize) ? 0 : Integer.valueOf(pageSize));

            }

            @Override
            public void onFail(JSONObject resultData, int errorCode, String error) throws Exception {
                CommonUtils.showToast(error);
            }
        }.useLoading(true).useDependContext(true, view.getContext()));

    }

    @Override
    public void stop() {

    }


}
