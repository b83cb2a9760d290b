package cc.cybenia.android.im;

import cc.cybenia.android.im.db.Msg;

/**
 * What the screens ask of the chat service (IMService hands it out as its binder): log in and
 * out of the chat server, send messages, look up users and groups, sync the contact lists.
 */
public interface MessageSender {
    void send(Msg msg);

    void login(String user, String session);

    void logout();

    void query(UserInfo ui);

    boolean isNetworkOpen();

    UserInfo getInfo();

    void synFriends();

    void synGroups();

    void synGroupMembers(String groupId);
}
