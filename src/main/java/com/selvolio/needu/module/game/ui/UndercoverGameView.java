/*
 * Contract for a screen that shows a running undercover game. It covers a countdown, member slots,
 * the current item, and one handler for each custom game message (start, words, speech, vote,
 * kick-out and result), plus toggles for waiting, closed-room and empty states.
 */
package com.selvolio.needu.module.game.ui;

import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.model.GameUCItem;
import com.selvolio.needu.module.game.model.GameUCMember;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;

import java.util.List;

public interface UndercoverGameView {

    // common.

    void runOnUiThread(Runnable action);

    void showCountdown(float value);
    void updateMember(int memberIndex, GameUCMember member);

    // actions.

    void showGame(GameUC game);
    void showItem(GameUCItem item);
    void showGameResult(GameUCMessageCustom.GameUCGameResult value);
    void showGameStart(GameUCMessageCustom.GameUCGameStart value);
    void showKickOut(GameUCMessageCustom.GameUCKickOut value);
    void showUserSpeak(GameUCMessageCustom.GameUCUserSpeak value);
    void showVote(GameUCMessageCustom.GameUCVote value);
    void showWords(GameUCMessageCustom.GameUCWords value);

    // views.

    void showMembers(List<GameUCMember> members);
    void showWaiting();
    void hideWaiting();
    void showRoomClosed();
    void showRuleDialog();

    void dismissDialogs();
    void showEmptyState();

    void clearMessages();
    void refreshView();

    void showRuleDialog2Hint();
    void showRoomClosedHint();
}
