package cc.cybenia.im.client;

import cc.cybenia.im.client.command.AuthCommand;
import cc.cybenia.im.client.command.AuthReturn;
import cc.cybenia.im.client.command.FriendInfoCommand;
import cc.cybenia.im.client.command.FriendInfoReturn;
import cc.cybenia.im.client.command.GroupInfoCommand;
import cc.cybenia.im.client.command.GroupInfoReturn;
import cc.cybenia.im.client.command.GroupMemberReturn;
import cc.cybenia.im.client.command.InfoReturn;
import cc.cybenia.im.client.command.MessageCommand;
import cc.cybenia.im.client.command.MessageReturn;
import cc.cybenia.im.client.command.NotifyCommand;
import cc.cybenia.im.client.command.UserInfoCommand;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * One frame of the chat protocol: a JSON object on one line, whose "action" names the command.
 * The client sends 01 (auth), 02 (message), 20 (user info), 21 (group info) and 22 (contact sync);
 * the server answers A01, A02, A20 (user or group info), A22/A23/A24 (friends, groups, members)
 * and pushes 02 (a message), 03 (a notice) and 22 (the contacts changed).
 */
public class Command {
    private static final Gson GSON = new Gson();
    private static final Map<String, Class<? extends Command>> TYPES = new HashMap<String, Class<? extends Command>>();

    static {
        TYPES.put("01", AuthCommand.class);
        TYPES.put("A01", AuthReturn.class);
        TYPES.put("02", MessageCommand.class);
        TYPES.put("A02", MessageReturn.class);
        TYPES.put("03", NotifyCommand.class);
        TYPES.put("20", UserInfoCommand.class);
        TYPES.put("21", GroupInfoCommand.class);
        TYPES.put("A20", InfoReturn.class);
        TYPES.put("22", FriendInfoCommand.class);
        TYPES.put("A22", FriendInfoReturn.class);
        TYPES.put("A23", GroupInfoReturn.class);
        TYPES.put("A24", GroupMemberReturn.class);
    }

    protected String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** The frame of this command, without the line end. */
    public String encode() {
        return GSON.toJson(this);
    }

    /** The command of a frame, or null when its action is unknown. */
    public static Command decode(String line) {
        JsonObject o = JsonParser.parseString(line).getAsJsonObject();
        Class<? extends Command> type = o.has("action") ? TYPES.get(o.get("action").getAsString()) : null;
        return type == null ? null : GSON.fromJson(o, type);
    }
}
