/*
 * Tracks outgoing messages until their return arrives, resending them and failing those that
 * outlive the timeout. add registers a message by id, remove drops it when its MessageReturn comes
 * back, and a timer task polls every 100 ms while started. stopResend cancels polling and, after
 * 60 seconds, fails every message still pending, unless startResend cancels that wait first.
 */
package cc.cybenia.android.im.service;

import cc.cybenia.im.client.command.MessageCommand;
import cc.cybenia.im.client.command.MessageReturn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class ResendService {
    private static final long RESEND_PERIOD = 6000;
    private Map<String, SendMsg> sending = new ConcurrentHashMap<>();
    private IMService service;
    private Timer timer = new Timer();
    private TimerTask resendTask;
    private TimerTask waitTask;
    protected static final long SEND_TIMEOUT = 60000;

    static class SendMsg {
        long lastSend;
        MessageCommand msg;
    }

    public synchronized void startResend(final IMService service) {
        this.service = service;
        if (waitTask != null) {
            waitTask.cancel();
            waitTask = null;
        }
        resendTask = new TimerTask() {
            @Override
            public void run() {
                final long now = System.currentTimeMillis();
                // The concurrent map's view allows removing entries inside this loop without
                // ConcurrentModificationException.
                for (SendMsg e : sending.values()) {
                    // Age is measured from the message's own time, not from when it was added; for
                    // example, a message timed 61 s ago fails on the next tick.
                    if (now - e.msg.getTime() > SEND_TIMEOUT) {
                        sending.remove(e.msg.getMsgid());
                        service.sendFailed(e.msg);
                    } else if (now - e.lastSend > RESEND_PERIOD) {
                        e.lastSend = now;
                        service.client.send(e.msg);
                    }
                }
            }
        };
        timer.schedule(resendTask, 0, 100);
    }

    public synchronized void stopResend() {
        if (resendTask != null) {
            waitTask = new TimerTask() {
                @Override
                public void run() {
                    // copy before clearing, values() is a live view
                    Collection<SendMsg> list = new ArrayList<>(sending.values());
                    sending.clear();
                    for (SendMsg e : list) {
                        service.sendFailed(e.msg);
                    }
                }
            };
            timer.schedule(waitTask, SEND_TIMEOUT);
            resendTask.cancel();
            resendTask = null;
        }
    }

    public void add(MessageCommand msg) {
        SendMsg e = new SendMsg();
        e.lastSend = System.currentTimeMillis();
        e.msg = msg;
        sending.put(msg.getMsgid(), e);
    }

    public void remove(MessageReturn msg) {
        sending.remove(msg.getMsgid());
    }
}
