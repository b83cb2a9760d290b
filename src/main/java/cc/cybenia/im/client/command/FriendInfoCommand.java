package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/**
 * Asks for the contacts changed after lastSyn (action 22): type 0 friends, 1 groups, 2 the members
 * of groupId. Pushed by the server, it says the contacts changed.
 */
public class FriendInfoCommand extends Command {
    private long lastSyn;
    private int type;
    private String groupId;

    public long getLastSyn() {
        return lastSyn;
    }

    public void setLastSyn(long lastSyn) {
        this.lastSyn = lastSyn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
