/*
 * Drives a voice-call screen by binding to VoiceChatService and relaying the view's actions to it.
 * start reads a call-state snapshot from the launching Intent and requests the binding. The binder
 * only arrives later in onServiceConnected, so the handleIntent call in start returns early and
 * the real update happens once the connection is made. handleIntent refreshes the view from the
 * Intent, or from the service's own call info when the Intent has none. A one-second timer redraws
 * the elapsed time while the session status is 2. Lifecycle hooks start and cancel that timer, and
 * destroy unbinds and drops the view.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvolio.needu.common.customized.CountdownTimer;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.chat.contract.VoiceCallContract;
import com.selvolio.needu.module.chat.service.VoiceChatService;

/**
 * 语音聊天Presenter
 */

public class VoiceChatPresenter2 implements VoiceCallContract.Presenter {

    private VoiceCallContract.View2 view;
    /**
     * Latest call snapshot. It is replaced on each handled non-notification Intent and read by the
     * timer and by the mic and speaker toggles.
     */
    private VoiceChatPresenter.VoiceCallState session;
    private VoiceChatService.LocalBinder serviceBinder;
    private boolean connected;
    /**
     * True from the bindService request onward, so destroy unbinds even if the connection never
     * completed.
     */
    private boolean bound;
    // 每秒刷新一次通话时长
    private CountdownTimer timer = new CountdownTimer(Long.MAX_VALUE, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Draws only for status 2 with a start time above 1000. The shown duration is the time
            // since startTime; a startTime 65000 ms in the past passes 65000 to the formatter.
            if (view != null && session != null && session.startTime() > 1000L && session.status() == 2) {
                view.showCallState(2, DateTimeUtils.formatMinutesSeconds(System.currentTimeMillis() - session.startTime()), true);
            }
        }

        @Override
        public void onReset() {

        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {


        }
    };

    public VoiceChatPresenter2(VoiceCallContract.View2 view) {
        this.view = view;
    }


    @Override
    public void start() {

        session = (VoiceChatPresenter.VoiceCallState) view.getIntent().getSerializableExtra("update");
        Intent service = new Intent(view.getContext(), VoiceChatService.class);
        view.getContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        // Marked right after the request, not on connection, so it pairs with the unbindService
        // call in destroy.
        bound = true;
        // On the first start serviceBinder is still null, so this returns at once;
        // onServiceConnected repeats it with the view's Intent.
        handleIntent(view.getIntent());
        timer.start();
    }

    public void onCreate() {

    }

    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

        handleIntent(intent);
    }

    @Override
    public void onResume() {
        if (serviceBinder != null) {
            // Both here and on connection the service is asked to dismiss its call UI while this
            // screen is in front; onStop instead asks it to refresh its call state.
            serviceBinder.getService().dismissCallUi();
        }
        timer.start();
    }

    @Override
    public void onStop() {
        timer.cancel();
        if (serviceBinder != null) {
            serviceBinder.getService().refreshCallState();
        }
    }

    public void onDestroy() {

    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void destroy() {
        // Unbind if a binding was requested and stop the timer. The view is cleared last, so onTick
        // stops drawing after this.
        if (bound) {
            view.getContext().unbindService(serviceConnection);
            bound = false;
        }
        timer.cancel();

        view = null;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            connected = true;
            serviceBinder = (VoiceChatService.LocalBinder) service;
            serviceBinder.getService().dismissCallUi();
            // Re-runs the Intent handling that start could not finish before the binder existed.
            handleIntent(view.getIntent());
        }

        public void onServiceDisconnected(ComponentName className) {
            connected = false;
        }
    };

    private void handleIntent(Intent intent) {

        if (serviceBinder == null)
            return;

        // A missing type extra defaults to 1, which takes the call-update path below. Only type 0
        // is a plain notification: it sets the hint and leaves the session untouched.
        int type = intent.getIntExtra("type", 1);

        if (type == 0) {
            String notification = intent.getStringExtra("notification");
            view.setHint(notification);
            return;
        }

        session = (VoiceChatPresenter.VoiceCallState) intent.getSerializableExtra("update");
        // Without an update extra, the service's current call info is used instead.
        if (session == null) {
            VoiceChatService service = serviceBinder.getService();
            session = service.getCallInfo();
        }

        view.setCallInfo(session.getRoomType(), session.getMemberCount());
        switch (session.status()) {

            case 2:
                view.setUid(session.getUid());
                view.setParticipants(true, session.getMembers());
                timer.start();
                break;
            case 3:
                view.setUid(session.getUid());
                view.showCallState(3, "等待其他成员加入", false);
                view.setParticipants(true, session.getMembers());

                break;
            case 4:
                view.setUid(session.getUid());
                view.finishAfterDelay("家族连麦结束");
                break;
            default:
                break;
        }
    }

    @Override
    public void setMicEnabled(boolean open) {

        // Mic and speaker changes are ignored unless the session status is 2 and the service is
        // bound.
        if (session.status() != 2) {
            return;
        }
        if (serviceBinder == null) {
            return;
        }
        serviceBinder.getService().setMicEnabled(open);
    }

    @Override
    public void setSpeakerEnabled(boolean open) {

        if (session.status() != 2) {
            return;
        }
        if (serviceBinder == null) {
            return;
        }
        serviceBinder.getService().setSpeakerEnabled(open);
    }

    @Override
    public void hangUp() {
        // The timer is cancelled before the binder check, so hanging up stops the duration display
        // even when no service is bound.
        timer.cancel();
        if (serviceBinder == null) {
            return;
        }
        serviceBinder.getService().handleHangUp();
    }

    @Override
    public void joinRoom() {
        if (serviceBinder == null) {
            return;
        }
        // The room joined is the one stored in the current session.
        serviceBinder.getService().joinRoom(session.getRoomId());
    }

    @Override
    public void decline() {
        if (serviceBinder == null) {
            return;
        }
        serviceBinder.getService().declineCall();
    }

    @Override
    public void sendCallBroadcast() {

        if (serviceBinder != null) {
            serviceBinder.getService().sendCallBroadcast();
        }
    }
}
