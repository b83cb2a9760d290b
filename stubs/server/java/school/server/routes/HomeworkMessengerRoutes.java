/*
 * Answers the app's homework and messenger paths from the in-memory School store. register binds
 * each path to a lambda that reads request parameters, finds records in lists such as hmHomeworks,
 * hmLetters and their read, submit and reply lists, and builds Gson replies through ok(), fail()
 * and page(). Publication is worked out on each request: a homework counts as published when its
 * published flag is true or its releaseTime is not after now(), and a letter when its publishTime
 * is empty or not after now(); both compare "yyyy-MM-dd HH:mm" strings. Per-class counts walk the
 * receiving students and match records to them by studentId through first. The save, update and
 * per-class delete routes lock the School object while they read and change records.
 */
package school.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import school.server.Req;
import school.server.School;
import school.server.SchoolServer;

/**
 * The school-server paths that the app's homework and messenger (信使) screens call: homework is
 * stored in hmHomeworks with the parents' submissions and reads beside it, messengers in hmLetters
 * with replies (votes included) and reads. Counts and lists are worked out from those records. The
 * classes and students are the school's roster (stuClazzes, stuStudents of students.json), which the
 * class and student pickers offer too.
 */
public final class HomeworkMessengerRoutes {
    private HomeworkMessengerRoutes() {
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("result", 1);
        return o;
    }

    static JsonObject fail(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("result", 0);
        o.addProperty("reason", reason);
        return o;
    }

    static List<Integer> ids(JsonObject o, String field) {
        List<Integer> ids = new ArrayList<>();
        JsonElement e = o.get(field);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                ids.add(x.getAsInt());
            }
        }
        return ids;
    }

    static JsonArray idArray(String commaList) {
        JsonArray a = new JsonArray();
        if (commaList != null) {
            for (String s : commaList.split(",")) {
                if (!s.trim().isEmpty()) {
                    a.add(Integer.parseInt(s.trim()));
                }
            }
        }
        return a;
    }

    static String teacherName(School d, String id) {
        JsonObject t = d.first("teachers", "id", id);
        return t == null ? "老师" : School.str(t, "name");
    }

    static String clazzName(School d, int classId) {
        return School.str(d.first("stuClazzes", "id", classId), "name");
    }

    static List<JsonObject> studentsOf(School d, int classId) {
        return d.where("stuStudents", "clazzId", classId);
    }

    static JsonObject studentRow(JsonObject st) {
        JsonObject o = new JsonObject();
        o.addProperty("id", School.num(st, "id", 0));
        o.addProperty("stuId", School.num(st, "id", 0));
        o.addProperty("name", School.str(st, "name"));
        o.addProperty("code", School.str(st, "code"));
        o.addProperty("portrait", School.str(st, "portrait"));
        return o;
    }

    static boolean isPast(String time) {
        return time == null || time.isEmpty() || time.compareTo(now()) <= 0;
    }

    // ------------------------------------------------------------------ homework

    static boolean hwPublished(JsonObject h) {
        return h.get("published").getAsBoolean() || isPast(School.str(h, "releaseTime"));
    }

    static JsonObject homeworkNew(School d, JsonObject h) {
        JsonObject o = new JsonObject();
        int id = School.num(h, "id", 0);
        o.addProperty("id", id);
        o.addProperty("sort", String.valueOf(id));
        o.addProperty("course_name", School.str(h, "courseName"));
        o.addProperty("course_id", School.num(h, "courseId", 0));
        o.addProperty("content", School.str(h, "content"));
        o.addProperty("release_time", School.str(h, "releaseTime"));
        o.addProperty("createTime", School.str(h, "createTime"));
        o.addProperty("file_path", School.str(h, "filePath"));
        o.addProperty("file_name", School.str(h, "fileName"));
        o.addProperty("sms_remind", School.str(h, "smsRemind"));
        o.addProperty("flag", hwPublished(h) ? 1 : 0);
        o.addProperty("create_user_name", teacherName(d, School.str(h, "createUserId")));
        StringBuilder cid = new StringBuilder();
        StringBuilder cname = new StringBuilder();
        for (int c : ids(h, "classIds")) {
            cid.append(cid.length() == 0 ? "" : ",").append(c);
            cname.append(cname.length() == 0 ? "" : ",").append(clazzName(d, c));
        }
        o.addProperty("class_id", cid.toString());
        o.addProperty("class_name", cname.toString());
        return o;
    }

    static JsonObject homeworkClazz(School d, JsonObject h, int classId) {
        int hid = School.num(h, "id", 0);
        int stu = 0;
        int read = 0;
        int submit = 0;
        for (JsonObject st : studentsOf(d, classId)) {
            stu++;
            if (first(d, "hmHomeworkReads", "homeworkId", hid, st) != null) {
                read++;
            }
            if (first(d, "hmHomeworkSubmits", "homeworkId", hid, st) != null) {
                submit++;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("classId", classId);
        c.addProperty("clazzName", clazzName(d, classId));
        c.addProperty("stuCount", stu);
        c.addProperty("readCount", read);
        c.addProperty("submitCount", submit);
        return c;
    }

    /** The record of list key for owner field = id and the student st, or null. */
    static JsonObject first(School d, String key, String field, int id, JsonObject st) {
        for (JsonObject r : d.where(key, field, id)) {
            if (School.num(r, "studentId", -1) == School.num(st, "id", -2)) {
                return r;
            }
        }
        return null;
    }

    static Object saveHomework(School d, Req r, JsonObject h) {
        if (r.param("courseId", "0").equals("0")) {
            return fail("科目不能为空");
        }
        JsonArray classIds = idArray(r.param("classId"));
        if (classIds.size() == 0) {
            return fail("班级不能为空");
        }
        if (r.param("content", "").trim().isEmpty() && r.param("filePath", "").isEmpty()) {
            return fail("作业内容不能为空");
        }
        h.addProperty("courseId", r.intParam("courseId", 0));
        h.addProperty("courseName", r.param("courseName", ""));
        h.addProperty("content", r.param("content", ""));
        h.add("classIds", classIds);
        h.addProperty("filePath", r.param("filePath", ""));
        h.addProperty("fileName", r.param("fileName", ""));
        h.addProperty("smsRemind", r.param("smsRemind", "0"));
        String publishTime = r.param("publishTime", "");
        h.addProperty("releaseTime", publishTime.isEmpty() ? now() : publishTime);
        h.addProperty("published", publishTime.isEmpty());
        if (!h.has("createTime")) {
            h.addProperty("createTime", now());
            h.addProperty("createUserId", r.header("user") == null ? "0" : r.header("user"));
            d.add("hmHomeworks", h);
        }
        JsonObject res = ok();
        res.addProperty("id", School.num(h, "id", 0));
        return res;
    }

    static JsonObject homeworkOf(School d, Req r, String idField) {
        return d.first("hmHomeworks", "id", r.param(idField));
    }

    // ------------------------------------------------------------------ messenger

    static boolean letterPublished(JsonObject l) {
        return isPast(School.str(l, "publishTime"));
    }

    /** The students a letter goes to: those of its classes, or the chosen students. */
    static List<JsonObject> receivers(School d, JsonObject l, int classId) {
        List<JsonObject> all = new ArrayList<>();
        if (School.num(l, "rangeType", 0) == 1) {
            for (int sid : ids(l, "studentIds")) {
                JsonObject st = d.first("stuStudents", "id", sid);
                if (st != null && (classId == 0 || School.num(st, "clazzId", 0) == classId)) {
                    all.add(st);
                }
            }
        } else {
            for (int c : ids(l, "classIds")) {
                if (classId == 0 || c == classId) {
                    all.addAll(studentsOf(d, c));
                }
            }
        }
        return all;
    }

    static List<Integer> letterClasses(School d, JsonObject l) {
        if (School.num(l, "rangeType", 0) != 1) {
            return ids(l, "classIds");
        }
        List<Integer> cs = new ArrayList<>();
        for (JsonObject st : receivers(d, l, 0)) {
            int c = School.num(st, "clazzId", 0);
            if (!cs.contains(c)) {
                cs.add(c);
            }
        }
        return cs;
    }

    /** A class of the letter when classId names one, else 0 (all of its classes). */
    static int classFilter(School d, JsonObject l, String classId) {
        int c = classId == null ? 0 : Integer.parseInt(classId.trim().isEmpty() ? "0" : classId.trim());
        return letterClasses(d, l).contains(c) ? c : 0;
    }

    static JsonObject messengerClass(School d, JsonObject l, int classId) {
        int lid = School.num(l, "id", 0);
        int stu = 0;
        int read = 0;
        int submit = 0;
        int yes = 0;
        int no = 0;
        for (JsonObject st : receivers(d, l, classId)) {
            stu++;
            if (first(d, "hmLetterReads", "letterId", lid, st) != null) {
                read++;
            }
            JsonObject reply = first(d, "hmLetterReplies", "letterId", lid, st);
            if (reply != null) {
                submit++;
                yes += "1".equals(School.str(reply, "voteStatus")) ? 1 : 0;
                no += "2".equals(School.str(reply, "voteStatus")) ? 1 : 0;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("classId", classId);
        c.addProperty("className", clazzName(d, classId));
        c.addProperty("stuCount", String.valueOf(stu));
        c.addProperty("readCount", String.valueOf(read));
        c.addProperty("submitCount", String.valueOf(submit));
        c.addProperty("voteYesCount", yes);
        c.addProperty("voteNoCount", no);
        return c;
    }

    static JsonObject messenger(School d, JsonObject l, int classId, boolean counts) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"id", "title", "content", "voteName", "smsRemind", "filePath", "fileName", "publish_time"}) {
            o.add(f, l.get(f));
        }
        o.addProperty("range_type", School.num(l, "rangeType", 0));
        o.addProperty("electronSubmit", School.num(l, "electronSubmit", 2));
        o.addProperty("electron_submit", School.str(l, "electronSubmit"));
        o.addProperty("paperSubmit", School.num(l, "paperSubmit", -1));
        o.addProperty("voTime", letterPublished(l) ? "" : School.str(l, "publishTime"));
        if (!letterPublished(l)) {
            o.addProperty("publish_time", School.str(l, "publishTime"));
        }
        o.addProperty("userName", teacherName(d, School.str(l, "createUserId")));
        o.addProperty("userId", School.num(l, "createUserId", 0));
        JsonArray classes = new JsonArray();
        int stu = 0;
        int read = 0;
        int submit = 0;
        for (int c : letterClasses(d, l)) {
            if (classId != 0 && c != classId) {
                continue;
            }
            JsonObject mc = counts ? messengerClass(d, l, c) : new JsonObject();
            mc.addProperty("classId", c);
            mc.addProperty("className", clazzName(d, c));
            classes.add(mc);
            if (counts) {
                stu += School.num(mc, "stuCount", 0);
                read += School.num(mc, "readCount", 0);
                submit += School.num(mc, "submitCount", 0);
            }
        }
        o.add("clazzInfoVos", classes);
        JsonArray students = new JsonArray();
        if (School.num(l, "rangeType", 0) == 1) {
            for (JsonObject st : receivers(d, l, 0)) {
                JsonObject ms = new JsonObject();
                ms.addProperty("student_id", School.str(st, "id"));
                ms.addProperty("student_name", School.str(st, "name"));
                ms.addProperty("portrait", School.str(st, "portrait"));
                ms.addProperty("class_id", School.str(st, "clazzId"));
                ms.addProperty("class_name", clazzName(d, School.num(st, "clazzId", 0)));
                students.add(ms);
            }
        }
        o.add("students", students);
        o.addProperty("student_count", String.valueOf(receivers(d, l, 0).size()));
        if (counts) {
            o.addProperty("stu_count", String.valueOf(stu));
            o.addProperty("read_count", String.valueOf(read));
            o.addProperty("submit_count", String.valueOf(submit));
            if ("1".equals(School.str(l, "smsRemind"))) {
                o.addProperty("smsRecordCount", String.valueOf(stu));
                o.addProperty("smsSucceedCount", String.valueOf(stu));
            }
        }
        return o;
    }

    static Object saveLetter(School d, Req r, JsonObject l) {
        if (r.param("content", "").trim().isEmpty()) {
            return fail("请输入内容");
        }
        int rangeType = r.intParam("rangeType", 0);
        JsonArray classIds = idArray(r.param("classIds"));
        JsonArray studentIds = idArray(r.param("studentIds"));
        if (rangeType == 0 ? classIds.size() == 0 : studentIds.size() == 0) {
            return fail(rangeType == 0 ? "班级不能为空" : "学生不能为空");
        }
        if (r.intParam("electronSubmit", 2) == 1 && r.param("voteName", "").split(",").length != 2) {
            return fail("请输入投票选项");
        }
        l.addProperty("title", r.param("title", "信使"));
        l.addProperty("content", r.param("content"));
        l.addProperty("rangeType", rangeType);
        l.add("classIds", classIds);
        l.add("studentIds", studentIds);
        l.addProperty("electronSubmit", r.intParam("electronSubmit", 2));
        l.addProperty("paperSubmit", r.intParam("paperSubmit", -1));
        l.addProperty("voteName", r.param("voteName", ""));
        l.addProperty("smsRemind", r.param("smsRemind", "0"));
        l.addProperty("filePath", r.param("filePath", ""));
        l.addProperty("fileName", r.param("fileName", ""));
        String publishTime = r.param("publishTime", "");
        l.addProperty("publishTime", publishTime);
        l.addProperty("publish_time", publishTime.isEmpty() ? now() : publishTime);
        if (!l.has("id")) {
            l.addProperty("createUserId", r.param("createUserId", r.header("user") == null ? "0" : r.header("user")));
            d.add("hmLetters", l);
        }
        JsonObject res = ok();
        res.addProperty("id", School.num(l, "id", 0));
        return res;
    }

    static JsonObject page(JsonArray data) {
        JsonObject o = ok();
        o.add("data", data);
        o.addProperty("currentPage", 1);
        o.addProperty("pageSize", data.size());
        o.addProperty("amount", data.size());
        return o;
    }

    /** Newest first (by id). */
    static List<JsonObject> newestFirst(School d, String key) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : d.list(key)) {
            all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> School.num(b, "id", 0) - School.num(a, "id", 0));
        return all;
    }

    public static void register(SchoolServer s) {
        final School d = s.school;

        // ---- shared look-ups these screens call: term, courses, classes, switches
        s.route("/zkscapp/educationalmanage/zksc/front/term/getCurrentTermTime", r -> {
            JsonObject o = ok();
            o.add("data", d.object("hmTerm"));
            return o;
        });
        // the courses the asking teacher teaches in the syllabus
        s.route("/zksc/front/syllabus/getTeacherCourses.htm", r -> {
            JsonArray data = new JsonArray();
            java.util.Set<String> taught = StartRoutes.taughtCourses(d, r.header("user"));
            for (JsonElement e : d.list("hmCourses")) {
                if (!taught.contains(School.str(e.getAsJsonObject(), "name"))) {
                    continue;
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", School.num(e.getAsJsonObject(), "id", 0));
                c.addProperty("name", School.str(e.getAsJsonObject(), "name"));
                data.add(c);
            }
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        s.route("/zhjxgate/homework/teacher/getClassTree", r -> classTreeOfCourse(d, r.param("subjectId")));
        s.route("/zkscapp/education/teacherClassCourse", r -> classesOfCourse(d, r.param("courseId")));
        s.route("/zkscapp/education/teacherClass", r -> {
            JsonObject course = d.first("hmCourses", "id", r.param("courseId"));
            JsonObject o = ok();
            o.add("classIds", course == null ? new JsonArray() : course.get("classIds"));
            return o;
        });
        s.route("/zhjxgate/homework/teacher/getHomeworkSms", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("homework_sms", School.str(d.object("hmSettings"), "homework_sms"));
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });

        // ---- homework
        // the asking teacher's own homework
        s.route("/zhjxgate/homework/teacher/list", r -> {
            boolean wantPublished = !"0".equals(r.param("publishType"));
            String date = r.param("date", "");
            // a later page holds the rows after the last one shown (its sort is its id, newest first)
            int lastId = r.intParam("lastId", Integer.MAX_VALUE);
            JsonArray data = new JsonArray();
            for (JsonObject h : newestFirst(d, "hmHomeworks")) {
                if (hwPublished(h) == wantPublished && School.str(h, "releaseTime").startsWith(date) && School.num(h, "id", 0) < lastId
                        && School.str(h, "createUserId").equals(r.header("user"))) {
                    data.add(homeworkNew(d, h));
                }
            }
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        s.route("/zkscapp/homework/listClassHomework", r -> {
            JsonArray classHomeworks = new JsonArray();
            if (r.param("lastId", "").isEmpty()) {
                for (JsonElement e : d.list("stuClazzes")) {
                    int c = School.num(e.getAsJsonObject(), "id", 0);
                    for (JsonObject h : newestFirst(d, "hmHomeworks")) {
                        if (hwPublished(h) && ids(h, "classIds").contains(c)) {
                            JsonObject hw = new JsonObject();
                            hw.addProperty("id", School.num(h, "id", 0));
                            hw.addProperty("title", School.str(h, "courseName") + " " + School.str(h, "content"));
                            hw.addProperty("voTime", School.str(h, "releaseTime"));
                            JsonObject ch = new JsonObject();
                            ch.addProperty("id", c);
                            ch.add("homework", hw);
                            ch.add("cHomework", homeworkClazz(d, h, c));
                            classHomeworks.add(ch);
                            break;
                        }
                    }
                }
            }
            JsonObject o = ok();
            o.add("classHomeworks", classHomeworks);
            return o;
        });
        // the drafts of the teacher that the app names
        s.route("/zkscapp/homework/unreleaseList", r -> {
            JsonArray homeworks = new JsonArray();
            if (r.param("lastId", "").isEmpty()) {
                for (JsonObject h : newestFirst(d, "hmHomeworks")) {
                    if (!hwPublished(h) && School.str(h, "createUserId").equals(r.param("createUserId", ""))) {
                        JsonObject hw = new JsonObject();
                        hw.addProperty("id", School.num(h, "id", 0));
                        hw.addProperty("sort", School.str(h, "id"));
                        hw.addProperty("title", School.str(h, "courseName") + " " + School.str(h, "content"));
                        hw.addProperty("voTime", School.str(h, "releaseTime"));
                        homeworks.add(hw);
                    }
                }
            }
            JsonObject o = ok();
            o.add("homeworks", homeworks);
            return o;
        });
        s.route("/zhjxgate/homework/teacher/add", r -> {
            synchronized (d) {
                // an edit sends the homework's id
                JsonObject h = r.param("id") == null ? new JsonObject() : homeworkOf(d, r, "id");
                return h == null ? fail("作业不存在") : saveHomework(d, r, h);
            }
        });
        s.route("/zkscapp/homework/updateHomework", r -> {
            synchronized (d) {
                JsonObject h = homeworkOf(d, r, "id");
                return h == null ? fail("作业不存在") : saveHomework(d, r, h);
            }
        });
        s.route("/zhjxgate/homework/teacher/getDetail", r -> {
            JsonObject h = homeworkOf(d, r, "id");
            if (h == null) {
                return fail("作业不存在");
            }
            JsonObject o = ok();
            JsonObject hw = new JsonObject();
            hw.addProperty("id", School.num(h, "id", 0));
            hw.addProperty("flag", hwPublished(h) ? 1 : 0);
            hw.addProperty("title", School.str(h, "courseName"));
            o.add("homework", hw);
            o.add("data", homeworkNew(d, h));
            JsonArray hcs = new JsonArray();
            for (int c : ids(h, "classIds")) {
                hcs.add(homeworkClazz(d, h, c));
            }
            o.add("hcs", hcs);
            return o;
        });
        s.route("/zhjxgate/homework/teacher/publish", r -> {
            JsonObject h = homeworkOf(d, r, "id");
            if (h == null) {
                return fail("作业不存在");
            }
            h.addProperty("published", true);
            h.addProperty("releaseTime", now());
            return ok();
        });
        s.route("/zkscapp/homework/releaseHomework", r -> {
            JsonObject h = homeworkOf(d, r, "id");
            if (h == null) {
                return fail("作业不存在");
            }
            h.addProperty("published", true);
            h.addProperty("releaseTime", now());
            return ok();
        });
        s.route("/zhjxgate/homework/teacher/delete", r -> d.remove("hmHomeworks", "id", r.param("id")) > 0 ? ok() : fail("作业不存在"));
        s.route("/zkscapp/homework/deleteHomework", r -> d.remove("hmHomeworks", "id", r.param("id")) > 0 ? ok() : fail("作业不存在"));
        s.route("/zkscapp/homework/deleteClassHomework", r -> {
            synchronized (d) {
                JsonObject h = homeworkOf(d, r, "id");
                if (h == null) {
                    return fail("作业不存在");
                }
                JsonArray left = new JsonArray();
                for (int c : ids(h, "classIds")) {
                    if (c != r.intParam("classId", 0)) {
                        left.add(c);
                    }
                }
                if (left.size() == 0 || left.size() == ids(h, "classIds").size()) {
                    d.remove("hmHomeworks", "id", r.param("id"));
                } else {
                    h.add("classIds", left);
                }
                return ok();
            }
        });
        s.route("/zkscapp/homework/stuHomeworkRealseAndReadRecord", r -> {
            JsonObject h = homeworkOf(d, r, "homeworkId");
            if (h == null) {
                return fail("作业不存在");
            }
            int hid = School.num(h, "id", 0);
            int classId = r.intParam("classId", 0);
            JsonArray submitted = new JsonArray();
            JsonArray notSubmitted = new JsonArray();
            for (int c : ids(h, "classIds")) {
                if (classId != 0 && c != classId) {
                    continue;
                }
                for (JsonObject st : studentsOf(d, c)) {
                    JsonObject sub = first(d, "hmHomeworkSubmits", "homeworkId", hid, st);
                    JsonObject row = studentRow(st);
                    if (sub != null) {
                        row.addProperty("id", School.num(sub, "id", 0));
                        row.addProperty("submitContent", School.str(sub, "content"));
                        row.addProperty("submitTime", School.str(sub, "submitTime"));
                        submitted.add(row);
                    } else {
                        JsonObject read = first(d, "hmHomeworkReads", "homeworkId", hid, st);
                        row.addProperty("readStatus", read == null ? "未读" : "已读");
                        row.addProperty("readTime", read == null ? "" : School.str(read, "readTime"));
                        notSubmitted.add(row);
                    }
                }
            }
            JsonObject o = ok();
            o.add("submitList", submitted);
            o.add("readStstusList", notSubmitted);
            return o;
        });
        s.route("/zkscapp/homework/homeworkStuRealseDetail", r -> {
            JsonObject sub = d.first("hmHomeworkSubmits", "id", r.param("id"));
            if (sub == null || School.num(sub, "studentId", 0) != r.intParam("stuId", -1)) {
                return fail("没有提交记录");
            }
            JsonObject hw = new JsonObject();
            hw.addProperty("id", School.num(sub, "id", 0));
            hw.addProperty("content", School.str(sub, "content"));
            hw.addProperty("releaseTime", School.str(sub, "submitTime"));
            hw.addProperty("filePath", School.str(sub, "filePath"));
            hw.addProperty("fileName", School.str(sub, "fileName"));
            JsonObject o = ok();
            o.add("homeWork", hw);
            return o;
        });
        // the searching teacher's own homework
        s.route("/zkscapp/homework/classHomework", r -> {
            String keyword = r.param("keyword", "").toLowerCase();
            int classId = r.intParam("classId", 0);
            JsonArray found = new JsonArray();
            for (JsonObject h : newestFirst(d, "hmHomeworks")) {
                String title = School.str(h, "courseName") + " " + School.str(h, "content");
                if (!hwPublished(h) || !title.toLowerCase().contains(keyword)
                        || (classId != 0 && !ids(h, "classIds").contains(classId))
                        || !School.str(h, "createUserId").equals(r.param("createUserId", ""))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", School.num(h, "id", 0));
                o.addProperty("sort", School.str(h, "id"));
                o.addProperty("title", title);
                o.addProperty("voTime", School.str(h, "releaseTime"));
                o.addProperty("submitCount", d.where("hmHomeworkSubmits", "homeworkId", School.str(h, "id")).size());
                found.add(o);
            }
            JsonObject o = ok();
            o.add("homeworks", found);
            o.addProperty("total", found.size());
            return o;
        });

        // ---- messenger (letters)
        s.route("/zkscapp/letter/smsRemind", r -> {
            JsonObject o = ok();
            o.addProperty("data", School.str(d.object("hmSettings"), "smsRemind"));
            return o;
        });
        // the asking teacher's own letters
        s.route("/zkscapp/letter/teacher/list", r -> {
            boolean wantPublished = !"0".equals(r.param("publishType"));
            String month = r.param("date", "");
            JsonArray data = new JsonArray();
            if (r.intParam("currentPage", 1) > 1) {
                // every letter comes on page 1: a later page is empty
                return page(data);
            }
            for (JsonObject l : newestFirst(d, "hmLetters")) {
                if (letterPublished(l) == wantPublished && (!wantPublished || School.str(l, "publish_time").startsWith(month))
                        && School.str(l, "createUserId").equals(r.header("user"))) {
                    data.add(messenger(d, l, 0, false));
                }
            }
            return page(data);
        });
        s.route("/zkscapp/letter/listClazzLetter", r -> {
            String keyword = r.param("keyword", "").toLowerCase();
            JsonArray data = new JsonArray();
            for (JsonObject l : newestFirst(d, "hmLetters")) {
                String text = School.str(l, "title") + " " + School.str(l, "content");
                if (letterPublished(l) && text.toLowerCase().contains(keyword)) {
                    JsonObject m = messenger(d, l, classFilter(d, l, r.param("classId")), true);
                    m.addProperty("voTime", School.str(l, "publish_time"));
                    data.add(m);
                }
            }
            return page(data);
        });
        s.route("/zkscapp/letter/teacher/getLetterClassList", r -> {
            JsonObject l = d.first("hmLetters", "id", r.param("id"));
            JsonArray data = new JsonArray();
            if (l != null) {
                boolean browse = School.num(l, "electronSubmit", 2) == -1;
                for (int c : letterClasses(d, l)) {
                    JsonObject mc = messengerClass(d, l, c);
                    JsonObject m = new JsonObject();
                    m.addProperty("id", School.num(l, "id", 0));
                    m.addProperty("class_id", String.valueOf(c));
                    m.addProperty("class_name", clazzName(d, c));
                    m.addProperty("stu_count", School.str(mc, "stuCount"));
                    m.addProperty(browse ? "read_count" : "submit_count", School.str(mc, browse ? "readCount" : "submitCount"));
                    m.addProperty("voTime", School.str(l, "publish_time"));
                    data.add(m);
                }
            }
            return page(data);
        });
        s.route("/zkscapp/letter/viewPublish", r -> {
            JsonObject l = d.first("hmLetters", "id", r.param("id"));
            return l == null ? fail("内容不存在") : messenger(d, l, classFilter(d, l, r.param("classId")), true);
        });
        s.route("/zkscapp/letter/viewUnpublish", r -> {
            JsonObject l = d.first("hmLetters", "id", r.param("id"));
            return l == null ? fail("内容不存在") : messenger(d, l, 0, false);
        });
        s.route("/zkscapp/letter/save", r -> {
            synchronized (d) {
                return saveLetter(d, r, new JsonObject());
            }
        });
        s.route("/zkscapp/letter/update", r -> {
            synchronized (d) {
                JsonObject l = d.first("hmLetters", "id", r.param("id"));
                return l == null ? fail("内容不存在") : saveLetter(d, r, l);
            }
        });
        s.route("/zkscapp/letter/publish", r -> {
            JsonObject l = d.first("hmLetters", "id", r.param("id"));
            if (l == null) {
                return fail("内容不存在");
            }
            l.addProperty("publishTime", "");
            l.addProperty("publish_time", now());
            return ok();
        });
        s.route("/zkscapp/letter/delete", r -> {
            synchronized (d) {
                JsonObject l = d.first("hmLetters", "id", r.param("id"));
                if (l == null) {
                    return fail("内容不存在");
                }
                int classId = classFilter(d, l, r.param("classId"));
                List<Integer> classes = ids(l, "classIds");
                if (classId != 0 && School.num(l, "rangeType", 0) == 0 && classes.size() > 1) {
                    classes.remove(Integer.valueOf(classId));
                    JsonArray left = new JsonArray();
                    classes.forEach(left::add);
                    l.add("classIds", left);
                } else {
                    d.remove("hmLetters", "id", r.param("id"));
                }
                return ok();
            }
        });
        s.route("/zkscapp/letter/listLetterSubmitAndReadRecord", r -> {
            JsonObject l = d.first("hmLetters", "id", r.param("id"));
            if (l == null) {
                return fail("内容不存在");
            }
            int lid = School.num(l, "id", 0);
            JsonArray submitted = new JsonArray();
            JsonArray notSubmitted = new JsonArray();
            for (JsonObject st : receivers(d, l, classFilter(d, l, r.param("classId")))) {
                JsonObject reply = first(d, "hmLetterReplies", "letterId", lid, st);
                JsonObject row = studentRow(st);
                row.addProperty("className", clazzName(d, School.num(st, "clazzId", 0)));
                if (reply != null) {
                    row.addProperty("id", School.num(reply, "id", 0));
                    row.addProperty("submitContent", School.str(reply, "content"));
                    row.addProperty("submitTime", School.str(reply, "replyTime"));
                    row.addProperty("signature", School.str(reply, "signature"));
                    row.addProperty("phoneModel", School.str(reply, "phoneModel"));
                    row.addProperty("mobilePlatform", School.str(reply, "mobilePlatform"));
                    submitted.add(row);
                } else {
                    JsonObject read = first(d, "hmLetterReads", "letterId", lid, st);
                    row.addProperty("readStatus", read == null ? "未读" : "已读");
                    row.addProperty("readTime", read == null ? "" : School.str(read, "readTime"));
                    notSubmitted.add(row);
                }
            }
            JsonObject o = ok();
            o.add("submitList", submitted);
            o.add("readStstusList", notSubmitted);
            return o;
        });
        s.route("/zkscapp/letter/listLetterReadRecord", r -> {
            JsonObject l = d.first("hmLetters", "id", r.param("id"));
            if (l == null) {
                return fail("内容不存在");
            }
            int lid = School.num(l, "id", 0);
            JsonArray reads = new JsonArray();
            JsonArray unread = new JsonArray();
            for (JsonObject st : receivers(d, l, classFilter(d, l, r.param("classId")))) {
                JsonObject read = first(d, "hmLetterReads", "letterId", lid, st);
                JsonObject row = studentRow(st);
                row.addProperty("className", clazzName(d, School.num(st, "clazzId", 0)));
                if (read != null) {
                    row.addProperty("readTime", School.str(read, "readTime"));
                    row.addProperty("phoneModel", School.str(read, "phoneModel"));
                    row.addProperty("mobilePlatform", School.str(read, "mobilePlatform"));
                    reads.add(row);
                } else {
                    unread.add(row);
                }
            }
            JsonObject o = ok();
            o.add("readsList", reads);
            o.add("unReadList", unread);
            return o;
        });
        s.route("/zkscapp/letter/viewStuSubmit", r -> {
            JsonObject reply = d.first("hmLetterReplies", "id", r.param("id"));
            if (reply == null || School.num(reply, "studentId", 0) != r.intParam("studentId", -1)) {
                return fail("没有回复记录");
            }
            JsonObject l = d.first("hmLetters", "id", School.str(reply, "letterId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", School.num(reply, "id", 0));
            o.addProperty("content", School.str(reply, "content"));
            o.addProperty("voTime", School.str(reply, "replyTime"));
            o.addProperty("voteStatus", School.str(reply, "voteStatus"));
            o.addProperty("signature", School.str(reply, "signature"));
            o.addProperty("phoneModel", School.str(reply, "phoneModel"));
            o.addProperty("mobilePlatform", School.str(reply, "mobilePlatform"));
            o.addProperty("filePath", School.str(reply, "filePath"));
            o.addProperty("fileName", School.str(reply, "fileName"));
            o.addProperty("voteName", l == null ? "" : School.str(l, "voteName"));
            o.addProperty("electronSubmit", l == null ? 2 : School.num(l, "electronSubmit", 2));
            return o;
        });
        s.route("/zkscapp/letter/listLetterVotes", r -> {
            JsonObject l = d.first("hmLetters", "id", r.param("id"));
            JsonArray voters = new JsonArray();
            if (l != null) {
                int lid = School.num(l, "id", 0);
                for (JsonObject st : receivers(d, l, classFilter(d, l, r.param("classId")))) {
                    JsonObject reply = first(d, "hmLetterReplies", "letterId", lid, st);
                    if (reply != null && r.param("voteStatus", "").equals(School.str(reply, "voteStatus"))) {
                        JsonObject v = studentRow(st);
                        v.addProperty("realationName", School.str(st, "relation"));
                        v.addProperty("voteTime", School.str(reply, "replyTime"));
                        v.addProperty("phoneModel", School.str(reply, "phoneModel"));
                        v.addProperty("mobilePlatform", School.str(reply, "mobilePlatform"));
                        voters.add(v);
                    }
                }
            }
            return voters;
        });
        s.route("/zkscapp/letter/resendRemind", r -> {
            JsonObject l = d.first("hmLetters", "id", r.param("id"));
            if (l == null) {
                return fail("内容不存在");
            }
            int lid = School.num(l, "id", 0);
            int sent = 0;
            for (JsonObject st : receivers(d, l, classFilter(d, l, r.param("clazzId")))) {
                if (first(d, "hmLetterReplies", "letterId", lid, st) == null) {
                    sent++;
                }
            }
            JsonObject remind = new JsonObject();
            remind.addProperty("letterId", lid);
            remind.addProperty("clazzId", r.param("clazzId", ""));
            remind.addProperty("content", r.param("content", ""));
            remind.addProperty("count", sent);
            remind.addProperty("time", now());
            d.add("hmLetterReminds", remind);
            JsonObject o = ok();
            o.addProperty("count", String.valueOf(sent));
            return o;
        });
    }

    /** The classes a course is taught in, under their grades: {"result":1,"data":[{"id","name","children":[{"id","name"}]}]}. */
    private static JsonObject classTreeOfCourse(School d, String courseId) {
        JsonObject course = d.first("hmCourses", "id", courseId);
        JsonArray data = new JsonArray();
        for (JsonElement e : d.list("stuGrades")) {
            JsonObject grade = e.getAsJsonObject().deepCopy();
            JsonArray children = new JsonArray();
            for (int c : course == null ? new ArrayList<Integer>() : ids(course, "classIds")) {
                if (School.str(grade, "id").equals(School.str(d.first("stuClazzes", "id", c), "gradeId"))) {
                    JsonObject cl = new JsonObject();
                    cl.addProperty("id", c);
                    cl.addProperty("name", clazzName(d, c));
                    children.add(cl);
                }
            }
            grade.add("children", children);
            if (children.size() > 0) {
                data.add(grade);
            }
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** The classes a course is taught in, as one grade: {"result":1,"list":[{"classList":[{"id","name"}]}]}. */
    private static JsonObject classesOfCourse(School d, String courseId) {
        JsonObject course = d.first("hmCourses", "id", courseId);
        JsonArray classList = new JsonArray();
        if (course != null) {
            for (int c : ids(course, "classIds")) {
                JsonObject cl = new JsonObject();
                cl.addProperty("id", c);
                cl.addProperty("name", clazzName(d, c));
                classList.add(cl);
            }
        }
        JsonObject grade = new JsonObject();
        grade.add("classList", classList);
        JsonArray list = new JsonArray();
        list.add(grade);
        JsonObject o = ok();
        o.add("list", list);
        return o;
    }
}
