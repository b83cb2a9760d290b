package school.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;

import school.server.Req;
import school.server.School;
import school.server.SchoolServer;
import school.server.im.ImServer;

/**
 * The school-server paths that the app's Chat screens call, and the chat server itself
 * (school.server.im.ImServer, on its own port; its address is kept in "im"."address", which the
 * login answers as "socket"). Data: chat.json ("im", "imFriends", "imGroups", "imMessages").
 */
public final class ChatRoutes {
    private ChatRoutes() {
    }

    public static void register(SchoolServer s) {
        School d = s.school;
        try {
            ImServer im = ImServer.start(d);
            d.object("im").addProperty("address", im.address());
            s.onStop(() -> {
                try {
                    im.stop();
                } catch (java.io.IOException e) {
                    // closed already
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // whether the school opened the parents' chat (the "家长" tab)
        s.route("/zksc/front/appim/getImOpen", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("isOpen", "true".equals(School.str(d.object("im"), "open")));
            return o;
        });
        // the chat settings of the teacher: notices unless "silence" (set by /im/user/setflag.htm) is 1
        s.route("/im/user/list.htm", r -> {
            JsonObject t = StartRoutes.teacher(d, r);
            JsonObject o = new JsonObject();
            if (t != null) {
                o.addProperty("msgNotify", School.num(t, "silence", 0) == 1 ? "false" : "true");
            }
            return o;
        });
        // the members of a chat group, to export their phone numbers
        s.route("/zksc/front/teacher/getTeacherByGroupId.htm", r -> {
            JsonArray out = new JsonArray();
            JsonObject g = d.first("imGroups", "id", r.param("id"));
            if (StartRoutes.teacher(d, r) != null && g != null) {
                for (JsonElement m : g.getAsJsonArray("members")) {
                    JsonObject t = d.first("teachers", "id", m.getAsString());
                    if (t != null) {
                        out.add(teacher(t));
                    }
                }
            }
            return out;
        });
        // the teachers whose name contains the keyword (contact search)
        s.route("/zksc/front/teacher/getTeacherByName.htm", r -> {
            JsonArray out = new JsonArray();
            String keyword = r.param("keyword", "");
            if (StartRoutes.teacher(d, r) != null && !keyword.isEmpty()) {
                for (JsonElement e : d.list("teachers")) {
                    JsonObject t = e.getAsJsonObject();
                    if (School.num(t, "roles", 0) == 2 && String.valueOf(School.str(t, "name")).contains(keyword)) {
                        out.add(teacher(t));
                    }
                }
            }
            return out;
        });
    }

    private static JsonObject teacher(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", School.str(t, "id"));
        o.addProperty("userId", School.num(t, "id", 0));
        o.addProperty("name", School.str(t, "name"));
        o.addProperty("phone", School.str(t, "phone"));
        o.addProperty("portrait", School.str(t, "portrait"));
        o.addProperty("teacherTakeOffice", School.str(t, "teacherTakeOffice"));
        return o;
    }
}
