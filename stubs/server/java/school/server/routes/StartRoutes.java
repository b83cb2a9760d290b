package school.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.UUID;


import school.server.Reply;
import school.server.Req;
import school.server.School;
import school.server.SchoolServer;

/**
 * The paths of the start: sign-in (first login, the older relogin path, password change), the update
 * and advert checks, the teacher's functions and home page, feedback, settings flags, and the plain
 * web pages (agreement, privacy, the school's pages) that the app shows in a WebView.
 * A login hands out a session; later calls name the teacher by the "user" and "session" headers.
 */
public final class StartRoutes {
    private StartRoutes() {
    }

    public static void register(SchoolServer s) {
        School d = s.school;
        s.route("/sso/app/user/login", r -> login(s, r, true));
        s.route("/login/user/login.htm", r -> login(s, r, false));
        s.route("/sso/forgetPwd/phone/changePassword", r -> changePassword(d, r));
        s.route("/zksc/web/logintest.htm", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("result", teacher(d, r) == null ? 1 : 0);
            return o;
        });
        s.route("/admin/web/app/check.htm", r -> {
            JsonObject school = d.object("school");
            JsonObject o = new JsonObject();
            boolean newer = compareVersions(School.str(school, "appVersion"), r.param("version", "0")) > 0;
            o.addProperty("update", newer);
            o.addProperty("force", newer && school.get("forceUpdate").getAsBoolean());
            o.addProperty("path", newer ? s.url() + School.str(school, "apkPath") : "");
            o.addProperty("desc", School.str(school, "updateDesc"));
            o.addProperty("memo", School.str(school, "updateDesc"));
            return o;
        });
        s.route("/advertising/findAdvertising", r -> {
            JsonObject o = new JsonObject();
            JsonElement ad = d.root.get("advert");
            o.addProperty("status", 1);
            o.addProperty("isDisplayAds", ad != null);
            o.add("data", ad);
            return o;
        });
        s.route("/zksc/front/perm/getPermissionNew", r -> {
            JsonObject o = new JsonObject();
            if (teacher(d, r) == null) {
                o.addProperty("status", 1);
                o.addProperty("reason", "请重新登录");
                return o;
            }
            JsonObject hint = new JsonObject();
            hint.addProperty("upgradeHint", School.str(d.object("school"), "upgradeHint"));
            JsonArray hints = new JsonArray();
            hints.add(hint);
            o.addProperty("status", 0);
            // a function's page (url) is on this server; each function carries the school's upgrade hint
            JsonArray functions = new JsonArray();
            for (JsonObject f : functions(d, teacher(d, r))) {
                if (School.str(f, "url") != null && School.str(f, "url").startsWith("/")) {
                    f.addProperty("url", s.url() + School.str(f, "url"));
                }
                f.addProperty("upgradeHint", School.str(d.object("school"), "upgradeHint"));
                functions.add(f);
            }
            o.add("functions", functions);
            o.add("otherFunction", d.list("otherFunctions"));
            o.add("hint", hints);
            return o;
        });
        s.route("/zksc/front/perm/getPermission", r -> d.list("functions"));
        s.route("/zksc/front/teacher/saveOrUpdateFunctionSort", r -> {
            // The teacher's often used functions, in the order given, kept with that teacher ("oftenFunctionIds").
            JsonObject t = teacher(d, r);
            if (t == null) {
                return status(0, "请重新登录");
            }
            String ids = r.param("functionids", "#####");
            JsonArray chosen = new JsonArray();
            for (String id : "#####".equals(ids) ? new String[0] : ids.split(",")) {
                chosen.add(id);
            }
            t.add("oftenFunctionIds", chosen);
            return status(1, "保存成功");
        });
        s.route("/zksc/front/home/latestPendingMatter.htm", r -> {
            JsonObject o = new JsonObject();
            // the teacher's classes today in the syllabus ("lnCourseSlots" and
            // "lnCourseSchedules", weekday 1 for Monday), in slot order: the home page holds two
            JsonArray schedule = new JsonArray();
            int weekday = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            for (JsonElement e : d.list("lnCourseSlots")) {
                JsonObject slot = e.getAsJsonObject();
                for (JsonObject course : d.where("lnCourseSchedules", "teacherId", r.header("user"))) {
                    if (schedule.size() < 2 && School.num(course, "weekday", 0) == weekday
                            && School.str(slot, "node").equals(School.str(course, "node"))) {
                        JsonObject c = new JsonObject();
                        c.addProperty("startTime", School.str(slot, "start"));
                        c.addProperty("endTime", School.str(slot, "end"));
                        c.addProperty("name", School.str(course, "courseName"));
                        c.addProperty("classname", LeaveNoticeRoutes.clazzName(d, School.str(course, "classId")));
                        schedule.add(c);
                    }
                }
            }
            o.add("schedule", schedule);
            // one row for each exam plan ("lnExamPlans") with an exam in a course the
            // teacher teaches (the syllabus): the first such exam
            JsonArray plans = new JsonArray();
            java.util.Set<String> taught = taughtCourses(d, r.header("user"));
            for (JsonElement e : d.list("lnExamPlans")) {
                JsonObject plan = e.getAsJsonObject();
                JsonObject day = null;
                JsonObject exam = null;
                for (JsonElement de : plan.getAsJsonArray("days")) {
                    for (JsonElement ie : de.getAsJsonObject().getAsJsonArray("infos")) {
                        if (exam == null && taught.contains(School.str(ie.getAsJsonObject(), "subjectName"))) {
                            day = de.getAsJsonObject();
                            exam = ie.getAsJsonObject();
                        }
                    }
                }
                if (exam == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("id", plan.get("id"));
                row.add("subjectId", exam.get("subjectId"));
                row.add("subjectName", exam.get("subjectName"));
                row.add("name", exam.get("name"));
                row.add("examDate", day.get("examDate"));
                row.add("status", exam.get("status"));
                row.add("infoId", exam.get("id"));
                plans.add(row);
            }
            o.add("examplan", plans);
            // the teacher's pending matters: urgent stay-in requests not handled yet
            // ("lnUrgentStays"), one row for each request with its students
            JsonArray actions = new JsonArray();
            java.util.Map<String, JsonObject> byCheck = new java.util.LinkedHashMap<>();
            for (JsonObject stay : d.where("lnUrgentStays", "status", "0")) {
                JsonObject action = byCheck.computeIfAbsent(School.str(stay, "checkId"), id -> {
                    JsonObject a = new JsonObject();
                    a.addProperty("id", Integer.parseInt(id));
                    a.addProperty("type", 6);
                    a.addProperty("typeAction", "0");
                    a.addProperty("createTime", School.str(stay, "staydate"));
                    a.add("partake", new JsonObject());
                    actions.add(a);
                    return a;
                });
                JsonObject partake = action.getAsJsonObject("partake");
                JsonObject student = d.first("stuStudents", "id", School.str(stay, "stuid"));
                partake.addProperty("num", School.num(partake, "num", 0) + 1);
                partake.addProperty("student", (partake.has("student") ? School.str(partake, "student") + "、" : "")
                        + (student == null ? School.str(stay, "stuid") : School.str(student, "name")));
            }
            o.add("actions", actions);
            JsonObject lock = new JsonObject();
            lock.addProperty("isLock", School.str(d.object("school"), "isLock"));
            lock.addProperty("reason", School.str(d.object("school"), "lockReason"));
            JsonArray locks = new JsonArray();
            locks.add(lock);
            o.add("schoolIsLock", locks);
            return o;
        });
        s.route("/zhjxgate/umpush/push/delDeviceToken", r -> status(0, ""));
        s.route("/feedback/app/add", r -> {
            if (r.param("description", "").trim().isEmpty()) {
                return status(1, "请输入反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("creator", r.param("creator"));
            f.addProperty("description", r.param("description"));
            f.addProperty("pic", r.param("pic", ""));
            f.addProperty("phone", r.param("phone", ""));
            f.addProperty("msgType", r.param("msgType", "1"));
            f.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            d.add("feedbacks", f);
            JsonObject o = status(0, "提交成功");
            o.addProperty("data", School.str(f, "id"));
            return o;
        });
        s.route("/feedback/app/userList", r -> {
            JsonObject o = new JsonObject();
            JsonArray rows = new JsonArray();
            for (JsonObject f : d.where("feedbacks", "creator", r.param("creator"))) {
                rows.add(f);
            }
            o.add("data", rows);
            return o;
        });
        s.route("/feedback/app/remove", r -> status(d.remove("feedbacks", "id", r.param("id")) > 0 ? 0 : 1, ""));
        s.route("/im/user/setflag.htm", r -> {
            JsonObject t = teacher(d, r);
            if (t == null) {
                return status(1, "请重新登录");
            }
            t.addProperty(r.param("name", "flag"), r.intParam("value", 0));
            return status(0, "");
        });
        // the school's web pages that the app shows in a WebView
        for (String pages : new String[]{"/sso/*", "/zksc/app/page/*", "/zhjx/app/page/*", "/cpapp/*", "/zhcp/app/record/*"}) {
            s.route(pages, r -> page(d, r.path));
        }
    }

    /** The teacher a request comes from: the "user" header and a session that login handed to that user. */
    public static JsonObject teacher(School d, Req r) {
        String user = r.header("user");
        String session = r.header("session");
        if (user == null || session == null) {
            return null;
        }
        JsonObject t = d.first("teachers", "id", user);
        return t != null && session.equals(School.str(t, "session")) ? t : null;
    }

    /** The names of the courses the teacher teaches in the syllabus ("lnCourseSchedules"). */
    static java.util.Set<String> taughtCourses(School d, String teacherId) {
        java.util.Set<String> names = new java.util.HashSet<>();
        for (JsonObject course : d.where("lnCourseSchedules", "teacherId", teacherId)) {
            names.add(School.str(course, "courseName"));
        }
        return names;
    }

    /**
     * The school's functions (copies) as a teacher sees them: once the teacher has chosen often used ones,
     * those first in the chosen order and every other one "other" (oftenFunction 0); until then as the school lists them.
     */
    private static java.util.List<JsonObject> functions(School d, JsonObject t) {
        JsonArray chosen = t.getAsJsonArray("oftenFunctionIds");
        java.util.List<JsonObject> sorted = new java.util.ArrayList<>();
        synchronized (d) {
            for (JsonElement id : chosen == null ? new JsonArray() : chosen) {
                JsonObject f = d.first("functions", "id", id.getAsString());
                if (f != null) {
                    f = f.deepCopy();
                    f.addProperty("oftenFunction", 1);
                    sorted.add(f);
                }
            }
            for (JsonElement e : d.list("functions")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                if (chosen == null) {
                    sorted.add(f);
                } else if (!chosen.contains(new JsonPrimitive(School.str(f, "id")))) {
                    f.addProperty("oftenFunction", 0);
                    sorted.add(f);
                }
            }
        }
        return sorted;
    }

    private static Object login(SchoolServer s, Req r, boolean first) {
        School d = s.school;
        String loginId = r.param("loginId", "");
        JsonObject t = d.first("teachers", "loginId", loginId);
        if (t == null) {
            t = d.first("teachers", "phone", loginId);
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", s.url());
        o.addProperty("socket", School.str(d.object("im"), "address"));
        if (t == null || !r.param("password", "").equals(School.str(t, "password"))) {
            o.addProperty("result", 1);
            o.addProperty("loginErrorStatus", 0);
            o.addProperty("reason", "用户名或密码错误");
            return o;
        }
        int status = School.num(t, "status", 0);
        if (status != 0) {
            o.addProperty("result", 1);
            o.addProperty("loginErrorStatus", status);
            o.addProperty("reason", status == 4 ? "该账号已被禁用，请联系学校管理员" : "请修改密码后再登录");
            if (status == 1) {
                String change = UUID.randomUUID().toString();
                t.addProperty("uuidChange", change);
                o.addProperty("uuidChange", change);
            }
            return o;
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        t.addProperty("session", session);
        t.addProperty("device", r.param("device", ""));
        o.addProperty("result", 0);
        o.addProperty("session", session);
        o.addProperty("userid", School.num(t, "id", 0));
        o.addProperty("username", School.str(t, "name"));
        o.addProperty("code", School.str(t, "schoolId"));
        o.addProperty("roles", School.num(t, "roles", 0));
        o.addProperty("sys", r.param("sys", "zksc"));
        o.addProperty("logo", School.str(t, "logo"));
        o.addProperty("portrait", School.str(t, "portrait"));
        o.addProperty("loginObjId", School.str(t, "id"));
        o.addProperty("reLogin", false);
        return o;
    }

    /** A password change after login asked for one: the uuidChange it handed out names the teacher. */
    private static Object changePassword(School d, Req r) {
        JsonObject t = d.first("teachers", "uuidChange", r.param("uuidChange"));
        JsonObject o = new JsonObject();
        String pwd = r.param("pwd", "");
        if (t == null) {
            o.addProperty("status", 0);
            o.addProperty("reason", "修改密码的请求已失效，请重新登录");
        } else if (!pwd.equals(r.param("pwdSure"))) {
            o.addProperty("status", 0);
            o.addProperty("reason", "两次密码不一致！");
        } else {
            t.addProperty("password", pwd);
            t.addProperty("status", 0);
            t.remove("uuidChange");
            o.addProperty("status", 1);
            o.addProperty("reason", "修改成功");
        }
        return o;
    }

    static JsonObject status(int status, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("result", status);
        o.addProperty("reason", reason);
        return o;
    }

    /** A plain page whose title (and first line) comes from the "pages" of the seed data, else its file name. */
    private static Object page(School d, String path) {
        if (!path.endsWith(".html")) {
            return Reply.status(404, "no page " + path);
        }
        String title = School.str(d.object("pages"), path);
        if (title == null) {
            title = path.substring(path.lastIndexOf('/') + 1, path.length() - ".html".length());
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Compares dotted versions part by part: positive when a is newer than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p - q;
            }
        }
        return 0;
    }
}
