/*
 * Contract that a game room screen offers to other code. It gives read-only access to the game,
 * its members, its state, its room id and whether the user owns the room, three ways to send a
 * message (text, room and custom), and calls that start voting, start, end or exit the game, or
 * show the rules and settings.
 */
package com.selvolio.needu.module.game.ui;

import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.model.GameUCMember;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;

import java.util.List;

public interface UndercoverRoomView {

    // Properties.

    GameUC getGame();
    List<GameUCMember> getMembers();

    int getState();
    int getRoomId();

    boolean isOwner();

    // Message.

    void sendTextMessage(String message, String currency);

    void sendRoomMessage(GameUCMessageRoom message);

    void sendCustomMessage(GameUCMessageCustom message);

    // Actions.

    void updateState(int state);

    void startVoting();

    void startGame();

    void endGame();

    void exitRoom();

    // Views.

    void showRule();

    void showSettings();
}
