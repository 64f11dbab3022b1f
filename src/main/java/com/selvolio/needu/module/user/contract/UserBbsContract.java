package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class UserBbsContract {

    /**
     * Presenter for a user's post list, its comments and rooms. The owner uid and category id are
     * read through getOwnerUid and getCategoryId; showLikeState, restorePrivacy and updatePrivacy
     * all carry a list position.
     */
    public interface UserBbsPresenter extends BaseView<UserBbsView> {
        WEUserInfo getUserInfo();

        int getOwnerUid();

        void onFansRemoved(int uid);

        int getCategoryId();

        void searchBbs(String data);

        void restorePrivacy(int position);

        void refreshItem(int position);

        void showLikeState(int position, boolean isLike, int likeCount);

        void onUserInfoLoadFailed(int code, String message);

        void removeComment(int position, Comment comment);

        void saveUserInfo(WEUserInfo wEUserInfo);

        void onBbsListLoadFailed(int code, String message);

        void showBbsList(List<Bbs> bbsList);

        List<Bbs> getBbsList();

        void removeBbsItem(int position);

        void onRoomCreated(RoomInfo roomInfo);

        void onRoomMerged(RoomInfo roomInfo);

        void onRoomLoaded(RoomInfo roomInfo);

        void onRoomNameUpdated(RoomInfo roomInfo);
    }

    /**
     * deleteBbs and likeBbs carry the post with its position, deleteComment the comment with its
     * position. Room join and leave results come back as the RoomInfo.
     */
    public interface UserBbsView extends LoadListener {
        void loadBbsList(String direction);

        void manageUser(String action);

        void markLove(String toUid);

        void createRoom();

        void updateRoomName(String roomId, String roomName);

        void updateRoom(RoomInfo roomInfo);

        void mergeRoom(RoomInfo roomInfo);

        void loadUserInfo();

        void updatePrivacy(int bbsId, BbsPrivacy bbsPrivacy, int position);

        void removeFans(int uid);

        void markNoLove(String toUid);

        void deleteComment(int position, Comment comment);

        void deleteBbs(Bbs bbs, int position);

        void likeBbs(Bbs bbs, int position);
    }
}
