package school.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import school.server.Req;
import school.server.School;
import school.server.SchoolServer;

/**
 * The school-server paths that the app's evaluation screens call: class behaviour, good habits,
 * evaluation (zhcp), write records and transcripts. Every answer is read from or written to the
 * in-memory school (keys "ev*" of stubs/server/data/evaluation.json).
 */
public final class EvaluationRoutes {
    private static final int PAGE = 20;
    /** The course id of an exam's total score. */
    private static final int TOTAL = -1111;

    private EvaluationRoutes() {
    }

    public static void register(SchoolServer s) {
        School d = s.school;
        // ---- classes and students ----
        s.route("/zkscapp/education/listTeacherClass", r -> gradeTree(d));
        s.route("/zkscapp/education/teacherClassList", r -> gradeTree(d));
        s.route("/zkscapp/education/listClazzTree", r -> gradeTree(d));
        s.route("/zkscapp/education/listStudentInfo", r -> studentPage(d, r.param("clazzId"), null, r.param("lastId")));
        s.route("/zkscapp/education/userDataRightsStudentApp", r -> studentPage(d, null, r.param("keyword"), r.param("lastId")));
        s.route("/zkscapp/education/studentInfoSearchApp", r -> studentPage(d, null, r.param("keyword"), r.param("lastId")));
        s.route("/zkscapp/education/listUserDict", r -> {
            JsonObject o = result();
            o.add("list", d.list("evBehaviorTypes"));
            o.add("data", d.list("evBehaviorTypes"));
            return o;
        });
        s.route("/zkscapp/education/listLabelRange", r -> {
            // result 1 asks for labels on the add screens of the types the school lists in evLabelTypes.
            boolean labels = d.list("evLabelTypes").contains(new com.google.gson.JsonPrimitive(r.param("type", "")));
            JsonObject o = new JsonObject();
            o.addProperty("result", labels ? 1 : 0);
            o.addProperty("status", 1);
            return o;
        });

        // ---- good habits ----
        s.route("/zkscapp/habit/clazzHabitList", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : d.list("evClazzes")) {
                JsonObject c = clazz(d, e.getAsJsonObject());
                c.addProperty("isClass", true);
                data.add(c);
            }
            return status(data);
        });
        s.route("/zkscapp/habit/studentGetHabitStudentList", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject st : d.where("evStudents", "clazzId", r.param("id"))) {
                if (matches(st, r.param("keyword", ""))) {
                    JsonObject o = student(d, st);
                    o.add("habitList", habitCounts(d, d.where("evHabits", "studentId", School.str(st, "id"))));
                    data.add(o);
                }
            }
            return status(data);
        });
        s.route("/zkscapp/habit/teacherGetHabitType", r -> status(d.list("evHabitTypes")));
        s.route("/zkscapp/habit/habitGetHabitList", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject item : d.where("evHabitItems", "classifyType", r.param("classifyType"))) {
                data.add(item);
            }
            return status(data);
        });
        s.route("/zkscapp/habit/habitAdd", r -> {
            String ids = r.param("studentIds", "");
            JsonObject item = d.first("evHabitItems", "id", r.param("id"));
            if (ids.isEmpty() || item == null) {
                return refused("status", ids.isEmpty() ? "请选择学生" : "没有这个习惯");
            }
            JsonObject teacher = d.first("teachers", "id", r.param("userId"));
            Date now = new Date();
            int next = 0;
            for (JsonElement e : d.list("evHabits")) {
                next = Math.max(next, School.num(e.getAsJsonObject(), "habitId", 0));
            }
            for (String id : ids.split(",")) {
                JsonObject h = new JsonObject();
                h.addProperty("habitId", String.valueOf(++next));
                h.addProperty("studentId", id.trim());
                h.addProperty("classifyId", School.num(item, "classifyId", 0));
                h.addProperty("itemId", School.num(item, "id", 0));
                h.addProperty("habitName", School.str(item, "name"));
                h.addProperty("description", r.param("description", ""));
                h.addProperty("picture", r.param("picture", ""));
                h.addProperty("creatorId", r.param("userId"));
                h.addProperty("creator", teacher == null ? r.param("userId") : School.str(teacher, "name"));
                h.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
                h.addProperty("habitDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
                d.add("evHabits", h);
            }
            JsonObject o = result();
            o.addProperty("status", 1);
            return o;
        });
        s.route("/zkscapp/habit/habitDelete", r -> {
            int n = 0;
            for (String id : r.param("ids", "").split(",")) {
                n += d.remove("evHabits", "habitId", id.trim());
            }
            return n == 0 ? refused("status", "记录不存在") : okStatus();
        });
        s.route("/zkscapp/habit/habitStatisticsStudent", r ->
                habitStatistics(d, d.where("evHabits", "studentId", r.param("studentId")), r.intParam("dateType", 1), r.param("lastId")));
        s.route("/zkscapp/habit/habitStatisticsClass", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject st : d.where("evStudents", "clazzId", r.param("id"))) {
                for (JsonObject h : d.where("evHabits", "studentId", School.str(st, "id"))) {
                    JsonObject row = copy(h);
                    row.addProperty("studentName", School.str(st, "name"));
                    found.add(row);
                }
            }
            return habitStatistics(d, found, r.intParam("dateType", 1), r.param("lastId"));
        });

        // ---- class behaviour ----
        s.route("/zkscapp/classperformance/saveClassPerformance", r -> {
            String error = checkPerformance(r);
            if (error != null) {
                return refused("result", error);
            }
            JsonObject p = new JsonObject();
            fillPerformance(d, p, r);
            p.addProperty("flag", 0);
            p.addProperty("createUserId", r.intParam("createUserId", 0));
            JsonObject teacher = d.first("teachers", "id", r.param("createUserId"));
            p.addProperty("userName", teacher == null ? "" : School.str(teacher, "name"));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            p.addProperty("createTime", now);
            p.addProperty("createTimeStr", now);
            p.addProperty("voTime", now.substring(0, 16));
            d.add("evClassPerformances", p);
            p.addProperty("sort", School.str(p, "id"));
            JsonObject o = result();
            o.addProperty("id", School.num(p, "id", 0));
            return o;
        });
        s.route("/zkscapp/classperformance/updateClassPerformance", r -> {
            JsonObject p = d.first("evClassPerformances", "id", r.param("id"));
            String error = p == null ? "班级表现不存在" : checkPerformance(r);
            if (error != null) {
                return refused("result", error);
            }
            fillPerformance(d, p, r);
            return result();
        });
        s.route("/zkscapp/classperformance/releaseClassPerformance", r -> {
            JsonObject p = d.first("evClassPerformances", "id", r.param("id"));
            if (p == null) {
                return refused("result", "班级表现不存在");
            }
            p.addProperty("flag", 1);
            p.addProperty("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            return result();
        });
        s.route("/zkscapp/classperformance/deleteClassPerformance", r ->
                d.remove("evClassPerformances", "id", r.param("id")) == 0 ? refused("result", "班级表现不存在") : result());
        s.route("/zkscapp/classperformance/deleteClassPerformanceWithClass", r -> {
            JsonObject p = d.first("evClassPerformances", "id", r.param("id"));
            if (p == null || !p.getAsJsonArray("classIds").remove(new com.google.gson.JsonPrimitive(r.intParam("classId", 0)))) {
                return refused("result", "班级表现不存在");
            }
            return result();
        });
        s.route("/zkscapp/classperformance/listClassPerformanceRelease", r -> {
            Map<Integer, JsonObject> latest = new LinkedHashMap<>();
            for (JsonObject p : sortedById(d.where("evClassPerformances", "createUserId", r.param("createUserId")), true)) {
                if (School.num(p, "flag", 0) == 1) {
                    for (JsonElement c : p.getAsJsonArray("classIds")) {
                        latest.putIfAbsent(c.getAsInt(), p);
                    }
                }
            }
            int after = r.intParam("lastId", 0);
            JsonArray out = new JsonArray();
            latest.keySet().stream().sorted().filter(c -> c > after).limit(PAGE).forEach(c -> {
                JsonObject row = new JsonObject();
                row.addProperty("id", c);
                row.add("classPerformance", performance(d, latest.get(c)));
                row.add("classPerformanceWithClass", classCounts(d, latest.get(c), c));
                out.add(row);
            });
            JsonObject o = result();
            o.add("classAndClassPerformances", out);
            return o;
        });
        s.route("/zkscapp/classperformance/listClassPerformanceUnrelease", r -> {
            String last = r.param("lastId");
            JsonArray out = new JsonArray();
            for (JsonObject p : sortedById(d.where("evClassPerformances", "createUserId", r.param("createUserId")), true)) {
                if (School.num(p, "flag", 0) == 0 && (last == null || last.isEmpty() || last.equals("null")
                        || School.str(p, "createTimeStr").compareTo(last) < 0) && out.size() < PAGE) {
                    out.add(performance(d, p));
                }
            }
            JsonObject o = result();
            o.add("classPerformances", out);
            return o;
        });
        s.route("/zkscapp/classperformance/listClassPerformance", r -> {
            int classId = r.intParam("classId", 0);
            int last = r.intParam("lastId", Integer.MAX_VALUE);
            String keyword = r.param("keyword", "");
            JsonArray out = new JsonArray();
            int total = 0;
            for (JsonObject p : sortedById(d.list("evClassPerformances"), true)) {
                if (School.num(p, "flag", 0) == 1 && p.getAsJsonArray("classIds").contains(new com.google.gson.JsonPrimitive(classId))
                        && (School.str(p, "title") + School.str(p, "content")).contains(keyword)) {
                    total++;
                    if (School.num(p, "id", 0) < last && out.size() < PAGE) {
                        JsonObject row = performance(d, p);
                        JsonObject counts = classCounts(d, p, classId);
                        row.add("readCount", counts.get("readCount"));
                        row.add("submitCount", counts.get("submitCount"));
                        row.add("stuCount", counts.get("stuCount"));
                        out.add(row);
                    }
                }
            }
            JsonObject o = result();
            o.add("classPerformances", out);
            o.addProperty("total", total);
            return o;
        });
        s.route("/zkscapp/classperformance/classPerformanceDetail", r -> {
            JsonObject p = d.first("evClassPerformances", "id", r.param("id"));
            if (p == null) {
                return refused("result", "班级表现不存在");
            }
            JsonObject o = result();
            o.add("classPerformance", performance(d, p));
            JsonArray hcs = new JsonArray();
            for (JsonElement c : p.getAsJsonArray("classIds")) {
                hcs.add(classCounts(d, p, c.getAsInt()));
            }
            o.add("hcs", hcs);
            JsonArray praise = new JsonArray();
            for (JsonObject pr : d.where("evPraises", "performanceId", School.str(p, "id"))) {
                praise.add(pr);
            }
            o.add("praiseRecordList", praise);
            o.add("labelFormId", new JsonArray());
            o.add("zhcpFormId", new JsonArray());
            return o;
        });
        s.route("/zkscapp/classperformance/stuClassPerformanceSubmitAndReadRecord", r -> readRecord(d, r));
        s.route("/zkscapp/classperformance/stuReadClassPerformance", r -> readRecord(d, r));
        s.route("/zkscapp/classperformance/classPerformanceStuReleaseDetail", r -> {
            JsonObject p = d.first("evClassPerformances", "id", r.param("id"));
            JsonObject read = null;
            for (JsonObject x : d.where("evPerformanceReads", "performanceId", r.param("id"))) {
                if (r.param("stuId", "").equals(School.str(x, "studentId"))) {
                    read = x;
                }
            }
            if (p == null || read == null || School.str(read, "submitContent") == null) {
                return refused("result", "家长尚未提交");
            }
            JsonObject o = result();
            JsonObject sub = performance(d, p);
            sub.addProperty("content", School.str(read, "submitContent"));
            sub.addProperty("filePath", School.str(read, "filePath"));
            sub.addProperty("fileName", School.str(read, "fileName"));
            o.add("classPerformance", sub);
            return o;
        });
        s.route("/zkscapp/classperformance/classPerformancePraise", r -> {
            String id = r.param("classPerformanceId");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject pr : d.where("evPraises", "performanceId", id)) {
                if (r.param("userId", "").equals(School.str(pr, "userId"))) {
                    mine.add(pr);
                }
            }
            if (mine.isEmpty()) {
                JsonObject pr = new JsonObject();
                pr.addProperty("performanceId", id);
                pr.addProperty("userId", r.intParam("userId", 0));
                pr.addProperty("userName", r.param("userName", ""));
                pr.addProperty("userType", r.param("userType", ""));
                d.add("evPraises", pr);
            } else {
                d.list("evPraises").remove(mine.get(0));
            }
            return okStatus();
        });
        s.route("/zkscapp/classperformance/recommend", r -> {
            JsonObject p = d.first("evClassPerformances", "id", r.param("pasteId"));
            if (p == null) {
                return refused("status", "班级表现不存在");
            }
            p.addProperty("recommendStatus", r.intParam("recommendStatus", 0));
            p.addProperty("recommendId", School.num(p, "id", 0));
            return okStatus();
        });
        s.route("/zkscapp/classring/getTeacherTakeOfficeByUserId", r -> {
            JsonObject t = d.first("teachers", "id", r.param("userId"));
            JsonObject o = result();
            o.addProperty("status", 1);
            o.addProperty("id", r.intParam("userId", 0));
            o.addProperty("userId", r.intParam("userId", 0));
            o.addProperty("name", t == null ? "" : School.str(t, "name"));
            o.addProperty("teacherTakeOffice", t == null ? "" : School.str(t, "teacherTakeOffice"));
            return o;
        });
        s.route("/zhjxgate/classcardmanage/teacherapp/classperformance/sendCard", r -> {
            for (String id : r.param("classPerformanceIds", "").split(",")) {
                JsonObject p = d.first("evClassPerformances", "id", id.trim());
                if (p == null) {
                    return refused("status", "班级表现不存在");
                }
                p.addProperty("cardPush", r.intParam("cardPush", 0));
            }
            return okStatus();
        });

        // ---- transcripts ----
        s.route("/zkscapp/score/listInstTree", r -> gradeTree(d));
        s.route("/zkscapp/score/listExam", r -> {
            int last = r.intParam("lastId", Integer.MAX_VALUE);
            JsonObject clazz = d.first("evClazzes", "id", r.param("clazzId"));
            JsonArray list = new JsonArray();
            for (JsonObject e : sortedById(d.list("evExams"), true)) {
                if (School.num(e, "id", 0) < last && list.size() < PAGE && e.getAsJsonArray("clazzIds").contains(new com.google.gson.JsonPrimitive(r.intParam("clazzId", 0)))) {
                    JsonObject t = copy(e);
                    t.remove("clazzIds");
                    t.addProperty("showExamTime", School.str(e, "testTime"));
                    t.addProperty("classname", clazz == null ? "" : School.str(clazz, "name"));
                    list.add(t);
                }
            }
            JsonObject o = result();
            o.add("list", list);
            return o;
        });
        s.route("/zhjxgate/score/isHaveLevel", r -> {
            JsonObject exam = d.first("evExams", "id", r.param("examId"));
            return exam != null && "true".equals(School.str(exam, "isLevel")) ? "true" : "false";
        });
        s.route("/zkscapp/score/listStudentInfo", r -> {
            int exam = r.intParam("examId", 0);
            Integer course = r.param("courseIndex") == null ? null : r.intParam("courseIndex", 0);
            List<JsonObject> rows = ranked(d, exam, r.param("clazzId"), course);
            JsonObject previous = null;
            JsonObject current = d.first("evExams", "id", exam);
            for (JsonElement e : d.list("evExams")) {
                JsonObject x = e.getAsJsonObject();
                if (current != null && School.str(x, "testTime").compareTo(School.str(current, "testTime")) < 0
                        && (previous == null || School.str(x, "testTime").compareTo(School.str(previous, "testTime")) > 0)) {
                    previous = x;
                }
            }
            List<JsonObject> before = previous == null ? new ArrayList<>() : ranked(d, School.num(previous, "id", 0), r.param("clazzId"), course);
            String range = r.param("findRange");
            double percent = r.param("findPercent", "").isEmpty() ? 1 : Double.parseDouble(r.param("findPercent"));
            String last = r.param("lastId");
            boolean started = last == null || last.isEmpty() || last.equals("null");
            JsonArray list = new JsonArray();
            for (int i = 0; i < rows.size(); i++) {
                JsonObject o = rows.get(i);
                double score = Double.parseDouble(School.str(o, "score"));
                int old = -1;
                for (int j = 0; j < before.size(); j++) {
                    old = School.str(before.get(j), "id").equals(School.str(o, "id")) ? j : old;
                }
                o.addProperty("rankingChangeV", old < 0 ? 0 : old - i);
                boolean inRange = range == null || range.isEmpty() || (score >= Double.parseDouble(range.split(",")[0])
                        && score <= Double.parseDouble(range.split(",")[1]));
                if (started && inRange && i < Math.ceil(rows.size() * percent) && list.size() < PAGE) {
                    list.add(o);
                }
                started |= School.str(o, "id").equals(last);
            }
            JsonObject o = result();
            o.add("list", list);
            o.add("data", list);
            return o;
        });
        s.route("/zkscapp/score/listStudentScore", r -> {
            int student = r.intParam("studentId", 0);
            JsonObject st = d.first("evStudents", "id", student);
            JsonArray list = new JsonArray();
            for (JsonObject e : d.where("evExams", "id", r.param("examIds"))) {
                int exam = School.num(e, "id", 0);
                JsonObject x = new JsonObject();
                x.addProperty("examName", School.str(e, "name"));
                x.addProperty("total", total(d, exam, student, null));
                List<Double> totals = classTotals(d, exam, st == null ? null : School.str(st, "clazzId"), null);
                x.addProperty("classAverage", totals.stream().mapToDouble(v -> v).average().orElse(0));
                x.addProperty("classHighestScore", totals.stream().mapToDouble(v -> v).max().orElse(0));
                JsonArray scores = new JsonArray();
                for (JsonObject c : d.where("evExamCourses", "examId", exam)) {
                    int ci = School.num(c, "indexValue", 0);
                    List<Double> cs = classTotals(d, exam, st == null ? null : School.str(st, "clazzId"), ci);
                    JsonObject sc = new JsonObject();
                    sc.addProperty("course", School.str(c, "courseName"));
                    sc.addProperty("score", String.valueOf(total(d, exam, student, ci)));
                    sc.addProperty("courseClassAverage", cs.stream().mapToDouble(v -> v).average().orElse(0));
                    sc.addProperty("courseClassHighestScore", cs.stream().mapToDouble(v -> v).max().orElse(0));
                    scores.add(sc);
                }
                x.add("scores", scores);
                x.add("rankingGraphs", rankingGraphs(d, st, student));
                list.add(x);
            }
            JsonObject o = result();
            o.add("list", list);
            return o;
        });
        s.route("/zkscapp/score/listExamCourse", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : d.where("evExamCourses", "examId", r.param("examIds"))) {
                JsonObject o = copy(c);
                o.addProperty("name", School.str(c, "courseName"));
                o.addProperty("course", School.str(c, "courseName"));
                o.addProperty("courseId", School.num(c, "id", 0));
                list.add(o);
            }
            JsonObject o = result();
            o.add("list", list);
            return o;
        });
        s.route("/zkscapp/score/listSelfDefinedCourse", r -> {
            // The total (course id -1111) comes first, with the teacher's bands or default ones.
            JsonObject total = null;
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject c : d.where("evSelfCourses", "examId", r.param("examId"))) {
                if (r.param("clazzId", "").equals(School.str(c, "clazzId"))) {
                    if (School.num(c, "courseId", 0) == TOTAL) {
                        total = c;
                    } else {
                        own.add(c);
                    }
                }
            }
            JsonArray list = new JsonArray();
            list.add(total != null ? total : defaultTotal(d, r.intParam("examId", 0), r.intParam("clazzId", 0)));
            own.forEach(list::add);
            JsonObject o = result();
            o.add("userSelfCourseList", list);
            return o;
        });
        s.route("/zkscapp/score/saveUserSelfCourse", r -> {
            for (JsonObject c : d.where("evSelfCourses", "examId", r.param("examId"))) {
                if (r.param("clazzId", "").equals(School.str(c, "clazzId")) && r.param("courseId", "").equals(School.str(c, "courseId"))) {
                    return refused("result", "该科目已设置分数段");
                }
            }
            JsonObject c = new JsonObject();
            selfCourse(c, r);
            d.add("evSelfCourses", c);
            return result();
        });
        s.route("/zkscapp/score/updateUserSelfCourse", r -> {
            JsonObject c = d.first("evSelfCourses", "id", r.param("id"));
            if (c == null && r.intParam("courseId", 0) == TOTAL) {
                c = d.add("evSelfCourses", new JsonObject());
            }
            if (c == null) {
                return refused("result", "分数段不存在");
            }
            selfCourse(c, r);
            return result();
        });
        s.route("/zkscapp/score/deleteUserSelfCourse", r ->
                d.remove("evSelfCourses", "id", r.param("id")) == 0 ? refused("result", "分数段不存在") : result());
        s.route("/zkscapp/score/clazzScoreAnalysis", r -> {
            String[] xs = r.param("rangeX", "").split(",");
            String[] ys = r.param("rangeY", "").split(",");
            Integer course = r.param("courseIndex") == null ? null : r.intParam("courseIndex", 0);
            List<Double> totals = classTotals(d, r.intParam("examId", 0), r.param("clazzId"), course);
            JsonArray ranges = new JsonArray();
            for (int i = 0; i < xs.length && i < ys.length && !xs[i].isEmpty(); i++) {
                double min = Double.parseDouble(xs[i]);
                double max = Double.parseDouble(ys[i]);
                long n = totals.stream().filter(v -> v >= min && v <= max).count();
                JsonObject g = new JsonObject();
                g.addProperty("min", (int) min);
                g.addProperty("max", (int) max);
                JsonObject sc = new JsonObject();
                sc.add("group", g);
                sc.addProperty("num", n);
                sc.addProperty("percent", totals.isEmpty() ? 0 : (float) n / totals.size());
                sc.addProperty("title", (int) min + "-" + (int) max);
                ranges.add(sc);
            }
            JsonObject o = result();
            o.add("rangeList", ranges);
            return o;
        });
        s.route("/zkscapp/score/reports", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : d.list("evExamRanges")) {
                JsonObject range = e.getAsJsonObject();
                JsonObject sc = new JsonObject();
                sc.addProperty("rangeId", School.num(range, "id", 0));
                sc.addProperty("examRange", School.str(range, "name"));
                sc.addProperty("examNum", examsOf(d, range, r.intParam("clazzId", 0)).size());
                list.add(sc);
            }
            JsonObject o = result();
            o.add("scoreReportList", list);
            return o;
        });
        s.route("/zkscapp/score/reportDetail", r -> {
            JsonObject range = d.first("evExamRanges", "id", r.param("rangeId"));
            if (range == null) {
                return refused("result", "没有这个考试范围");
            }
            JsonArray groups = new JsonArray();
            String[] titles = {"前三名", "前六名"};
            int[] tops = {3, 6};
            for (int g = 0; g < 2; g++) {
                JsonArray numbers = new JsonArray();
                for (JsonObject e : examsOf(d, range, r.intParam("clazzId", 0))) {
                    List<Double> totals = classTotals(d, School.num(e, "id", 0), r.param("clazzId"), null);
                    // The class's students among the first 3 (6) of every class that sat the exam.
                    List<Double> all = examTotals(d, e, null);
                    int top = tops[g];
                    JsonObject n = new JsonObject();
                    n.addProperty("examName", School.str(e, "name"));
                    n.addProperty("examId", School.num(e, "id", 0));
                    n.addProperty("qualifiedNum", totals.stream().filter(v -> all.stream().filter(w -> w > v).count() < top).count());
                    numbers.add(n);
                }
                JsonObject sc = new JsonObject();
                sc.addProperty("title", titles[g]);
                sc.add("examNumbers", numbers);
                groups.add(sc);
            }
            JsonObject o = result();
            o.add("scoreReportList", groups);
            return o;
        });

        // ---- write records ----
        s.route("/zkscapp/zhcp-core/app/teacher/getDataClazzList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : d.list("evClazzes")) {
                out.add(clazz(d, e.getAsJsonObject()));
            }
            return out;
        });
        s.route("/zkscapp/zhcp-core/app/teacher/getClazzStudentPage", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject st : d.where("evStudents", "clazzId", r.param("clazzId"))) {
                out.add(student(d, st));
            }
            return out;
        });
        s.route("/zkscapp/zhcp-core/app/teacher/teacherRealRecordStudentPage", r -> {
            JsonArray out = new JsonArray();
            String last = r.param("lastCode");
            for (JsonObject st : d.where("evStudents", "clazzId", r.param("clazzId"))) {
                if (matches(st, r.param("keyword", "")) && (last == null || last.isEmpty() || School.str(st, "code").compareTo(last) > 0)
                        && out.size() < PAGE) {
                    // with the status, type and time of the student's newest record
                    JsonObject o = student(d, st);
                    for (JsonObject w : sortedById(d.where("evWriterecords", "studentId", School.str(st, "id")), true)) {
                        for (String k : new String[]{"status", "reportDictName", "createTimeStr"}) {
                            o.add(k, w.get(k));
                        }
                        break;
                    }
                    out.add(o);
                }
            }
            return out;
        });
        s.route("/zkscapp/zhcp-core/app/teacher/getPendingStatus", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : d.list("evWriterecordStatus")) {
                if ("true".equals(r.param("includeAll")) || !"-1".equals(School.str(e.getAsJsonObject(), "status"))) {
                    out.add(e);
                }
            }
            return out;
        });
        s.route("/zkscapp/zhcp-core/app/teacher/teacherRealRecordPage", r -> {
            int last = r.intParam("lastId", Integer.MAX_VALUE);
            String status = r.param("status", "null");
            JsonArray out = new JsonArray();
            for (JsonObject w : sortedById(d.list("evWriterecords"), true)) {
                JsonObject st = d.first("evStudents", "id", School.str(w, "studentId"));
                if (School.num(w, "id", 0) < last && out.size() < PAGE
                        && (status.equals("null") || status.equals(School.str(w, "status")))
                        && (r.param("studentId", "null").equals("null") || r.param("studentId").equals(School.str(w, "studentId")))
                        && (st == null || matches(st, r.param("keyword", "")))) {
                    JsonObject o = copy(w);
                    o.addProperty("studentName", st == null ? "" : School.str(st, "name"));
                    o.addProperty("portrait", st == null ? "" : School.str(st, "portrait"));
                    out.add(o);
                }
            }
            return out;
        });
        s.route("/zkscapp/zhcp-core/app/teacher/removeRealRecords", r -> {
            JsonObject o = new JsonObject();
            boolean gone = d.remove("evWriterecords", "id", r.param("id")) > 0;
            o.addProperty("code", gone ? 1 : 0);
            o.addProperty("msg", gone ? "删除成功" : "记录不存在");
            return o;
        });

        // ---- evaluation (zhcp) ----
        s.route("/zkscapp/education/getObjByUserId", r -> {
            JsonObject o = result();
            o.addProperty("status", 1);
            JsonObject account = new JsonObject();
            account.addProperty("account", r.intParam("userId", 0));
            o.add("account", account);
            return o;
        });
        s.route("/zkscapp/cpflow/usertasks", r -> {
            JsonArray list = new JsonArray();
            JsonObject unreviewed = new JsonObject();
            unreviewed.addProperty("statKey", "usertask2");
            unreviewed.addProperty("recordCount", countReports(d, null, 0));
            list.add(unreviewed);
            JsonObject appeals = new JsonObject();
            appeals.addProperty("statKey", "appealCheckUsertask");
            appeals.addProperty("recordCount", countAppeals(d, null));
            list.add(appeals);
            JsonObject o = result();
            o.add("list", list);
            return o;
        });
        s.route("/zkscapp/cpflow/getevaluationapplist", r -> reportPage(d, r, null, 0));
        s.route("/zkscapp/cpflow/listEvaluationApp", r -> reportPage(d, r, null, 2));
        s.route("/zkscapp/cpflow/reportapplist", r -> reportPage(d, r, r.param("studentId"), -1));
        s.route("/zkscapp/cpflow/publicityReportSearchListApp", r -> reportPage(d, r, r.param("studentId"), 2));
        s.route("/zkscapp/cpflow/appeal/listQtAppealAppT", r -> reportPage(d, r, r.param("studentId"), 3));
        s.route("/zkscapp/cpflow/appeal/listMyAppealAppT", r -> reportPage(d, r, null, 3));
        s.route("/zkscapp/cpflow/listStudentEvaluationApp", r -> reportStudents(d, r, r.param("reportId"), 0));
        s.route("/zkscapp/cpflow/publicityReportListApp", r -> reportStudents(d, r, r.param("reportId"), 2));
        s.route("/zkscapp/cpflow/appeal/listStudentQtAppealAppT", r -> reportStudents(d, r, r.param("reportingId"), 3));
    }

    // ---- helpers ----

    private static JsonObject result() {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        return o;
    }

    private static JsonObject okStatus() {
        JsonObject o = result();
        o.addProperty("status", 1);
        return o;
    }

    private static JsonObject refused(String field, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty(field, 0);
        o.addProperty(field.equals("status") ? "result" : "status", 0);
        o.addProperty("reason", reason);
        return o;
    }

    private static JsonObject status(JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("data", data);
        o.addProperty("amount", data.size());
        o.addProperty("pages", 1);
        return o;
    }

    private static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    private static boolean matches(JsonObject student, String keyword) {
        return keyword == null || keyword.isEmpty() || String.valueOf(School.str(student, "name")).contains(keyword)
                || String.valueOf(School.str(student, "code")).contains(keyword);
    }

    private static List<JsonObject> sortedById(Iterable<?> items, boolean newestFirst) {
        List<JsonObject> out = new ArrayList<>();
        for (Object e : items) {
            out.add(e instanceof JsonObject ? (JsonObject) e : ((JsonElement) e).getAsJsonObject());
        }
        out.sort(Comparator.comparingInt(o -> (newestFirst ? -1 : 1) * School.num(o, "id", 0)));
        return out;
    }

    private static JsonObject clazz(School d, JsonObject c) {
        JsonObject o = copy(c);
        int students = d.where("evStudents", "clazzId", School.str(c, "id")).size();
        o.addProperty("classId", School.num(c, "id", 0));
        o.addProperty("clazzId", School.num(c, "id", 0));
        o.addProperty("clazzName", School.str(c, "name"));
        o.addProperty("className", School.str(c, "name"));
        o.addProperty("studentCount", students);
        o.addProperty("amount", students);
        o.addProperty("total", students);
        return o;
    }

    /** The grades, each with its classes under "classList"; classIds lists every class. */
    private static JsonObject gradeTree(School d) {
        JsonArray grades = new JsonArray();
        JsonArray ids = new JsonArray();
        for (JsonElement g : d.list("evGrades")) {
            JsonObject grade = copy(g.getAsJsonObject());
            JsonArray classes = new JsonArray();
            for (JsonObject c : d.where("evClazzes", "gradeId", School.str(grade, "id"))) {
                classes.add(clazz(d, c));
                ids.add(School.num(c, "id", 0));
            }
            grade.add("classList", classes);
            grades.add(grade);
        }
        JsonObject o = result();
        o.add("list", grades);
        o.add("classIds", ids);
        return o;
    }

    private static JsonObject student(School d, JsonObject st) {
        JsonObject o = copy(st);
        JsonObject c = d.first("evClazzes", "id", School.str(st, "clazzId"));
        o.addProperty("studentId", School.num(st, "id", 0));
        o.addProperty("stuId", School.num(st, "id", 0));
        o.addProperty("studentName", School.str(st, "name"));
        o.addProperty("stuName", School.str(st, "name"));
        o.addProperty("seatNo", School.str(st, "seatNumber"));
        o.addProperty("stuCode", School.str(st, "code"));
        o.addProperty("assistant", School.str(st, "code"));
        o.addProperty("clazzName", c == null ? "" : School.str(c, "name"));
        return o;
    }

    private static JsonObject studentPage(School d, String clazzId, String keyword, String lastId) {
        int last = lastId == null || lastId.isEmpty() ? 0 : Integer.parseInt(lastId);
        JsonArray list = new JsonArray();
        for (JsonObject st : sortedById(d.list("evStudents"), false)) {
            if ((clazzId == null || clazzId.equals(School.str(st, "clazzId"))) && matches(st, keyword)
                    && School.num(st, "id", 0) > last && list.size() < PAGE) {
                list.add(student(d, st));
            }
        }
        JsonObject o = result();
        o.add("list", list);
        o.add("data", list);
        o.addProperty("nextLastId", list.size() == 0 ? "" : School.str(list.get(list.size() - 1).getAsJsonObject(), "id"));
        return o;
    }

    /** Counts of the records per big habit type: habitName is the type's name, count the records. */
    private static JsonArray habitCounts(School d, List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonElement e : d.list("evHabitTypes")) {
            JsonObject type = e.getAsJsonObject();
            int n = 0;
            for (JsonObject h : records) {
                if (School.num(h, "classifyId", -1) == School.num(type, "id", 0)) {
                    n++;
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("habitName", School.str(type, "name"));
            c.addProperty("name", School.str(type, "name"));
            c.addProperty("classifyType", School.str(type, "classifyType"));
            c.addProperty("icon", School.str(type, "icon") == null ? "" : School.str(type, "icon"));
            c.addProperty("count", n);
            out.add(c);
        }
        return out;
    }

    /** dateType: 1 today, 2 this week, 3 last week, 4 this month, 5 last month. */
    private static boolean inRange(String day, int dateType) {
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 1);
        if (dateType == 2 || dateType == 3) {
            from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            to = (Calendar) from.clone();
            to.add(Calendar.DAY_OF_MONTH, 7);
            if (dateType == 3) {
                from.add(Calendar.DAY_OF_MONTH, -7);
                to.add(Calendar.DAY_OF_MONTH, -7);
            }
        } else if (dateType == 4 || dateType == 5) {
            from.set(Calendar.DAY_OF_MONTH, 1);
            to = (Calendar) from.clone();
            to.add(Calendar.MONTH, 1);
            if (dateType == 5) {
                from.add(Calendar.MONTH, -1);
                to.add(Calendar.MONTH, -1);
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return day.compareTo(f.format(from.getTime())) >= 0 && day.compareTo(f.format(to.getTime())) < 0;
    }

    private static JsonObject habitStatistics(School d, List<JsonObject> records, int dateType, String lastId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : records) {
            if (inRange(School.str(h, "habitDate"), dateType)) {
                found.add(h);
            }
        }
        found.sort(Comparator.comparing((JsonObject h) -> School.str(h, "createTime")).reversed());
        JsonArray list = new JsonArray();
        boolean started = lastId == null || lastId.isEmpty() || lastId.equals("null");
        for (JsonObject h : found) {
            if (started && list.size() < PAGE) {
                list.add(h);
            }
            started |= School.str(h, "habitId").equals(lastId);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("map", habitCounts(d, found));
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("data", data);
        return o;
    }

    private static String checkPerformance(Req r) {
        if (r.param("title", "").trim().isEmpty()) {
            return "请输入标题";
        }
        if (r.param("classIds", "").trim().isEmpty()) {
            return "请选择班级";
        }
        return null;
    }

    private static void fillPerformance(School d, JsonObject p, Req r) {
        p.addProperty("title", r.param("title", ""));
        p.addProperty("content", r.param("content", ""));
        p.addProperty("classPerformanceTypeId", r.intParam("classPerformanceTypeId", 0));
        JsonObject type = d.first("evBehaviorTypes", "id", r.param("classPerformanceTypeId"));
        p.addProperty("classPerformanceTypeName", type == null ? "" : School.str(type, "name"));
        p.addProperty("filePath", r.param("filePath", ""));
        p.addProperty("fileName", r.param("fileName", ""));
        JsonArray ids = new JsonArray();
        for (String id : r.param("classIds", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        p.add("classIds", ids);
    }

    private static JsonObject performance(School d, JsonObject p) {
        JsonObject o = copy(p);
        JsonArray clazzs = new JsonArray();
        int read = 0, submit = 0, stu = 0;
        for (JsonElement c : p.getAsJsonArray("classIds")) {
            JsonObject counts = classCounts(d, p, c.getAsInt());
            clazzs.add(counts);
            read += School.num(counts, "readCount", 0);
            submit += School.num(counts, "submitCount", 0);
            stu += School.num(counts, "stuCount", 0);
        }
        o.remove("classIds");
        o.add("clazzs", clazzs);
        o.addProperty("readCount", read);
        o.addProperty("submitCount", submit);
        o.addProperty("stuCount", stu);
        o.addProperty("praiseCount", d.where("evPraises", "performanceId", School.str(p, "id")).size());
        return o;
    }

    /** The class with the read, submit and student counts of one class behaviour. */
    private static JsonObject classCounts(School d, JsonObject p, int classId) {
        JsonObject c = d.first("evClazzes", "id", classId);
        JsonObject o = c == null ? new JsonObject() : clazz(d, c);
        int read = 0, submit = 0;
        for (JsonObject x : d.where("evPerformanceReads", "performanceId", School.str(p, "id"))) {
            JsonObject st = d.first("evStudents", "id", School.str(x, "studentId"));
            if (st != null && School.num(st, "clazzId", -1) == classId) {
                read++;
                if (School.str(x, "submitContent") != null) {
                    submit++;
                }
            }
        }
        o.addProperty("classId", classId);
        o.addProperty("readCount", read);
        o.addProperty("submitCount", submit);
        o.addProperty("stuCount", d.where("evStudents", "clazzId", classId).size());
        return o;
    }

    private static JsonObject readRecord(School d, Req r) {
        String id = r.param("classPerformanceId");
        JsonArray reads = new JsonArray(), unread = new JsonArray(), submits = new JsonArray();
        for (JsonObject st : d.where("evStudents", "clazzId", r.param("classId"))) {
            JsonObject read = null;
            for (JsonObject x : d.where("evPerformanceReads", "performanceId", id)) {
                if (School.str(st, "id").equals(School.str(x, "studentId"))) {
                    read = x;
                }
            }
            JsonObject o = student(d, st);
            if (read == null) {
                unread.add(o);
            } else {
                o.addProperty("readTime", School.str(read, "readTime"));
                reads.add(o);
                if (School.str(read, "submitContent") != null) {
                    o.addProperty("submitContent", School.str(read, "submitContent"));
                    o.addProperty("submitTime", School.str(read, "submitTime"));
                    submits.add(o);
                }
            }
        }
        JsonObject o = result();
        o.addProperty("id", r.intParam("classPerformanceId", 0));
        o.add("readsList", reads);
        o.add("unReadList", unread);
        o.add("submitList", submits);
        return o;
    }

    /** The student's place in the class in each exam of the class, oldest first. */
    static JsonArray rankingGraphs(School d, JsonObject st, int student) {
        return rankingGraphs(d, st, student, "score", "ranking");
    }

    /** The student's place by that score field, under key, in each exam of the class whose scores have the field. */
    static JsonArray rankingGraphs(School d, JsonObject st, int student, String field, String key) {
        JsonArray graph = new JsonArray();
        List<JsonObject> exams = new ArrayList<>();
        for (JsonElement other : d.list("evExams")) {
            exams.add(other.getAsJsonObject());
        }
        exams.sort(Comparator.comparing(o -> School.str(o, "testTime")));
        for (JsonObject other : exams) {
            if (d.where("evScores", "examId", School.num(other, "id", 0)).stream().noneMatch(sc -> sc.has(field))) {
                continue;
            }
            List<JsonObject> rank = ranked(d, School.num(other, "id", 0), st == null ? null : School.str(st, "clazzId"), null, field);
            for (int i = 0; i < rank.size(); i++) {
                if (School.num(rank.get(i), "id", -1) == student) {
                    JsonObject point = new JsonObject();
                    point.addProperty("examName", School.str(other, "name"));
                    point.addProperty("examId", School.num(other, "id", 0));
                    point.addProperty(key, i + 1);
                    graph.add(point);
                }
            }
        }
        return graph;
    }

    /** The total (or one course's) score of a student in an exam. */
    static double total(School d, int exam, int student, Integer courseIndex) {
        return total(d, exam, student, courseIndex, "score");
    }

    /** The total (or one course's) score of a student in an exam, summed from that score field. */
    static double total(School d, int exam, int student, Integer courseIndex, String field) {
        double sum = 0;
        for (JsonObject sc : d.where("evScores", "examId", exam)) {
            if (School.num(sc, "studentId", -1) == student) {
                JsonObject c = d.first("evExamCourses", "id", School.str(sc, "courseId"));
                if (courseIndex == null || (c != null && School.num(c, "indexValue", -1) == courseIndex)) {
                    sum += Double.parseDouble(School.str(sc, field));
                }
            }
        }
        return sum;
    }

    /** The students of a class who sat the exam, best total (or course score) first, with "score". */
    static List<JsonObject> ranked(School d, int exam, String clazzId, Integer courseIndex) {
        return ranked(d, exam, clazzId, courseIndex, "score");
    }

    /** As ranked, by that score field. */
    static List<JsonObject> ranked(School d, int exam, String clazzId, Integer courseIndex, String field) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : d.where("evStudents", "clazzId", clazzId)) {
            if (!d.where("evScores", "studentId", School.str(st, "id")).stream().noneMatch(sc -> School.num(sc, "examId", -1) == exam)) {
                JsonObject o = student(d, st);
                o.addProperty("score", String.valueOf(total(d, exam, School.num(st, "id", 0), courseIndex, field)));
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparingDouble(o -> -Double.parseDouble(School.str(o, "score"))));
        return rows;
    }

    /** The totals of the students of a class who sat the exam. */
    static List<Double> classTotals(School d, int exam, String clazzId, Integer courseIndex) {
        return classTotals(d, exam, clazzId, courseIndex, "score");
    }

    /** As classTotals, from that score field. */
    static List<Double> classTotals(School d, int exam, String clazzId, Integer courseIndex, String field) {
        List<Double> out = new ArrayList<>();
        for (JsonObject st : d.where("evStudents", "clazzId", clazzId)) {
            int id = School.num(st, "id", 0);
            boolean sat = false;
            for (JsonObject sc : d.where("evScores", "examId", exam)) {
                sat |= School.num(sc, "studentId", -1) == id;
            }
            if (sat) {
                out.add(total(d, exam, id, courseIndex, field));
            }
        }
        return out;
    }

    /** The totals (or one course's scores) of the students of every class that sat the exam. */
    static List<Double> examTotals(School d, JsonObject exam, Integer courseIndex) {
        return examTotals(d, exam, courseIndex, "score");
    }

    /** As examTotals, from that score field. */
    static List<Double> examTotals(School d, JsonObject exam, Integer courseIndex, String field) {
        List<Double> out = new ArrayList<>();
        for (JsonElement c : exam.getAsJsonArray("clazzIds")) {
            out.addAll(classTotals(d, School.num(exam, "id", 0), c.getAsString(), courseIndex, field));
        }
        return out;
    }

    private static List<JsonObject> examsOf(School d, JsonObject range, int clazzId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : d.list("evExams")) {
            JsonObject exam = e.getAsJsonObject();
            if (School.num(exam, "rangeId", -1) == School.num(range, "id", 0)
                    && exam.getAsJsonArray("clazzIds").contains(new com.google.gson.JsonPrimitive(clazzId))) {
                out.add(exam);
            }
        }
        return out;
    }

    /** The total's default bands: below 60 %, 60-70 %, 70-85 % and from 85 % of the full marks. */
    private static JsonObject defaultTotal(School d, int exam, int clazzId) {
        int max = 0;
        for (JsonObject c : d.where("evExamCourses", "examId", exam)) {
            max += School.num(c, "courseMaxScore", 100);
        }
        int[] from = {0, max * 60 / 100, max * 70 / 100, max * 85 / 100};
        JsonObject o = new JsonObject();
        o.addProperty("id", 0);
        o.addProperty("examId", exam);
        o.addProperty("clazzId", clazzId);
        o.addProperty("courseId", TOTAL);
        o.addProperty("courseName", "总分");
        o.addProperty("indexValue", 0);
        o.addProperty("x", from[0] + "," + from[1] + "," + from[2] + "," + from[3]);
        o.addProperty("y", (from[1] - 1) + "," + (from[2] - 1) + "," + (from[3] - 1) + "," + max);
        return o;
    }

    private static void selfCourse(JsonObject c, Req r) {
        c.addProperty("examId", r.intParam("examId", 0));
        c.addProperty("clazzId", r.intParam("clazzId", 0));
        c.addProperty("courseId", r.intParam("courseId", 0));
        c.addProperty("courseName", r.param("courseName", ""));
        c.addProperty("indexValue", r.intParam("indexValue", 0));
        c.addProperty("userId", r.param("userId", ""));
        c.addProperty("x", r.param("x", ""));
        c.addProperty("y", r.param("y", ""));
    }

    /** Student evaluations: status 0 unreviewed, 1 reviewed, 2 public; appeal 1 open. */
    private static boolean wanted(JsonObject se, int state) {
        return state == -1 || (state == 3 ? School.num(se, "appeal", 0) == 1 : School.num(se, "status", 0) == state);
    }

    private static int countReports(School d, String studentId, int state) {
        int n = 0;
        for (JsonElement e : d.list("evStudentReports")) {
            JsonObject se = e.getAsJsonObject();
            if (wanted(se, state) && (studentId == null || studentId.equals(School.str(se, "studentId")))) {
                n++;
            }
        }
        return n;
    }

    private static int countAppeals(School d, String studentId) {
        return countReports(d, studentId, 3);
    }

    private static JsonObject reportPage(School d, Req r, String studentId, int state) {
        int last = r.intParam("lastId", 0);
        JsonArray list = new JsonArray();
        for (JsonObject rep : sortedById(d.list("evReports"), false)) {
            int all = 0, matching = 0;
            for (JsonObject se : d.where("evStudentReports", "reportId", School.str(rep, "id"))) {
                if (studentId == null || studentId.equals(School.str(se, "studentId"))) {
                    all++;
                    if (wanted(se, state)) {
                        matching++;
                    }
                }
            }
            if (matching > 0 && School.num(rep, "id", 0) > last && list.size() < PAGE) {
                JsonObject o = copy(rep);
                o.addProperty("reportName", School.str(rep, "name"));
                o.addProperty("reportingId", School.num(rep, "id", 0));
                o.addProperty("count", matching);
                o.addProperty("stuCount", all);
                o.addProperty("uncheck", state == 0 ? matching : 0);
                list.add(o);
            }
        }
        JsonObject o = result();
        o.add("list", list);
        o.add("data", list);
        o.addProperty("nextLastId", list.size() == 0 ? "" : School.str(list.get(list.size() - 1).getAsJsonObject(), "id"));
        return o;
    }

    private static JsonObject reportStudents(School d, Req r, String reportId, int state) {
        int last = r.intParam("lastId", 0);
        JsonArray list = new JsonArray();
        for (JsonObject se : sortedById(d.where("evStudentReports", "reportId", reportId), false)) {
            JsonObject st = d.first("evStudents", "id", School.str(se, "studentId"));
            if (st != null && wanted(se, state) && School.num(se, "id", 0) > last && list.size() < PAGE) {
                JsonObject o = student(d, st);
                o.addProperty("id", School.num(se, "id", 0));
                o.addProperty("status", School.num(se, "status", 0));
                list.add(o);
            }
        }
        JsonObject o = result();
        o.add("list", list);
        o.add("data", list);
        o.addProperty("nextLastId", list.size() == 0 ? "" : School.str(list.get(list.size() - 1).getAsJsonObject(), "id"));
        return o;
    }
}
