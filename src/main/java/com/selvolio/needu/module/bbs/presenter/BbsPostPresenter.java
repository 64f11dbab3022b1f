/*
 * Loads, pages and changes forum post lists for a list screen, choosing an endpoint from the
 * screen's page type string. loadPosts can show a cached list for four page types and then hands
 * off to a loader for that type. Each loader stores the requested direction in currentType, adds
 * paging cursors from the view when that direction is "up", and sends through one of two shared
 * handlers built in initCallbacks; these report results tagged with currentType. Post delete,
 * comment delete and like actions update the adapter or call back on success, and a set of
 * in-flight ids blocks duplicate like requests. Recommend loads also keep a daily request counter
 * per user in MMKV.
 */
package com.selvolio.needu.module.bbs.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.bbs.contract.BbsListContract;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.bbs.type.BbsSortType;
import com.selvolio.needu.module.common.config.AdminAction;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.UserPermissionHelper;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BbsPostPresenter implements BbsListContract.BbsListView {
    /**
     * Used by loadFollowedSubjectPosts when no source is given; it is sent upper-cased as "OTHER".
     */
    private String defaultSource = "other";
    /**
     * Direction of the most recent load, such as "up". The shared handlers read it when a response
     * arrives, so they report the type set last, not always the one that sent the request.
     */
    String currentType;
    CacheHelper cache = CacheHelper.getInstance();
    /**
     * The list screen: it supplies the page type, paging cursors, subject, group, city and
     * adapter, and it receives every result.
     */
    BbsListContract.BbsListPresenter view;
    /**
     * Shared by every loader except the topic-subject and subject loaders; each send applies
     * useDependContext to this same instance again.
     */
    JsonResponseHandler postCallback;
    /**
     * Used by loadTopicSubjectPosts and loadSubjectPosts. It never writes the cache.
     */
    JsonResponseHandler subjectCallback;
    /**
     * Ids of posts whose like or unlike request is still in flight; created on first use in
     * toggleLike.
     */
    Set<Integer> pendingLikeIds;

    @Override
    public void onDestroy() {

    }

    /**
     * Registers itself with the view, then builds the handlers. The loaders dereference
     * postCallback and subjectCallback, so initCallbacks must run before any load.
     */
    public BbsPostPresenter(BbsListContract.BbsListPresenter view) {

        this.view = view;
        view.setPresenter(this);
        initCallbacks();
    }

    /**
     * The null checks make repeated calls keep the existing handlers instead of replacing them.
     */
    @Override
    public void initCallbacks() {
        if (postCallback == null) {
            postCallback = new JsonResponseHandler() {
                @Override public void onSuccess(JSONObject response, Object obj) throws Exception {
                    // The page type is read from the view when the response arrives, not when the
                    // request was sent.
                    List<Bbs> list = JSONObject.parseObject(response.getString("data"), new TypeReference<List<Bbs>>() {});
                    // Only these four page types keep a cache. This mapping must match the one in
                    // loadPosts, or the cached list shown on refresh will come from another page.
                    int cacheCategory = -1;
                    if (TextUtils.equals(view.getType(), "FROM_BBS_FOLLOW_USER")) {
                        cacheCategory = BbsSection.bbsUserPostFollowed.code;
                    } else if (TextUtils.equals(view.getType(), "FROM_BBS_FOLLOW_SUBJECT")) {
                        cacheCategory = BbsSection.bbsSubjectPostFollowed.code;
                    } else if (TextUtils.equals(view.getType(), "FROM_BBS_RECOMMEND")) {
                        cacheCategory = BbsSection.bbsFindPagePost.code;
                    } else if (TextUtils.equals(view.getType(), "bbs_emotion_new")) {
                        cacheCategory = BbsSection.bbsNewPagePost.code;
                    }
                    // An empty or null list is not cached, so the last good list stays for the
                    // next refresh, but it is still passed to refreshBbs.
                    if (cacheCategory != -1 && list != null && !list.isEmpty()) {
                        cache.saveCacheAsync(cacheCategory, response.getString("data"));
                    }
                    view.refreshBbs(list, currentType);
                }

                @Override public void onFail(JSONObject response, int errorCode, String errorInfo) throws Exception {
                    view.onLoadFailed(errorInfo, currentType);
                }

            };
        }
        if (subjectCallback == null) {
            // Same reporting as postCallback, but it has no cache step.
            subjectCallback = new JsonResponseHandler() {
                @Override public void onSuccess(JSONObject response, Object obj) throws Exception {
                    List<Bbs> list = JSONObject.parseObject(response.getString("data"), new TypeReference<List<Bbs>>() {});
                    view.refreshBbs(list, currentType);
                }

                @Override public void onFail(JSONObject response, int errorCode, String errorInfo) throws Exception {
                    view.onLoadFailed(errorInfo, currentType);
                }

            };
        }
    }

    /**
     * type is the paging direction and bbsType is the screen's page kind. With update set, a
     * cached list for the four cached kinds is appended before the request goes out. For example,
     * "FROM_BBS_RECOMMEND" shows the find-page cache and then calls loadRecommendPosts. A page
     * kind that matches no branch sends no request.
     */
    @Override
    public void loadPosts(String type, boolean update, String source) {

        currentType = type;
        String bbsType = view.getType();
        if (update) {
            // Show cached posts first for the page types that keep a cache
            int cacheCategory = -1;
            if (TextUtils.equals(bbsType, "FROM_BBS_FOLLOW_USER")) {
                cacheCategory = BbsSection.bbsUserPostFollowed.code;
            } else if (TextUtils.equals(bbsType, "FROM_BBS_FOLLOW_SUBJECT")) {
                cacheCategory = BbsSection.bbsSubjectPostFollowed.code;
            } else if (TextUtils.equals(bbsType, "FROM_BBS_RECOMMEND")) {
                cacheCategory = BbsSection.bbsFindPagePost.code;
            } else if (TextUtils.equals(bbsType, "bbs_emotion_new")) {
                cacheCategory = BbsSection.bbsNewPagePost.code;
            }
            if (cacheCategory != -1) {
                // This local variable hides the cache field, which is why the field is reached
                // through this.
                List<Bbs> cache = this.cache.loadCache(cacheCategory, new TypeReference<List<Bbs>>() {});
                if (cache != null && !cache.isEmpty()) {
                    view.appendBbs(cache, type, true);
                }
            }
        }
        if (TextUtils.equals(bbsType, "person_page")) {
            loadUserPosts(type, view.getUid());
        } else if (TextUtils.equals(bbsType, "bbs_main_hot") || TextUtils.equals(bbsType, "bbs_emotion_hot")) {
            loadHotPosts(type, "");
        } else if (TextUtils.equals(bbsType, "bbs_emotion_new")) {
            loadNewPosts(type, "");
        } else if (TextUtils.equals(bbsType, "FROM_BBS_EMOTION_SUBJECT")) {
            loadTopicSubjectPosts(type, "");
        } else if (TextUtils.equals(bbsType, "FROM_BBS_MAIN_SUBJECT_NEW")) {
            // The view's subject is passed as the extra argument, which loadSubjectPosts sends as
            // subject_id.
            loadSubjectPosts(type, BbsSortType.bbs_new.code, view.getSubject());
        } else if (TextUtils.equals(bbsType, "FROM_BBS_MAIN_SUBJECT_HOT")) {
            loadSubjectPosts(type, BbsSortType.bbs_hot.code, view.getSubject());
        } else if (TextUtils.equals(bbsType, "bbs_groupnews")) {
            loadGroupPosts(type, view.getGroupId());
        } else if (TextUtils.equals(bbsType, "bbs_main_city")) {
            loadCityPosts(type, view.getCity());
        } else if (TextUtils.equals(bbsType, "FROM_BBS_FOLLOW_USER")) {
            loadFollowedUserPosts(type);
        } else if (TextUtils.equals(bbsType, "FROM_BBS_FOLLOW_SUBJECT")) {
            loadFollowedSubjectPosts(type, source);
        } else if (TextUtils.equals(bbsType, "my_post")) {
            loadMyPosts(type);
        } else if (TextUtils.equals(bbsType, "FROM_BBS_RECOMMEND")) {
            loadRecommendPosts(type);
        }
    }

    /**
     * On "up" the cursor is the last post id plus its creation time; in any other direction both
     * are sent empty, which asks for the first page.
     */
    @Override
    public void loadUserPosts(final String type, int uid) {
        currentType = type;
        String extra = "";
        int pageId = 0;
        if (TextUtils.equals(currentType, "up")) {
            pageId = view.getLastBbsId();
            extra = view.getLastCreatedAt();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("bbs.post.user").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // A page id of 0 is sent as an empty string rather than "0". getType sends the direction
        // itself.
        requestParams.putParam("bbs_id", pageId == 0 ? "" : pageId + "").putParam("extra", TextUtils.isEmpty(extra) ? "" : extra).putParam("uid", uid + "").putParam(
                        "isAnonymity", 0 + "").putParam("getType", currentType).putParam("trendId", "");
        RequestManager.getInstance().send(requestParams, postCallback.useDependContext(true, view.getMContext()));
    }

    /**
     * For hot lists the time cursor is the last comment time, not the creation time.
     */
    @Override
    public void loadHotPosts(final String type, String trendId) {
        currentType = type;
        String extra = "";
        int pageId = 0;
        if (TextUtils.equals(currentType, "up")) {
            pageId = view.getLastBbsId();
            extra = view.getLastCommentAt();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.setPath("bbs.post.list.hot").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        requestParams.putParam("bbs_id", pageId == 0 ? "" : pageId + "").putParam("extra", TextUtils.isEmpty(extra) ? "" : extra).putParam("topic_id",
                        TextUtils.isEmpty(trendId) ? "" : trendId);

        RequestManager.getInstance().send(requestParams, postCallback.useDependContext(true, view.getMContext()));
    }

    /**
     * Pages only by the last post id and sends no time cursor.
     */
    @Override
    public void loadNewPosts(final String type, String trendId) {
        currentType = type;

        int pageId = 0;
        if (TextUtils.equals(currentType, "up")) {
            pageId = view.getLastBbsId();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("bbs.post.list.new").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);

        // topic_id defaults to "0" here, whereas loadHotPosts sends an empty string.
        requestParams.putParam("bbs_id", pageId == 0 ? "" : String.valueOf(pageId)).putParam("topic_id", TextUtils.isEmpty(trendId) ? "0" : trendId).putParam("v", "2.0");

        RequestManager.getInstance().send(requestParams, postCallback.useDependContext(true, view.getMContext()));
    }

    /**
     * Pages only by creation time and sends no post id. Unlike the other loaders it sets no host
     * group.
     */
    @Override
    public void loadTopicSubjectPosts(final String type, String trendId) {
        this.currentType = type;
        String extra = "";
        if (TextUtils.equals(currentType, "up")) {

            extra = view.getLastCreatedAt();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("bbs.list.topic.subject");

        requestParams.putParam("extra", TextUtils.isEmpty(extra) ? "" : extra).putParam("topic_id", TextUtils.isEmpty(trendId) ? "0" : trendId);

        RequestManager.getInstance().send(requestParams, subjectCallback.useDependContext(true, view.getMContext()));
    }

    /**
     * sort picks both the path and the cursor: bbs_new pages by post id, and any other value pages
     * by last comment time through extra. A direction other than "up" sends an empty cursor.
     */
    @Override
    public void loadSubjectPosts(final String type, int sort, String extra) {
        currentType = type;
        String path;
        String value = "";
        RequestParams requestParams = new RequestParams();
        if (sort == BbsSortType.bbs_new.code) {
            path = "bbs.list.subject.new";
            // Here a last id of 0 on "up" is sent as "0", whereas the other loaders send an empty
            // string for 0.
            requestParams.putParam("bbs_id", TextUtils.equals(currentType, "up") ? (view.getLastBbsId() + "") : value);

        } else {
            path = "bbs.list.subject.hot";
            requestParams.putParam("extra", TextUtils.equals(currentType, "up") ? view.getLastCommentAt() : value);
        }
        requestParams.putParam("v", "2.0");

        requestParams.setPath(path).setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // extra here carries the subject id, not a paging cursor.
        requestParams.putParam("subject_id", TextUtils.isEmpty(extra) ? "" : extra);
        RequestManager.getInstance().send(requestParams, subjectCallback.useDependContext(true, view.getMContext()));
    }

    @Override
    public void loadGroupPosts(final String type, String groupId) {
        currentType = type;
        int pageId = 0;
        if (TextUtils.equals(currentType, "up")) {
            pageId = view.getLastBbsId();
        }
        RequestParams requestParams = new RequestParams();
        // Group posts use host group G and the camel-case key bbsId, unlike the bbs_id used
        // elsewhere.
        requestParams.setPath("circle.queryBbspostList").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        requestParams.putParam("bbsId", pageId == 0 ? "" : String.valueOf(pageId)).putParam("circle_id", groupId);

        RequestManager.getInstance().send(requestParams, postCallback.useDependContext(true, view.getMContext()));
    }

    @Override
    public void loadCityPosts(final String type, String city) {
        // An empty city returns before currentType is set, so no request is sent and the
        // previous type stays.
        if (TextUtils.isEmpty(city)) {
            return;
        }
        currentType = type;
        int pageId = 0;
        // type was just stored in currentType, so this test matches the one used by the other
        // loaders.
        if (TextUtils.equals(type, "up")) {
            pageId = view.getLastBbsId();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.setPath("bbs.post.city").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        requestParams.putParam("bbs_id", pageId == 0 ? "" : String.valueOf(pageId)).putParam("city", city);
        RequestManager.getInstance().send(requestParams, postCallback.useDependContext(true, view.getMContext()));
    }

    /**
     * Pages only by the last post id.
     */
    @Override
    public void loadFollowedUserPosts(final String type) {
        currentType = type;
        int pageId = 0;
        if (TextUtils.equals(currentType, "up")) {
            pageId = view.getLastBbsId();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("follow.user.bbs").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        requestParams.putParam("bbs_id", pageId == 0 ? "" : (pageId + ""));

        RequestManager.getInstance().send(requestParams, postCallback.useDependContext(true, view.getMContext()));
    }

    @Override
    public void loadFollowedSubjectPosts(final String type, String source) {
        currentType = type;
        int pageId = 0;
        if (TextUtils.equals(currentType, "up")) {
            pageId = view.getLastBbsId();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.setPath("follow.subject.bbs").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        requestParams.putParam("bbs_id", pageId == 0 ? "" : (pageId + ""));
        // An empty or null source falls back to "other". Either way the value is upper-cased, so
        // "home" is sent as "HOME".
        requestParams.putParam("source", (TextUtils.isEmpty(source) ? defaultSource : source).toUpperCase());
        RequestManager.getInstance().send(requestParams, postCallback.useDependContext(true, view.getMContext()));
    }

    /**
     * If no module name can be found for the post's topic, nothing is sent. position is used when
     * the response arrives, so it must still point at the same post in the adapter's data.
     */
    @Override
    public void adminDeleteBbs(Bbs topicData, final int position) {
        String moduleName = UserPermissionHelper.getBbsModuleName(topicData.getTopic_id());
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user.module.action");
        // The action is sent as the enum constant's name.
        requestParams.putParam("module_name", moduleName).putParam("action", AdminAction.DEL_POST.name()).putParam("target", topicData.getBbs_id() + "");
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override public void onSuccess(JSONObject response, Object obj) throws Exception {
                CommonUtils.showToast(view.getMContext().getString(R.string.action_success));

                // The row is removed by index and the whole list is refreshed, not just that one
                // row.
                view.getAdapter().getData().remove(position);
                view.getAdapter().notifyDataSetChanged();
            }

            @Override public void onFail(JSONObject response, int errorCode, String errorInfo) throws Exception {
                CommonUtils.showToast(errorInfo);
            }

        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * A null comment sends nothing. On success, removing the row is left to the view's
     * onCommentDeleted.
     */
    @Override
    public void deleteComment(final int position, final Comment selectData) {
        if (selectData == null) {
            return;
        }
        int comment_id = selectData.getComment_id();
        String bbs_type = selectData.getBbs_type();
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("bbs.comment.del").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);

        requestParams.putParam("comment_id", comment_id + "");
        requestParams.putParam("bbs_type", bbs_type);
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override public void onSuccess(JSONObject response, Object obj) {
                view.onCommentDeleted(position, selectData);
                CommonUtils.showToastRes(R.string.delete_bbs_success);
            }

            @Override public void onFail(JSONObject response, int errorCode, String errorInfo) {
                CommonUtils.showToast(errorInfo);
            }

        }.useLoading(true).useDependContext(true, view.getMContext()));
    }

    /**
     * Sends like or unlike depending on the post's current state. The post's id stays in
     * pendingLikeIds until either handler runs, so repeated taps in the meantime are ignored. For
     * example, a liked post with 5 likes sends bbs.like.cancel, and on success it becomes unliked
     * with 4 likes.
     */
    @Override
    public void toggleLike(final Bbs bbs, final int position) {
        if (pendingLikeIds == null) {
            pendingLikeIds = new HashSet<>();
        }
        // The user is required because the author's uid is sent as bbs_uid.
        if (bbs == null || bbs.getUser() == null || position < 0 || pendingLikeIds.contains(bbs.getBbs_id())) {
            return;
        }
        int likeValue = BbsLikeState.like.code;
        // Any isLike value other than the like code counts as not liked, so it leads to an add
        // request.
        boolean isLiked = bbs.getIsLike() == likeValue;
        if (isLiked) {
            AnalyticsUtil.reportEvent("BBS_LIKE_CANCEL_4021");
        } else {
            AnalyticsUtil.reportEvent("BBS_LIKE_ADD_4020");
        }

        // The id is added before the send so that a second tap during the request returns early.
        pendingLikeIds.add(bbs.getBbs_id());

        RequestParams requestParams = new RequestParams();
        String path;
        if (isLiked) {
            path = "bbs.like.cancel";
        } else {
            path = "bbs.like.add";
        }
        requestParams.setPath(path).setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        requestParams.putParam("bbs_id", String.valueOf(bbs.getBbs_id())).putParam("bbs_uid", bbs.getUser().getUid() + "");

        // The handler applies the opposite of the state at the moment of the tap and ignores
        // whatever the post's state is when the response comes back.
        final boolean wasLiked = isLiked;
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override public void onSuccess(JSONObject response, Object obj) throws Exception {
                pendingLikeIds.remove(bbs.getBbs_id());
                int nextState;
                if (wasLiked)
                    nextState = BbsLikeState.unlike.code;
                else
                    nextState = BbsLikeState.like.code;
                bbs.setIsLike(nextState);
                if (wasLiked)
                    bbs.setLikes_count(bbs.getLikes_count() - 1);
                else
                    bbs.setLikes_count(bbs.getLikes_count() + 1);

                // Clamps at zero, so cancelling on a post whose count is 0 gives 0 rather than -1.
                bbs.setLikes_count(bbs.getLikes_count() < 0 ? 0 : bbs.getLikes_count());
                // The view gets the new liked state and the clamped count for the row at position.
                view.showLikeState(position, !wasLiked, bbs.getLikes_count());

            }

            @Override public void onFail(JSONObject response, int errorCode, String errorInfo) throws Exception {
                // The id is released on failure too, so the user can try again. The post's state
                // and count are left unchanged.
                pendingLikeIds.remove(bbs.getBbs_id());
                CommonUtils.showToast(errorInfo);
            }

        }.useDependContext(true, view.getMContext()));
    }

    /**
     * Same endpoint as loadUserPosts, but the uid comes from the session and only the post-id
     * cursor is sent.
     */
    @Override
    public void loadMyPosts(final String type) {
        currentType = type;
        int pageId = 0;
        if (TextUtils.equals(currentType, "up")) {
            pageId = view.getLastBbsId();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("bbs.post.user").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        requestParams.putParam("uid", UserSession.getUidString()).putParam("bbs_id", pageId == 0 ? "" : (pageId + ""));
        RequestManager.getInstance().send(requestParams, postCallback.useDependContext(true, view.getMContext()));
    }

    /**
     * A null post or a negative position sends nothing. On success it removes the row the same way
     * adminDeleteBbs does.
     */
    @Override
    public void deleteBbs(Bbs topicData, final int position) {
        if (topicData == null || position < 0) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("bbs.post.del").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        requestParams.putParam("bbs_id", String.valueOf(topicData.getBbs_id()));
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override public void onSuccess(JSONObject response, Object obj) throws Exception {
                CommonUtils.showToast(view.getMContext().getString(R.string.delete_bbs_success));
                view.getAdapter().getData().remove(position);
                view.getAdapter().notifyDataSetChanged();
            }

            @Override public void onFail(JSONObject response, int errorCode, String errorInfo) throws Exception {
                CommonUtils.showToast(errorInfo);
            }

        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * Uses its own handler, which caches under the find-page section and reports the type argument
     * rather than currentType, so later loads do not change what this one reports.
     */
    @Override
    public void loadRecommendPosts(String type) {
        currentType = type;
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("bbs.post.active").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        int pageId = 0;
        // "down" asks for page 1 and every other direction asks for page 0.
        if (TextUtils.equals("down", type)) {
            pageId = 1;
        }
        requestParams.putParam("page", String.valueOf(pageId));
        // The sequence is today's count plus one, so the first request of a day sends 1.
        requestParams.putParam("todayRequestSeq", (recommendTodayCount() + 1) + "");
        requestParams.putParam("v", "4.0");
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override public void onSuccess(JSONObject response, Object obj) throws Exception {
                // The daily count goes up only on success, so failed requests do not move the
                // sequence.
                incrementRecommendCount();
                List<Bbs> list = JSONObject.parseObject(response.getString("data"), new TypeReference<List<Bbs>>() {});
                if (list != null && !list.isEmpty()) {
                    cache.saveCacheAsync(BbsSection.bbsFindPagePost.code, response.getString("data"));
                }
                view.refreshBbs(list, type);
            }

            @Override public void onFail(JSONObject response, int errorCode, String errorInfo) throws Exception {
                view.onLoadFailed(errorInfo, type);
            }

        }.useDependContext(true, view.getMContext()));
    }

    private String recommendCacheKey() {
        // The count is kept per user, while the day marker "bbs_rec_day" is one shared key.
        return "bbs_rec_" + UserSession.getUidString();
    }

    // Number of recommend requests made today; the counter is reset when the stored day is not today
    private int recommendTodayCount() {
        String today = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());
        String storedDate = MmkvUtils.getString3("bbs_rec_day", "");
        // When the stored day is not today, including the first run when it is empty, the count is
        // reset to 0 but the day is not written. The day is written only by
        // incrementRecommendCount. For example, a count of 7 left from yesterday reads as 0 today.
        if (!TextUtils.equals(today, storedDate)) {
            MmkvUtils.putInt3(recommendCacheKey(), 0);
            return 0;
        }
        return MmkvUtils.getInt3(recommendCacheKey(), 0);
    }

    private void incrementRecommendCount() {
        // Reading through recommendTodayCount resets a stale count first, so the first success of
        // a new day stores 1 rather than the old count plus one.
        int count = recommendTodayCount();
        MmkvUtils.putInt3(recommendCacheKey(), count + 1);
        // Writing today here is what makes later reads on the same day return the stored count.
        MmkvUtils.putString3("bbs_rec_day", DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis()));
    }

}
