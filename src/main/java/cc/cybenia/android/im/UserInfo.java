package cc.cybenia.android.im;

import java.io.Serializable;

/**
 * A user (type 0) or a group (type 1) of the chat: its id, name and picture. Screens hand it to
 * each other as the "info" extra.
 */
public class UserInfo implements Serializable {
    public String uid;
    public String name;
    public String pic;
    public int type;
    public int id;
}
