package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/** Asks for a group's name and picture (action 21); answered by an InfoReturn of type 1. */
public class GroupInfoCommand extends Command {
    private String groupid;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
