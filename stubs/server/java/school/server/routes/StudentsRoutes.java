package school.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import school.server.Handler;
import school.server.Reply;
import school.server.Req;
import school.server.School;
import school.server.SchoolServer;

/**
 * The school-server paths that the app's Students screens call: grades, classes, dorms and their
 * students, identification look-ups, student cards, roll calls, the school calendar, class albums,
 * exam scores and scan logins, over the "stu*" lists of data/students.json.
 */
public final class StudentsRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private StudentsRoutes() {
    }

    private static final java.util.Map<String, byte[]> UPLOADS = new java.util.concurrent.ConcurrentHashMap<>();

    public static void register(SchoolServer s) {
        School d = s.school;

        // ---- classes, dorms and their students ----
        s.route("/zksc/front/clazz/listByApp.htm", r -> team(d, r.param("keyword", "")));
        s.route("/zksc/front/student/querynopage.htm", r -> {
            synchronized (d) {
                return sorted(students(d, "clazzId", r.param("clazz"), r.param("keyword", "")), r.param("sorttype", "1"));
            }
        });
        s.route("/zksc/front/student/querybydorm.htm", r -> {
            synchronized (d) {
                return sorted(students(d, "dormId", r.param("dormid"), r.param("keyword", "")), r.param("sorttype", "1"));
            }
        });
        // the transcript's search (querytype 1 with addrule 0) finds the students of the classes its picker lists: the evaluation's
        s.route("/zksc/front/student/query.htm", r -> "1".equals(r.param("querytype")) && "0".equals(r.param("addrule"))
                ? evaluationStudents(d, r.param("keyword", "")) : query(d, r.param("keyword", ""), r.param("querytype", "1")));
        s.route("/zksc/front/student/queryformenu.htm", r -> {
            synchronized (d) {
                return "3".equals(r.param("querytype")) ? query(d, "", "3") : grades(d, "clazzs", true);
            }
        });
        s.route("/zkscapp/letter/getClassTree", r -> wrapped(d, "data", "children"));
        s.route("/zksc/front/perm/hasPermission.htm", r -> {
            JsonObject o = new JsonObject();
            for (String key : r.param("keys", "").split(",")) {
                o.addProperty(key, hasPermission(d, key));
            }
            return o;
        });
        s.route("/zksc/front/outofline/checkRole.htm", r -> {
            JsonObject o = ok();
            // "1": the teacher heads dorms only, "2": classes only, "3": both; "0": neither.
            o.addProperty("flag", String.valueOf((d.list("stuTeacherDorms").size() > 0 ? 1 : 0) + (d.list("stuTeacherClazzes").size() > 0 ? 2 : 0)));
            return o;
        });

        // ---- grade/class/student tree for picking students ----
        s.route("/zkscapp/letter/getInstClass", r -> {
            String remark = r.param("remark", "");
            JsonArray data = new JsonArray();
            synchronized (d) {
                for (JsonElement ge : grades(d, "clazzs", true)) {
                    JsonObject g = ge.getAsJsonObject();
                    JsonArray children = new JsonArray();
                    for (JsonElement ce : g.getAsJsonArray("clazzs")) {
                        JsonObject c = ce.getAsJsonObject();
                        int count = students(d, "clazzId", School.str(c, "id"), remark).size();
                        if (remark.isEmpty() || count > 0) {
                            JsonObject o = new JsonObject();
                            o.addProperty("id", School.str(c, "id"));
                            o.add("name", c.get("name"));
                            o.addProperty("instTreeType", "CLASS");
                            o.addProperty("ischeck", true);
                            o.addProperty("studentCount", count);
                            children.add(o);
                        }
                    }
                    if (children.size() > 0) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", "g" + School.str(g, "id"));
                        o.add("name", g.get("name"));
                        o.addProperty("instTreeType", "GRADE");
                        o.addProperty("ischeck", true);
                        o.add("children", children);
                        data.add(o);
                    }
                }
            }
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        s.route("/zkscapp/letter/getStudentList", r -> {
            JsonObject o = ok();
            synchronized (d) {
                o.add("data", sorted(students(d, "clazzId", r.param("classId", ""), r.param("remark", "")), "1"));
            }
            return o;
        });

        // ---- files ----
        // an upload is kept, and served back at the address the answer names
        Handler upload = r -> {
            List<Req.Upload> files = r.files.get("file");
            if (files == null || files.isEmpty()) {
                return fail("没有上传文件");
            }
            Req.Upload f = files.get(0);
            JsonObject up = new JsonObject();
            up.addProperty("name", f.fileName);
            up.addProperty("size", f.bytes.length);
            up.addProperty("key", r.param("key", ""));
            synchronized (d) {
                d.add("uploads", up);
            }
            up.addProperty("url", s.url() + "/upload/" + School.str(up, "id") + "/" + f.fileName);
            UPLOADS.put(School.str(up, "id"), f.bytes);
            JsonObject o = ok();
            o.add("name", up.get("name"));
            o.add("url", up.get("url"));
            o.addProperty("size", String.valueOf(f.bytes.length));
            return o;
        };
        s.route("/zksc/front/upload/upload.htm", upload);
        s.route("/letter/record/uploadfile", upload);
        s.route("/upload/*", r -> {
            String[] parts = r.path.split("/");
            byte[] bytes = parts.length > 2 ? UPLOADS.get(parts[2]) : null;
            // only at that address: the stand-in makes no "_s" thumbnails of pictures
            synchronized (d) {
                if (d.first("uploads", "url", s.url() + java.net.URI.create(r.path).getPath()) == null) {
                    bytes = null;
                }
            }
            return bytes == null ? Reply.status(404, "no file") : new Reply(200, "application/octet-stream", bytes);
        });
        s.route("/zksc/front/examine/image", r -> {
            // Only images that were uploaded here pass the check.
            synchronized (d) {
                return d.first("uploads", "url", r.param("imageUrl")) == null ? fail("违规图片") : ok();
            }
        });

        // ---- roll call of a class or a dorm ----
        s.route("/zksc/front/attence/attenceRules.htm", r -> d.list("stuAttenceRules"));
        // type 0 is the roll call of a dorm: clazz is then the dorm's id.
        s.route("/zksc/front/student/queryZBByClass.htm", r -> {
            String field = "0".equals(r.param("type")) ? "dormId" : "clazzId";
            synchronized (d) {
                JsonArray out = students(d, field, r.param("clazz"), r.param("keyword", ""));
                for (JsonElement e : out) {
                    JsonObject st = e.getAsJsonObject();
                    JsonObject call = lastCall(d, School.num(st, "id", 0), field, r.param("clazz"));
                    // A student not called yet is present (0).
                    st.addProperty("typestatus", call == null ? 0 : School.num(call, "typestatus", 0));
                    JsonObject rule = call == null ? null : d.first("stuAttenceRules", "id", School.str(call, "ruleIds"));
                    if (rule != null && !"0".equals(School.str(rule, "status"))) {
                        st.add("typeStatusName", rule.get("name"));
                    }
                    st.addProperty("isCanCall", 1);
                }
                return sorted(out, "1");
            }
        });
        s.route("/zksc/front/student/addCall.htm", r -> {
            String clazz = r.param("clazz");
            boolean dorm = "0".equals(r.param("type"));
            String field = dorm ? "dormId" : "clazzId";
            if (clazz == null || d.first(dorm ? "stuDorms" : "stuClazzes", "id", clazz) == null) {
                return fail(dorm ? "宿舍不存在" : "班级不存在");
            }
            JsonObject teacher = StartRoutes.teacher(d, r);
            String teacherName = teacher == null ? "" : School.str(teacher, "name");
            synchronized (d) {
                String[] ids = r.param("student", "").split(",");
                String[] states = r.param("typestatus", "").split(",");
                if (ids[0].isEmpty()) {
                    // The whole class or dorm at once: every student not called yet is present (0).
                    for (JsonElement e : students(d, field, clazz, "")) {
                        int id = School.num(e.getAsJsonObject(), "id", 0);
                        if (lastCall(d, id, field, clazz) == null) {
                            addCall(d, field, clazz, String.valueOf(id), "0", "", teacherName);
                        }
                    }
                } else if (states.length < ids.length) {
                    return fail("点名信息不完整");
                } else {
                    for (int i = 0; i < ids.length; i++) {
                        addCall(d, field, clazz, ids[i].trim(), states[i].trim(), r.param("ruleIds", ""), teacherName);
                    }
                }
            }
            return ok();
        });

        // ---- student card ----
        s.route("/zksc/front/student/identity", r -> {
            JsonObject o = new JsonObject();
            synchronized (d) {
                JsonObject st = byCard(d, r.param("card", ""));
                if (st == null) {
                    o.addProperty("status", 0);
                    o.addProperty("reason", "未找到该学生");
                } else {
                    o.addProperty("status", 1);
                    o.add("data", student(d, st));
                }
            }
            return o;
        });
        // A student's approved leave (the leave requests of data/leave-notice.json) and letting them out.
        s.route("/zksc/front/askforleave/detail.htm", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("result", 1);
            synchronized (d) {
                JsonObject leave = null;
                for (JsonElement e : d.list("lnLeaves")) {
                    if ("AUDIT_PASSED".equals(School.str(e.getAsJsonObject(), "status"))
                            && partake(e.getAsJsonObject(), r.param("studentId")) != null
                            && !partake(e.getAsJsonObject(), r.param("studentId")).has("outTime")) {
                        leave = e.getAsJsonObject();
                    }
                }
                if (leave != null) {
                    List<String> from = new ArrayList<>();
                    List<String> to = new ArrayList<>();
                    for (JsonElement t : leave.getAsJsonArray("times")) {
                        from.add(School.str(t.getAsJsonObject(), "startTime"));
                        to.add(School.str(t.getAsJsonObject(), "endTime"));
                    }
                    JsonObject detail = new JsonObject();
                    detail.addProperty("id", School.num(leave, "id", 0));
                    detail.addProperty("type", School.str(leave.getAsJsonObject("type"), "value"));
                    detail.addProperty("description", School.str(leave, "description"));
                    detail.addProperty("from", String.join(",", from));
                    detail.addProperty("to", String.join(",", to));
                    detail.addProperty("index", 0);
                    o.add("detail", detail);
                }
            }
            return o;
        });
        s.route("/zksc/front/askforleave/out.htm", r -> {
            synchronized (d) {
                JsonObject leave = d.first("lnLeaves", "id", r.param("id"));
                JsonObject p = leave == null ? null : partake(leave, r.param("studentId"));
                if (p == null || !"AUDIT_PASSED".equals(School.str(leave, "status"))) {
                    return fail("请假记录不存在");
                }
                if (p.has("outTime")) {
                    return fail("该学生已出校");
                }
                p.addProperty("outTime", LocalDateTime.now().format(TIME));
            }
            return ok();
        });
        s.route("/zksc/front/notStaying/studentOut", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            synchronized (d) {
                JsonObject n = d.first("stuNotStays", "studentId", r.param("studentId"));
                if (n != null) {
                    JsonObject data = n.deepCopy();
                    data.remove("outTimes");
                    o.add("data", data);
                }
            }
            return o;
        });
        s.route("/zksc/front/notStaying/out", r -> {
            synchronized (d) {
                JsonObject n = d.first("stuNotStays", "partakeId", r.param("partakeId"));
                if (n == null) {
                    return fail("没有走读记录");
                }
                if (!n.get("canOut").getAsBoolean()) {
                    return fail("今天已出校");
                }
                n.addProperty("canOut", false);
                n.getAsJsonArray("outTimes").add(LocalDateTime.now().format(TIME));
            }
            return ok();
        });

        // ---- school calendar ----
        s.route("/zksc/front/calendar/listDate.htm", r -> {
            JsonArray old = new JsonArray();
            JsonArray now = new JsonArray();
            String today = LocalDate.now().toString();
            synchronized (d) {
                for (JsonElement e : d.list("stuCalendar")) {
                    String day = School.str(e.getAsJsonObject(), "calendarDate");
                    JsonArray to = day.compareTo(today) < 0 ? old : now;
                    if (!to.contains(new JsonPrimitive(day))) {
                        to.add(day);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("oldDays", old);
            o.add("nowDays", now);
            return o;
        });
        s.route("/zksc/front/calendar/view.htm", r -> {
            synchronized (d) {
                JsonArray out = new JsonArray();
                for (JsonObject c : d.where("stuCalendar", "calendarDate", r.param("calendarDate"))) {
                    out.add(c);
                }
                return out;
            }
        });

        // ---- class albums ----
        s.route("/zhjxgate/classcardmanage/teacherapp/classalbum/list", r -> {
            JsonObject o = ok();
            JsonArray data = new JsonArray();
            synchronized (d) {
                for (JsonObject a : d.where("stuAlbums", "classId", r.param("classId"))) {
                    if (a.getAsJsonArray("photos").size() == 0) {
                        continue;
                    }
                    JsonObject album = new JsonObject();
                    album.addProperty("id", School.num(a, "id", 0));
                    album.addProperty("name", School.str(a, "name"));
                    album.addProperty("publish_time", School.str(a, "publish_time"));
                    album.add("photo", a.getAsJsonArray("photos").deepCopy());
                    data.add(album);
                }
            }
            o.add("data", data);
            return o;
        });
        s.route("/zhjxgate/classcardmanage/teacherapp/classalbum/loadAlbumSize", r -> {
            JsonObject size = new JsonObject();
            size.addProperty("size", albumSize(d, r.param("classId")));
            JsonObject o = ok();
            o.add("data", size);
            return o;
        });
        s.route("/zhjxgate/classcardmanage/teacherapp/classalbum/checkTotalSize", r -> {
            long limit = d.root.get("stuAlbumLimit").getAsLong();
            if (albumSize(d, r.param("classId")) + Long.parseLong(r.param("fileSize", "0")) > limit) {
                return fail("相册空间不足");
            }
            return ok();
        });
        s.route("/zhjxgate/classcardmanage/teacherapp/classalbum/add", r -> {
            String[] names = r.param("fileName", "").split(",");
            String[] paths = r.param("filePath", "").split(",");
            String[] sizes = r.param("fileSize", "").split(",");
            if (r.param("classId") == null || paths[0].isEmpty() || names.length != paths.length) {
                return fail("没有要上传的图片");
            }
            synchronized (d) {
                String today = LocalDate.now().toString();
                JsonObject album = null;
                for (JsonObject a : d.where("stuAlbums", "classId", r.param("classId"))) {
                    if (today.equals(School.str(a, "publish_time"))) {
                        album = a;
                    }
                }
                if (album == null) {
                    album = new JsonObject();
                    album.addProperty("classId", Integer.parseInt(r.param("classId")));
                    album.addProperty("name", today);
                    album.addProperty("publish_time", today);
                    album.add("photos", new JsonArray());
                    d.add("stuAlbums", album);
                }
                for (int i = 0; i < paths.length; i++) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", nextPhotoId(d));
                    p.addProperty("file_name", names[i]);
                    p.addProperty("file_path", paths[i]);
                    p.addProperty("file_size", i < sizes.length && !sizes[i].isEmpty() ? Long.parseLong(sizes[i].trim()) : 0);
                    album.getAsJsonArray("photos").add(p);
                }
            }
            return ok();
        });
        s.route("/zhjxgate/classcardmanage/teacherapp/classalbum/remove", r -> {
            List<String> ids = List.of(r.param("id", "").split(","));
            int removed = 0;
            synchronized (d) {
                for (JsonElement a : d.list("stuAlbums")) {
                    JsonArray photos = a.getAsJsonObject().getAsJsonArray("photos");
                    for (int i = photos.size() - 1; i >= 0; i--) {
                        if (ids.contains(School.str(photos.get(i).getAsJsonObject(), "id"))) {
                            photos.remove(i);
                            removed++;
                        }
                    }
                }
            }
            return removed == 0 ? fail("图片不存在") : ok();
        });
        s.route("/zhjxgate/classcardmanage/teacherapp/classalbum/updateName", r -> {
            synchronized (d) {
                for (JsonElement a : d.list("stuAlbums")) {
                    for (JsonElement p : a.getAsJsonObject().getAsJsonArray("photos")) {
                        if (String.valueOf(r.param("id")).equals(School.str(p.getAsJsonObject(), "id"))) {
                            p.getAsJsonObject().addProperty("file_name", r.param("name", ""));
                            return ok();
                        }
                    }
                }
            }
            return fail("图片不存在");
        });

        // ---- exam scores ----
        s.route("/zhjxgate/score/mode/get", r -> {
            JsonObject v = new JsonObject();
            JsonElement mode = d.object("stuScoreModes").get(r.param("schoolId", ""));
            v.addProperty("value1", mode == null ? "0" : mode.getAsString());
            JsonObject o = ok();
            o.add("data", v);
            return o.toString();
        });
        s.route("/zhjxgate/score/findStudentScore", r -> score(d, r));
        s.route("/zhjxgate/score/findStudentScoreOfGroup", r -> score(d, r));

        // ---- scan login ----
        s.route("/zksc/front/scanlogin/appScanEnd.htm", r -> scanned(d, r, "web"));
        s.route("/zkscapp/classcard/zhbpappscan/appScanEnd", r -> scanned(d, r, "board"));
        s.route("/zksc/front/scanlogin/login.htm", r -> scanState(d, r, "web", "login"));
        s.route("/zkscapp/classcard/zhbpappscan/login", r -> scanState(d, r, "board", "login"));
        s.route("/zksc/front/scanlogin/cancel.htm", r -> scanState(d, r, "web", "cancel"));
        s.route("/zkscapp/classcard/zhbpappscan/cancel", r -> scanState(d, r, "board", "cancel"));
        s.route("/zkscapp/classcard/zhbpappscan/appScanOffline", r -> {
            synchronized (d) {
                if (d.first("stuBoardCodes", "deviceName", r.param("deviceName")) == null) {
                    return fail("班牌不存在");
                }
                JsonObject login = new JsonObject();
                login.addProperty("uuid", r.param("authCode", ""));
                login.addProperty("kind", "offline");
                login.addProperty("userId", r.param("userId", ""));
                login.addProperty("deviceName", r.param("deviceName"));
                login.addProperty("state", "login");
                d.add("stuScanLogins", login);
            }
            return ok();
        });
        s.route("/zksc/front/scanlogin/queryZBByClass.htm", r -> {
            JsonObject o = new JsonObject();
            synchronized (d) {
                JsonObject c = d.first("stuClazzes", "id", r.param("classId"));
                JsonObject q = d.first("stuQrClasses", "classId", r.param("classId"));
                if (c == null) {
                    o.addProperty("status", 0);
                    o.addProperty("reason", "班级不存在");
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("className", School.str(c, "name"));
                    data.addProperty("isCanCall", q == null ? 0 : School.num(q, "canCall", 0));
                    o.addProperty("status", 1);
                    o.add("data", data);
                }
            }
            return o;
        });
    }

    // ---- answers ----

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("result", 1);
        return o;
    }

    private static JsonObject fail(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("result", 0);
        o.addProperty("reason", reason);
        return o;
    }

    // ---- students ----

    /** A student as the app's Student entity reads it. */
    private static JsonObject student(School d, JsonObject st) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "code", "seatNumber", "sex", "portrait", "assistant", "outofLineScore", "bed", "userId"}) {
            if (st.has(k)) {
                o.add(k, st.get(k));
            }
        }
        JsonObject c = d.first("stuClazzes", "id", School.str(st, "clazzId"));
        o.addProperty("clazzId", School.str(st, "clazzId"));
        if (c != null) {
            o.addProperty("clazzName", School.str(c, "name"));
            o.addProperty("className", School.str(c, "name"));
            JsonObject clazz = new JsonObject();
            clazz.addProperty("id", School.str(c, "id"));
            clazz.addProperty("name", School.str(c, "name"));
            o.add("clazz", clazz);
        }
        JsonObject dorm = d.first("stuDorms", "id", School.str(st, "dormId"));
        if (dorm != null) {
            o.addProperty("dormitoryId", School.str(dorm, "id"));
            o.addProperty("dormid", School.str(dorm, "id"));
            o.addProperty("dormName", School.str(dorm, "name"));
            o.addProperty("dormname", School.str(dorm, "name"));
            JsonObject dm = new JsonObject();
            dm.addProperty("id", School.num(dorm, "id", 0));
            dm.addProperty("name", School.str(dorm, "name"));
            dm.addProperty("bed", School.str(st, "bed"));
            o.add("dorm", dm);
        } else {
            o.addProperty("dormitoryId", "");
        }
        JsonObject perm = new JsonObject();
        boolean mine = d.list("stuTeacherClazzes").contains(st.get("clazzId"));
        perm.addProperty("identity", mine && hasPermission(d, "identity"));
        perm.addProperty("askForLeaveOut", mine && hasPermission(d, "askForLeaveOut"));
        perm.addProperty("outOfLine", mine && hasPermission(d, "outOfLine"));
        perm.addProperty("rewards", mine && hasPermission(d, "rewards"));
        perm.addProperty("askForLeave", mine && hasPermission(d, "askForLeave"));
        o.add("permission", perm);
        return o;
    }

    /** The student's entry in a leave request, or null. */
    private static JsonObject partake(JsonObject leave, String studentId) {
        for (JsonElement p : leave.getAsJsonArray("partakes")) {
            if (String.valueOf(studentId).equals(School.str(p.getAsJsonObject(), "studentId"))) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean hasPermission(School d, String key) {
        return d.list("stuPermissions").contains(new JsonPrimitive(key));
    }

    private static boolean matches(JsonObject st, String keyword) {
        String k = keyword.trim().toLowerCase();
        return k.isEmpty() || School.str(st, "name").toLowerCase().contains(k)
                || School.str(st, "code").toLowerCase().equals(k.replace(" ", "").replace("-", ""));
    }

    /** The students whose field equals value (all when value is null) and who match keyword. */
    private static JsonArray students(School d, String field, String value, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonElement e : d.list("stuStudents")) {
            JsonObject st = e.getAsJsonObject();
            if ((value == null || value.equals(School.str(st, field))) && matches(st, keyword)) {
                out.add(student(d, st));
            }
        }
        return out;
    }

    /** The students of the evaluation's classes (evStudents, evClazzes) who match keyword. */
    private static JsonArray evaluationStudents(School d, String keyword) {
        JsonArray out = new JsonArray();
        synchronized (d) {
            for (JsonElement e : d.list("evStudents")) {
                JsonObject st = e.getAsJsonObject();
                if (matches(st, keyword)) {
                    JsonObject o = st.deepCopy();
                    JsonObject c = d.first("evClazzes", "id", School.str(st, "clazzId"));
                    JsonObject clazz = new JsonObject();
                    clazz.addProperty("id", School.str(st, "clazzId"));
                    clazz.addProperty("name", c == null ? "" : School.str(c, "name"));
                    o.add("clazz", clazz);
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** sorttype 1: by seat number; 2: by name; anything else: as stored. */
    private static JsonArray sorted(JsonArray students, String sorttype) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : students) {
            list.add(e.getAsJsonObject());
        }
        if ("1".equals(sorttype)) {
            list.sort(Comparator.comparingInt(o -> School.num(o, "seatNumber", Integer.MAX_VALUE)));
        } else if ("2".equals(sorttype)) {
            java.text.Collator c = java.text.Collator.getInstance(java.util.Locale.CHINA);
            list.sort((a, b) -> c.compare(School.str(a, "name"), School.str(b, "name")));
        }
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static JsonObject byCard(School d, String card) {
        String c = card.trim();
        for (JsonElement e : d.list("stuStudents")) {
            JsonObject st = e.getAsJsonObject();
            String code = School.str(st, "code");
            if (code.equalsIgnoreCase(c) || String.valueOf(Long.parseLong(code, 16)).equals(c)) {
                return st;
            }
        }
        return null;
    }

    /** A call of a class (field "clazzId") or of a dorm ("dormId"), with the teacher who took it. */
    private static void addCall(School d, String field, String clazz, String studentId, String typestatus, String ruleIds, String teacherName) {
        JsonObject call = new JsonObject();
        call.addProperty(field, clazz);
        call.addProperty("studentId", studentId);
        call.addProperty("typestatus", typestatus);
        call.addProperty("ruleIds", ruleIds);
        call.addProperty("teacherName", teacherName);
        call.addProperty("time", LocalDateTime.now().format(TIME));
        d.add("stuCalls", call);
    }

    private static JsonObject lastCall(School d, int studentId, String field, String clazz) {
        JsonObject last = null;
        for (JsonObject c : d.where("stuCalls", "studentId", studentId)) {
            if (String.valueOf(clazz).equals(School.str(c, field))) {
                last = c;
            }
        }
        return last;
    }

    /** querytype 1: students; 2: the teacher's classes; 3: the teacher's dorms, by name; with their students' count (total, used). */
    private static JsonArray query(School d, String keyword, String querytype) {
        synchronized (d) {
            if ("2".equals(querytype) || "3".equals(querytype)) {
                boolean classes = "2".equals(querytype);
                JsonArray out = new JsonArray();
                for (JsonElement e : d.list(classes ? "stuClazzes" : "stuDorms")) {
                    JsonObject c = e.getAsJsonObject();
                    if (d.list(classes ? "stuTeacherClazzes" : "stuTeacherDorms").contains(c.get("id"))
                            && School.str(c, "name").contains(keyword.trim())) {
                        JsonObject o = new JsonObject();
                        o.add("id", c.get("id"));
                        o.add("name", c.get("name"));
                        o.addProperty("total", students(d, classes ? "clazzId" : "dormId", School.str(c, "id"), "").size());
                        o.add("used", o.get("total"));
                        out.add(o);
                    }
                }
                return out;
            }
            return students(d, null, null, keyword);
        }
    }

    // ---- classes, grades and dorms ----

    /** The teacher's classes named like keyword or holding a student who matches it, and dorms named like it. */
    private static JsonObject team(School d, String keyword) {
        JsonObject o = new JsonObject();
        synchronized (d) {
            JsonArray classes = new JsonArray();
            for (JsonElement e : d.list("stuClazzes")) {
                JsonObject c = e.getAsJsonObject();
                if (d.list("stuTeacherClazzes").contains(c.get("id")) && (School.str(c, "name").contains(keyword)
                        || students(d, "clazzId", School.str(c, "id"), keyword).size() > 0)) {
                    JsonObject g = group(d, c, "clazzId");
                    JsonObject m = new JsonObject();
                    m.addProperty("name", School.str(c, "masterName"));
                    m.addProperty("phone", School.str(c, "masterPhone"));
                    m.addProperty("cornet", School.str(c, "masterCornet"));
                    g.add("master", m);
                    classes.add(g);
                }
            }
            JsonArray dorms = new JsonArray();
            for (JsonElement e : d.list("stuDorms")) {
                JsonObject c = e.getAsJsonObject();
                if (d.list("stuTeacherDorms").contains(c.get("id")) && School.str(c, "name").contains(keyword)) {
                    dorms.add(group(d, c, "dormId"));
                }
            }
            o.add("classes", classes);
            o.add("dorms", dorms);
        }
        return o;
    }

    private static JsonObject group(School d, JsonObject c, String field) {
        JsonObject g = new JsonObject();
        g.addProperty("id", School.str(c, "id"));
        g.addProperty("name", School.str(c, "name"));
        g.addProperty("total", String.valueOf(students(d, field, School.str(c, "id"), "").size()));
        return g;
    }

    /** The grades of the teacher's classes, each with its classes under classKey. */
    private static JsonArray grades(School d, String classKey, boolean onlyMine) {
        JsonArray out = new JsonArray();
        for (JsonElement ge : d.list("stuGrades")) {
            JsonObject g = ge.getAsJsonObject();
            JsonArray clazzs = new JsonArray();
            for (JsonObject c : d.where("stuClazzes", "gradeId", School.str(g, "id"))) {
                if (onlyMine && !d.list("stuTeacherClazzes").contains(c.get("id"))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("clazzId", c.get("id"));
                o.add("classId", c.get("id"));
                o.add("name", c.get("name"));
                o.add("clazzName", c.get("name"));
                o.add("className", c.get("name"));
                o.addProperty("studentCount", students(d, "clazzId", School.str(c, "id"), "").size());
                clazzs.add(o);
            }
            if (clazzs.size() > 0) {
                JsonObject o = new JsonObject();
                o.add("id", g.get("id"));
                o.add("name", g.get("name"));
                o.add(classKey, clazzs);
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject wrapped(School d, String listKey, String classKey) {
        JsonObject o = ok();
        synchronized (d) {
            o.add(listKey, grades(d, classKey, true));
        }
        return o;
    }

    // ---- albums ----

    private static long albumSize(School d, String classId) {
        long size = 0;
        synchronized (d) {
            for (JsonObject a : d.where("stuAlbums", "classId", classId)) {
                for (JsonElement p : a.getAsJsonArray("photos")) {
                    size += p.getAsJsonObject().get("file_size").getAsLong();
                }
            }
        }
        return size;
    }

    private static int nextPhotoId(School d) {
        int max = 0;
        for (JsonElement a : d.list("stuAlbums")) {
            for (JsonElement p : a.getAsJsonObject().getAsJsonArray("photos")) {
                max = Math.max(max, School.num(p.getAsJsonObject(), "id", 0));
            }
        }
        return max + 1;
    }

    // ---- scores ----

    /**
     * The student's result of one exam, computed from the transcripts' scores as listStudentScore
     * computes them. A percentage is the share of the class (or of every class that sat the exam)
     * with a lower score. The school has no subject groups, so the group view gets the same figures.
     */
    private static String score(School d, Req r) {
        synchronized (d) {
            JsonObject st = d.first("evStudents", "id", r.param("studentId"));
            JsonObject exam = d.first("evExams", "id", r.param("examId"));
            int examId = r.intParam("examId", 0);
            int student = r.intParam("studentId", 0);
            String clazz = st == null ? null : School.str(st, "clazzId");
            // the student sat the exam
            if (exam != null && st != null && d.where("evScores", "examId", examId).stream().anyMatch(sc -> School.num(sc, "studentId", -1) == student)) {
                boolean level = "true".equals(School.str(exam, "isLevel"));
                JsonObject data = new JsonObject();
                data.addProperty("examName", School.str(exam, "name"));
                figures(d, exam, student, clazz, null, "score", data, "total", "");
                if (level) {
                    figures(d, exam, student, clazz, null, "levelScore", data, "levelTotal", "level");
                }
                JsonArray scores = new JsonArray();
                for (JsonObject c : d.where("evExamCourses", "examId", examId)) {
                    int ci = School.num(c, "indexValue", 0);
                    JsonObject sc = new JsonObject();
                    sc.addProperty("course", School.str(c, "courseName"));
                    sc.addProperty("scoreNum", figures(d, exam, student, clazz, ci, "score", sc, "score", "course"));
                    if (level) {
                        figures(d, exam, student, clazz, ci, "levelScore", sc, "level", "levelCourse");
                    }
                    scores.add(sc);
                }
                data.add("scores", scores);
                data.add("rankingGraphs", EvaluationRoutes.rankingGraphs(d, st, student));
                if (level) {
                    data.add("levelRankingGraphs", EvaluationRoutes.rankingGraphs(d, st, student, "levelScore", "levelRanking"));
                }
                JsonObject o = ok();
                o.add("data", data);
                return o.toString();
            }
        }
        JsonObject o = fail("暂无成绩");
        o.add("data", new JsonObject());
        return o.toString();
    }

    /**
     * Puts the student's total (or course score) from that score field under own, and the class's
     * average, highest and the shares below it under names that start with prefix; answers the score.
     */
    private static double figures(School d, JsonObject exam, int student, String clazz, Integer ci, String field, JsonObject o, String own, String prefix) {
        int examId = School.num(exam, "id", 0);
        double score = EvaluationRoutes.total(d, examId, student, ci, field);
        List<Double> cs = EvaluationRoutes.classTotals(d, examId, clazz, ci, field);
        o.addProperty(own, score);
        o.addProperty(name(prefix, "classAverage"), cs.stream().mapToDouble(v -> v).average().orElse(0));
        o.addProperty(name(prefix, "classHighestScore"), cs.stream().mapToDouble(v -> v).max().orElse(0));
        o.addProperty(name(prefix, "percentOverClass"), over(cs, score));
        o.addProperty(name(prefix, "percentOverAll"), over(EvaluationRoutes.examTotals(d, exam, ci, field), score));
        return score;
    }

    /** A figure's name after a prefix: classAverage, courseClassAverage, levelClassAverage. */
    private static String name(String prefix, String figure) {
        return prefix.isEmpty() ? figure : prefix + Character.toUpperCase(figure.charAt(0)) + figure.substring(1);
    }

    /** The share (per cent, whole) of the scores below this one. */
    private static long over(List<Double> scores, double score) {
        return scores.stream().filter(v -> v < score).count() * 100 / scores.size();
    }

    // ---- scan login ----

    /** A code scanned by the app: the login waits for the teacher's confirmation. */
    private static JsonObject scanned(School d, Req r, String kind) {
        String uuid = r.param("uuid", "");
        if (uuid.isEmpty()) {
            return fail("二维码无效");
        }
        synchronized (d) {
            JsonObject login = d.first("stuScanLogins", "uuid", uuid);
            if (login != null && "login".equals(School.str(login, "state"))) {
                return fail("二维码已失效");
            }
            if (login == null) {
                login = new JsonObject();
                login.addProperty("uuid", uuid);
                d.add("stuScanLogins", login);
            }
            login.addProperty("kind", kind);
            login.addProperty("userId", r.param("userId", ""));
            login.addProperty("deviceName", r.param("deviceName", ""));
            login.addProperty("state", "scanned");
        }
        return ok();
    }

    /** The teacher confirms (login) or cancels a scanned code of that kind. */
    private static JsonObject scanState(School d, Req r, String kind, String state) {
        synchronized (d) {
            JsonObject login = d.first("stuScanLogins", "uuid", r.param("uuid", ""));
            if (login == null || !kind.equals(School.str(login, "kind")) || !"scanned".equals(School.str(login, "state"))) {
                return fail("二维码已失效，请重新扫描");
            }
            login.addProperty("state", state);
            login.addProperty("time", LocalDateTime.now().format(TIME));
        }
        return ok();
    }
}
