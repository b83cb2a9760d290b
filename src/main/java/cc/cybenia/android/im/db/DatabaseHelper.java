package cc.cybenia.android.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.service.Notify;
import cc.cybenia.im.client.command.SynItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * The chat database of one user ("im_<user>.db"): messages ("msg"), the conversation list
 * ("session", one row per method and other side, with the last text and the unread count), the
 * names and pictures of users and groups ("userinfo") and the contacts ("contact": friends and
 * groups under their groupid, group members with kind 2). Values always go in as parameters.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    /** Contact kinds. */
    static final int KIND_FRIEND = 0, KIND_GROUP = 1, KIND_MEMBER = 2;

    public interface Callback<T> {
        T exec(SQLiteDatabase db);
    }

    private final String user;
    /** The conversation shown on screen; its messages do not count as unread. */
    private UserInfo current;
    private final Map<String, UserInfo> infos = new HashMap<String, UserInfo>();
    /** Set to 0 by the contact sync when an update hit an existing row. */
    public int x;

    public DatabaseHelper(Context context, String user) {
        super(context, "im_" + user + ".db", null, VERSION);
        this.user = user;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table msg (id integer primary key autoincrement, msgid text, msgfrom text, msgto text,"
                + " method text, text text, time integer, type integer, flag integer, localpath text)");
        db.execSQL("create index msg_msgid on msg (msgid)");
        db.execSQL("create table session (method text, sto text, text text, time integer, type integer,"
                + " unread integer, flag integer, primary key (method, sto))");
        db.execSQL("create table userinfo (uid text, type integer, name text, pic text, primary key (uid, type))");
        db.execSQL("create table contact (id text, kind integer, groupid text, name text, pic text, phone text,"
                + " lastsyn text, primary key (id, kind, groupid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Runs callback in one transaction. */
    public synchronized <T> T exec(Callback<T> callback) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            T t = callback.exec(db);
            db.setTransactionSuccessful();
            return t;
        } finally {
            db.endTransaction();
        }
    }

    public static void close(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    /** Loads the known user and group names into memory. */
    public synchronized void cacheData() {
        Cursor c = null;
        try {
            c = getReadableDatabase().query("userinfo", new String[]{"uid", "type", "name", "pic"}, null, null, null, null, null);
            infos.clear();
            while (c.moveToNext()) {
                UserInfo info = new UserInfo();
                info.uid = c.getString(0);
                info.type = c.getInt(1);
                info.name = c.getString(2);
                info.pic = c.getString(3);
                infos.put(info.type + "_" + info.uid, info);
            }
        } finally {
            close(c);
        }
    }

    /** Forgets the caches and closes the database (on logout). */
    public synchronized void clean() {
        infos.clear();
        current = null;
        close();
    }

    // ---------------------------------------------------------------- messages

    public static void insertMsg(SQLiteDatabase db, Msg m) {
        ContentValues v = new ContentValues();
        v.put("msgid", m.msgid);
        v.put("msgfrom", m.from);
        v.put("msgto", m.to);
        v.put("method", m.method);
        v.put("text", m.text);
        v.put("time", m.time);
        v.put("type", m.type);
        v.put("flag", m.flag);
        v.put("localpath", m.localpath);
        m.id = (int) db.insert("msg", null, v);
    }

    /** Stores received messages that are not stored yet and updates their conversations. */
    public void insertMsg(Collection<Msg> msgs) {
        InsertMsgCallback cb = new InsertMsgCallback();
        cb.msgs = msgs;
        cb.info = current;
        cb.user = user;
        exec(cb);
    }

    /** Stores a message the user sends, and shows it as the conversation's last message. */
    public void insertSendMsg(final Msg msg) {
        exec(new Callback<Void>() {
            @Override
            public Void exec(SQLiteDatabase db) {
                insertMsg(db, msg);
                ChatSession s = findSession(user, msg);
                if (s != null)
                    insertSession(db, s);
                return null;
            }
        });
    }

    public synchronized void updateMsg(String msgid, long time, int flag) {
        ContentValues v = new ContentValues();
        v.put("time", time);
        v.put("flag", flag);
        getWritableDatabase().update("msg", v, "msgid = ?", new String[]{msgid});
    }

    public synchronized void updateMsg(Msg msg) {
        ContentValues v = new ContentValues();
        v.put("text", msg.text);
        v.put("time", msg.time);
        v.put("type", msg.type);
        v.put("flag", msg.flag);
        v.put("localpath", msg.localpath);
        getWritableDatabase().update("msg", v, "msgid = ?", new String[]{msg.msgid});
    }

    /** Keeps where a received voice or file message was downloaded to. */
    public synchronized void updateMsg_2(Msg msg) {
        ContentValues v = new ContentValues();
        v.put("localpath", msg.localpath);
        getWritableDatabase().update("msg", v, "msgid = ?", new String[]{msg.msgid});
    }

    public synchronized void deleteMsg(int id) {
        getWritableDatabase().delete("msg", "id = ?", new String[]{String.valueOf(id)});
    }

    /** The user's own messages still sending (1) or failed (3), oldest first. */
    public synchronized List<Msg> listUnsend() {
        return queryMsg("msgfrom = ? and flag in (1, 3)", new String[]{user}, "time asc", null);
    }

    /** The last size messages of the conversation with info before msg (all when msg is null), oldest first. */
    public synchronized List<Msg> listMsg(String user, UserInfo info, int size, Msg msg) {
        List<String> args = new ArrayList<String>();
        String where = conversation(user, info, args);
        if (msg != null) {
            where += " and (time < ? or (time = ? and id < ?))";
            args.add(String.valueOf(msg.time));
            args.add(String.valueOf(msg.time));
            args.add(String.valueOf(msg.id));
        }
        List<Msg> list = queryMsg(where, args.toArray(new String[args.size()]), "time desc, id desc", String.valueOf(size));
        Collections.reverse(list);
        return list;
    }

    /** The messages of the conversation with info (of every conversation when info is null) containing text. */
    public synchronized List<Msg> listMsg(String user, UserInfo info, String text) {
        List<String> args = new ArrayList<String>();
        String where = info == null ? "1 = 1" : conversation(user, info, args);
        where += " and type = 0 and text like ?";
        args.add("%" + text + "%");
        return queryMsg(where, args.toArray(new String[args.size()]), "time asc", null);
    }

    /** The messages of the conversation with info from msg (a search hit) on, oldest first. */
    public synchronized List<Msg> listMsg(String user, UserInfo info, Msg msg) {
        List<String> args = new ArrayList<String>();
        String where = conversation(user, info, args) + " and (time > ? or (time = ? and id >= ?))";
        args.add(String.valueOf(msg.time));
        args.add(String.valueOf(msg.time));
        args.add(String.valueOf(msg.id));
        return queryMsg(where, args.toArray(new String[args.size()]), "time asc, id asc", null);
    }

    private static String conversation(String user, UserInfo info, List<String> args) {
        if (info.type == 1) {
            args.add(info.uid);
            return "method = 'gmsg' and msgto = ?";
        }
        args.add(user);
        args.add(info.uid);
        args.add(info.uid);
        args.add(user);
        return "method = 'msg' and ((msgfrom = ? and msgto = ?) or (msgfrom = ? and msgto = ?))";
    }

    private List<Msg> queryMsg(String where, String[] args, String order, String limit) {
        List<Msg> list = new ArrayList<Msg>();
        Cursor c = null;
        try {
            c = getReadableDatabase().query("msg", new String[]{"id", "msgid", "msgfrom", "msgto", "method", "text",
                    "time", "type", "flag", "localpath"}, where, args, null, null, order, limit);
            while (c.moveToNext()) {
                Msg m = new Msg();
                m.id = c.getInt(0);
                m.msgid = c.getString(1);
                m.from = c.getString(2);
                m.to = c.getString(3);
                m.method = c.getString(4);
                m.text = c.getString(5);
                m.time = c.getLong(6);
                m.type = c.getInt(7);
                m.flag = c.getInt(8);
                m.localpath = c.getString(9);
                list.add(m);
            }
        } finally {
            close(c);
        }
        return list;
    }

    /** Whether msg belongs to another conversation than the one on screen. */
    public boolean isNotCurrent(Msg e) {
        UserInfo info = current;
        if (info == null)
            return true;
        if ("msg".equals(e.method))
            return !(user.equals(e.to) ? info.uid.equals(e.from) : info.uid.equals(e.to));
        if ("gmsg".equals(e.method))
            return !info.uid.equals(e.to);
        return true;
    }

    public void setCurrent(UserInfo info) {
        current = info;
    }

    // ---------------------------------------------------------------- sessions

    /** The conversation msg belongs to (the other user, or the group), or null for other methods. */
    public static ChatSession findSession(String user, Msg msg) {
        if (!"msg".equals(msg.method) && !"gmsg".equals(msg.method))
            return null;
        ChatSession s = new ChatSession();
        s.method = msg.method;
        s.to = "msg".equals(msg.method) && msg.to != null && msg.to.equals(user) ? msg.from : msg.to;
        s.text = msg.type == 3 ? cardSubject(msg.text) : msg.text;
        s.time = msg.time;
        s.type = msg.type;
        return s;
    }

    /** The subject of a card (a type-3 message, its text the card as JSON); the text itself when it has none. */
    private static String cardSubject(String text) {
        try {
            return new JSONObject(text).optString("subject", text);
        } catch (Exception e) {
            return text;
        }
    }

    /** Writes s as its conversation's last message; its unread count is added to the stored one. */
    public static void insertSession(SQLiteDatabase db, ChatSession s) {
        int unread = s.unread;
        Integer flag = null;
        Cursor c = null;
        try {
            c = db.query("session", new String[]{"unread", "flag"}, "method = ? and sto = ?", new String[]{s.method, s.to}, null, null, null);
            if (c.moveToFirst()) {
                unread += c.getInt(0);
                flag = c.isNull(1) ? null : c.getInt(1);
            }
        } finally {
            close(c);
        }
        ContentValues v = new ContentValues();
        v.put("method", s.method);
        v.put("sto", s.to);
        v.put("text", s.text);
        v.put("time", s.time);
        v.put("type", s.type);
        v.put("unread", unread);
        v.put("flag", flag);
        db.insertWithOnConflict("session", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Shows msg as the last message of its conversation; a msg with url "-100" (the last message
     * was deleted) empties the conversation's text.
     */
    public synchronized void updateSession(Msg msg) {
        ChatSession s = findSession(user, msg);
        if (s == null)
            return;
        ContentValues v = new ContentValues();
        v.put("text", "-100".equals(msg.url) ? "" : s.text);
        v.put("time", msg.time);
        v.put("type", msg.type);
        getWritableDatabase().update("session", v, "method = ? and sto = ?", new String[]{s.method, s.to});
    }

    /** All conversations, newest first, with their user or group info. */
    public synchronized List<ChatSession> listSession() {
        List<ChatSession> list = new ArrayList<ChatSession>();
        Cursor c = null;
        try {
            c = getReadableDatabase().query("session", new String[]{"method", "sto", "text", "time", "type", "unread"},
                    null, null, null, null, "time desc");
            while (c.moveToNext()) {
                ChatSession s = new ChatSession();
                s.method = c.getString(0);
                s.to = c.getString(1);
                s.text = c.getString(2);
                s.time = c.getLong(3);
                s.type = c.getInt(4);
                s.unread = c.getInt(5);
                s.info = findUserInfo(s.method, s.to);
                list.add(s);
            }
        } finally {
            close(c);
        }
        return list;
    }

    public synchronized void deleteSession(ChatSession s) {
        getWritableDatabase().delete("session", "method = ? and sto = ?", new String[]{s.method, s.to});
    }

    public synchronized void cleanUnread(ChatSession s) {
        ContentValues v = new ContentValues();
        v.put("unread", 0);
        getWritableDatabase().update("session", v, "method = ? and sto = ?", new String[]{s.method, s.to});
    }

    public synchronized void cleanUnread(UserInfo info) {
        if (info == null)
            return;
        ContentValues v = new ContentValues();
        v.put("unread", 0);
        getWritableDatabase().update("session", v, "method = ? and sto = ?",
                new String[]{info.type == 1 ? "gmsg" : "msg", info.uid});
    }

    /** The flag bits of the conversation with to (bit 0: no notices), null when none is stored. */
    public synchronized Integer getSessionFlag(String to) {
        Cursor c = null;
        try {
            c = getReadableDatabase().query("session", new String[]{"flag"}, "sto = ? and flag is not null",
                    new String[]{to}, null, null, null);
            return c.moveToFirst() ? c.getInt(0) : null;
        } finally {
            close(c);
        }
    }

    /** Keeps a school notice as a conversation of its type, its text being the notice as JSON. */
    public synchronized void saveNotify(Notify n) {
        ChatSession s = new ChatSession();
        s.method = n.type;
        s.to = n.type;
        s.time = System.currentTimeMillis();
        s.unread = 1;
        try {
            s.text = new ObjectMapper().writeValueAsString(n);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        insertSession(getWritableDatabase(), s);
    }

    // ---------------------------------------------------------------- users and groups

    /** The stored info of a user ("msg") or group ("gmsg"); one with only the id when none is stored. */
    public synchronized UserInfo findUserInfo(String method, String uid) {
        int type = "gmsg".equals(method) ? 1 : 0;
        UserInfo info = infos.get(type + "_" + uid);
        if (info == null) {
            info = new UserInfo();
            info.uid = uid;
            info.type = type;
        }
        return info;
    }

    public synchronized void storeUserInfo(UserInfo info) {
        ContentValues v = new ContentValues();
        v.put("uid", info.uid);
        v.put("type", info.type);
        v.put("name", info.name);
        v.put("pic", info.pic);
        getWritableDatabase().insertWithOnConflict("userinfo", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        infos.put(info.type + "_" + info.uid, info);
    }

    /** The friends and groups stored under groupId ("-1": the user's own list). */
    public synchronized List<Contact> listContacts(String groupId) {
        return queryContacts("kind in (0, 1) and groupid = ?", new String[]{groupId});
    }

    public synchronized List<Contact> listGroupsMember(String groupId) {
        return queryContacts("kind = 2 and groupid = ?", new String[]{groupId});
    }

    /** Removes a friend ("0") or a group ("1"). */
    public synchronized void deleteFriend(String kind, String id) {
        getWritableDatabase().delete("contact", "kind = ? and id = ?", new String[]{kind, id});
    }

    public synchronized void deleteGroupMember(String id, String groupId) {
        getWritableDatabase().delete("contact", "kind = 2 and id = ? and groupid = ?", new String[]{id, groupId});
    }

    private List<Contact> queryContacts(String where, String[] args) {
        List<Contact> list = new ArrayList<Contact>();
        Cursor c = null;
        try {
            c = getReadableDatabase().query("contact", new String[]{"id", "name", "pic", "phone"}, where, args,
                    null, null, "name asc");
            while (c.moveToNext()) {
                Contact con = new Contact();
                con.userId = c.getString(0);
                con.name = c.getString(1);
                con.pic = c.getString(2);
                con.phone = c.getString(3);
                list.add(con);
            }
        } finally {
            close(c);
        }
        return list;
    }

    /** Inserts or replaces one contact row. */
    synchronized void storeContact(int kind, String id, String groupId, String name, String pic, String phone, String lastSyn) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("kind", kind);
        v.put("groupid", groupId);
        v.put("name", name);
        v.put("pic", pic);
        v.put("phone", phone);
        v.put("lastsyn", lastSyn);
        getWritableDatabase().insertWithOnConflict("contact", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Updates one contact row; returns the number of rows changed (0: not stored yet). */
    synchronized int updateContact(int kind, String id, String groupId, String name, String pic, String phone) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("pic", pic);
        v.put("phone", phone);
        return getWritableDatabase().update("contact", v, "kind = ? and id = ? and groupid = ?",
                new String[]{String.valueOf(kind), id, groupId});
    }

    // ---------------------------------------------------------------- contact sync (IMService)

    public int updateFrineds(SynItem f, int type, String groupId) {
        return updateContact(KIND_FRIEND, f.getId(), groupId, f.getName(), f.getPortrait(), f.getPhone());
    }

    public void insertFriends(SynItem f, int type, String lastSyn, String groupId) {
        storeContact(KIND_FRIEND, f.getId(), groupId, f.getName(), f.getPortrait(), f.getPhone(), lastSyn);
    }

    public int updateGroup(SynItem g, int type, String groupId) {
        return updateContact(KIND_GROUP, g.getId(), groupId, g.getName(), g.getPortrait(), g.getPhone());
    }

    public void insertGroup(SynItem g, int type, String lastSyn, String groupId) {
        storeContact(KIND_GROUP, g.getId(), groupId, g.getName(), g.getPortrait(), g.getPhone(), lastSyn);
    }

    public int updateGroupMember(SynItem m, int type, String groupId) {
        return updateContact(KIND_MEMBER, m.getId(), groupId, m.getName(), m.getPortrait(), m.getPhone());
    }

    public void insertGroupMember(SynItem m, int type, String groupId) {
        storeContact(KIND_MEMBER, m.getId(), groupId, m.getName(), m.getPortrait(), m.getPhone(), null);
    }
}
