package cc.cybenia.android.im.db;

import cc.cybenia.android.im.UserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * One chat message, a row of the "msg" table. method is "msg" (to a user) or "gmsg" (to a group);
 * type 0 is text; flag: 1 sending, 2 sent, 3 failed, 4 unread, 5 read.
 */
public class Msg implements Serializable, Comparable<Msg> {
    public int id;
    public String msgid;
    public String from;
    public String to;
    public String method;
    public String text;
    public long time;
    public int type;
    public int flag;
    public UserInfo info;
    /** Voice and file messages: the local file, with ",<seconds>" for voice. */
    public String localpath;

    // Shown only, parsed from the JSON text of a shared message; not stored.
    public String subject;
    public String url;
    public String textString;
    public String pic;
    public int format;
    public List<Msg> other;

    /** Oldest first: by time, then by row id. */
    @Override
    public int compareTo(Msg o) {
        if (time != o.time)
            return time < o.time ? -1 : 1;
        return id < o.id ? -1 : (id == o.id ? 0 : 1);
    }

    /** A new unique message id. */
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
