/*
 * Holds the login frame's fields: user, session, device and appType. CommandHandler.authCommand
 * sets action 01 and lets its subclass fill the rest, and Command.encode turns the result into
 * JSON with Gson.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;

/** Logs the user in with the session that the school server's login gave (action 01). */
public class AuthCommand extends Command {
    private String user;
    private String session;
    private String device;
    /**
     * Gson leaves null strings out of the frame by default, but this primitive is always sent, as
     * 0 when never set.
     */
    private int appType;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}
