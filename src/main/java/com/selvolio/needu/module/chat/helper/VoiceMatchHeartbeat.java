/*
 * Singleton that sends a MATCH_VOICE_HEART custom room message every five seconds while running.
 * init stores the message content and the service; start launches a daemon java.util.Timer that
 * fires immediately and then every interval; stop cancels it. Sends are skipped until init has
 * supplied both values, so starting before init runs the timer without sending.
 */
package com.selvolio.needu.module.chat.helper;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceMatchHeartbeat {

    /**
     * Period between heartbeats; the first one goes out with no delay.
     */
    private static long INTERVAL_MS = 5 * 1000;

    private String content;
    private Timer timer;
    private TimerTask task;
    private VoiceMatchService service;

    private boolean running = false;

    private static class InstanceHolder {
        private static final VoiceMatchHeartbeat INSTANCE
                = new VoiceMatchHeartbeat();
    }

    public static VoiceMatchHeartbeat getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private VoiceMatchHeartbeat() {
    }

    public void init(String seq, VoiceMatchService service) {
        this.content = seq;
        this.service = service;
    }

    /**
     * Repeated starts are no-ops. init can still be called while running, and the next tick uses
     * the new content and service.
     */
    public void start() {
        if (running) {
            return;
        }
        // A daemon timer thread does not keep the JVM alive. Heartbeats run on this timer thread,
        // not on the main thread.
        timer = new Timer(true);
        task = new HeartbeatTask();
        timer.schedule(task, 0, INTERVAL_MS);
        running = true;
    }

    public class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            sendHeartbeat();
        }
    }

    /**
     * Reads content and service on the timer thread each tick.
     */
    private void sendHeartbeat() {
        if (content == null || service == null) {
            return;
        }
        GameUCMessageCustom.VoiceMatchHeart data = new GameUCMessageCustom.VoiceMatchHeart();
        data.content = content;

        GameUCMessageCustom<GameUCMessageCustom.VoiceMatchHeart> mcMsg = new GameUCMessageCustom<>();
        mcMsg.setData(data);
        mcMsg.setType("MATCH_VOICE_HEART");
        mcMsg.setSeq(0);

        GameUCMessageRoom messageRoom = new GameUCMessageRoom();
        messageRoom.setUid(UserSession.getUid());
        messageRoom.setContent(JSONObject.toJSONString(mcMsg));
        messageRoom.setName(UserSession.getNickname());
        messageRoom.setMessageType(101);
        service.dispatchRoomMessage(messageRoom);
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why start always creates a new one.
     * content and service are kept after stop.
     */
    public void stop() {
        if (!running) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        task = null;
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

}
