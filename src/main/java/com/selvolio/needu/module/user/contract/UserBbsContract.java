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
     * Presenter for a user's post list, its comments and rooms. Page and total are kept through
     * paired setters and getters; setFlag, setMode and updatePrivacy all carry a tabIndex.
     */
    public interface UserBbsPresenter extends BaseView<UserBbsView> {
        WEUserInfo getUserInfo();

        int getPage();

        void onFansRemoved(int anInt);

        int getTotal();

        void searchBbs(String data);

        void setMode(int tabIndex);

        void setPage(int anInt);

        void setFlag(int position, boolean key, int tabIndex);

        void updateText(int position, String result);

        void addComment(int position, Comment comment);

        void saveUserInfo(WEUserInfo wEUserInfo);

        void updateComment(int position, String commentContent);

        void showBbsList(List<Bbs> bbsList);

        List<Bbs> getBbsList();

        void removeBbsItem(int position);

        void onRoomCreated(RoomInfo roomInfo);

        void onRoomMerged(RoomInfo roomInfo);

        void onRoomLoaded(RoomInfo roomInfo);

        void onRoomNameUpdated(RoomInfo roomInfo);
    }

    /**
     * onBbsRemoved and likeBbs carry the post with a position or size, deleteComment the
     * comment with its position. Room join and leave results come back as the RoomInfo.
     */
    public interface UserBbsView extends LoadListener {
        void loadBbsList(String data);

        void onToast(String message);

        void markLove(String message);

        void createRoom();

        void onUserUpdated(String commentContent, String data);

        void onRoomJoined(RoomInfo roomInfo);

        void mergeRoom(RoomInfo roomInfo);

        void loadUserInfo();

        void updatePrivacy(int anInt, BbsPrivacy bbsPrivacy, int tabIndex);

        void removeFans(int count);

        void markNoLove(String data);

        void deleteComment(int position, Comment comment);

        void onBbsRemoved(Bbs bbs, int position);

        void likeBbs(Bbs userBbs, int size);
    }
}
