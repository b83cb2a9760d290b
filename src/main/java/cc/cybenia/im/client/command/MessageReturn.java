package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/**
 * The server's answer to a MessageCommand (A02): status 1 delivered, 2 the sender is not a member
 * of the group, 0 the sender or receiver is disabled.
 */
public class MessageReturn extends Command {
    private String msgid;
    private int status;
    private long time;

    public String getMsgid() {
        return msgid;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }
}
