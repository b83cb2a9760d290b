package school.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import school.server.Req;
import school.server.School;
import school.server.SchoolServer;

/**
 * The school-server paths that the app's attendance screens call: the roll-call class list, dorm and
 * card roll calls, campus sign-in (rules, rule days, per-student sign-in states and their counts),
 * temperature checks, lesson attendance statistics and behaviour traces. Everything is read from or
 * written to the in-memory school (keys "at*" of stubs/server/data/attendance.json); counts are
 * counted from the records.
 */
public final class AttendanceRoutes {
    private static final int PAGE = 20;
    /** A reading at or above this is abnormal. */
    private static final double FEVER = 37.3;

    private AttendanceRoutes() {
    }

    public static void register(SchoolServer s) {
        School d = s.school;
        // ---- class list of the roll call ----
        s.route("/zksc/front/clazz/zblistByApp.htm", r -> {
            JsonObject team = new JsonObject();
            JsonArray course = new JsonArray();
            for (JsonElement e : d.list("atCourses")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                JsonObject clazz = d.first("atClazzes", "id", School.str(c, "classId"));
                c.addProperty("className", clazz == null ? null : School.str(clazz, "name"));
                c.addProperty("total", String.valueOf(d.where("atStudents", "clazzId", School.str(c, "classId")).size()));
                course.add(c);
            }
            // The dorms of the roll call are those of its students ("stuDorms", "stuStudents").
            JsonArray dorms = new JsonArray();
            for (JsonElement e : d.list("stuDorms")) {
                JsonObject dorm = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", School.str(dorm, "id"));
                o.addProperty("name", School.str(dorm, "name"));
                o.addProperty("total", School.str(dorm, "beds"));
                o.addProperty("used", d.where("stuStudents", "dormId", School.str(dorm, "id")).size());
                o.addProperty("isCalled", dormCalled(d, School.str(dorm, "id"), today()) ? "1" : "0");
                dorms.add(o);
            }
            team.add("course", course);
            team.add("dorms", dorms);
            return team;
        });
        s.route("/zksc/front/attence/checkAddCall.htm", r -> {
            JsonObject o = new JsonObject();
            boolean known = d.first("atCourses", "classId", r.param("clazz")) != null;
            o.addProperty("status", known ? 1 : 0);
            o.addProperty("reason", known ? "" : "没有这个班级的课程");
            return o;
        });

        // ---- dorm roll call and card roll call ----
        s.route("/zhjxgate/dormattence/zksc/front/dormattence/getDormStudentAttence", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("isAdmin", true);
            data.addProperty("isSubmit", true);
            data.add("dormStudents", dormStudents(d, r.param("dormId"), r.param("ruledayId")));
            return ok(data);
        });
        s.route("/zhjxgate/dormattence/zksc/front/dormattence/saveDormStudentAttence", r -> {
            JsonObject body = r.json().getAsJsonObject();
            saveDorm(d, School.str(body, "ruleId"), School.str(body, "ruledayId"), School.str(body, "dormId"),
                    body.getAsJsonArray("studentAttences"));
            return ok(JsonNull.INSTANCE);
        });
        s.route("/zhjxgate/dormattence/zksc/front/dormattence/checkPatrolCardNo", r -> checkCard(d, r));
        s.route("/zhjxgate/patrol/patrolmanage/checkPatrolCardNo", r -> {
            JsonObject o = checkCard(d, r);
            if (School.num(o, "status", 0) == 1) {
                // The card's patrol point is patrolled today ("dmPatrolRecords" of data/dormitory.json).
                JsonObject patrol = new JsonObject();
                patrol.add("pointId", d.first("atPatrolCards", "cardNo", r.param("patrolCardNo")).get("pointId"));
                patrol.addProperty("ruledayId", r.param("ruledayId"));
                patrol.addProperty("date", today());
                d.add("dmPatrolRecords", patrol);
            }
            return o;
        });
        s.route("/zhjxgate/dormattence/zksc/front/dormattence/getPatrolDormStudents", r -> {
            JsonObject card = d.first("atPatrolCards", "cardNo", r.param("patrolCardNo"));
            JsonArray list = new JsonArray();
            if (card != null) {
                for (JsonElement id : card.getAsJsonArray("dormIds")) {
                    JsonObject dorm = d.first("atDorms", "id", id.getAsString());
                    JsonObject dormitory = new JsonObject();
                    dormitory.addProperty("dorm_id", School.num(dorm, "id", 0));
                    dormitory.addProperty("dorm_name", School.str(dorm, "name"));
                    dormitory.addProperty("building_name", School.str(dorm, "building"));
                    JsonObject o = new JsonObject();
                    o.add("dormitory", dormitory);
                    o.add("dormStudents", dormStudents(d, id.getAsString(), r.param("ruledayId")));
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("dormStudentAttences", list);
            return ok(data);
        });
        s.route("/zhjxgate/dormattence/zksc/front/dormattence/savePatrolDormStudents", r -> {
            JsonObject body = r.json().getAsJsonObject();
            for (JsonElement e : body.getAsJsonArray("dormStudents")) {
                JsonObject dorm = e.getAsJsonObject();
                saveDorm(d, School.str(body, "ruleId"), School.str(body, "ruledayId"), School.str(dorm, "dormId"),
                        dorm.getAsJsonArray("studentAttences"));
            }
            return ok(JsonNull.INSTANCE);
        });

        // ---- campus sign-in ----
        s.route("/zksc/front/statisticsapp/getRuleDayPage", r -> {
            JsonObject o = ok(d.list("atRuleDays"));
            o.addProperty("nowTime", today());
            return o;
        });
        s.route("/zksc/front/statisticsapp/getClassView", r -> {
            int full = 0, part = 0, empty = 0;
            for (JsonElement c : d.list("atClazzes")) {
                String state = classState(signinCounts(d, School.str(c.getAsJsonObject(), "id"), r.param("ruledayId"), today()));
                if ("0".equals(state)) {
                    full++;
                } else if ("2".equals(state)) {
                    empty++;
                } else {
                    part++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("signin_full", full);
            data.addProperty("signin_part", part);
            data.addProperty("signin_empty", empty);
            data.addProperty("class_count", d.list("atClazzes").size());
            return ok(data);
        });
        s.route("/zksc/front/statisticsapp/getStudentView", r -> {
            int[] all = new int[6];
            for (JsonElement c : d.list("atClazzes")) {
                int[] n = signinCounts(d, School.str(c.getAsJsonObject(), "id"), r.param("ruledayId"), today());
                for (int i = 0; i < all.length; i++) {
                    all[i] += n[i];
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("student_count", all[0]);
            data.addProperty("signin_count", all[1]);
            data.addProperty("later_count", all[2]);
            data.addProperty("nosignin_count", all[3]);
            data.addProperty("askforleave_count", all[4] + all[5]);
            return ok(data);
        });
        s.route("/zksc/front/statisticsapp/getClassSigninList", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : classes(d, r.param("instId"))) {
                String classId = School.str(c, "id");
                if (r.param("lastId") != null && Integer.parseInt(classId) <= Integer.parseInt(r.param("lastId"))) {
                    continue;
                }
                int[] n = signinCounts(d, classId, r.param("ruledayId"), today());
                String state = classState(n);
                if (r.param("status") != null && !r.param("status").equals(state)) {
                    continue;
                }
                if (r.param("temperType") != null
                        && !DormitoryRoutes.hasTemperature(d, d.where("atStudents", "clazzId", classId), r.param("temperType"))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("class_id", classId);
                o.addProperty("class_name", School.str(c, "name"));
                o.addProperty("signin_count", String.valueOf(n[1]));
                o.addProperty("later_count", String.valueOf(n[2]));
                o.addProperty("nosignin_count", String.valueOf(n[3]));
                o.addProperty("askforleave_count", String.valueOf(n[4] + n[5]));
                if (data.size() < PAGE) {
                    data.add(o);
                }
            }
            return ok(data);
        });
        s.route("/zksc/front/statisticsapp/getStudentList", r -> {
            String classId = r.param("classId");
            String date = date(r.param("statisticsDate"));
            JsonArray data = new JsonArray();
            for (JsonObject rec : signinRecords(d, classId, r.param("ruledayId"), date)) {
                JsonObject st = d.first("atStudents", "id", School.str(rec, "studentId"));
                JsonObject o = new JsonObject();
                o.addProperty("id", School.num(rec, "id", 0));
                o.addProperty("student_id", School.num(st, "id", 0));
                o.addProperty("student_name", School.str(st, "name"));
                o.addProperty("portrait", School.str(st, "portrait"));
                o.addProperty("status", School.num(rec, "status", 0));
                data.add(o);
            }
            JsonObject o = ok(data);
            JsonArray data2 = new JsonArray();
            data2.add(classCounts(d, classId, r.param("ruledayId"), date));
            o.add("data2", data2);
            return o;
        });
        s.route("/zksc/front/statisticsapp/updateStatus", r -> {
            String date = date(r.param("statisticsDate"));
            int changed = 0;
            for (String id : r.param("id", "").split(",")) {
                JsonObject rec = id.trim().isEmpty() ? null : d.first("atSigninRecords", "id", id.trim());
                if (rec != null && School.str(rec, "ruledayId").equals(r.param("ruledayId")) && School.str(rec, "date").equals(date)) {
                    synchronized (d) {
                        rec.addProperty("status", r.intParam("status", 0));
                    }
                    changed++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", changed > 0 ? 1 : 0);
            o.addProperty("result", changed > 0 ? 1 : 0);
            o.addProperty("reason", changed > 0 ? "" : "没有这条签到记录");
            return o;
        });
        s.route("/zksc/front/statisticsapp/getRuleDayList", r -> {
            JsonArray data = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("id", -1);
            all.addProperty("name", "全部");
            JsonArray allDays = new JsonArray();
            allDays.add(all.deepCopy());
            all.add("children", allDays);
            data.add(all);
            for (JsonElement e : d.list("atRules")) {
                JsonObject rule = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", School.num(rule, "id", 0));
                o.addProperty("name", School.str(rule, "name"));
                JsonArray children = new JsonArray();
                for (JsonObject day : d.where("atRuleDays", "rule_id", School.str(rule, "id"))) {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", School.num(day, "id", 0));
                    c.addProperty("name", School.str(day, "name"));
                    children.add(c);
                }
                o.add("children", children);
                data.add(o);
            }
            return ok(data);
        });
        s.route("/zksc/front/statisticsapp/getClassRuleDayList", r -> {
            String date = date(r.param("statisticsDate"));
            JsonArray data = new JsonArray();
            for (JsonObject c : classes(d, r.param("instId"))) {
                if (r.param("lastId") != null && School.num(c, "id", 0) <= Integer.parseInt(r.param("lastId"))) {
                    continue;
                }
                for (JsonElement e : d.list("atRuleDays")) {
                    JsonObject day = e.getAsJsonObject();
                    if (r.param("ruledayId") != null ? !School.str(day, "id").equals(r.param("ruledayId"))
                            : r.param("ruleId") != null && !School.str(day, "rule_id").equals(r.param("ruleId"))) {
                        continue;
                    }
                    JsonObject o = classCounts(d, School.str(c, "id"), School.str(day, "id"), date);
                    o.addProperty("rule_id", School.num(day, "rule_id", 0));
                    o.addProperty("ruleday_id", School.num(day, "id", 0));
                    o.addProperty("ruleday_name", School.str(day, "name"));
                    if (data.size() < PAGE) {
                        data.add(o);
                    }
                }
            }
            return ok(data);
        });
        s.route("/zksc/front/statisticsapp/getStudentRecordList", r -> {
            String date = date(r.param("recordTime"));
            JsonArray data = new JsonArray();
            for (JsonObject ev : d.where("atSigninEvents", "studentId", r.param("studentId"))) {
                if (School.str(ev, "date").equals(date)
                        && ("0".equals(r.param("ruledayId", "0")) || School.str(ev, "ruledayId").equals(r.param("ruledayId")))) {
                    data.add(ev);
                }
            }
            return ok(data);
        });
        s.route("/zkscapp/educationalmanage/zksc/front/inst/listByParent", r -> {
            JsonArray data = new JsonArray();
            if ("0".equals(r.param("type"))) {
                for (JsonElement g : d.list("atGrades")) {
                    data.add(g);
                }
            } else {
                for (JsonElement e : d.list("atClazzes")) {
                    JsonObject c = e.getAsJsonObject();
                    if (r.param("parentId") == null || r.param("parentId").equals(School.str(c, "gradeId"))) {
                        data.add(c);
                    }
                }
            }
            return ok(data);
        });

        // ---- temperature ----
        s.route("/zhjxgate/temperature/teacherApp/getCheckTemperatureType", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("nowTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            data.addProperty("weekDay", new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()));
            data.add("temperatureTypeList", d.list("atTemperatureChecks"));
            return ok(data);
        });
        s.route("/zhjxgate/temperature/teacherApp/getClazzCheckTemperatureOverview", r -> {
            int normal = 0, abnormal = 0, notTested = 0;
            for (JsonElement c : d.list("atClazzes")) {
                int[] n = temperatureCounts(d, School.str(c.getAsJsonObject(), "id"), r.param("checkTemperatureId"));
                if (n[1] > 0) {
                    abnormal++;
                } else if (n[2] > 0) {
                    notTested++;
                } else {
                    normal++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("normalCount", normal);
            data.addProperty("abnormalCount", abnormal);
            data.addProperty("notTestedCount", notTested);
            data.addProperty("clazzTotal", d.list("atClazzes").size());
            return ok(data);
        });
        s.route("/zhjxgate/temperature/teacherApp/getStudentCheckTemperatureOverview", r -> {
            int[] all = new int[4];
            for (JsonElement c : d.list("atClazzes")) {
                int[] n = temperatureCounts(d, School.str(c.getAsJsonObject(), "id"), r.param("checkTemperatureId"));
                for (int i = 0; i < 4; i++) {
                    all[i] += n[i];
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("normalCount", all[0]);
            data.addProperty("abnormalCount", all[1]);
            data.addProperty("notTestedCount", all[2]);
            data.addProperty("askforleaveCount", all[3]);
            data.addProperty("studentTotal", d.list("atStudents").size());
            return ok(data);
        });
        s.route("/zhjxgate/temperature/teacherApp/getStudentCheckTemperatureList", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : classes(d, r.param("instId"))) {
                if (r.param("lastId") != null && School.num(c, "id", 0) <= Integer.parseInt(r.param("lastId"))) {
                    continue;
                }
                int[] n = temperatureCounts(d, School.str(c, "id"), r.param("checkTemperatureId"));
                JsonObject o = new JsonObject();
                o.addProperty("clazzId", School.str(c, "id"));
                o.addProperty("clazzName", School.str(c, "name"));
                o.addProperty("normalCount", n[0]);
                o.addProperty("abnormalCount", n[1]);
                o.addProperty("nottestedCount", n[2]);
                if (data.size() < PAGE) {
                    data.add(o);
                }
            }
            return ok(data);
        });
        s.route("/zhjxgate/temperature/teacherApp/getClazzCheckTemperatureDetail", r -> {
            String check = r.param("checkTemperatureId");
            JsonArray list = new JsonArray();
            for (JsonObject st : d.where("atStudents", "clazzId", r.param("clazzId"))) {
                list.add(temperatureRow(d, st, check));
            }
            int[] n = temperatureCounts(d, r.param("clazzId"), check);
            JsonObject data = new JsonObject();
            data.addProperty("normalCount", n[0]);
            data.addProperty("abnormalCount", n[1]);
            data.addProperty("nottestedCount", n[2]);
            data.add("studentList", list);
            return ok(data);
        });
        s.route("/zhjxgate/temperature/teacherApp/getStudentAbnormalTemperatureList", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : d.list("atStudents")) {
                JsonObject row = temperatureRow(d, e.getAsJsonObject(), r.param("checkTemperatureId"));
                if ("ABNORMAL".equals(School.str(row, "temperatureType"))) {
                    data.add(row);
                }
            }
            return ok(data);
        });
        s.route("/zhjxgate/temperature/teacherApp/getStudentCheckTemperatureDetail", r -> {
            JsonObject st = d.first("atStudents", "id", r.param("studentId"));
            JsonArray data = new JsonArray();
            for (JsonElement e : d.list("atTemperatureChecks")) {
                JsonObject check = e.getAsJsonObject();
                JsonObject row = temperatureRow(d, st, School.str(check, "id"));
                row.addProperty("name", School.str(check, "name"));
                data.add(row);
            }
            return ok(data);
        });

        // ---- lessons: attendance statistics ----
        s.route("/zkscapp/action/zksc/front/student/listCallInfo", r -> {
            String date = date(r.param("date"));
            JsonArray data = new JsonArray();
            for (JsonElement e : d.list("atLessons")) {
                JsonObject lesson = e.getAsJsonObject();
                JsonObject c = d.first("atClazzes", "id", School.str(lesson, "classId"));
                if (!matchesFilter(c, r.param("type"), r.param("id"))
                        || r.param("courseNode") != null && !r.param("courseNode").equals(School.str(lesson, "courseNode"))
                        || r.param("courseId") != null && !r.param("courseId").equals(School.str(lesson, "courseId"))
                        || r.param("lastId") != null && School.num(c, "id", 0) <= Integer.parseInt(r.param("lastId"))) {
                    continue;
                }
                JsonObject call = callRecord(d, School.str(c, "id"), School.str(lesson, "courseNode"), date);
                JsonObject o = new JsonObject();
                o.addProperty("id", School.num(c, "id", 0));
                o.addProperty("name", School.str(c, "name"));
                o.addProperty("nodeIndex", School.num(lesson, "nodeIndex", 0));
                o.addProperty("courseNode", School.str(lesson, "courseNode"));
                o.addProperty("courseName", School.str(lesson, "courseName"));
                o.addProperty("attendance", call == null ? "未点名" : "实到" + present(call) + "人/应到" + call.getAsJsonArray("students").size() + "人");
                if (data.size() < PAGE) {
                    data.add(o);
                }
            }
            return ok(data);
        });
        s.route("/zkscapp/action/zksc/front/student/getCallInfo", r -> {
            JsonObject call = callRecord(d, r.param("classId"), r.param("courseNode"), date(r.param("date")));
            if (call == null) {
                JsonObject o = new JsonObject();
                o.addProperty("status", 0);
                o.addProperty("reason", "该节次未点名");
                return o;
            }
            JsonArray leave = new JsonArray();
            JsonArray normal = new JsonArray();
            JsonArray abnormal = new JsonArray();
            for (JsonElement e : call.getAsJsonArray("students")) {
                JsonObject one = e.getAsJsonObject();
                JsonObject name = new JsonObject();
                name.addProperty("stuName", School.str(one, "name"));
                String rule = School.str(one, "rule");
                if (rule == null) {
                    normal.add(name);
                } else if ("请假".equals(rule)) {
                    leave.add(name);
                } else {
                    JsonObject group = null;
                    for (JsonElement g : abnormal) {
                        if (School.str(g.getAsJsonObject(), "actionTypeName").equals(rule)) {
                            group = g.getAsJsonObject();
                        }
                    }
                    if (group == null) {
                        group = new JsonObject();
                        group.addProperty("actionTypeName", rule);
                        group.add("studentList", new JsonArray());
                        abnormal.add(group);
                    }
                    group.getAsJsonArray("studentList").add(name);
                }
            }
            JsonObject askforleave = new JsonObject();
            if (leave.size() > 0) {
                askforleave.add("studentList", leave);
            }
            JsonObject normalRule = new JsonObject();
            normalRule.add("studentList", normal);
            JsonArray normalRuleList = new JsonArray();
            normalRuleList.add(normalRule);
            int total = call.getAsJsonArray("students").size();
            JsonObject data = new JsonObject();
            data.addProperty("attendance", total == 0 ? 0 : present(call) * 100 / total);
            data.addProperty("teacherName", School.str(call, "teacherName"));
            data.add("askforleave", askforleave);
            data.add("abnormalityRuleList", abnormal);
            data.add("normalRuleList", normalRuleList);
            return ok(data);
        });
        s.route("/zkscapp/course/app/teacher/schedule/getCourseSubTime", r -> {
            JsonArray data = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : d.list("atLessons")) {
                JsonObject lesson = e.getAsJsonObject();
                if (!seen.contains(School.str(lesson, "courseNode"))) {
                    seen.add(School.str(lesson, "courseNode"));
                    JsonObject o = new JsonObject();
                    o.addProperty("courseNode", School.str(lesson, "courseNode"));
                    o.addProperty("courseNodeName", "第" + School.str(lesson, "nodeIndex") + "节");
                    data.add(o);
                }
            }
            return ok(data);
        });
        s.route("/zkscapp/course/app/teacher/listSubject", r -> {
            JsonArray data = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : d.list("atLessons")) {
                JsonObject lesson = e.getAsJsonObject();
                if (!seen.contains(School.str(lesson, "courseId"))) {
                    seen.add(School.str(lesson, "courseId"));
                    JsonObject o = new JsonObject();
                    o.addProperty("id", School.num(lesson, "courseId", 0));
                    o.addProperty("name", School.str(lesson, "courseName"));
                    data.add(o);
                }
            }
            return ok(data);
        });

        // ---- behaviour trace ----
        s.route("/zksc/front/actiontrace/actionTypes", r -> {
            JsonObject o = ok(JsonNull.INSTANCE);
            o.add("types", d.list("atActionTypes"));
            return o;
        });
        s.route("/zksc/front/actiontrace/listByType", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : d.where("atActionTraces", "studentId", r.param("studentId"))) {
                if ((r.intParam("typeId", 0) == 0 || School.str(a, "typeId").equals(r.param("typeId")))
                        && (r.param("locationDate") == null || School.str(a, "createTime").startsWith(date(r.param("locationDate"))))
                        && (r.intParam("lastId", 0) == 0 || School.num(a, "id", 0) < r.intParam("lastId", 0))) {
                    found.add(a);
                }
            }
            found.sort((a, b) -> School.num(b, "id", 0) - School.num(a, "id", 0));
            JsonArray list = new JsonArray();
            for (JsonObject a : found.subList(0, Math.min(PAGE, found.size()))) {
                list.add(a);
            }
            JsonObject o = ok(JsonNull.INSTANCE);
            o.add("listAction", list);
            return o;
        });
    }

    // ---- helpers ----

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("result", 1);
        o.addProperty("reason", "");
        o.add("data", data);
        return o;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** "2024-3-5", "2024-03-05" and "2024-03-05 08:00" all give "2024-03-05"; null gives today. */
    static String date(String text) {
        if (text == null || text.trim().isEmpty()) {
            return today();
        }
        String[] p = text.trim().split("[ T]")[0].split("-");
        if (p.length < 3) {
            return text.trim();
        }
        return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** The classes of a grade or the one class that instId names; all classes without it. */
    private static List<JsonObject> classes(School d, String instId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.list("atClazzes")) {
            JsonObject c = e.getAsJsonObject();
            if (instId == null || instId.equals(School.str(c, "id")) || instId.equals(School.str(c, "gradeId"))) {
                out.add(c);
            }
        }
        out.sort((a, b) -> School.num(a, "id", 0) - School.num(b, "id", 0));
        return out;
    }

    /** type "1" filters by class id, type "0" with an id by grade id; no id means every class. */
    private static boolean matchesFilter(JsonObject clazz, String type, String id) {
        if (clazz == null) {
            return false;
        }
        if (id == null) {
            return true;
        }
        return "1".equals(type) ? id.equals(School.str(clazz, "id")) : id.equals(School.str(clazz, "gradeId"));
    }

    /**
     * The sign-in records of a class for a rule day and date, one a student. A student without one
     * gets a record "not signed in" (0), or "leave approved" (4) with a leave on that date.
     */
    private static List<JsonObject> signinRecords(School d, String classId, String ruledayId, String date) {
        synchronized (d) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : d.where("atStudents", "clazzId", classId)) {
                JsonObject rec = null;
                for (JsonObject r : d.where("atSigninRecords", "studentId", School.str(st, "id"))) {
                    if (School.str(r, "ruledayId").equals(ruledayId) && School.str(r, "date").equals(date)) {
                        rec = r;
                    }
                }
                if (rec == null) {
                    rec = new JsonObject();
                    rec.addProperty("studentId", School.num(st, "id", 0));
                    rec.addProperty("classId", School.num(st, "clazzId", 0));
                    rec.addProperty("ruledayId", ruledayId);
                    rec.addProperty("date", date);
                    rec.addProperty("status", onLeave(d, School.str(st, "id"), date) ? 4 : 0);
                    d.add("atSigninRecords", rec);
                }
                out.add(rec);
            }
            return out;
        }
    }

    private static boolean onLeave(School d, String studentId, String date) {
        for (JsonObject l : d.where("atLeaves", "studentId", studentId)) {
            if (School.str(l, "startDate").compareTo(date) <= 0 && School.str(l, "endDate").compareTo(date) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** Students, signed in (1), late (2), not signed (0), leave pending (3), leave approved (4). */
    private static int[] signinCounts(School d, String classId, String ruledayId, String date) {
        int[] n = new int[6];
        for (JsonObject rec : signinRecords(d, classId, ruledayId, date)) {
            int status = School.num(rec, "status", 0);
            if (status == -1) {
                continue;
            }
            n[0]++;
            n[status == 1 ? 1 : status == 2 ? 2 : status == 3 ? 4 : status == 4 ? 5 : 3]++;
        }
        return n;
    }

    /**
     * "0" when every student not on leave signed in (or came late), "2" when none did, else "1".
     */
    private static String classState(int[] n) {
        int signed = n[1] + n[2];
        return signed == n[0] - n[4] - n[5] ? "0" : signed == 0 ? "2" : "1";
    }

    private static JsonObject classCounts(School d, String classId, String ruledayId, String date) {
        int[] n = signinCounts(d, classId, ruledayId, date);
        JsonObject clazz = d.first("atClazzes", "id", classId);
        JsonObject o = new JsonObject();
        o.addProperty("class_id", School.num(clazz, "id", 0));
        o.addProperty("class_name", School.str(clazz, "name"));
        o.addProperty("student_count", n[0]);
        o.addProperty("signin_count", n[1]);
        o.addProperty("later_count", n[2]);
        o.addProperty("nosignin_count", n[3]);
        o.addProperty("askforleave_count", n[4] + n[5]);
        o.addProperty("rate_count", n[0] == 0 ? 0 : (n[1] + n[2]) * 100 / n[0]);
        return o;
    }

    /** A student's reading for a check: NORMAL, ABNORMAL, ASKFORLEAVE or NOTTESTED. */
    static JsonObject temperatureRow(School d, JsonObject st, String check) {
        JsonObject reading = null;
        for (JsonObject t : d.where("atTemperatures", "studentId", School.str(st, "id"))) {
            if (School.str(t, "checkTemperatureId").equals(check)) {
                reading = t;
            }
        }
        JsonObject clazz = d.first("atClazzes", "id", School.str(st, "clazzId"));
        JsonObject dorm = d.first("atDorms", "id", School.str(st, "dormId"));
        JsonObject o = new JsonObject();
        o.addProperty("studentId", School.num(st, "id", 0));
        o.addProperty("studentName", School.str(st, "name"));
        o.addProperty("portrait", School.str(st, "portrait"));
        o.addProperty("clazzName", School.str(clazz, "name"));
        o.addProperty("dormName", School.str(dorm, "name"));
        if (reading != null) {
            double t = reading.get("temperature").getAsDouble();
            o.addProperty("temperature", t);
            o.addProperty("temperatureType", t >= FEVER ? "ABNORMAL" : "NORMAL");
            o.addProperty("createTime", School.str(reading, "createTime"));
            o.addProperty("address", School.str(reading, "address"));
        } else {
            boolean leave = false;
            for (JsonObject l : d.where("atTemperatureLeaves", "studentId", School.str(st, "id"))) {
                leave |= School.str(l, "checkTemperatureId").equals(check);
            }
            o.addProperty("temperature", 0.0);
            o.addProperty("temperatureType", leave ? "ASKFORLEAVE" : "NOTTESTED");
        }
        return o;
    }

    /** Normal, abnormal, not tested and on leave among a class's students for a check. */
    private static int[] temperatureCounts(School d, String classId, String check) {
        int[] n = new int[4];
        for (JsonObject st : d.where("atStudents", "clazzId", classId)) {
            String type = School.str(temperatureRow(d, st, check), "temperatureType");
            n["NORMAL".equals(type) ? 0 : "ABNORMAL".equals(type) ? 1 : "NOTTESTED".equals(type) ? 2 : 3]++;
        }
        return n;
    }

    /** The students of a dorm with their roll-call status for the rule day today; 3 is not called yet. */
    private static JsonArray dormStudents(School d, String dormId, String ruledayId) {
        JsonArray out = new JsonArray();
        for (JsonObject st : d.where("atStudents", "dormId", dormId)) {
            int status = 3;
            for (JsonObject a : d.where("atDormAttences", "studentId", School.str(st, "id"))) {
                if (School.str(a, "ruledayId").equals(ruledayId) && School.str(a, "date").equals(today())) {
                    status = School.num(a, "status", 3);
                }
            }
            boolean leave = onLeave(d, School.str(st, "id"), today());
            JsonObject clazz = d.first("atClazzes", "id", School.str(st, "clazzId"));
            JsonObject o = new JsonObject();
            o.addProperty("student_id", School.num(st, "id", 0));
            o.addProperty("student_name", School.str(st, "name"));
            o.addProperty("class_name", School.str(clazz, "name"));
            o.addProperty("portrait", School.str(st, "portrait"));
            o.addProperty("status", leave ? 4 : status);
            o.addProperty("require", true);
            if (leave) {
                JsonObject action = new JsonObject();
                action.addProperty("action_status", 1);
                for (JsonObject l : d.where("atLeaves", "studentId", School.str(st, "id"))) {
                    action.addProperty("rulename", School.str(l, "type"));
                    action.addProperty("startTime", School.str(l, "startDate"));
                    action.addProperty("endTime", School.str(l, "endDate"));
                }
                o.add("action", action);
            }
            out.add(o);
        }
        return out;
    }

    private static void saveDorm(School d, String ruleId, String ruledayId, String dormId, JsonArray students) {
        synchronized (d) {
            for (JsonElement e : students) {
                JsonObject one = e.getAsJsonObject();
                String studentId = School.str(one, "student_id");
                for (JsonObject a : d.where("atDormAttences", "studentId", studentId)) {
                    if (School.str(a, "ruledayId").equals(ruledayId) && School.str(a, "date").equals(today())) {
                        d.list("atDormAttences").remove(a);
                    }
                }
                JsonObject a = new JsonObject();
                a.addProperty("studentId", studentId);
                a.addProperty("dormId", dormId);
                a.addProperty("ruleId", ruleId);
                a.addProperty("ruledayId", ruledayId);
                a.addProperty("date", today());
                a.addProperty("status", School.num(one, "status", 0));
                d.add("atDormAttences", a);
            }
        }
    }

    /** Whether the roll call of the dorm was taken on the date. */
    private static boolean dormCalled(School d, String dormId, String date) {
        for (JsonObject a : d.where("stuCalls", "dormId", dormId)) {
            if (School.str(a, "time").startsWith(date)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject checkCard(School d, Req r) {
        JsonObject card = d.first("atPatrolCards", "cardNo", r.param("patrolCardNo"));
        JsonObject o = new JsonObject();
        boolean valid = card != null && School.str(card, "ruleId").equals(r.param("ruleId"));
        o.addProperty("status", valid ? 1 : 0);
        o.addProperty("reason", card == null ? "无效的巡更卡" : valid ? "" : "该卡不属于当前考勤规则");
        return o;
    }

    /**
     * The roll call of a class's lesson on a date as {teacherName, students: [{name, rule}]} (rule
     * null for present), or null. A roll call kept under "atCallRecords" for the lesson comes first;
     * else, when the roll-call screen saved calls for the class that day ("stuCalls"), every student
     * of the class ("stuStudents") with the latest state: typestatus 1 with the rule of ruleIds,
     * otherwise present, and the teacher of the latest call.
     */
    private static JsonObject callRecord(School d, String classId, String courseNode, String date) {
        synchronized (d) {
            JsonObject out = new JsonObject();
            JsonArray students = new JsonArray();
            out.add("students", students);
            for (JsonObject c : d.where("atCallRecords", "classId", classId)) {
                if (String.valueOf(courseNode).equals(School.str(c, "courseNode")) && School.str(c, "date").equals(date)) {
                    out.addProperty("teacherName", School.str(c, "teacherName"));
                    for (JsonElement e : c.getAsJsonArray("students")) {
                        JsonObject one = e.getAsJsonObject();
                        JsonObject rule = d.first("atCallRules", "id", School.str(one, "ruleId"));
                        JsonObject o = new JsonObject();
                        o.addProperty("name", School.str(d.first("atStudents", "id", School.str(one, "studentId")), "name"));
                        o.addProperty("rule", rule == null ? null : School.str(rule, "name"));
                        students.add(o);
                    }
                    return out;
                }
            }
            Map<String, JsonObject> last = new HashMap<>();
            String teacherName = null;
            for (JsonObject c : d.where("stuCalls", "clazzId", classId)) {
                if (String.valueOf(School.str(c, "time")).startsWith(date)) {
                    last.put(School.str(c, "studentId"), c);
                    teacherName = School.str(c, "teacherName");
                }
            }
            if (last.isEmpty()) {
                return null;
            }
            out.addProperty("teacherName", teacherName);
            for (JsonObject st : d.where("stuStudents", "clazzId", classId)) {
                JsonObject c = last.get(School.str(st, "id"));
                JsonObject rule = c != null && "1".equals(School.str(c, "typestatus")) ? d.first("stuAttenceRules", "id", School.str(c, "ruleIds")) : null;
                JsonObject o = new JsonObject();
                o.addProperty("name", School.str(st, "name"));
                o.addProperty("rule", rule == null ? null : School.str(rule, "name"));
                students.add(o);
            }
            return out;
        }
    }

    /** Students of a roll call marked with no abnormal rule. */
    private static int present(JsonObject call) {
        int n = 0;
        for (JsonElement e : call.getAsJsonArray("students")) {
            if (School.str(e.getAsJsonObject(), "rule") == null) {
                n++;
            }
        }
        return n;
    }
}
