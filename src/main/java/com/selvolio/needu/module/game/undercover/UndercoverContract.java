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
     * Most callbacks pass the service binder so the presenter reads players from it rather than
     * from stored state.
     */
    public interface Presenter extends LoadListener {

        void onGameUpdated(GameUC game);

        void onPlayerChanged(UndercoverService.ServiceBinder binder);

        void onPlayerStateChanged(UndercoverService.ServiceBinder binder, int index);

        void onPlayerRoleChanged(UndercoverService.ServiceBinder binder, UndercoverRoomCreator.RoomConfig roomConfig);

        void onPlayerSpoke(UndercoverService.ServiceBinder binder, String uid, int time);

        void onPlayerRemoved(UndercoverService.ServiceBinder binder);

        void onPlayerIndexChanged(UndercoverService.ServiceBinder binder, int round);

        void onRoundEnded();

        void onPlayerVoted(UndercoverService.ServiceBinder binder, int index);

        void onPlayerKicked(UndercoverService.ServiceBinder binder, int index);

        void bindView();

        void unbindView();
    }

    /**
     * The view hands out the service binder via getService and reports its current state and
     * player count on request.
     */
    public interface View2 extends BaseView<Presenter> {

        UndercoverService.ServiceBinder getService();

        void showWaiting();

        void showStatus(int gameState, String content);

        void showStart();

        void showMembers2(List<GameUCMember> members);

        void showWaiting2();

        void showResult();

        int getState();

        int getPlayerCount();
    }
}
