package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/**
 * A chat message (action 02), sent by the client and delivered by the server. method is "msg" to a
 * user or "gmsg" to a group; type 0 text, 1 image, 2 voice, 3 image and text; read 1 when read.
 */
public class MessageCommand extends Command {
    private String msgid;
    private String from;
    private String to;
    private String method;
    private String text;
    private long time;
    private int type;
    private int read;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
