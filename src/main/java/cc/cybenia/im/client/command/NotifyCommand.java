package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/** A school notice (action 03): its title and the notice as JSON. */
public class NotifyCommand extends Command {
    private String msg;
    private String json;

    public String getMsg() {
        return msg;
    }

    public String getJson() {
        return json;
    }
}
