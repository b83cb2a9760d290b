package cc.cybenia.android.im.db;

import cc.cybenia.android.im.UserInfo;

import java.io.Serializable;

/**
 * One conversation of the session list, a row of the "session" table: the other side (to, with
 * method "msg" or "gmsg"), the last message's text and time, and the unread count.
 */
public class ChatSession implements Serializable {
    public String method;
    public String to;
    public String text;
    public long time;
    public int type;
    public int unread;
    public UserInfo info;
    /** A message found in this conversation by a search; not stored. */
    public Msg msg;
}
