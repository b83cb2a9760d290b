package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/**
 * One page of a contact sync: the entries changed after the request's lastSyn, the new lastSyn to
 * ask with next, and the list they belong to (groupId). An empty page ends the sync.
 */
public abstract class SynReturn extends Command {
    private long lastSyn;
    private int type;
    private String groupId;
    private SynItem[] data = new SynItem[0];

    public long getLastSyn() {
        return lastSyn;
    }

    public int getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }

    public SynItem[] getData() {
        return data;
    }
}
