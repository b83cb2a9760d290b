package school.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import school.server.School;

/**
 * The chat server of the school-server stand-in, over the same in-memory school: a socket on
 * 127.0.0.1 speaking the app's chat protocol (cc.cybenia.im.client: one JSON object a line, named
 * by its "action"). It logs teachers in with the session of their school login, keeps every
 * message ("imMessages") and delivers it to the receivers that are online, or when they log in,
 * answers user and group info, and serves the contact sync from "imFriends" and "imGroups" (each
 * entry with the "version" it last changed at). A published teacher notice goes to its teachers who
 * are online as a notice (03); the school's own chat account ("im"."account") sends its cards (type 3)
 * when the routes tell it of an event.
 */
public final class ImServer {
    /** The running chat server of each school, for the routes that publish notices. */
    private static final Map<School, ImServer> RUNNING = new ConcurrentHashMap<>();
    private final School school;
    private final ServerSocket socket;
    private final Map<String, Conn> online = new ConcurrentHashMap<>();

    private ImServer(School school) throws IOException {
        this.school = school;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts a chat server on a free port of 127.0.0.1. */
    public static ImServer start(School school) throws IOException {
        ImServer s = new ImServer(school);
        Thread t = new Thread(s::accept, "im-server");
        t.setDaemon(true);
        t.start();
        RUNNING.put(school, s);
        return s;
    }

    /** "127.0.0.1:port", what the app's login answer names as its chat server (socket). */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        RUNNING.remove(school, this);
        socket.close();
    }

    /**
     * A teacher notice ("lnTeacherNotices") was saved: when it is released, each of its teachers who is
     * online gets a notice frame (03) with the title, the notice and that teacher's count of unread notices.
     */
    public static void noticePublished(School school, JsonObject notice) {
        ImServer s = RUNNING.get(school);
        if (s == null || notice == null || School.num(notice, "released", 0) != 1) {
            return;
        }
        for (JsonElement id : notice.getAsJsonArray("teacherIds")) {
            Conn c = s.online.get(id.getAsString());
            if (c != null) {
                JsonObject n = new JsonObject();
                n.addProperty("type", "teachernotice");
                n.addProperty("action", "teachernotice");
                n.addProperty("content", School.str(notice, "content"));
                n.addProperty("url", School.str(notice, "id"));
                n.addProperty("afficheNum", unreadNotices(school, id));
                JsonObject f = frame("03");
                f.addProperty("msg", School.str(notice, "title"));
                f.addProperty("json", n.toString());
                c.send(f);
            }
        }
    }

    /**
     * The school's chat account ("im"."account") sends a card (a type 3 message: format, pic, subject, url,
     * text, other) to each of these teachers: kept with the other messages, handed on now to those online
     * and to the others when they log in. A tap on it opens the screen that the url's type names.
     */
    public static void schoolCard(School school, Iterable<String> teachers, String subject, String text, String url) {
        JsonObject card = new JsonObject();
        card.addProperty("format", 1);
        card.addProperty("pic", "");
        card.addProperty("subject", subject);
        card.addProperty("url", url);
        card.addProperty("text", text);
        card.add("other", new JsonArray());
        ImServer s = RUNNING.get(school);
        synchronized (school) {
            for (String to : teachers) {
                JsonObject m = new JsonObject();
                m.addProperty("msgid", UUID.randomUUID().toString());
                m.addProperty("from", School.str(school.object("im").getAsJsonObject("account"), "id"));
                m.addProperty("to", to);
                m.addProperty("method", "msg");
                m.addProperty("type", 3);
                m.addProperty("text", card.toString());
                m.addProperty("time", System.currentTimeMillis());
                JsonArray receivers = new JsonArray();
                receivers.add(to);
                keep(school, s, m, receivers);
            }
        }
    }

    /** Keeps m for its receivers, hands it on now to those online on s, and to the others when they log in. */
    private static void keep(School school, ImServer s, JsonObject m, JsonArray receivers) {
        m.add("pending", receivers);
        school.add("imMessages", m);
        for (JsonElement e : receivers.deepCopy()) {
            Conn other = s == null ? null : s.online.get(e.getAsString());
            if (other != null && other.send(delivery(m))) {
                synchronized (school) {
                    pending(m).remove(e);
                }
            }
        }
    }

    /** The released teacher notices addressed to teacher that the teacher has not read. */
    private static int unreadNotices(School school, JsonElement teacher) {
        int unread = 0;
        synchronized (school) {
            for (JsonElement e : school.list("lnTeacherNotices")) {
                JsonObject n = e.getAsJsonObject();
                if (School.num(n, "released", 0) == 1 && n.getAsJsonArray("teacherIds").contains(teacher)
                        && !n.getAsJsonArray("readIds").contains(teacher)) {
                    unread++;
                }
            }
        }
        return unread;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Conn c = new Conn(socket.accept());
                Thread t = new Thread(c::read, "im-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Conn {
        final Socket s;
        final Writer out;
        String user;

        Conn(Socket s) throws IOException {
            this.s = s;
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        }

        void read() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    handle(this, JsonParser.parseString(line).getAsJsonObject());
                }
            } catch (Exception e) {
                // the app went away
            } finally {
                if (user != null) {
                    online.remove(user, this);
                }
                close();
            }
        }

        synchronized boolean send(JsonObject frame) {
            try {
                out.write(frame + "\n");
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                s.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private void handle(Conn c, JsonObject f) {
        String action = School.str(f, "action");
        if ("01".equals(action)) {
            auth(c, f);
        } else if (c.user == null) {
            c.close();
        } else if ("02".equals(action)) {
            message(c, f);
        } else if ("20".equals(action)) {
            JsonObject t = school.first("teachers", "id", School.str(f, "user"));
            JsonObject account = school.object("im").getAsJsonObject("account");
            if (t == null && account != null && School.str(account, "id").equals(School.str(f, "user"))) {
                t = account;
            }
            if (t != null) {
                c.send(info(School.str(t, "id"), School.str(t, "name"), School.str(t, "portrait"), 0));
            }
        } else if ("21".equals(action)) {
            JsonObject g = school.first("imGroups", "id", School.str(f, "groupid"));
            if (g != null) {
                c.send(info(School.str(g, "id"), School.str(g, "name"), School.str(g, "pic"), 1));
            }
        } else if ("22".equals(action)) {
            c.send(syn(c.user, School.num(f, "type", 0), School.str(f, "groupId"), lastSyn(f)));
        }
    }

    /** Logs c in when the session is the one the school login gave this (enabled) teacher. */
    private void auth(Conn c, JsonObject f) {
        String user = School.str(f, "user");
        JsonObject t = school.first("teachers", "id", user);
        boolean ok = t != null && School.num(t, "status", 0) == 0 && School.str(t, "session") != null
                && School.str(t, "session").equals(School.str(f, "session"));
        JsonObject r = frame("A01");
        r.addProperty("result", ok ? 1 : 0);
        if (!ok) {
            r.addProperty("reason", "登录已失效，请重新登录");
            c.send(r);
            return;
        }
        r.addProperty("sessionId", School.str(f, "session"));
        r.addProperty("servers", address());
        c.user = user;
        Conn old = online.put(user, c);
        if (old != null && old != c) {
            old.close();
        }
        c.send(r);
        synchronized (school) {
            for (JsonElement e : school.list("imMessages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.has("pending") && pending(m).remove(new JsonPrimitive(user))) {
                    c.send(delivery(m));
                }
            }
        }
    }

    /**
     * Keeps a message and hands it on: "msg" to an enabled teacher, "gmsg" to the other members of
     * a group its sender belongs to. Answers A02 with status 1 (sent), 2 (not a member) or 0 (the
     * receiver cannot be written to).
     */
    private void message(Conn c, JsonObject f) {
        String method = School.str(f, "method");
        String to = School.str(f, "to");
        JsonArray receivers = new JsonArray();
        int status;
        if ("gmsg".equals(method)) {
            JsonObject g = school.first("imGroups", "id", to);
            status = g != null && isMember(g, c.user) ? 1 : 2;
            if (status == 1) {
                for (JsonElement m : g.getAsJsonArray("members")) {
                    if (!m.getAsString().equals(c.user)) {
                        receivers.add(m.getAsString());
                    }
                }
            }
        } else {
            JsonObject t = school.first("teachers", "id", to);
            status = t != null && School.num(t, "status", 0) == 0 ? 1 : 0;
            receivers.add(to);
        }
        long time = System.currentTimeMillis();
        JsonObject r = frame("A02");
        r.addProperty("msgid", School.str(f, "msgid"));
        r.addProperty("status", status);
        r.addProperty("time", time);
        if (status == 1) {
            JsonObject m = f.deepCopy();
            m.addProperty("from", c.user);
            m.addProperty("time", time);
            keep(school, this, m, receivers);
            c.send(r);
        } else {
            c.send(r);
        }
    }

    private static JsonArray pending(JsonObject m) {
        return m.getAsJsonArray("pending");
    }

    private static JsonObject delivery(JsonObject m) {
        JsonObject d = m.deepCopy();
        d.remove("pending");
        d.remove("id");
        d.addProperty("action", "02");
        d.addProperty("read", 0);
        return d;
    }

    private static boolean isMember(JsonObject group, String user) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    private static long lastSyn(JsonObject f) {
        String s = School.str(f, "lastSyn");
        return s == null ? 0 : Long.parseLong(s);
    }

    /**
     * The contacts of user changed after lastSyn: type 0 the friends (list "0"), 1 the groups
     * (list "-1"), 2 the members of groupId. An empty page ends the app's sync.
     */
    private JsonObject syn(String user, int type, String groupId, long lastSyn) {
        JsonObject r = frame(type == 0 ? "A22" : type == 1 ? "A23" : "A24");
        JsonArray data = new JsonArray();
        long newest = lastSyn;
        synchronized (school) {
            if (type == 0) {
                for (JsonObject e : school.where("imFriends", "user", user)) {
                    long v = School.num(e, "version", 0);
                    JsonObject t = school.first("teachers", "id", School.str(e, "friend"));
                    if (v > lastSyn && t != null) {
                        data.add(item(t, School.num(e, "relation", 1)));
                        newest = Math.max(newest, v);
                    }
                }
                groupId = "0";
            } else if (type == 1) {
                for (JsonElement e : school.list("imGroups")) {
                    JsonObject g = e.getAsJsonObject();
                    long v = School.num(g, "version", 0);
                    if (v > lastSyn && isMember(g, user)) {
                        JsonObject i = new JsonObject();
                        i.addProperty("id", School.str(g, "id"));
                        i.addProperty("name", School.str(g, "name"));
                        i.addProperty("portrait", School.str(g, "pic"));
                        i.addProperty("relation", 1);
                        data.add(i);
                        newest = Math.max(newest, v);
                    }
                }
                groupId = "-1";
            } else {
                JsonObject g = school.first("imGroups", "id", groupId);
                long v = g == null ? 0 : School.num(g, "version", 0);
                if (v > lastSyn && isMember(g, user)) {
                    for (JsonElement m : g.getAsJsonArray("members")) {
                        JsonObject t = school.first("teachers", "id", m.getAsString());
                        if (t != null) {
                            data.add(item(t, 1));
                        }
                    }
                    newest = v;
                }
            }
        }
        r.addProperty("lastSyn", newest);
        r.addProperty("type", type);
        r.addProperty("groupId", groupId);
        r.add("data", data);
        return r;
    }

    private static JsonObject item(JsonObject teacher, int relation) {
        JsonObject i = new JsonObject();
        i.addProperty("id", School.str(teacher, "id"));
        i.addProperty("name", School.str(teacher, "name"));
        i.addProperty("portrait", School.str(teacher, "portrait"));
        i.addProperty("phone", School.str(teacher, "phone"));
        i.addProperty("relation", relation);
        return i;
    }

    private static JsonObject info(String key, String name, String portrait, int type) {
        JsonObject r = frame("A20");
        r.addProperty("key", key);
        r.addProperty("name", name);
        r.addProperty("portrait", portrait);
        r.addProperty("type", type);
        return r;
    }

    private static JsonObject frame(String action) {
        JsonObject f = new JsonObject();
        f.addProperty("action", action);
        return f;
    }
}
