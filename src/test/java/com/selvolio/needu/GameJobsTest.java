package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.ui.MUCChat;
import com.selvolio.needu.module.chat.ui.MyDraw;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.PasswordInputEdt;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.game.ui.UndercoverActivity;
import com.selvolio.needu.module.game.ui.UndercoverRoomActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Multiplayer games and undercover. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private static int phones = 0;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @After
    public void close() {
        closeAll();
    }

    private static String phone() {
        return "1330001" + String.format("%04d", ++phones);
    }

    private static JSONObject spyRoomOf(long uid) {
        return TestServer.server.getStore().first("spyroom", r -> r.getJSONArray("members").toString().contains("\"uid\":" + uid));
    }

    /** The IM messages waiting for the user at the relay. */
    private static String polled(long uid) {
        try {
            return TestServer.relay("poll", new JSONObject().fluentPut("uid", uid).fluentPut("since", 0).fluentPut("wait", 0)).toJSONString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The newest dialog showing that view. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    @Test
    public void drawGameRoomJoinedFromTheHall() throws Exception {
        long host = TestServer.newUser(phone(), "画画高手").getLongValue("uid");
        String roomId = TestServer.call("room.put", host, "gameType", "draw").getString("key");
        TestServer.call("room.create", host, "room_type", "2", "room_name", "你画我猜");   // the hall lists a game row (room_type 2)
        long me = TestServer.signIn(phone(), "猜画的人").getLongValue("uid");

        Activity main = RoomJobsTest.startApp();
        View[] draw = new View[1];
        assertTrue("no game row in the hall", TestServer.idleUntil(() -> (draw[0] = main.findViewById(R.id.ly_item_game_draw)) != null, 30));
        draw[0].performClick();   // the hall's draw-and-guess game: put in the room, the hall opens its group chat
        Activity chat = open(MUCChat.class, next(MUCChat.class));
        assertTrue(TestServer.server.getStore().get("gameroom", Long.parseLong(roomId)).getJSONArray("members").contains(me));
        assertTrue(text(chat) + "; " + toast(), shows(chat, "游戏房" + roomId, 30));
        ((EditText) chat.findViewById(R.id.txtMessage)).setText("我猜是苹果");
        click(chat, R.id.btnSendMessage);
        assertTrue("the other player got no text", TestServer.idleUntil(() -> polled(host).contains("我猜是苹果"), 30));
    }

    @Test
    public void undercoverLobbyCreatesARoom() throws Exception {
        long me = TestServer.signIn(phone(), "卧底房主").getLongValue("uid");
        Activity lobby = open(UndercoverActivity.class);
        click(lobby, R.id.ibtn_undercover_create);
        click(dialogWith(R.id.tv_create_room_dialog_submit), R.id.tv_create_room_dialog_submit);
        next(UndercoverRoomActivity.class);
        JSONObject room = spyRoomOf(me);
        assertTrue("no room of mine", room != null && room.getLongValue("owner") == me);
    }

    @Test
    public void undercoverPasswordBoxTakesTheKeyboardAgain() throws Exception {
        TestServer.signIn(phone(), "卧底锁房");
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);   // the user taps, as on a phone
        Activity lobby = open(UndercoverActivity.class);
        click(lobby, R.id.ibtn_undercover_create);
        Dialog create = dialogWith(R.id.tv_create_room_dialog_submit);
        click(create, R.id.ct_dialog_pwd_switch);   // the password box shows and takes the keyboard
        PasswordInputEdt box = create.findViewById(R.id.et_dialog_password);
        box.setFocus(false);
        box.setFocus(true);
        assertTrue(box.isFocused());
    }

    @Test
    public void undercoverRoomJoinAndReady() throws Exception {
        long host = TestServer.newUser(phone(), "卧底老手").getLongValue("uid");
        String roomId = TestServer.call("spy.room.create", host, "total_cnt", "6", "spy_cnt", "1").getJSONObject("data").getString("room_id");
        long me = TestServer.signIn(phone(), "新玩家").getLongValue("uid");
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        Activity lobby = open(UndercoverActivity.class);
        click(lobby, R.id.ibtn_undercover_search);   // join by the room's number
        Dialog search = dialogWith(R.id.et_undercover_dialog_roomid);
        ((EditText) search.findViewById(R.id.et_undercover_dialog_roomid)).setText(roomId);
        clickText(search.getWindow().getDecorView(), app().getString(R.string.sure));
        Intent page = next(UndercoverRoomActivity.class);
        assertEquals(host, spyRoomOf(me).getLongValue("owner"));
        bindableService(UndercoverService.class, new Intent(app(), UndercoverService.class)
                .putExtra(UndercoverRoomActivity.GAME_UC_EXTRA, page.getSerializableExtra(UndercoverRoomActivity.GAME_UC_EXTRA)));
        Activity room = open(UndercoverRoomActivity.class, page);
        assertTrue(text(room), shows(room, "卧底老手", 30));   // the members' seats
        click(room, R.id.undercover_action_state);   // ready
        assertTrue("not ready at the server; " + toast(), TestServer.idleUntil(() -> spyRoomOf(me).getJSONArray("members").toString()
                .contains("\"uid\":" + me + ",") && spyRoomOf(me).getJSONArray("members").stream()
                .anyMatch(m -> ((JSONObject) m).getLongValue("uid") == me && ((JSONObject) m).getIntValue("ready") == 1), 30));
        ((EditText) room.findViewById(R.id.input_text)).setText("我不是卧底");   // talking in the room
        click(room, R.id.input_btn_send_message);
        assertTrue(listed(room.getWindow().getDecorView()), TestServer.idleUntil(() -> listed(room.getWindow().getDecorView()).contains("新玩家|我不是卧底|"), 10));
        View emoji = room.findViewById(R.id.emoji_ly);   // the emoji panel, closed by a touch on the messages, opens again
        click(room, R.id.input_btn_face);
        assertTrue("no emoji panel", TestServer.idleUntil(emoji::isShown, 2));
        long t = SystemClock.uptimeMillis();
        room.findViewById(R.id.undercover_messages).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue("the panel stayed open", !emoji.isShown());
        click(room, R.id.input_btn_face);
        assertTrue("the face button did not open the panel again", TestServer.idleUntil(emoji::isShown, 2));
    }

    @Test
    public void drawAndGuessDrawsAndSends() throws Exception {
        Activity chat = ChatJobsTest.loverChat(phone(), phone());
        String me = UserSession.getUidString(), friend = String.valueOf(chat.getIntent().getIntExtra("friendUid", 0));
        View menu = chat.getWindow().getDecorView().findViewWithTag("caiCai");   // the chat's game menu: draw
        menu.performClick();   // the first time a guide shows; a tap hides it
        click(chat, R.id.use_guide_layout);
        menu.performClick();
        Intent asked = next(MyDraw.class);
        Activity draw = open(MyDraw.class, asked);
        assertTrue(text(draw), TestServer.idleUntil(() -> !text(draw).isEmpty() && TestServer.server.getStore()
                .first("user", u -> u.containsKey("draw_i")) != null, 30));
        View canvas = draw.findViewById(R.id.canvas);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 80, 0));
        click(draw, R.id.right_btn);   // 发送
        shadowOf(chat).receiveResult(asked, shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());
        assertTrue("the friend got no drawing; " + toast(), TestServer.idleUntil(() -> {
            try {
                return ChatJobsTest.sentMessages(me, friend).stream().anyMatch(m -> m.getItemType() == Message.IMItemType.ITEM_TYPE_GUESS_DRAW);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30));
    }

    @Test
    public void undercoverLockedRoomAsksForItsPassword() throws Exception {   // A locked room
        long host = TestServer.newUser(phone(), "锁房主").getLongValue("uid");
        String roomId = TestServer.call("spy.room.create", host, "total_cnt", "6", "spy_cnt", "1", "pwd", "1234").getJSONObject("data").getString("room_id");
        long me = TestServer.signIn(phone(), "敲门人").getLongValue("uid");
        Activity lobby = open(UndercoverActivity.class);
        click(lobby, R.id.ibtn_undercover_search);
        Dialog search = dialogWith(R.id.et_undercover_dialog_roomid);
        ((EditText) search.findViewById(R.id.et_undercover_dialog_roomid)).setText(roomId);
        clickText(search.getWindow().getDecorView(), app().getString(R.string.sure));

        // refused without the password: the password dialog asks; a wrong one is refused again
        TestServer.idleUntil(() -> dialogWith(R.id.et_password) != null, 30);
        Dialog password = dialogWith(R.id.et_password);
        ((EditText) password.findViewById(R.id.et_password)).setText("9999");
        clickText(password.getWindow().getDecorView(), app().getString(R.string.sure));
        TestServer.idleUntil(() -> false, 2);
        assertTrue("joined with a wrong password", spyRoomOf(me) == null);
        password = dialogWith(R.id.et_password);
        ((EditText) password.findViewById(R.id.et_password)).setText("1234");
        clickText(password.getWindow().getDecorView(), app().getString(R.string.sure));
        next(UndercoverRoomActivity.class);
        assertEquals(host, spyRoomOf(me).getLongValue("owner"));
    }
}
