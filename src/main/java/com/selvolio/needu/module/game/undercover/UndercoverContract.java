package com.selvolio.needu.module.game.undercover;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.model.GameUCMember;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;

import java.util.List;

/**
 * This pairs the undercover room screen with its presenter.
 */
public class UndercoverContract {

    /**
     * Most methods pass the service binder so the presenter reads players from it rather than
     * from stored state.
     */
    public interface Presenter extends LoadListener {

        void arrangeMembersBySeat(GameUC game);

        void startGame(UndercoverService.ServiceBinder binder);

        void setReady(UndercoverService.ServiceBinder binder, int type);

        void editRoom(UndercoverService.ServiceBinder binder, UndercoverRoomCreator.RoomConfig roomConfig);

        void sendVote(UndercoverService.ServiceBinder binder, String voteUid, int type);

        void endSpeak(UndercoverService.ServiceBinder binder);

        void sendSpeakType(UndercoverService.ServiceBinder binder, int speakType);

        void loadMembers();

        void sendVoiceType(UndercoverService.ServiceBinder binder, int voiceType);

        void kickPlayer(UndercoverService.ServiceBinder binder, int uid);

        void bindView();

        void unbindView();
    }

    /**
     * The view hands out the service binder via getService and reports its room id and room
     * state on request.
     */
    public interface View2 extends BaseView<Presenter> {

        UndercoverService.ServiceBinder getService();

        void showWaiting();

        void showStatus(int gameState, String content);

        void showStart();

        void updateMembers(List<GameUCMember> members);

        void showWaiting2();

        void showResult();

        int getRoomId();

        int getRoomState();
    }
}
