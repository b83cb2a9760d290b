package cc.cybenia.im.client.command;

/** A page of the user's members of a group (A24). */
public class GroupMemberReturn extends SynReturn {
}
