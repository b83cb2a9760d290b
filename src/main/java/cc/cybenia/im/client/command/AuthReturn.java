package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/** The answer to an AuthCommand (A01): result 1 is logged in; servers lists the chat servers. */
public class AuthReturn extends Command {
    private int result;
    private String sessionId;
    private String servers;
    private String reason;

    public int getResult() {
        return result;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getServers() {
        return servers;
    }

    public String getReason() {
        return reason;
    }
}
