package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/** The name and picture of a user (type 0) or group (type 1) whose id is key (A20). */
public class InfoReturn extends Command {
    private String key;
    private String name;
    private String portrait;
    private int type;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getType() {
        return type;
    }
}
