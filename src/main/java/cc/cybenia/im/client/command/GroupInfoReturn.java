package cc.cybenia.im.client.command;

/** A page of the user's groups (A23). */
public class GroupInfoReturn extends SynReturn {
}
