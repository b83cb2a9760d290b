package school.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.server.Handler;
import school.server.Reply;
import school.server.Req;
import school.server.School;
import school.server.SchoolServer;
import school.server.im.ImServer;

/**
 * The school-server paths that the app's LeaveNotice screens call: leave requests, teacher notices,
 * class notices, weekend stays, rewards and violations, bills, repairs and the syllabus. Every answer
 * is read from or written to the school data: the keys of leave-notice.json, the teachers, and the
 * students, classes and dorms of students.json (stuStudents, stuClazzes, stuDorms).
 */
public final class LeaveNoticeRoutes {
    private LeaveNoticeRoutes() {
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
            }
        }
        return o;
    }

    static JsonObject ok() {
        return obj("status", 1, "result", 1);
    }

    static JsonObject fail(String reason) {
        return obj("status", 0, "result", 0, "reason", reason);
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    static List<JsonObject> all(School school, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : school.list(key)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    static String userId(Req req) {
        String u = req.header("user");
        return u == null ? "" : u;
    }

    static String teacherName(School school, String id) {
        JsonObject t = school.first("teachers", "id", id);
        String n = t == null ? null : School.str(t, "name");
        return n == null ? "教师" + id : n;
    }

    /** The school's teachers (parents, role 4, left out). */
    static List<JsonObject> teachers(School school) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : all(school, "teachers")) {
            if (School.num(t, "roles", 2) != 4) {
                l.add(t);
            }
        }
        return l;
    }

    static JsonObject student(School school, String id) {
        return school.first("stuStudents", "id", id);
    }

    static String studentName(JsonObject s) {
        String n = School.str(s, "name");
        return n != null ? n : School.str(s, "studentName");
    }

    static String clazzId(JsonObject s) {
        String c = School.str(s, "clazzId");
        return c != null ? c : School.str(s, "classId");
    }

    static String clazzName(School school, String clazzId) {
        JsonObject c = school.first("stuClazzes", "id", clazzId);
        String n = c == null ? null : School.str(c, "name");
        return n == null ? "" : n;
    }

    static String dormId(JsonObject s) {
        String d = School.str(s, "dormId");
        return d != null ? d : School.str(s, "dormid");
    }

    static String dormName(School school, JsonObject s) {
        String n = School.str(s, "dormName");
        if (n != null) {
            return n;
        }
        JsonObject d = school.first("stuDorms", "id", dormId(s));
        return d == null ? null : School.str(d, "name");
    }

    public static void register(SchoolServer s) {
        leave(s);
        teacherNotice(s);
        classNotice(s);
        stay(s);
        reward(s);
        bills(s);
        repair(s);
        syllabus(s);
        dicts(s);
    }

    // ---------------------------------------------------------------- dictionaries, date, classes

    static void dicts(SchoolServer s) {
        School school = s.school;
        s.route("/zksc/front/userdict/list.htm", req -> {
            synchronized (school) {
                JsonElement l = school.object("lnUserDicts").get(req.param("type", ""));
                return l == null ? new JsonArray() : l;
            }
        });
        s.route("/zksc/front/userdict/saveComplaint", req -> {
            synchronized (school) {
                if (req.param("value", "").trim().isEmpty()) {
                    return fail("请输入举报信息");
                }
                school.add("lnComplaints", obj("dictId", req.param("id"), "value", req.param("value"), "user", userId(req), "time", now()));
                return ok();
            }
        });
        s.route("/zksc/front/syllabus/getCurrentDate.htm", req -> {
            synchronized (school) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                return obj("current", today(), "num", c.get(java.util.Calendar.WEEK_OF_YEAR));
            }
        });
        s.route("/zksc/front/clazz/list.htm", req -> {
            synchronized (school) {
                JsonArray a = new JsonArray();
                for (JsonElement id : school.list("stuTeacherClazzes")) {
                    JsonObject c = school.first("stuClazzes", "id", id.getAsString());
                    if (c != null) {
                        a.add(obj("id", School.num(c, "id", 0), "name", School.str(c, "name"), "isClass", true));
                    }
                }
                return a;
            }
        });
    }

    // ---------------------------------------------------------------- leave requests

    static boolean isAuditor(School school, String user) {
        for (JsonElement e : school.list("lnLeaveAuditors")) {
            if (e.getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    /** The partake (student) of a leave, in the shape of the app's Student entity. */
    static JsonObject partake(School school, JsonObject st, String pictureUrl) {
        String cid = clazzId(st);
        return obj("studentId", School.num(st, "id", 0), "id", School.num(st, "id", 0), "student", studentName(st),
                "cls", clazzName(school, cid), "clsId", Integer.valueOf(cid == null ? "0" : cid), "dormid", dormId(st),
                "dormname", dormName(school, st), "dormName", dormName(school, st), "bed", School.str(st, "bed"),
                "pictureUrl", pictureUrl);
    }

    static JsonObject record(School school, JsonObject leave, String user, String typevalue, String type, String statusvalue, String description) {
        JsonArray records = leave.getAsJsonArray("records");
        return obj("time", now(), "creator", teacherName(school, user), "typevalue", typevalue, "type", type,
                "statusvalue", statusvalue, "status", statusvalue, "description", description,
                "isleave", School.str(leave, "isleave"), "notifyparent", School.str(leave, "notifyparent"),
                "notifydorm", School.str(leave, "notifydorm"), "hisid", School.str(leave, "id"),
                "recordid", String.valueOf(records.size() + 1));
    }

    /** The entry of a user dictionary (lnUserDicts[type]) with this id, or null. */
    static JsonObject dictItem(School school, String type, String id) {
        JsonElement l = school.object("lnUserDicts").get(type);
        if (l != null) {
            for (JsonElement e : l.getAsJsonArray()) {
                if (String.valueOf(id).equals(School.str(e.getAsJsonObject(), "id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static Object saveLeave(School school, Req req, JsonObject leave) {
        String students = req.param("student", "");
        if (students.isEmpty()) {
            return fail("请选择学生");
        }
        JsonArray times = new JsonArray();
        for (int i = 0; req.param("times[" + i + "].startTime") != null; i++) {
            times.add(obj("startTime", req.param("times[" + i + "].startTime").replaceAll(":00$", ""),
                    "endTime", req.param("times[" + i + "].endTime").replaceAll(":00$", "")));
        }
        if (times.size() == 0) {
            return fail("请选择请假时间");
        }
        // pictureUrl: "studentId;url#url,studentId;empty"
        JsonObject pics = new JsonObject();
        for (String one : req.param("pictureUrl", "").split(",")) {
            String[] p = one.split(";");
            if (p.length == 2) {
                pics.addProperty(p[0], p[1]);
            }
        }
        JsonArray partakes = new JsonArray();
        for (String id : students.split(",")) {
            JsonObject st = student(school, id.trim());
            if (st != null) {
                partakes.add(partake(school, st, pics.has(id.trim()) ? pics.get(id.trim()).getAsString() : null));
            }
        }
        if (partakes.size() == 0) {
            return fail("学生不存在");
        }
        JsonObject type = dictItem(school, "action.askforleave", req.param("actionType.id"));
        if (type == null) {
            return fail("请选择请假类型");
        }
        leave.add("type", type);
        leave.add("times", times);
        leave.add("partakes", partakes);
        leave.addProperty("actTime", times.get(0).getAsJsonObject().get("startTime").getAsString());
        leave.addProperty("confirmTime", times.get(times.size() - 1).getAsJsonObject().get("endTime").getAsString());
        for (String k : new String[]{"description", "isleave", "notifyparent", "timeType", "endTimeType", "actionFile", "actionFileType"}) {
            leave.addProperty(k, req.param(k));
        }
        leave.addProperty("notifydorm", req.param("isnotifydormadm"));
        leave.addProperty("status", "UNAUDIT");
        return null;
    }

    /** The buttons the user may press on a leave: its creator cancels or changes, an auditor passes or rejects. */
    static JsonArray buttons(School school, JsonObject leave, String user) {
        JsonArray b = new JsonArray();
        if (!"UNAUDIT".equals(School.str(leave, "status"))) {
            return b;
        }
        if (user.equals(School.str(leave, "creatorId"))) {
            b.add(obj("text", "APPLY_CANCEL", "but_type", "CANCEL", "desc", false));
            b.add(obj("text", "UNAUDIT", "but_type", "EDIT", "desc", false));
        }
        if (isAuditor(school, user)) {
            b.add(obj("text", "AUDIT_PASSED", "but_type", "AUDIT", "desc", false));
            b.add(obj("text", "AUDIT_CANCEL", "but_type", "AUDIT", "desc", true));
        }
        return b;
    }

    static void leave(SchoolServer s) {
        School school = s.school;
        s.route("/zksc/front/askforleave/list.htm", req -> {
            synchronized (school) {
                String user = userId(req);
                String type = req.param("type");
                String id = req.param("id");
                String dormId = req.param("dormId");
                int lastId = req.intParam("lastId", 0);
                List<JsonObject> leaves = all(school, "lnLeaves");
                JsonArray data = new JsonArray();
                for (int i = leaves.size() - 1; i >= 0 && data.size() < 10; i--) {
                    JsonObject l = leaves.get(i);
                    if (lastId > 0 && School.num(l, "id", 0) >= lastId) {
                        continue;
                    }
                    if (!matches(school, l, type, id, dormId)) {
                        continue;
                    }
                    data.add(obj("id", School.num(l, "id", 0), "createTime", School.str(l, "createTime"),
                            "creator", School.str(l, "creator"), "type", l.get("type"), "actTime", School.str(l, "actTime"),
                            "confirmTime", School.str(l, "confirmTime"), "status", School.str(l, "status"),
                            "description", School.str(l, "description"), "partakes", l.get("partakes"),
                            "adminable", user.equals(School.str(l, "creatorId")) || isAuditor(school, user)));
                }
                return obj("audit", isAuditor(school, user), "data", data);
            }
        });
        s.route("/zksc/front/askforleave/view.htm", req -> {
            synchronized (school) {
                JsonObject l = school.first("lnLeaves", "id", req.param("id"));
                if (l == null) {
                    return fail("请假不存在");
                }
                JsonObject d = l.deepCopy();
                JsonArray newestFirst = new JsonArray();
                for (int i = d.getAsJsonArray("records").size() - 1; i >= 0; i--) {
                    newestFirst.add(d.getAsJsonArray("records").get(i));
                }
                d.add("records", newestFirst);
                d.add("buttons", buttons(school, l, userId(req)));
                d.addProperty("role", "1");
                d.addProperty("act_version", "2");
                return d;
            }
        });
        s.route("/zksc/front/askforleave/add.htm", req -> {
            synchronized (school) {
                String user = userId(req);
                JsonObject leave = obj("creatorId", user, "creator", teacherName(school, user), "createTime", now(), "casflag", "0");
                leave.add("records", new JsonArray());
                Object err = saveLeave(school, req, leave);
                if (err != null) {
                    return err;
                }
                school.add("lnLeaves", leave);
                leave.getAsJsonArray("records").add(record(school, leave, user, "CREATE", "提交", "UNAUDIT", School.str(leave, "description")));
                List<String> auditors = new ArrayList<>();
                for (JsonElement e : school.list("lnLeaveAuditors")) {
                    auditors.add(e.getAsString());
                }
                ImServer.schoolCard(school, auditors, "请假待审核", School.str(leave, "creator") + "提交了" + School.str(leave.getAsJsonObject("type"), "value") + "申请",
                        "/zksc/front/askforleave/view.htm?type=5&id=" + School.str(leave, "id"));
                return ok();
            }
        });
        s.route("/zksc/front/askforleave/edit.htm", req -> {
            synchronized (school) {
                String user = userId(req);
                JsonObject leave = school.first("lnLeaves", "id", req.param("actionid"));
                if (leave == null || !user.equals(School.str(leave, "creatorId"))) {
                    return fail("不能变更该请假");
                }
                Object err = saveLeave(school, req, leave);
                if (err != null) {
                    return err;
                }
                leave.getAsJsonArray("records").add(record(school, leave, user, "EDIT", "变更", "UNAUDIT", School.str(leave, "description")));
                return ok();
            }
        });
        s.route("/zksc/front/askforleave/cancel.htm", req -> {
            synchronized (school) {
                String user = userId(req);
                JsonObject leave = school.first("lnLeaves", "id", req.param("actionid"));
                if (leave == null || !user.equals(School.str(leave, "creatorId"))) {
                    return fail("不能撤销该请假");
                }
                leave.addProperty("status", "APPLY_CANCEL");
                leave.getAsJsonArray("records").add(record(school, leave, user, "CANCEL", "撤销", "APPLY_CANCEL", null));
                return ok();
            }
        });
        s.route("/zksc/front/askforleave/record.htm", req -> {
            synchronized (school) {
                String user = userId(req);
                JsonObject leave = school.first("lnLeaves", "id", req.param("action.id"));
                String status = req.param("status", "");
                if (leave == null || !isAuditor(school, user)) {
                    return fail("没有审核权限");
                }
                if (!"UNAUDIT".equals(School.str(leave, "status"))) {
                    return fail("该请假已处理");
                }
                if (!status.equals("AUDIT_PASSED") && !status.equals("AUDIT_CANCEL") && !status.equals("CONFIRM")) {
                    return fail("审核状态错误");
                }
                if (status.equals("AUDIT_CANCEL") && req.param("description", "").trim().isEmpty()) {
                    return fail("请填写拒绝原因");
                }
                leave.addProperty("status", status);
                leave.getAsJsonArray("records").add(record(school, leave, user, req.param("type", "AUDIT"), "审核", status, req.param("description")));
                return ok();
            }
        });
        s.route("/zksc/front/askforleave/gethisaction.htm", req -> {
            synchronized (school) {
                JsonObject leave = school.first("lnLeaves", "id", req.param("hisid"));
                if (leave == null) {
                    return fail("记录不存在");
                }
                JsonObject d = obj("type", leave.get("type"), "description", School.str(leave, "description"),
                        "times", leave.get("times"), "partakes", leave.get("partakes"), "label", "1".equals(School.str(leave, "isleave")) ? "离校" : null);
                d.add("apts", effects(leave));
                return d;
            }
        });
        s.route("/zksc/front/askforleave/effectArea.htm", req -> {
            synchronized (school) {
                JsonObject leave = school.first("lnLeaves", "id", req.param("actionid"));
                return leave == null ? new JsonArray() : effects(leave);
            }
        });
        // the students' other leaves that overlap the asked times
        s.route("/zksc/front/askforleave/beforeeffectArea.htm", req -> {
            synchronized (school) {
                JsonArray a = new JsonArray();
                List<String> ids = java.util.Arrays.asList(req.param("student", "").split(","));
                for (JsonObject l : all(school, "lnLeaves")) {
                    String st = School.str(l, "status");
                    if (!"UNAUDIT".equals(st) && !"AUDIT_PASSED".equals(st)) {
                        continue;
                    }
                    for (JsonElement p : l.getAsJsonArray("partakes")) {
                        if (!ids.contains(School.str(p.getAsJsonObject(), "studentId"))) {
                            continue;
                        }
                        for (JsonElement t : l.getAsJsonArray("times")) {
                            String from = School.str(t.getAsJsonObject(), "startTime");
                            String to = School.str(t.getAsJsonObject(), "endTime");
                            for (int i = 0; req.param("times[" + i + "].startTime") != null; i++) {
                                String askFrom = req.param("times[" + i + "].startTime").replaceAll(":00$", "");
                                String askTo = req.param("times[" + i + "].endTime").replaceAll(":00$", "");
                                if (askFrom.compareTo(to) < 0 && from.compareTo(askTo) < 0) {
                                    a.add(obj("effect", School.str(p.getAsJsonObject(), "student") + " 已请假 " + from + "-" + to));
                                }
                            }
                        }
                    }
                }
                return a;
            }
        });
        s.route("/zkscapp/educationalmanage/zksc/front/dorm/find/select", req -> {
            synchronized (school) {
                JsonArray data = new JsonArray();
                for (JsonObject d : all(school, "stuDorms")) {
                    data.add(obj("id", School.num(d, "id", 0), "name", School.str(d, "name")));
                }
                return obj("status", 1, "data", data);
            }
        });
    }

    static boolean matches(School school, JsonObject leave, String type, String id, String dormId) {
        boolean byClass = id == null;
        boolean byDorm = dormId == null;
        for (JsonElement e : leave.getAsJsonArray("partakes")) {
            JsonObject p = e.getAsJsonObject();
            String cls = School.str(p, "clsId");
            JsonObject c = school.first("stuClazzes", "id", cls);
            if (id != null && ("1".equals(type) ? id.equals(cls) : c != null && id.equals(School.str(c, "gradeId")))) {
                byClass = true;
            }
            if (dormId != null && dormId.equals(School.str(p, "dormid"))) {
                byDorm = true;
            }
        }
        return byClass && byDorm;
    }

    /** The attendance a leave touches: one line per student and time span. */
    static JsonArray effects(JsonObject leave) {
        JsonArray a = new JsonArray();
        if (!"UNAUDIT".equals(School.str(leave, "status")) && !"AUDIT_PASSED".equals(School.str(leave, "status"))) {
            return a;
        }
        for (JsonElement p : leave.getAsJsonArray("partakes")) {
            for (JsonElement t : leave.getAsJsonArray("times")) {
                a.add(obj("effect", School.str(p.getAsJsonObject(), "student") + " " + School.str(t.getAsJsonObject(), "startTime")
                        + "-" + School.str(t.getAsJsonObject(), "endTime")));
            }
        }
        return a;
    }

    // ---------------------------------------------------------------- teacher notices and notices

    /** A notice as the lists show it: flag 1 once the user has read it (always 1 in the sender's own list). */
    static JsonObject noticeItem(JsonObject n, boolean read) {
        return obj("id", School.num(n, "id", 0), "title", School.str(n, "title"), "content", School.str(n, "content"),
                "createUserName", School.str(n, "createUserName"), "releaseTime", School.str(n, "releaseTime"),
                "createTime", School.str(n, "createTime"), "flag", read ? 1 : 0, "readCount", n.getAsJsonArray("readIds").size(),
                "total", n.getAsJsonArray("teacherIds").size());
    }

    static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    static void teacherNotice(SchoolServer s) {
        School school = s.school;
        s.route("/zhjxgate/teachernotice/teacher/getRolePermission", req -> {
            synchronized (school) {
                boolean admin = contains(school.list("lnNoticeAdmins"), userId(req));
                return obj("status", 1, "data", obj("admin", admin ? "1" : "0", "isShow", "1", "homework_sms", "1"));
            }
        });
        // type 0: notices sent to me; type 1: notices I manage (status 1 released, 0 scheduled)
        s.route("/zhjxgate/teachernotice/teacher/getRecordList", req -> {
            synchronized (school) {
                releaseDue(school);
                String user = userId(req);
                String type = req.param("type", "0");
                String status = req.param("status");
                String keyword = req.param("content");
                int page = req.intParam("currentPage", 1);
                int size = req.intParam("pageSize", 10);
                List<JsonObject> found = new ArrayList<>();
                List<JsonObject> notices = all(school, "lnTeacherNotices");
                for (int i = notices.size() - 1; i >= 0; i--) {
                    JsonObject n = notices.get(i);
                    boolean mine = "1".equals(type) ? user.equals(School.str(n, "createUserId"))
                            : contains(n.getAsJsonArray("teacherIds"), user) && School.num(n, "released", 0) == 1;
                    if (!mine || (status != null && "1".equals(type) && !status.equals(School.str(n, "released")))) {
                        continue;
                    }
                    if (keyword != null && !(School.str(n, "title") + School.str(n, "content")).contains(keyword)) {
                        continue;
                    }
                    found.add(noticeItem(n, "1".equals(type) || contains(n.getAsJsonArray("readIds"), user)));
                }
                List<JsonObject> pageList = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
                return obj("status", 1, "data", obj("pages", String.valueOf((found.size() + size - 1) / size),
                        "amount", String.valueOf(found.size()), "teachernoticeList", arr(pageList)));
            }
        });
        s.route("/zhjxgate/teachernotice/teacher/getRecordDetail", req -> {
            synchronized (school) {
                releaseDue(school);
                JsonObject n = school.first("lnTeacherNotices", "id", req.param("id"));
                if (n == null) {
                    return fail("通知不存在");
                }
                String user = userId(req);
                if (!contains(n.getAsJsonArray("readIds"), user) && contains(n.getAsJsonArray("teacherIds"), user)) {
                    n.getAsJsonArray("readIds").add(user);
                }
                JsonObject data = noticeItem(n, true);
                data.addProperty("picurl", School.str(n, "picurl"));
                data.addProperty("createUserId", School.num(n, "createUserId", 0));
                data.addProperty("smsAlerts", School.str(n, "smsAlerts"));
                data.addProperty("time", School.str(n, "time"));
                // saved with openTiming 1 exactly when it waits for its time (released 0)
                data.addProperty("openTiming", School.num(n, "released", 0) == 1 ? "0" : "1");
                data.addProperty("teacherIds", School.str(n, "teacherIdsJson"));
                data.addProperty("menus", n.getAsJsonArray("teacherIds").size());
                JsonObject answer = obj("status", 1, "data", data);
                if (user.equals(School.str(n, "createUserId"))) {
                    answer.add("homework", obj("flag", School.num(n, "released", 0), "title", School.str(n, "title")));
                }
                return answer;
            }
        });
        s.route("/zhjxgate/teachernotice/teacher/getNoReadCount", req -> {
            synchronized (school) {
                releaseDue(school);
                String user = userId(req);
                int n = 0;
                for (JsonObject t : all(school, "lnTeacherNotices")) {
                    if (School.num(t, "released", 0) == 1 && contains(t.getAsJsonArray("teacherIds"), user) && !contains(t.getAsJsonArray("readIds"), user)) {
                        n++;
                    }
                }
                return obj("status", 1, "data", obj("noReadCount", n));
            }
        });
        s.route("/zhjxgate/teachernotice/teacher/releaseNoitce", req -> {
            Object answer = saveTeacherNotice(school, req);
            // the chat server tells the notice's teachers who are online
            ImServer.noticePublished(school, school.first("lnTeacherNotices", "id", School.str((JsonObject) answer, "id")));
            return answer;
        });
        s.route("/zhjxgate/teachernotice/teacher/saveOrUpdate", req -> saveTeacherNotice(school, req));
        s.route("/zhjxgate/teachernotice/teacher/releaseNoitceById", req -> {
            synchronized (school) {
                JsonObject n = school.first("lnTeacherNotices", "id", req.param("id"));
                if (n == null || !userId(req).equals(School.str(n, "createUserId"))) {
                    return fail("通知不存在");
                }
                n.addProperty("released", 1);
                n.addProperty("releaseTime", now());
                ImServer.noticePublished(school, n);
                return ok();
            }
        });
        s.route("/zhjxgate/teachernotice/teacher/deleteNotice", req -> {
            synchronized (school) {
                JsonObject n = school.first("lnTeacherNotices", "id", req.param("id"));
                if (n == null || !userId(req).equals(School.str(n, "createUserId"))) {
                    return fail("只能删除自己发布的通知");
                }
                school.remove("lnTeacherNotices", "id", req.param("id"));
                return ok();
            }
        });
        s.route("/zhjxgate/teachernotice/teacher/getTeacherList", req -> {
            synchronized (school) {
                JsonArray list = new JsonArray();
                for (JsonObject t : teachers(school)) {
                    list.add(obj("id", School.num(t, "id", 0), "name", School.str(t, "name"), "phone", School.str(t, "phone"), "portrait", School.str(t, "portrait")));
                }
                return obj("status", 1, "data", obj("teacherList", list));
            }
        });
        // the school's organisation: one group holding every teacher
        s.route("/zhjxgate/teachernotice/teacher/getOrgTeacherList", req -> {
            synchronized (school) {
                JsonArray children = new JsonArray();
                for (JsonObject t : teachers(school)) {
                    children.add(obj("id", "t" + School.str(t, "id"), "teacherId", School.str(t, "id"), "teacherName", School.str(t, "name"),
                            "phone", School.str(t, "phone"), "portrait", School.str(t, "portrait")));
                }
                JsonObject org = obj("id", "org1", "name", "全体教师");
                org.add("children", children);
                JsonArray list = new JsonArray();
                list.add(org);
                return obj("status", 1, "data", obj("orgLinkList", list));
            }
        });
        s.route("/zhjxgate/teachernotice/teacher/getReleaseScopeDetail", req -> {
            synchronized (school) {
                JsonObject n = school.first("lnTeacherNotices", "id", req.param("id"));
                JsonArray teachers = new JsonArray();
                if (n != null) {
                    for (JsonElement e : n.getAsJsonArray("teacherIds")) {
                        String id = e.getAsString();
                        boolean read = contains(n.getAsJsonArray("readIds"), id);
                        JsonObject t = school.first("teachers", "id", id);
                        teachers.add(obj("id", Integer.valueOf(id), "name", teacherName(school, id), "phone", School.str(t, "phone"),
                                "portrait", School.str(t, "portrait"), "used", read ? 1 : 0, "push", read ? "已读" : "未读"));
                    }
                }
                return obj("status", 1, "data", obj("pages", 1, "amount", teachers.size(), "teacherList", teachers));
            }
        });
        s.route("/zksc/front/notice/getNoticeTypes", req -> {
            synchronized (school) {
                return obj("status", 1, "data", school.list("lnNoticeTypes"));
            }
        });
        s.route("/zksc/front/notice/createnotice", req -> saveNotice(school, req, null));
        s.route("/zksc/front/notice/modifynoticebyid", req -> saveNotice(school, req, req.param("id")));
        s.route("/zksc/front/notice/content.htm", req -> {
            synchronized (school) {
                JsonObject n = school.first("lnNotices", "id", req.param("noticeId"));
                return n == null ? fail("公告不存在") : n;
            }
        });
    }

    /** Releases each notice that waits for its time (released 0) once that time has come, telling its teachers online. */
    static void releaseDue(School school) {
        for (JsonObject n : all(school, "lnTeacherNotices")) {
            String time = School.str(n, "releaseTime");
            if (School.num(n, "released", 0) == 0 && time != null && !time.isEmpty() && time.compareTo(now()) <= 0) {
                n.addProperty("released", 1);
                ImServer.noticePublished(school, n);
            }
        }
    }

    /** Saves a teacher notice; with openTiming 1 it is released at its time, otherwise now. */
    static Object saveTeacherNotice(School school, Req req) {
        synchronized (school) {
            String title = req.param("title", "").trim();
            String ids = req.param("teacherIds", "");
            if (title.isEmpty() || req.param("content", "").trim().isEmpty()) {
                return fail("标题和内容不能为空");
            }
            if (ids.isEmpty()) {
                return fail("请选择接收人");
            }
            String user = userId(req);
            JsonObject n = req.param("id") == null ? null : school.first("lnTeacherNotices", "id", req.param("id"));
            if (n == null) {
                n = obj("createUserId", user, "createUserName", teacherName(school, user));
                n.add("readIds", new JsonArray());
                school.add("lnTeacherNotices", n);
            }
            // teacherIds: [{"type":"1" teacher | "2" organisation member,"id":teacher id,"orgId":...}]
            JsonArray teachers = new JsonArray();
            for (JsonElement e : com.google.gson.JsonParser.parseString(ids).getAsJsonArray()) {
                String id = School.str(e.getAsJsonObject(), "id");
                if (id != null && !contains(teachers, id)) {
                    teachers.add(id);
                }
            }
            n.add("teacherIds", teachers);
            n.addProperty("teacherIdsJson", ids);
            n.addProperty("title", title);
            n.addProperty("content", req.param("content"));
            n.addProperty("picurl", req.param("picurl"));
            n.addProperty("smsAlerts", req.param("smsAlerts"));
            boolean timed = "1".equals(req.param("openTiming"));
            n.addProperty("released", timed ? 0 : 1);
            n.addProperty("time", req.param("time"));
            n.addProperty("createTime", now());
            n.addProperty("releaseTime", timed ? req.param("time") : now());
            return obj("status", 1, "result", 1, "id", School.num(n, "id", 0));
        }
    }

    static Object saveNotice(School school, Req req, String id) {
        synchronized (school) {
            String title = req.param("title", "").trim();
            if (title.isEmpty() || req.param("content", "").trim().isEmpty()) {
                return fail("标题和内容不能为空");
            }
            JsonObject n = id == null ? null : school.first("lnNotices", "id", id);
            if (id != null && n == null) {
                return fail("公告不存在");
            }
            if (n == null) {
                n = obj("createUserId", userId(req), "createTime", now());
                school.add("lnNotices", n);
            }
            n.addProperty("title", title);
            n.addProperty("content", req.param("content"));
            n.addProperty("noticetype", req.param("noticetype"));
            n.addProperty("filePath", req.param("filepath"));
            n.addProperty("fileName", req.param("filename"));
            return ok();
        }
    }

    // ---------------------------------------------------------------- class notices and class style

    static void classNotice(SchoolServer s) {
        s.route("/zhjxgate/classcardmanage/teacherapp/classnotice/list", classList(s.school, "lnClassNotices"));
        s.route("/zhjxgate/classcardmanage/teacherapp/classnotice/remove", classRemove(s.school, "lnClassNotices"));
        s.route("/zhjxgate/classcardmanage/teacherapp/classstyle/list", classList(s.school, "lnClassStyles"));
        s.route("/zhjxgate/classcardmanage/teacherapp/classstyle/remove", classRemove(s.school, "lnClassStyles"));
    }

    /** One kind of class-card content, 10 a page after lastId, by class and keyword. */
    static Handler classList(School school, String key) {
        return req -> {
            synchronized (school) {
                // classId 0: every class the teacher teaches
                String cls = req.param("classId");
                JsonArray mine = school.list("stuTeacherClazzes");
                String keyword = req.param("keyword");
                int lastId = req.intParam("lastId", 0);
                JsonArray data = new JsonArray();
                List<JsonObject> items = all(school, key);
                for (int i = items.size() - 1; i >= 0 && data.size() < 10; i--) {
                    JsonObject n = items.get(i);
                    boolean inClass = "0".equals(cls) ? contains(mine, School.str(n, "classId")) : cls == null || cls.equals(School.str(n, "classId"));
                    if (!inClass || (lastId > 0 && School.num(n, "id", 0) >= lastId)
                            || (keyword != null && !String.valueOf(School.str(n, "title")).contains(keyword))) {
                        continue;
                    }
                    data.add(n);
                }
                return obj("status", 1, "data", data);
            }
        };
    }

    /** Removes one item of class-card content; only its author may. */
    static Handler classRemove(School school, String key) {
        return req -> {
            synchronized (school) {
                JsonObject n = school.first(key, "id", req.param("id"));
                if (n == null || !userId(req).equals(School.str(n, "createUserId"))) {
                    return fail("只能删除自己发布的内容");
                }
                school.remove(key, "id", req.param("id"));
                return ok();
            }
        };
    }

    // ---------------------------------------------------------------- weekend stays

    static JsonObject stayStudent(School school, JsonObject st) {
        String cid = clazzId(st);
        return obj("id", School.num(st, "id", 0), "name", studentName(st), "portrait", School.str(st, "portrait"),
                "clazz", obj("id", cid, "name", clazzName(school, cid)), "dorm", obj("id", dormId(st), "name", dormName(school, st)),
                "assistant", School.str(st, "assistant"));
    }

    static void stay(SchoolServer s) {
        School school = s.school;
        s.route("/zksc/front/student/savestayovernight.htm", req -> saveStays(school, req, "lnStays", null));
        s.route("/zksc/front/studentUrgentStayNight/apply.htm", req -> saveStays(school, req, "lnUrgentStays", "0"));
        // the stays of a day, by class (type 1) or dorm (type 0), optionally only of the ids asked; 10 after lastId
        s.route("/zksc/front/student/querystayover.htm", req -> {
            synchronized (school) {
                String date = req.param("staydate", today());
                String type = req.param("type", "1");
                List<String> ids = req.param("ids") == null ? null : java.util.Arrays.asList(req.param("ids").split(","));
                int lastId = req.intParam("lastId", 0);
                JsonArray stus = new JsonArray();
                JsonArray stuids = new JsonArray();
                for (JsonObject st : school.where("lnStays", "staydate", date)) {
                    JsonObject stu = student(school, School.str(st, "stuid"));
                    if (stu == null || (ids != null && !ids.contains("1".equals(type) ? clazzId(stu) : dormId(stu)))) {
                        continue;
                    }
                    stuids.add(School.num(stu, "id", 0));
                    if (School.num(stu, "id", 0) > lastId && stus.size() < 10) {
                        stus.add(stayStudent(school, stu));
                    }
                }
                return obj("count", String.valueOf(stuids.size()), "stus", stus, "stuids", stuids, "returntype", type, "isShow", 1, "stayDate", date);
            }
        });
        s.route("/zksc/front/student/removestayover.htm", req -> {
            synchronized (school) {
                int n = 0;
                String date = req.param("staydate");
                for (String id : req.param("ids", req.param("stuid", "")).split(",")) {
                    for (JsonObject st : school.where("lnStays", "stuid", id.trim())) {
                        if (date == null || date.equals(School.str(st, "staydate"))) {
                            school.list("lnStays").remove(st);
                            n++;
                        }
                    }
                }
                return n == 0 ? fail("没有可删除的学生") : ok();
            }
        });
        s.route("/zksc/front/student/querystaybystu.htm", req -> {
            synchronized (school) {
                JsonArray dates = new JsonArray();
                for (JsonObject st : school.where("lnStays", "stuid", req.param("stuid"))) {
                    dates.add(School.str(st, "staydate"));
                }
                return dates;
            }
        });
        s.route("/zksc/front/studentUrgentStayNight/applyList.htm", req -> {
            synchronized (school) {
                JsonArray stus = new JsonArray();
                JsonArray dates = new JsonArray();
                for (JsonObject st : school.where("lnUrgentStays", "checkId", req.param("checkId"))) {
                    JsonObject stu = student(school, School.str(st, "stuid"));
                    if (stu != null && "0".equals(School.str(st, "status"))) {
                        stus.add(stayStudent(school, stu));
                        if (!contains(dates, School.str(st, "staydate"))) {
                            dates.add(School.str(st, "staydate"));
                        }
                    }
                }
                return obj("type", "1", "dates", dates, "data", obj("count", String.valueOf(stus.size()), "stus", stus));
            }
        });
        s.route("/zksc/front/studentUrgentStayNight/checkStatus.htm", req -> {
            synchronized (school) {
                List<JsonObject> items = school.where("lnUrgentStays", "checkId", req.param("checkId"));
                if (items.isEmpty()) {
                    return fail("申请不存在");
                }
                return "0".equals(School.str(items.get(0), "status")) ? ok() : fail("该申请已处理");
            }
        });
        s.route("/zksc/front/studentUrgentStayNight/refuseList.htm", req -> {
            synchronized (school) {
                JsonArray stus = new JsonArray();
                for (JsonObject st : school.where("lnUrgentStays", "checkId", req.param("checkId"))) {
                    JsonObject stu = student(school, School.str(st, "stuid"));
                    if (stu != null && "2".equals(School.str(st, "status"))) {
                        stus.add(stayStudent(school, stu));
                    }
                }
                return obj("type", "1", "stus", stus);
            }
        });
        s.route("/zksc/front/studentUrgentStayNight/doCheck.htm", req -> {
            synchronized (school) {
                String status = req.param("status");
                List<JsonObject> items = school.where("lnUrgentStays", "checkId", req.param("checkId"));
                if (items.isEmpty() || !("1".equals(status) || "2".equals(status))) {
                    return fail("申请不存在");
                }
                for (JsonObject st : items) {
                    st.addProperty("status", status);
                    if ("1".equals(status)) {
                        school.add("lnStays", obj("stuid", School.str(st, "stuid"), "staydate", School.str(st, "staydate")));
                    }
                }
                return ok();
            }
        });
        // students who go home that weekend: classid holds class ids (type 0) or dorm ids (type 1); one record per student and day
        s.route("/zhjxgate/action/zksc/front/notStaying/savenotstayovernight", req -> {
            synchronized (school) {
                List<String> ids = java.util.Arrays.asList(req.param("classid", "").split(","));
                boolean byDorm = "1".equals(req.param("type"));
                int n = 0;
                for (String date : req.param("staydate", "").split(",")) {
                    for (JsonObject st : all(school, "stuStudents")) {
                        String sid = School.str(st, "id");
                        if (date.isEmpty() || !ids.contains(byDorm ? dormId(st) : clazzId(st))) {
                            continue;
                        }
                        boolean known = false;
                        for (JsonObject ns : school.where("lnNotStays", "stuid", sid)) {
                            known |= date.equals(School.str(ns, "staydate"));
                        }
                        if (!known) {
                            school.add("lnNotStays", obj("stuid", sid, "staydate", date));
                            n++;
                        }
                    }
                }
                return n == 0 ? fail("请选择班级或宿舍") : ok();
            }
        });
        // the students going home that day, listed by class and by dorm
        s.route("/zhjxgate/action/zksc/front/notStaying/getNotStayinList", req -> {
            synchronized (school) {
                String date = req.param("stayDate", today());
                // ids: the picked classes (type 1) or dorms (type 0); none picked lists everyone
                List<String> ids = req.param("ids", "").isEmpty() ? null : java.util.Arrays.asList(req.param("ids").split(","));
                List<JsonObject> byClass = new ArrayList<>();
                for (JsonObject ns : school.where("lnNotStays", "staydate", date)) {
                    JsonObject st = student(school, School.str(ns, "stuid"));
                    if (st != null && (ids == null || ids.contains("0".equals(req.param("type")) ? dormId(st) : clazzId(st)))) {
                        byClass.add(stayStudent(school, st));
                    }
                }
                byClass.sort((x, y) -> String.valueOf(School.str(x.getAsJsonObject("clazz"), "id")).compareTo(String.valueOf(School.str(y.getAsJsonObject("clazz"), "id"))));
                List<JsonObject> byDorm = new ArrayList<>(byClass);
                byDorm.sort((x, y) -> String.valueOf(School.str(x.getAsJsonObject("dorm"), "id")).compareTo(String.valueOf(School.str(y.getAsJsonObject("dorm"), "id"))));
                JsonObject data = obj("isShow", 1);
                data.add("class_list", arr(byClass));
                data.add("dorm_list", arr(byDorm));
                return obj("count", String.valueOf(byClass.size()), "isShow", 1, "stayDate", date, "data", data);
            }
        });
        // classid here holds the chosen students' ids
        s.route("/zhjxgate/action/zksc/front/notStaying/delete", req -> {
            synchronized (school) {
                List<String> dates = java.util.Arrays.asList(req.param("staydate", "").split(","));
                int n = 0;
                for (String id : req.param("classid", "").split(",")) {
                    for (JsonObject ns : school.where("lnNotStays", "stuid", id.trim())) {
                        if (dates.contains(School.str(ns, "staydate"))) {
                            school.list("lnNotStays").remove(ns);
                            n++;
                        }
                    }
                }
                return n == 0 ? fail("没有可删除的记录") : ok();
            }
        });
    }

    static Object saveStays(School school, Req req, String key, String status) {
        synchronized (school) {
            String ids = req.param("stuid", "");
            String dates = req.param("staydate", "");
            if (ids.isEmpty() || dates.isEmpty()) {
                return fail("请选择学生和日期");
            }
            // a stay for a day already past needs the urgent application (status 2)
            for (String d : dates.split(",")) {
                if (status == null && d.trim().compareTo(today()) < 0) {
                    return obj("status", 2, "result", 2, "reason", "已过留宿申请时间，是否提交紧急申请？");
                }
            }
            int checkId = school.list(key).size() + 1;
            for (String id : ids.split(",")) {
                for (String d : dates.split(",")) {
                    if (id.trim().isEmpty() || d.trim().isEmpty() || student(school, id.trim()) == null) {
                        continue;
                    }
                    JsonObject st = obj("stuid", id.trim(), "staydate", d.trim());
                    if (status != null) {
                        st.addProperty("status", status);
                        st.addProperty("checkId", checkId);
                    }
                    school.add(key, st);
                }
            }
            return ok();
        }
    }

    // ---------------------------------------------------------------- rewards and violations

    static void reward(SchoolServer s) {
        School school = s.school;
        s.route("/zksc/front/reward/add.htm", req -> saveReward(school, req, "lnRewards"));
        s.route("/zksc/front/outofline/add.htm", req -> saveReward(school, req, "lnViolations"));
        s.route("/zksc/front/outofline/levelTypes.htm", req -> {
            synchronized (school) {
                // the kinds of violation (type "violation") and the "其它" entry (type "violation.000")
                JsonObject d = obj("id", 0, "value", "违规");
                d.add("userDictList", school.list("lnViolationTypes"));
                return d;
            }
        });
        s.route("/zksc/front/reward/list.htm", req -> {
            synchronized (school) {
                String keyword = req.param("keyword");
                int lastId = req.intParam("lastId", 0);
                JsonArray data = new JsonArray();
                List<JsonObject> rewards = all(school, "lnRewards");
                for (int i = rewards.size() - 1; i >= 0 && data.size() < 10; i--) {
                    JsonObject r = rewards.get(i);
                    if ((lastId > 0 && School.num(r, "id", 0) >= lastId) || (keyword != null && !keyword.isEmpty() && !r.toString().contains(keyword))) {
                        continue;
                    }
                    data.add(r);
                }
                return obj("result", 1, "data", data);
            }
        });
    }

    static Object saveReward(School school, Req req, String key) {
        synchronized (school) {
            String students = req.param("student", "");
            if (students.isEmpty()) {
                return fail("请选择学生");
            }
            JsonArray partakes = new JsonArray();
            for (String id : students.split(",")) {
                JsonObject st = student(school, id.trim());
                if (st != null) {
                    partakes.add(partake(school, st, null));
                }
            }
            String user = userId(req);
            JsonObject r = obj("actTime", req.param("actionTime", today()), "createTime", now(), "description", req.param("description"),
                    "status", "CONFIRM", "adminable", true, "type", obj("id", req.intParam("actionType.id", 0), "value", req.param("key", "")));
            r.add("partakes", partakes);
            r.add("creator", obj("id", user, "name", teacherName(school, user)));
            school.add(key, r);
            return ok();
        }
    }

    // ---------------------------------------------------------------- bills

    static void bills(SchoolServer s) {
        School school = s.school;
        // payStatus: 0 paid, 1 failed, 2 refunded, 3 owed; sums over the month asked (yyyy-MM)
        s.route("/zhjxgate/schoolpay/teacher/getRecordList", req -> {
            synchronized (school) {
                String status = req.param("status");
                String month = req.param("month");
                int lastId = req.intParam("lastId", 0);
                double[] sums = new double[4];
                JsonArray data = new JsonArray();
                for (JsonObject b : all(school, "lnBills")) {
                    if (month != null && !month.isEmpty() && !String.valueOf(School.str(b, "faceTime")).startsWith(month)) {
                        continue;
                    }
                    int st = School.num(b, "payStatus", 0);
                    sums[st] += Double.parseDouble(School.str(b, "payMoney"));
                    if ((status == null || status.isEmpty() || status.equals(String.valueOf(st))) && School.num(b, "id", 0) > lastId && data.size() < 10) {
                        data.add(b);
                    }
                }
                return obj("status", 1, "count", String.valueOf(data.size()), "successMoney", String.format("%.2f", sums[0]),
                        "failedMoney", String.format("%.2f", sums[1]), "backMoney", String.format("%.2f", sums[2]),
                        "oweMoney", String.format("%.2f", sums[3]), "data", data);
            }
        });
        // the months that have owed bills, for the arrears window of the home screen
        s.route("/zhjxgate/schoolpay/teacher/getNopayMoney", req -> {
            synchronized (school) {
                JsonArray list = new JsonArray();
                List<String> months = new ArrayList<>();
                for (JsonObject b : all(school, "lnBills")) {
                    String month = String.valueOf(School.str(b, "faceTime")).substring(0, 7);
                    if (School.num(b, "payStatus", 0) == 3 && !months.contains(month)) {
                        months.add(month);
                        list.add(obj("id", month, "name", month.replace("-", "年") + "月"));
                    }
                }
                return obj("status", 1, "data", obj("list", list));
            }
        });
        s.route("/zhjxgate/schoolpay/teacher/getAmount", req -> {
            synchronized (school) {
                double todayMoney = 0;
                double monthMoney = 0;
                int nopay = 0;
                for (JsonObject b : all(school, "lnBills")) {
                    String paid = School.str(b, "payTime");
                    if (School.num(b, "payStatus", 0) == 3) {
                        nopay++;
                    } else if (School.num(b, "payStatus", 0) == 0 && paid != null) {
                        double money = Double.parseDouble(School.str(b, "payMoney"));
                        monthMoney += paid.startsWith(today().substring(0, 7)) ? money : 0;
                        todayMoney += paid.startsWith(today()) ? money : 0;
                    }
                }
                return obj("status", 1, "data", obj("todayMoney", String.format("%.2f", todayMoney), "monthMoney", String.format("%.2f", monthMoney), "nopayCount", nopay));
            }
        });
        s.route("/zhjxgate/schoolpay/teacher/getIsShow", req -> {
            synchronized (school) {
                return obj("status", 1, "data", obj("isShow", school.list("lnBills").size() > 0 ? 0 : 1));
            }
        });
        s.route("/zhjxgate/schoolpay/teacher/getDetail", req -> {
            synchronized (school) {
                JsonObject b = school.first("lnBills", "id", req.param("id"));
                return b == null ? fail("账单不存在") : obj("status", 1, "data", b);
            }
        });
        s.route("/zhjxgate/schoolpay/teacher/updatePayStatus", req -> {
            synchronized (school) {
                if (req.param("id") == null) {
                    int repaid = 0;
                    for (JsonObject owed : all(school, "lnBills")) {
                        if (School.num(owed, "payStatus", 0) == 3) {
                            owed.addProperty("payStatus", 0);
                            owed.addProperty("payTime", now());
                            repaid++;
                        }
                    }
                    return repaid == 0 ? fail("没有欠款待付的账单") : obj("status", 1, "result", 1, "reason", "还款成功");
                }
                JsonObject b = school.first("lnBills", "id", req.param("id"));
                if (b == null) {
                    return fail("账单不存在");
                }
                if (School.num(b, "payStatus", 0) != 3) {
                    return fail("该账单不是待付账单");
                }
                b.addProperty("payStatus", 0);
                b.addProperty("payTime", now());
                return ok();
            }
        });
    }

    // ---------------------------------------------------------------- repairs

    static JsonObject repairItem(School school, JsonObject r) {
        JsonObject o = r.deepCopy();
        o.addProperty("statusName", statusName(School.str(r, "status")));
        return o;
    }

    static String statusName(String status) {
        switch (String.valueOf(status)) {
            case "UNPROCESS":
                return "待确认";
            case "INREPAIR":
                return "维修中";
            case "UNCONFIRM":
                return "待验收";
            default:
                return "完成";
        }
    }

    static void repair(SchoolServer s) {
        School school = s.school;
        s.route("/zkscapp/repair/add", req -> {
            synchronized (school) {
                String content = req.param("content", "").trim();
                if (content.isEmpty()) {
                    return fail("报修内容不能为空");
                }
                JsonObject type = dictItem(school, "action.repair", req.param("type.id"));
                if (type == null) {
                    return fail("请选择报修类型");
                }
                String user = userId(req);
                JsonObject r = obj("content", content, "status", "UNPROCESS", "createTime", now(), "lastopTime", now(),
                        "filePath", req.param("filepath"), "fileName", req.param("filename"), "school", req.intParam("school", 0));
                r.add("type", type);
                r.add("teacher", obj("id", user, "name", teacherName(school, user)));
                r.add("repairRecord", new JsonArray());
                school.add("lnRepairs", r);
                return ok();
            }
        });
        s.route("/zkscapp/repair/list", req -> {
            synchronized (school) {
                String status = req.param("status");
                int page = req.intParam("currentPage", 1);
                List<JsonObject> found = new ArrayList<>();
                List<JsonObject> repairs = all(school, "lnRepairs");
                for (int i = repairs.size() - 1; i >= 0; i--) {
                    if (status == null || status.isEmpty() || status.equals(School.str(repairs.get(i), "status"))) {
                        found.add(repairItem(school, repairs.get(i)));
                    }
                }
                List<JsonObject> pageList = found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10));
                return obj("result", 1, "currentPage", page, "amount", found.size(), "pages", (found.size() + 9) / 10, "data", arr(pageList));
            }
        });
        // the repair list is a web page: /teacherapp/repairs/list/user/{id}/session/{s}/school/{n}
        s.route("/teacherapp/repairs/list/*", req -> {
            synchronized (school) {
                String schoolId = req.path.substring(req.path.lastIndexOf('/') + 1);
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>报修</title></head><body><ul>");
                List<JsonObject> repairs = all(school, "lnRepairs");
                for (int i = repairs.size() - 1; i >= 0; i--) {
                    JsonObject r = repairs.get(i);
                    if (schoolId.equals(School.str(r, "school"))) {
                        html.append("<li>").append(School.str(r.getAsJsonObject("type"), "value")).append(" ")
                                .append(School.str(r, "content").replace("&", "&amp;").replace("<", "&lt;")).append(" ")
                                .append(statusName(School.str(r, "status"))).append(" ").append(School.str(r, "createTime")).append("</li>");
                    }
                }
                return new school.server.Reply(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
        // the repair detail that the school's card opens is a web page: /teacherapp/repairs/detail/id/{id}/school/{n}/...
        s.route("/teacherapp/repairs/detail/*", req -> {
            synchronized (school) {
                String[] path = req.path.split("/");
                JsonObject r = path.length > 5 ? school.first("lnRepairs", "id", path[5]) : null;
                if (r == null) {
                    return Reply.status(404, "no repair");
                }
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>报修详情</title></head><body><p>"
                        + School.str(r.getAsJsonObject("type"), "value") + " " + School.str(r, "content").replace("&", "&amp;").replace("<", "&lt;")
                        + " " + statusName(School.str(r, "status")) + " " + School.str(r, "createTime") + "</p></body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
        s.route("/zkscapp/repair/view", req -> {
            synchronized (school) {
                JsonObject r = school.first("lnRepairs", "id", req.param("id"));
                if (r == null) {
                    return fail("报修不存在");
                }
                JsonObject o = repairItem(school, r);
                JsonArray buttons = new JsonArray();
                if (!"END".equals(School.str(r, "status"))) {
                    String next = nextRepairStatus(School.str(r, "status"));
                    String other = "END".equals(next) ? "INREPAIR" : "END";
                    buttons.add(obj("text", next, "value", statusName(next)));
                    buttons.add(obj("text", other, "value", statusName(other)));
                }
                o.add("buttons", buttons);
                return o;
            }
        });
        s.route("/zkscapp/repair/record", req -> {
            synchronized (school) {
                JsonObject r = school.first("lnRepairs", "id", req.param("id", req.param("repairId")));
                if (r == null) {
                    return fail("报修不存在");
                }
                String status = req.param("status", nextRepairStatus(School.str(r, "status")));
                r.addProperty("status", status);
                r.addProperty("lastopTime", now());
                r.getAsJsonArray("repairRecord").add(obj("status", status, "statusName", statusName(status), "description",
                        req.param("description"), "createTime", now()));
                ImServer.schoolCard(school, List.of(School.str(r.getAsJsonObject("teacher"), "id")), "报修" + statusName(status),
                        School.str(r, "content"), "/zkscapp/repair/view?type=repair&id=" + School.str(r, "id"));
                return ok();
            }
        });
    }

    static String nextRepairStatus(String status) {
        switch (String.valueOf(status)) {
            case "UNPROCESS":
                return "INREPAIR";
            case "INREPAIR":
                return "UNCONFIRM";
            default:
                return "END";
        }
    }

    // ---------------------------------------------------------------- syllabus and exams

    static void syllabus(SchoolServer s) {
        School school = s.school;
        s.route("/zksc/front/syllabus/getDaySchedule2.htm", req -> {
            synchronized (school) {
                String date = req.param("date", today());
                String cls = req.param("classId");
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
                int weekday = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                String user = userId(req);
                JsonArray list = new JsonArray();
                for (JsonObject slot : all(school, "lnCourseSlots")) {
                    JsonArray courses = new JsonArray();
                    for (JsonObject cs : all(school, "lnCourseSchedules")) {
                        boolean who = cls != null ? cls.equals(School.str(cs, "classId")) : user.equals(School.str(cs, "teacherId"));
                        if (who && School.num(cs, "weekday", 0) == weekday && School.str(slot, "node").equals(School.str(cs, "node"))) {
                            courses.add(obj("type", "1", "courseName", School.str(cs, "courseName"), "teacherName", teacherName(school, School.str(cs, "teacherId")),
                                    "classroomNumber", School.str(cs, "classroom"), "currentTime", School.str(slot, "start") + "-" + School.str(slot, "end")));
                        }
                    }
                    for (JsonObject ev : school.where("lnEvents", "date", date)) {
                        if ((cls != null || user.equals(School.str(ev, "teacherId"))) && School.str(slot, "node").equals(School.str(ev, "node"))) {
                            courses.add(obj("type", "2", "name", School.str(ev, "name"), "startTime", School.str(slot, "start"), "endTime", School.str(slot, "end")));
                        }
                    }
                    JsonObject one = obj("courseNode", "node_" + School.str(slot, "node"), "courseStartTime", School.str(slot, "start"),
                            "courseEndTime", School.str(slot, "end"), "courseDate", date, "weekday", String.valueOf(weekday),
                            "courseStatus", date.compareTo(today()) < 0 ? "PAST" : date.equals(today()) ? "NOW" : "FUTURE");
                    if (courses.size() > 0) {
                        one.add("courseList", courses);
                    }
                    list.add(one);
                }
                return obj("status", 1, "data", obj("courseScheduleList", list));
            }
        });
        s.route("/zksc/front/home/getExamplanList", req -> {
            synchronized (school) {
                JsonObject plan = school.first("lnExamPlans", "id", req.param("planId"));
                if (plan == null) {
                    return obj("status", 0, "reason", "考试安排不存在");
                }
                JsonArray days = plan.getAsJsonArray("days").deepCopy();
                for (JsonElement day : days) {
                    day.getAsJsonObject().addProperty("examNum", day.getAsJsonObject().getAsJsonArray("infos").size());
                }
                return obj("status", 1, "data", days);
            }
        });
    }
}
