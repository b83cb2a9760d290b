package cc.cybenia.im.client.command;

/** A page of the user's friends (A22). */
public class FriendInfoReturn extends SynReturn {
}
