package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/** Asks for a user's name and picture (action 20); answered by an InfoReturn. */
public class UserInfoCommand extends Command {
    private String user;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
