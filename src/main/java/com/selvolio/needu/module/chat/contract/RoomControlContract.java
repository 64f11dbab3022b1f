/*
 * Declares the control contract for a live room. The view exposes its room id, activity, source,
 * RoomInfo and whether it is finishing or allows floating, and it shows loading, handles
 * responses, room changes, show and name states and seat refreshes. The presenter loads micro
 * users, opens the blacklist, reports the room, sends gifts, checks CP binding, updates and names
 * the room, and sets profile visibility.
 */
package com.selvolio.needu.module.chat.contract;

import android.os.Bundle;

import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.helper.DatingRoom;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.DatingRoom.RoomInfo2;

public class RoomControlContract {
    /**
     * RoomControlView extends RefreshContract typed with Object, so it carries whatever that
     * contract declares as well.
     */
    public interface RoomControlView extends RefreshContract<Object> {
        String getRoomId();

        boolean isContextFinish();

        BaseActivity getViewContext();

        BaseActivity getMContext();

        void showLoading();

        void hideLoading();

        int getSource();

        void onResponseSuccess(JSONObject response);

        RoomInfo getRoomInfo();

        void onRoomInfoChanged(RoomInfo roomInfo);

        void updateShowState(int state);

        void onRoomNameStateChecked(int state);

        boolean isFloatingAllowed();

        void refreshSeats();
    }

    public interface RoomControlContractPresenter extends LoadListener {
        void start();

        void stop();

        void loadMicroUsers();

        void openBlackList();

        void reportRoom();

        void sendGift(String userId, String portrait);

        void onCpBindCheck(Bundle extra);

        /**
         * The only presenter method here that returns a value: a GameUCMessageCustom built for the
         * given user id.
         */
        GameUCMessageCustom buildKickMessage(String userId);

        void updateRoomInfo(RoomInfo2 room);

        void submitRoomName(String roomName);

        void setProfileVisible(int visible);

        void checkRoomNameState(String roomName);
    }
}
