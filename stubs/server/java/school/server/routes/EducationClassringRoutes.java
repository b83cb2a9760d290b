package school.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import school.server.Reply;
import school.server.Req;
import school.server.School;
import school.server.SchoolServer;

/**
 * The school-server paths that the app's home education (cultivation), class ring, comment, label and
 * vote screens call. Records live in the ec* lists of education-classring.json; the classes and students
 * are the school's evClazzes and evStudents (the classes the add screens offer through listTeacherClass).
 * A teacher is the "user" header, or the userId/createUserId parameter where the app sends one.
 */
public final class EducationClassringRoutes {
    private static final int PAGE = 10;
    private static final String CLAZZES = "evClazzes";
    private static final String STUDENTS = "evStudents";

    private EducationClassringRoutes() {
    }

    public static void register(SchoolServer s) {
        School d = s.school;

        // ---- class ring ----
        s.route("/zkscapp/classring/classList", r -> {
            String user = r.param("userId", r.header("user"));
            JsonArray data = new JsonArray();
            for (JsonElement e : d.list(CLAZZES)) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("classId", School.num(c, "id", 0));
                o.addProperty("className", School.str(c, "name"));
                o.addProperty("isRedDot", newestRing(d, School.str(c, "id")) > seenRing(d, user, School.str(c, "id")));
                data.add(o);
            }
            JsonObject o = status(1, "");
            o.add("data", data);
            return o;
        });
        s.route("/zkscapp/classring/list", r -> {
            String user = r.param("userId");
            int last = r.intParam("lastId", Integer.MAX_VALUE);
            JsonArray data = new JsonArray();
            for (JsonObject ring : byIdDesc(d.where("ecClassRings", "classId", r.param("classId")))) {
                if (School.num(ring, "id", 0) < last && data.size() < PAGE) {
                    data.add(ringRow(d, ring, user));
                }
            }
            JsonObject o = status(1, "");
            o.add("data", data);
            return o;
        });
        s.route("/zkscapp/classring/addClassRing", r -> {
            if (d.first(CLAZZES, "id", r.param("classId")) == null) {
                return status(0, "班级不存在");
            }
            boolean transpond = r.param("typeId") != null && !r.param("typeId").isEmpty();
            if (!transpond && r.param("content", "").trim().isEmpty() && r.param("filePath", "").isEmpty()) {
                return status(0, "内容不能为空");
            }
            JsonObject ring = new JsonObject();
            for (String k : new String[]{"classId", "userId", "name", "relation", "content", "portrail", "filePath", "fileName"}) {
                ring.addProperty(k, r.param(k, ""));
            }
            ring.addProperty("createTime", now());
            if (transpond) {
                JsonObject t = new JsonObject();
                t.addProperty("title", r.param("title", ""));
                t.addProperty("fxcontent", r.param("fxcontent", ""));
                t.addProperty("filePath", r.param("filePath", ""));
                t.addProperty("type", r.param("type", ""));
                t.addProperty("typeId", r.param("typeId"));
                t.addProperty("studentId", r.param("studentId", ""));
                ring.add("transpond", t);
                ring.addProperty("filePath", "");
                ring.addProperty("fileName", "");
            }
            synchronized (d) {
                d.add("ecClassRings", ring);
                if (transpond) {
                    ring.getAsJsonObject("transpond").addProperty("url", "/zkscapp/classring/transpond?id=" + School.str(ring, "id"));
                }
            }
            return status(1, "添加成功");
        });
        s.route("/zkscapp/classring/delClassRing", r -> {
            JsonObject ring = d.first("ecClassRings", "id", r.param("id"));
            if (ring == null) {
                return status(0, "内容已删除");
            }
            if (!School.str(ring, "userId").equals(r.param("userId"))) {
                return status(0, "只能删除自己发布的内容");
            }
            d.remove("ecClassRings", "id", r.param("id"));
            d.remove("ecClassRingGreats", "classringId", r.param("id"));
            return status(1, "删除成功");
        });
        s.route("/zkscapp/classring/great", r -> {
            if (d.first("ecClassRings", "id", r.param("typeId")) == null) {
                return status(0, "内容已删除");
            }
            synchronized (d) {
                for (JsonObject g : d.where("ecClassRingGreats", "classringId", r.param("typeId"))) {
                    if (School.str(g, "userId").equals(r.param("userId"))) {
                        d.list("ecClassRingGreats").remove(g);
                        return status(1, "");
                    }
                }
                JsonObject g = new JsonObject();
                g.addProperty("classringId", r.intParam("typeId", 0));
                g.addProperty("userId", r.param("userId"));
                g.addProperty("name", greatName(r.param("userName", ""), r.param("relation", "")));
                d.add("ecClassRingGreats", g);
            }
            return status(1, "");
        });
        s.route("/zkscapp/classring/addRedDotRecord", r -> {
            synchronized (d) {
                JsonObject seen = null;
                for (JsonObject o : d.where("ecClassRingSeen", "userId", r.param("userId"))) {
                    if (School.str(o, "classId").equals(r.param("classId"))) {
                        seen = o;
                    }
                }
                if (seen == null) {
                    seen = new JsonObject();
                    seen.addProperty("userId", r.param("userId"));
                    seen.addProperty("classId", r.param("classId"));
                    d.add("ecClassRingSeen", seen);
                }
                seen.addProperty("classringId", Math.max(School.num(seen, "classringId", 0), r.intParam("classringId", 0)));
            }
            return status(1, "");
        });
        s.route("/zkscapp/classring/transpond", r -> {
            JsonObject ring = d.first("ecClassRings", "id", r.param("id"));
            JsonObject t = ring == null ? null : ring.getAsJsonObject("transpond");
            String title = t == null ? "内容已删除" : School.str(t, "title");
            String text = t == null ? "" : School.str(t, "fxcontent");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + text + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.route("/zhjxgate/classcardmanage/teacherapp/cultivation/sendCard", r -> {
            for (String id : r.param("cultivationIds", "").split(",")) {
                JsonObject c = d.first("ecCultivations", "id", id.trim());
                if (c == null) {
                    return status(0, "家校共育不存在");
                }
                c.addProperty("cardPush", r.intParam("cardPush", 0));
            }
            return status(1, "");
        });

        // ---- comments ----
        s.route("/zksc/front/clazz/listOrder", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : d.list(CLAZZES)) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("classId", School.str(c, "id"));
                o.addProperty("className", School.str(c, "name"));
                o.addProperty("studentCount", d.where(STUDENTS, "clazzId", School.str(c, "id")).size());
                data.add(o);
            }
            JsonObject o = status(1, "");
            o.add("data", data);
            return o;
        });
        s.route("/zksc/front/reviews/listStudentByClazzAndTerm", r -> {
            String key = r.param("keyword", "");
            JsonArray data = new JsonArray();
            for (JsonObject st : d.where(STUDENTS, "clazzId", r.param("clazzId"))) {
                if (!School.str(st, "name").contains(key)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("studentId", School.str(st, "id"));
                o.addProperty("studentName", School.str(st, "name"));
                o.addProperty("portrait", School.str(st, "portrait"));
                List<JsonObject> comments = byIdDesc(d.where("ecComments", "studentId", School.str(st, "id")));
                o.addProperty("reviewsContent", comments.isEmpty() ? "" : School.str(comments.get(0), "content"));
                o.addProperty("reviewsTime", comments.isEmpty() ? "" : School.str(comments.get(0), "updateTime"));
                data.add(o);
            }
            JsonObject o = status(1, "");
            o.add("data", data);
            return o;
        });
        s.route("/zksc/front/reviews/listByStudent", r -> {
            String user = r.header("user");
            JsonArray data = new JsonArray();
            for (JsonObject c : byIdDesc(d.where("ecComments", "studentId", r.param("studentId")))) {
                JsonObject o = new JsonObject();
                boolean mine = School.str(c, "teacherId").equals(user);
                o.addProperty("id", School.num(c, "id", 0));
                o.addProperty("teacherName", School.str(c, "teacherName"));
                o.addProperty("content", School.str(c, "content"));
                o.addProperty("updateTime", School.str(c, "updateTime"));
                o.addProperty("canEdit", mine);
                o.addProperty("canDelete", mine);
                data.add(o);
            }
            JsonObject o = status(1, "");
            o.add("data", data);
            return o;
        });
        s.route("/zksc/front/reviews/canCreateNew", r -> {
            if (StartRoutes.teacher(d, r) == null) {
                return status(0, "请重新登录");
            }
            JsonObject o = status(1, "");
            o.addProperty("data", ownComment(d, r.header("user"), r.param("studentId")) == null);
            return o;
        });
        s.route("/zksc/front/reviews/saveJson", r -> saveComment(d, r));
        s.route("/zksc/front/reviews/save", r -> saveComment(d, r));
        s.route("/zksc/front/reviews/delete", r -> {
            JsonObject c = d.first("ecComments", "id", r.param("id"));
            if (c == null || !School.str(c, "teacherId").equals(r.header("user"))) {
                return status(0, "只能删除自己的评语");
            }
            d.remove("ecComments", "id", r.param("id"));
            return status(1, "删除成功");
        });

        // ---- labels ----
        s.route("/zkscapp/education/listLabelForm", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : d.list("ecLabelTypes")) {
                JsonArray scope = e.getAsJsonObject().getAsJsonArray("scope");
                if (scope == null || scope.contains(new JsonPrimitive(r.param("type", "")))) {
                    list.add(e);
                }
            }
            JsonObject o = result(1, "");
            o.add("list", list);
            return o;
        });

        // ---- home education (cultivation) ----
        s.route("/zkscapp/cultivation/saveCultivation", r -> {
            JsonObject check = checkCultivation(d, r);
            if (check != null) {
                return check;
            }
            JsonObject c = new JsonObject();
            c.addProperty("createUserId", r.intParam("createUserId", 0));
            c.addProperty("flag", 0);
            c.addProperty("createTime", now());
            fillCultivation(d, c, r);
            d.add("ecCultivations", c);
            JsonObject o = result(1, "保存成功");
            o.addProperty("id", School.num(c, "id", 0));
            return o;
        });
        s.route("/zkscapp/cultivation/updateCultivation", r -> {
            JsonObject c = d.first("ecCultivations", "id", r.param("id"));
            if (c == null) {
                return result(0, "家校共育已删除");
            }
            JsonObject check = checkCultivation(d, r);
            if (check != null) {
                return check;
            }
            fillCultivation(d, c, r);
            return result(1, "保存成功");
        });
        s.route("/zkscapp/cultivation/releaseCultivation", r -> {
            JsonObject c = d.first("ecCultivations", "id", r.param("id"));
            if (c == null) {
                return result(0, "家校共育已删除");
            }
            if (School.num(c, "flag", 0) == 1) {
                return result(0, "已经发布过了");
            }
            c.addProperty("flag", 1);
            c.addProperty("releaseTime", now());
            return result(1, "发布成功");
        });
        s.route("/zkscapp/cultivation/deleteCultivation", r -> {
            if (d.remove("ecCultivations", "id", r.param("id")) == 0) {
                return result(0, "家校共育已删除");
            }
            d.remove("ecCultivationSubmits", "cultivationId", r.param("id"));
            d.remove("ecCultivationReads", "cultivationId", r.param("id"));
            return result(1, "删除成功");
        });
        s.route("/zkscapp/cultivation/deleteCultivationWithClass", r -> {
            JsonObject c = d.first("ecCultivations", "id", r.param("id"));
            if (c == null) {
                return result(0, "家校共育已删除");
            }
            if (!School.str(c, "createUserId").equals(r.header("user"))) {
                return result(0, "只能删除自己发布的家校共育");
            }
            synchronized (d) {
                JsonArray ids = c.getAsJsonArray("classIds");
                ids.remove(new JsonPrimitive(r.intParam("classId", 0)));
                if (ids.size() == 0) {
                    d.list("ecCultivations").remove(c);
                }
            }
            return result(1, "删除成功");
        });
        s.route("/zkscapp/cultivation/listCultivationRelease", r -> {
            int last = r.intParam("lastId", 0);
            JsonArray rows = new JsonArray();
            for (JsonObject clazz : byId(d.list(CLAZZES))) {
                int classId = School.num(clazz, "id", 0);
                List<JsonObject> cs = cultivationsOf(d, classId, r.param("createUserId"), 1, null);
                if (classId > last && !cs.isEmpty() && rows.size() < PAGE) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", classId);
                    row.add("cultivation", cultivationRow(d, cs.get(0), classId));
                    row.add("cultivationWithClass", classRow(d, cs.get(0), classId));
                    rows.add(row);
                }
            }
            JsonObject o = result(1, "");
            o.add("classAndCultivations", rows);
            return o;
        });
        s.route("/zkscapp/cultivation/listCultivationUnrelease", r -> {
            String last = r.param("lastId");
            JsonArray rows = new JsonArray();
            for (JsonObject c : byIdDesc(d.where("ecCultivations", "createUserId", r.param("createUserId")))) {
                if (School.num(c, "flag", 0) == 0 && (last == null || last.isEmpty() || createTimeStr(c).compareTo(last) < 0) && rows.size() < PAGE) {
                    rows.add(cultivationRow(d, c, 0));
                }
            }
            JsonObject o = result(1, "");
            o.add("cultivations", rows);
            return o;
        });
        s.route("/zkscapp/cultivation/listCultivation", r -> {
            int classId = r.intParam("classId", 0);
            int last = r.intParam("lastId", Integer.MAX_VALUE);
            List<JsonObject> all = cultivationsOf(d, classId, null, 1, r.param("keyword"));
            JsonArray rows = new JsonArray();
            for (JsonObject c : all) {
                if (School.num(c, "id", 0) < last && rows.size() < PAGE) {
                    rows.add(cultivationRow(d, c, classId));
                }
            }
            JsonObject o = result(1, "");
            o.add("cultivations", rows);
            o.addProperty("total", all.size());
            return o;
        });
        s.route("/zkscapp/cultivation/cultivationDetail", r -> {
            JsonObject c = d.first("ecCultivations", "id", r.param("id"));
            if (c == null) {
                return result(0, "家校共育已删除");
            }
            int classId = r.intParam("classId", 0);
            JsonObject o = result(1, "");
            JsonObject row = cultivationRow(d, c, classId);
            JsonArray clazzs = new JsonArray();
            JsonArray hcs = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("classIds")) {
                JsonObject cc = classRow(d, c, id.getAsInt());
                clazzs.add(cc);
                if (classId == 0 || classId == id.getAsInt()) {
                    hcs.add(cc);
                }
            }
            row.add("clazzs", clazzs);
            o.add("cultivation", row);
            o.add("hcs", hcs);
            o.add("labelFormId", labelsOf(d, School.str(c, "labelFormId")));
            o.add("zhcpFormId", labelsOf(d, School.str(c, "zhcpFormId")));
            return o;
        });
        s.route("/zkscapp/cultivation/stuCultivationRealseAndReadRecord", r -> {
            String cid = r.param("cultivationId");
            JsonArray submitted = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonObject st : d.where(STUDENTS, "clazzId", r.param("classId"))) {
                JsonObject sub = submitOf(d, cid, School.str(st, "id"));
                JsonObject o = new JsonObject();
                o.addProperty("stuId", School.num(st, "id", 0));
                o.addProperty("name", School.str(st, "name"));
                o.addProperty("studentName", School.str(st, "name"));
                o.addProperty("code", School.str(st, "code"));
                o.addProperty("portrait", School.str(st, "portrait"));
                o.addProperty("sort", School.str(st, "id"));
                if (sub != null) {
                    o.addProperty("id", School.num(sub, "id", 0));
                    o.addProperty("voTime", School.str(sub, "releaseTime"));
                    o.addProperty("submitContent", School.str(sub, "content"));
                    o.addProperty("readkey", "1");
                    submitted.add(o);
                } else {
                    o.addProperty("id", School.num(st, "id", 0));
                    o.addProperty("readkey", isRead(d, cid, School.str(st, "id")) ? "1" : "0");
                    others.add(o);
                }
            }
            JsonObject o = result(1, "");
            o.add("submitList", submitted);
            o.add("readStstusList", others);
            return o;
        });
        s.route("/zkscapp/cultivation/cultivationStuRealseDetail", r -> {
            JsonObject sub = d.first("ecCultivationSubmits", "id", r.param("id"));
            JsonObject parent = sub == null ? null : d.first("ecCultivations", "id", School.str(sub, "cultivationId"));
            if (sub == null || parent == null || !School.str(sub, "stuId").equals(r.param("stuId"))) {
                return result(0, "家长还没有提交");
            }
            JsonObject c = new JsonObject();
            for (String k : new String[]{"id", "content", "filePath", "fileName", "releaseTime", "recommendStatus", "excellentStatus"}) {
                c.add(k, sub.has(k) ? sub.get(k) : JsonNull.INSTANCE);
            }
            c.addProperty("pastePid", School.num(parent, "id", 0));
            JsonObject st = d.first(STUDENTS, "id", School.str(sub, "stuId"));
            JsonObject p = cultivationRow(d, parent, st == null ? 0 : School.num(st, "clazzId", 0));
            JsonObject o = result(1, "");
            o.add("cultivation", c);
            o.add("culParent", p);
            return o;
        });
        s.route("/zkscapp/cultivation/recommend", r -> {
            JsonObject sub = d.first("ecCultivationSubmits", "id", r.param("pasteId"));
            if (sub == null) {
                return result(0, "家长的提交已删除");
            }
            sub.addProperty("recommendStatus", r.intParam("recommendStatus", 0));
            return result(1, "");
        });
        s.route("/zkscapp/cultivation/listRecommend", r -> {
            // The list a teacher's notice opens: the submissions to the teacher's cultivations that are
            // recommended (recommendStatus=1), taken back (recommendStatus=-1 lists those at 0) or
            // rated excellent (excellentStatus=1).
            int last = r.intParam("lastId", Integer.MAX_VALUE);
            JsonArray rows = new JsonArray();
            for (JsonObject sub : byIdDesc(d.list("ecCultivationSubmits"))) {
                JsonObject parent = d.first("ecCultivations", "id", School.str(sub, "cultivationId"));
                if (parent == null || !School.str(parent, "createUserId").equals(r.header("user")) || School.num(sub, "id", 0) >= last) {
                    continue;
                }
                boolean match = r.param("excellentStatus") != null ? School.num(sub, "excellentStatus", 0) == r.intParam("excellentStatus", 1)
                        : School.num(sub, "recommendStatus", 0) == Math.max(0, r.intParam("recommendStatus", 1));
                if (match && rows.size() < PAGE) {
                    JsonObject st = d.first(STUDENTS, "id", School.str(sub, "stuId"));
                    JsonObject o = new JsonObject();
                    o.addProperty("pasteId", School.num(sub, "id", 0));
                    o.addProperty("studentId", School.str(sub, "stuId"));
                    o.addProperty("title", School.str(parent, "title"));
                    o.addProperty("pasteName", st == null ? "" : School.str(st, "name"));
                    o.addProperty("code", st == null ? "" : School.str(st, "code"));
                    o.addProperty("portrait", st == null ? "" : School.str(st, "portrait"));
                    o.addProperty("content", School.str(sub, "content"));
                    o.addProperty("voTime", School.str(sub, "releaseTime"));
                    o.addProperty("sort", School.str(sub, "id"));
                    rows.add(o);
                }
            }
            JsonObject o = result(1, "");
            o.add("labelRecommends", rows);
            return o;
        });

        // ---- votes ----
        s.route("/zkscapp/activity/teacherClassList", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : d.list(CLAZZES)) {
                JsonObject c = new JsonObject();
                c.addProperty("id", School.num(e.getAsJsonObject(), "id", 0));
                c.addProperty("name", School.str(e.getAsJsonObject(), "name"));
                data.add(c);
            }
            JsonObject o = status(1, "");
            o.add("data", data);
            return o;
        });
        s.route("/zkscapp/activity/teacherAdd", r -> {
            List<String> items = new ArrayList<>();
            for (int i = 0; r.param("item[" + i + "].itemName") != null; i++) {
                items.add(r.param("item[" + i + "].itemName").trim());
            }
            JsonObject clazz = d.first(CLAZZES, "id", r.param("activityClass"));
            if (r.param("themeName", "").trim().isEmpty()) {
                return status(0, "投票主题不能为空");
            }
            if (items.size() < 2 || items.contains("") || new LinkedHashSet<>(items).size() < items.size()) {
                return status(0, "至少需要两个不同的选项");
            }
            if (clazz == null) {
                return status(0, "请选择投票范围");
            }
            Date end = parse(r.param("endTime", ""), "yyyy-MM-dd HH:mm:ss");
            if (end == null || !end.after(new Date())) {
                return status(0, "结束时间须晚于当前时间");
            }
            JsonObject v = new JsonObject();
            v.addProperty("userId", r.param("userId"));
            v.addProperty("themeName", r.param("themeName").trim());
            v.addProperty("type", r.intParam("type", 1));
            v.addProperty("endTime", r.param("endTime"));
            v.addProperty("picture", r.param("picture", ""));
            v.addProperty("activityClass", School.num(clazz, "id", 0));
            v.addProperty("createTime", now());
            synchronized (d) {
                d.add("ecVotes", v);
                for (int i = 0; i < items.size(); i++) {
                    JsonObject it = new JsonObject();
                    it.addProperty("voteId", School.num(v, "id", 0));
                    it.addProperty("itemName", items.get(i));
                    it.addProperty("sort", r.intParam("item[" + i + "].sort", i + 1));
                    d.add("ecVoteItems", it);
                }
            }
            return status(1, "添加成功");
        });
        s.route("/zkscapp/activity/teacherActivityList", r -> {
            int last = r.intParam("lastId", Integer.MAX_VALUE);
            JsonArray data = new JsonArray();
            for (JsonObject v : byIdDesc(d.where("ecVotes", "userId", r.param("userId")))) {
                if (School.num(v, "id", 0) < last && data.size() < PAGE) {
                    JsonObject clazz = d.first(CLAZZES, "id", School.str(v, "activityClass"));
                    JsonObject o = new JsonObject();
                    o.addProperty("id", School.num(v, "id", 0));
                    o.addProperty("num", School.num(v, "id", 0));
                    o.addProperty("themeName", School.str(v, "themeName"));
                    o.addProperty("createTime", School.str(v, "createTime"));
                    o.addProperty("className", clazz == null ? "" : School.str(clazz, "name"));
                    o.addProperty("activityStatus", voteStatus(v));
                    data.add(o);
                }
            }
            JsonObject o = status(1, "");
            o.add("data", data);
            return o;
        });
        s.route("/zkscapp/activity/teacherDetails", r -> {
            JsonObject v = d.first("ecVotes", "id", r.param("id"));
            if (v == null) {
                return status(0, "投票已删除");
            }
            JsonObject t = d.first("teachers", "id", School.str(v, "userId"));
            JsonObject data = new JsonObject();
            data.addProperty("id", School.num(v, "id", 0));
            data.addProperty("teacherName", t == null ? "" : School.str(t, "name"));
            data.addProperty("teacherPortrait", t == null ? "" : School.str(t, "portrait"));
            data.addProperty("themeName", School.str(v, "themeName"));
            data.addProperty("typeName", typeName(School.num(v, "type", 1)));
            data.addProperty("timeRegion", School.str(v, "createTime") + " 至 " + School.str(v, "endTime"));
            data.addProperty("picture", School.str(v, "picture"));
            data.addProperty("activityStatus", voteStatus(v));
            Set<String> voters = new LinkedHashSet<>();
            JsonArray items = new JsonArray();
            for (JsonObject it : d.where("ecVoteItems", "voteId", School.str(v, "id"))) {
                List<JsonObject> votes = d.where("ecVoteRecords", "itemId", School.str(it, "id"));
                for (JsonObject rec : votes) {
                    voters.add(School.str(rec, "stuId"));
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", School.num(it, "id", 0));
                o.addProperty("itemName", School.str(it, "itemName"));
                o.addProperty("sort", School.num(it, "sort", 0));
                o.addProperty("voted", votes.size());
                items.add(o);
            }
            data.add("items", items);
            data.addProperty("votedNum", voters.size());
            data.addProperty("votedTotal", d.where(STUDENTS, "clazzId", School.str(v, "activityClass")).size());
            JsonObject o = status(1, "");
            o.add("data", data);
            return o;
        });
        s.route("/zkscapp/activity/teacherActivityDetails", r -> {
            JsonObject it = d.first("ecVoteItems", "id", r.param("id"));
            if (it == null) {
                return status(0, "选项已删除");
            }
            JsonArray voted = new JsonArray();
            for (JsonObject rec : d.where("ecVoteRecords", "itemId", School.str(it, "id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("familyName", School.str(rec, "familyName"));
                o.addProperty("familyPortrait", School.str(rec, "familyPortrait"));
                o.addProperty("created", School.str(rec, "created"));
                voted.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("itemName", School.str(it, "itemName"));
            data.addProperty("votedNum", voted.size());
            data.add("votedList", voted);
            JsonObject o = status(1, "");
            o.add("data", data);
            return o;
        });
        s.route("/zkscapp/activity/teacherDelete", r -> {
            JsonObject v = d.first("ecVotes", "id", r.param("id"));
            if (v == null) {
                return status(0, "投票已删除");
            }
            if (!School.str(v, "userId").equals(r.param("userId"))) {
                return status(0, "只能删除自己发起的投票");
            }
            synchronized (d) {
                for (JsonObject it : d.where("ecVoteItems", "voteId", r.param("id"))) {
                    d.remove("ecVoteRecords", "itemId", School.str(it, "id"));
                }
                d.remove("ecVoteItems", "voteId", r.param("id"));
                d.remove("ecVotes", "id", r.param("id"));
            }
            return status(1, "删除成功");
        });
    }

    // ---- helpers ----

    private static JsonObject status(int status, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("reason", reason);
        return o;
    }

    private static JsonObject result(int result, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("reason", reason);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static List<JsonObject> byId(Iterable<? extends JsonElement> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> School.num(a, "id", 0) - School.num(b, "id", 0));
        return out;
    }

    private static List<JsonObject> byIdDesc(Iterable<? extends JsonElement> list) {
        List<JsonObject> out = byId(list);
        java.util.Collections.reverse(out);
        return out;
    }

    private static int newestRing(School d, String classId) {
        int max = 0;
        for (JsonObject ring : d.where("ecClassRings", "classId", classId)) {
            max = Math.max(max, School.num(ring, "id", 0));
        }
        return max;
    }

    private static int seenRing(School d, String user, String classId) {
        for (JsonObject o : d.where("ecClassRingSeen", "userId", user)) {
            if (School.str(o, "classId").equals(classId)) {
                return School.num(o, "classringId", 0);
            }
        }
        return 0;
    }

    /** A like is shown as the name with the post a teacher holds (class teacher first, none when several). */
    static String greatName(String name, String relation) {
        String office = relation.contains("班主任") ? "班主任" : relation.contains(",") ? "" : relation;
        return (name + " " + office).trim();
    }

    private static JsonObject ringRow(School d, JsonObject ring, String user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", School.num(ring, "id", 0));
        o.addProperty("name", greatName(School.str(ring, "name"), School.str(ring, "relation")));
        o.addProperty("content", School.str(ring, "content"));
        o.addProperty("portrail", School.str(ring, "portrail"));
        o.addProperty("filePath", School.str(ring, "filePath").isEmpty() ? null : School.str(ring, "filePath"));
        o.addProperty("fileName", School.str(ring, "fileName").isEmpty() ? null : School.str(ring, "fileName"));
        o.addProperty("createTime", School.str(ring, "createTime"));
        o.addProperty("lastopTime", School.str(ring, "id"));
        o.addProperty("isMyself", School.str(ring, "userId").equals(user));
        o.addProperty("isTranspond", ring.has("transpond"));
        if (ring.has("transpond")) {
            o.add("transpond", ring.get("transpond"));
        }
        StringBuilder names = new StringBuilder();
        boolean great = false;
        for (JsonObject g : d.where("ecClassRingGreats", "classringId", School.str(ring, "id"))) {
            names.append(names.length() == 0 ? "" : ",").append(School.str(g, "name"));
            great |= School.str(g, "userId").equals(user);
        }
        o.addProperty("userName", names.toString());
        o.addProperty("isgreat", great);
        return o;
    }

    private static JsonObject ownComment(School d, String teacher, String studentId) {
        for (JsonObject c : d.where("ecComments", "studentId", studentId)) {
            if (School.str(c, "teacherId").equals(teacher)) {
                return c;
            }
        }
        return null;
    }

    /** One comment per teacher and student: saving again replaces the teacher's earlier text. */
    private static JsonObject saveComment(School d, Req r) {
        JsonObject t = StartRoutes.teacher(d, r);
        if (t == null) {
            return status(0, "请重新登录");
        }
        JsonElement body = r.json();
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String studentId = School.str(in, "studentId");
        String content = School.str(in, "content");
        if (studentId == null || d.first(STUDENTS, "id", studentId) == null) {
            return status(0, "学生不存在");
        }
        if (content == null || content.trim().isEmpty()) {
            return status(0, "内容不能为空~");
        }
        if (content.length() > 500) {
            return status(0, "评语不能超过500字");
        }
        synchronized (d) {
            JsonObject c = ownComment(d, School.str(t, "id"), studentId);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("studentId", Integer.parseInt(studentId));
                c.addProperty("teacherId", School.num(t, "id", 0));
                c.addProperty("teacherName", School.str(t, "name"));
                d.add("ecComments", c);
            }
            c.addProperty("content", content.trim());
            c.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        return status(1, "提交成功");
    }

    private static JsonObject checkCultivation(School d, Req r) {
        if (r.param("title", "").trim().isEmpty()) {
            return result(0, "主题不能为空");
        }
        for (String id : r.param("classIds", "").split(",")) {
            if (d.first(CLAZZES, "id", id.trim()) == null) {
                return result(0, "班级不能为空");
            }
        }
        return null;
    }

    private static void fillCultivation(School d, JsonObject c, Req r) {
        JsonObject type = d.first("evBehaviorTypes", "id", r.param("cultivationTypeId"));
        c.addProperty("title", r.param("title").trim());
        c.addProperty("content", r.param("content", ""));
        c.addProperty("cultivationTypeId", r.intParam("cultivationTypeId", 0));
        c.addProperty("cultivationTypeName", type == null ? "" : School.str(type, "name"));
        c.addProperty("filePath", r.param("filePath", ""));
        c.addProperty("fileName", r.param("fileName", ""));
        c.addProperty("labelFormId", r.param("labelFormId", ""));
        c.addProperty("zhcpFormId", r.param("zhcpFormId", ""));
        JsonArray ids = new JsonArray();
        for (String id : r.param("classIds", "").split(",")) {
            ids.add(Integer.parseInt(id.trim()));
        }
        c.add("classIds", ids);
    }

    /** Published (flag 1) or unpublished cultivations of a class, newest first; keyword in the title. */
    private static List<JsonObject> cultivationsOf(School d, int classId, String createUserId, int flag, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : byIdDesc(d.list("ecCultivations"))) {
            if (School.num(c, "flag", 0) == flag && c.getAsJsonArray("classIds").contains(new JsonPrimitive(classId))
                    && (createUserId == null || createUserId.equals(School.str(c, "createUserId")))
                    && (keyword == null || School.str(c, "title").contains(keyword))) {
                out.add(c);
            }
        }
        return out;
    }

    private static String createTimeStr(JsonObject c) {
        return School.str(c, "createTime") + "#" + String.format("%08d", School.num(c, "id", 0));
    }

    private static JsonObject submitOf(School d, String cultivationId, String stuId) {
        for (JsonObject sub : d.where("ecCultivationSubmits", "cultivationId", cultivationId)) {
            if (School.str(sub, "stuId").equals(stuId)) {
                return sub;
            }
        }
        return null;
    }

    private static boolean isRead(School d, String cultivationId, String stuId) {
        for (JsonObject rd : d.where("ecCultivationReads", "cultivationId", cultivationId)) {
            if (School.str(rd, "stuId").equals(stuId)) {
                return true;
            }
        }
        return submitOf(d, cultivationId, stuId) != null;
    }

    /** Counts of one class: its students, the parents who read and who answered. */
    private static JsonObject classRow(School d, JsonObject c, int classId) {
        JsonObject clazz = d.first(CLAZZES, "id", classId);
        int read = 0, submit = 0;
        List<JsonObject> students = d.where(STUDENTS, "clazzId", classId);
        for (JsonObject st : students) {
            read += isRead(d, School.str(c, "id"), School.str(st, "id")) ? 1 : 0;
            submit += submitOf(d, School.str(c, "id"), School.str(st, "id")) != null ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", classId);
        o.addProperty("classId", classId);
        o.addProperty("clazzId", classId);
        o.addProperty("clazzName", clazz == null ? "" : School.str(clazz, "name"));
        o.addProperty("className", clazz == null ? "" : School.str(clazz, "name"));
        o.addProperty("stuCount", students.size());
        o.addProperty("readCount", read);
        o.addProperty("submitCount", submit);
        return o;
    }

    private static JsonObject cultivationRow(School d, JsonObject c, int classId) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "content", "createUserId", "cultivationTypeId", "cultivationTypeName", "filePath",
                "fileName", "flag", "createTime", "releaseTime", "cardPush"}) {
            o.add(k, c.has(k) ? c.get(k) : JsonNull.INSTANCE);
        }
        JsonObject t = d.first("teachers", "id", School.str(c, "createUserId"));
        o.addProperty("userName", t == null ? "" : School.str(t, "name"));
        o.addProperty("voTime", School.num(c, "flag", 0) == 1 ? School.str(c, "releaseTime") : School.str(c, "createTime"));
        o.addProperty("sort", School.str(c, "id"));
        o.addProperty("createTimeStr", createTimeStr(c));
        o.addProperty("excellentStatus", 0);
        if (classId != 0) {
            JsonObject row = classRow(d, c, classId);
            o.addProperty("classId", classId);
            o.addProperty("className", School.str(row, "clazzName"));
            o.addProperty("readCount", School.num(row, "readCount", 0));
            o.addProperty("submitCount", School.num(row, "submitCount", 0));
            o.addProperty("stuCount", School.num(row, "stuCount", 0));
        }
        return o;
    }

    private static JsonArray labelsOf(School d, String ids) {
        JsonArray out = new JsonArray();
        if (ids == null || ids.isEmpty()) {
            return out;
        }
        for (String id : ids.split(",")) {
            for (JsonElement type : d.list("ecLabelTypes")) {
                for (JsonElement group : type.getAsJsonObject().getAsJsonArray("labelForms")) {
                    for (JsonElement child : group.getAsJsonObject().getAsJsonArray("childForms")) {
                        if (School.str(child.getAsJsonObject(), "id").equals(id.trim())) {
                            out.add(child);
                        }
                    }
                }
            }
        }
        return out;
    }

    private static String voteStatus(JsonObject v) {
        Date end = parse(School.str(v, "endTime"), "yyyy-MM-dd HH:mm:ss");
        return end != null && end.after(new Date()) ? "进行中" : "已结束";
    }

    private static String typeName(int type) {
        return type == 1 ? "单选" : type == 0 ? "多选，无限制" : "多选，最多" + type + "项";
    }
}
