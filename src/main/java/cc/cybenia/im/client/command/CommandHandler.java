/*
 * Routes each decoded frame to a hook chosen by its runtime type. ConnectManager sends authCommand
 * first on each connection, calls handle for every frame on its reading thread, and calls
 * beforeClose once the socket ends. Subclasses must supply the login fields and the message
 * storage. The other hooks do nothing unless they are overridden.
 */
package cc.cybenia.im.client.command;

import cc.cybenia.im.client.Command;
import cc.cybenia.im.client.ConnectManager;

import java.util.Collection;
import java.util.Collections;

/** What the app does with each frame the server sends; ConnectManager calls handle for each. */
public abstract class CommandHandler {

    /**
     * A frame whose class has no branch here, such as an AuthCommand, UserInfoCommand or
     * GroupInfoCommand the server echoes, is dropped without any call.
     */
    public void handle(ConnectManager cm, Command c) {
        if (c instanceof AuthReturn) {
            onAuthReturn(cm, (AuthReturn) c);
        } else if (c instanceof MessageCommand) {
            // A pushed message is wrapped in a one-element list, so the same store method serves
            // single and batched messages.
            store(Collections.singletonList((MessageCommand) c));
        } else if (c instanceof MessageReturn) {
            onMessageReturn(cm, (MessageReturn) c);
        } else if (c instanceof NotifyCommand) {
            onNotifyCommand(cm, (NotifyCommand) c);
        } else if (c instanceof FriendInfoCommand) {
            onFriendInfoCommand(cm, (FriendInfoCommand) c);
        } else if (c instanceof FriendInfoReturn) {
            onFriendInfoReturn(cm, (FriendInfoReturn) c);
        } else if (c instanceof GroupInfoReturn) {
            onGroupInfoReturn(cm, (GroupInfoReturn) c);
        } else if (c instanceof GroupMemberReturn) {
            onGroupMemberReturn(cm, (GroupMemberReturn) c);
        } else if (c instanceof InfoReturn) {
            // Only type 1 counts as a group; 0 or any other value is stored as user info.
            if (((InfoReturn) c).getType() == 1) {
                storeGroupInfo((InfoReturn) c);
            } else {
                storeUserInfo((InfoReturn) c);
            }
        }
    }

    /** Keeps the server list, marks the connection logged in (result 1) and calls afterAuth. */
    protected void onAuthReturn(ConnectManager cm, AuthReturn r) {
        // A reply without servers leaves whatever cacheServers kept earlier.
        if (r.getServers() != null) {
            cacheServers(r.getServers());
        }
        // Any result but 1 marks the connection unauthenticated; for example, result 0 gives
        // setAuthed(false) and then afterAuth(false).
        cm.setAuthed(r.getResult() == 1);
        afterAuth(r.getResult() == 1);
    }

    /** The login frame sent first on every connection, filled by initAuthCommand. */
    public AuthCommand authCommand() {
        // A new frame is built for each call, so every reconnect sends fresh values from
        // initAuthCommand.
        AuthCommand c = new AuthCommand();
        // The action is set before the hook runs, so initAuthCommand only has to fill the login
        // fields.
        c.setAction("01");
        initAuthCommand(c);
        return c;
    }

    protected abstract void initAuthCommand(AuthCommand c);

    protected abstract void store(Collection<MessageCommand> msgs);

    protected void afterAuth(boolean result) {
    }

    protected void cacheServers(String servers) {
    }

    /** Called once the connection has closed. */
    public void beforeClose() {
    }

    protected void onMessageReturn(ConnectManager cm, MessageReturn r) {
    }

    protected void onNotifyCommand(ConnectManager cm, NotifyCommand c) {
    }

    protected void onFriendInfoCommand(ConnectManager cm, FriendInfoCommand fc) {
    }

    protected void onFriendInfoReturn(ConnectManager cm, FriendInfoReturn r) {
    }

    protected void onGroupInfoReturn(ConnectManager cm, GroupInfoReturn r) {
    }

    protected void onGroupMemberReturn(ConnectManager cm, GroupMemberReturn r) {
    }

    protected void storeUserInfo(InfoReturn ir) {
    }

    protected void storeGroupInfo(InfoReturn ir) {
    }
}
