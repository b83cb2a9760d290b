package school.server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import school.server.Req;
import school.server.School;
import school.server.SchoolServer;

/**
 * The school-server paths that the app's Dormitory screens call: dorm attendance (rule days, counts
 * per dorm or class, the students' states and their changes, a student's records), the stay-in report
 * (who is in the dorm now, from the entry/exit records, and added records), entry/exit records, patrol
 * (floors, points, records, rates) and the not-staying statistics (over the not-stays of the stay screens).
 * The school's dorms, classes, grades, students, leaves and dorm roll calls are the ones the attendance
 * screens use ("atDorms", "atClazzes", "atGrades", "atStudents", "atLeaves", "atDormAttences"); the rest
 * is kept under the "dm*" keys of stubs/server/data/dormitory.json. Seed records given with "daysAgo"
 * get their date from the day the server starts.
 */
public final class DormitoryRoutes {
    private static final int PAGE = 10;

    private DormitoryRoutes() {
    }

    public static void register(SchoolServer s) {
        School d = s.school;
        datesFromToday(d, "dmDormRecords");
        datesFromToday(d, "dmPatrolRecords");

        // ---- dorm attendance ----
        s.route("/zksc/front/dormstatistics/getRuleDayPage", r -> {
            JsonObject o = ok(d.list("dmRuleDays"));
            o.addProperty("nowTime", today());
            JsonObject set = d.object("dmSettings");
            o.addProperty("byClass", School.num(set, "byClass", 1));
            o.addProperty("byDorm", School.num(set, "byDorm", 1));
            return o;
        });
        s.route("/zksc/front/dormstatistics/getRuleDayList", r -> {
            // row 0 is 全部 (all rules); row 0 of a rule's slots is the whole rule (全部, the rule's id)
            JsonArray out = new JsonArray();
            JsonObject all = idName("-1", "全部");
            JsonArray allDays = new JsonArray();
            allDays.add(all.deepCopy());
            all.add("children", allDays);
            out.add(all);
            for (JsonElement e : d.list("dmRules")) {
                JsonObject rule = e.getAsJsonObject();
                JsonArray children = new JsonArray();
                children.add(idName(School.str(rule, "id"), "全部"));
                for (JsonObject day : d.where("dmRuleDays", "rule_id", School.str(rule, "id"))) {
                    children.add(idName(School.str(day, "id"), School.str(day, "name")));
                }
                JsonObject o = idName(School.str(rule, "id"), School.str(rule, "name"));
                o.add("children", children);
                out.add(o);
            }
            return ok(out);
        });
        s.route("/zksc/front/dormstatistics/getClassView", r -> {
            int full = 0, part = 0, empty = 0;
            List<JsonObject> units = units(d, r.param("type"));
            for (JsonObject u : units) {
                int[] n = attendCounts(d, students(d, r.param("type"), School.str(u, "id")), r.param("ruledayId"), today());
                int signed = n[1] + n[2];
                if (signed == n[0] - n[4]) {
                    full++;
                } else if (signed == 0) {
                    empty++;
                } else {
                    part++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("signin_full", full);
            o.addProperty("signin_part", part);
            o.addProperty("signin_empty", empty);
            o.addProperty("class_count", units.size());
            return ok(o);
        });
        s.route("/zksc/front/dormstatistics/getStudentView", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject u : units(d, r.param("type"))) {
                all.addAll(students(d, r.param("type"), School.str(u, "id")));
            }
            return ok(countsJson(attendCounts(d, all, r.param("ruledayId"), today())));
        });
        s.route("/zksc/front/dormstatistics/getClassSigninList", r -> {
            String type = r.param("type", "1");
            String date = today();
            JsonArray out = new JsonArray();
            for (JsonObject u : after(units(d, type), r.param("lastId"))) {
                String id = School.str(u, "id");
                if (!inFilter(d, type, u, r.param("instId"), r.param("dormId"))) {
                    continue;
                }
                int[] n = attendCounts(d, students(d, type, id), r.param("ruledayId"), date);
                int signed = n[1] + n[2];
                String state = signed == n[0] - n[4] ? "0" : signed == 0 ? "2" : "1";
                if (r.param("status") != null && !r.param("status").equals(state)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                if ("1".equals(type)) {
                    o.addProperty("dorm_id", id);
                    o.addProperty("dorm_name", School.str(u, "name"));
                    o.addProperty("building_name", School.str(u, "building"));
                } else {
                    o.addProperty("class_id", id);
                    o.addProperty("class_name", School.str(u, "name"));
                }
                o.addProperty("signin_count", String.valueOf(n[1]));
                o.addProperty("later_count", String.valueOf(n[2]));
                o.addProperty("nosignin_count", String.valueOf(n[3]));
                o.addProperty("askforleave_count", String.valueOf(n[4]));
                out.add(o);
                if (out.size() == PAGE) {
                    break;
                }
            }
            return ok(out);
        });
        s.route("/zksc/front/dormstatistics/getClassRuleDayList", r -> {
            String type = r.param("type", "1");
            String date = day(r.param("statisticsDate"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : d.list("dmRuleDays")) {
                JsonObject day = e.getAsJsonObject();
                if (!matches(r.param("ruleId"), School.str(day, "rule_id")) || !matches(r.param("ruledayId"), School.str(day, "id"))) {
                    continue;
                }
                JsonObject rule = d.first("dmRules", "id", School.str(day, "rule_id"));
                for (JsonObject u : units(d, type)) {
                    if (!inFilter(d, type, u, r.param("instId"), r.param("dormId"))) {
                        continue;
                    }
                    int[] n = attendCounts(d, students(d, type, School.str(u, "id")), School.str(day, "id"), date);
                    JsonObject o = new JsonObject();
                    o.addProperty("1".equals(type) ? "dorm_id" : "class_id", School.num(u, "id", 0));
                    o.addProperty("1".equals(type) ? "dorm_name" : "class_name", School.str(u, "name"));
                    if ("1".equals(type)) {
                        o.addProperty("building_name", School.str(u, "building"));
                    }
                    o.addProperty("rule_id", School.str(day, "rule_id"));
                    o.addProperty("ruleday_id", School.num(day, "id", 0));
                    o.addProperty("ruleday_name", School.str(day, "name"));
                    o.addProperty("name", School.str(rule, "name"));
                    o.addProperty("rate_count", String.valueOf(rate(n)));
                    rows.add(o);
                }
            }
            int page = r.intParam("page", 1);
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * PAGE; i >= 0 && i < rows.size() && i < page * PAGE; i++) {
                out.add(rows.get(i));
            }
            return ok(out);
        });
        s.route("/zksc/front/dormstatistics/getStudentList", r -> {
            boolean byDorm = r.param("dormId") != null;
            String unit = byDorm ? r.param("dormId") : r.param("classId");
            String date = day(r.param("statisticsDate"));
            List<JsonObject> list = students(d, byDorm ? "1" : "0", unit);
            JsonArray rows = new JsonArray();
            for (JsonObject st : list) {
                JsonObject o = new JsonObject();
                o.addProperty("id", School.num(st, "id", 0));
                o.addProperty("student_id", School.num(st, "id", 0));
                o.addProperty("student_name", School.str(st, "name"));
                o.addProperty("portrait", School.str(st, "portrait"));
                o.addProperty("status", attendStatus(d, st, r.param("ruledayId"), date));
                rows.add(o);
            }
            int[] n = attendCounts(d, list, r.param("ruledayId"), date);
            JsonObject head = countsJson(n);
            JsonObject u = d.first(byDorm ? "atDorms" : "atClazzes", "id", unit);
            head.addProperty("class_id", School.num(u, "id", 0));
            head.addProperty("class_name", School.str(u, "name"));
            head.addProperty("rate_count", rate(n));
            JsonArray data2 = new JsonArray();
            data2.add(head);
            JsonObject o = ok(rows);
            o.add("data2", data2);
            return o;
        });
        s.route("/zksc/front/dormstatistics/updateStatus", r -> {
            String date = day(r.param("statisticsDate"));
            String ruledayId = r.param("ruledayId");
            JsonObject ruleday = d.first("dmRuleDays", "id", ruledayId);
            int changed = 0;
            synchronized (d) {
                for (String id : r.param("id", "").split(",")) {
                    JsonObject st = d.first("atStudents", "id", id.trim());
                    if (st == null || attendStatus(d, st, ruledayId, date) == 4) {
                        continue;
                    }
                    for (JsonObject a : d.where("atDormAttences", "studentId", id.trim())) {
                        if (ruledayId.equals(School.str(a, "ruledayId")) && date.equals(School.str(a, "date"))) {
                            d.list("atDormAttences").remove(a);
                        }
                    }
                    JsonObject a = new JsonObject();
                    a.addProperty("studentId", id.trim());
                    a.addProperty("dormId", School.str(st, "dormId"));
                    a.addProperty("ruleId", School.str(ruleday, "rule_id"));
                    a.addProperty("ruledayId", ruledayId);
                    a.addProperty("date", date);
                    a.addProperty("status", r.intParam("status", 0));
                    d.add("atDormAttences", a);
                    changed++;
                }
            }
            return changed > 0 ? status(1, "修改成功") : status(0, "没有可修改的学生");
        });
        s.route("/zksc/front/dormstatistics/getStudentRecordList", r -> {
            String date = day(r.param("recordTime"));
            JsonObject st = d.first("atStudents", "id", r.param("studentId"));
            JsonArray out = new JsonArray();
            for (JsonObject rec : records(d, r.param("studentId"), date)) {
                JsonObject o = new JsonObject();
                o.addProperty("address_name", School.num(rec, "direction", 0) == 1 ? "宿舍入口" : "宿舍出口");
                o.addProperty("device_name", School.str(rec, "equipName"));
                o.addProperty("record_time", date + " " + School.str(rec, "time"));
                o.addProperty("photo", School.str(st, "portrait"));
                out.add(o);
            }
            return ok(out);
        });
        s.route("/zhjxgate/dormattence/zksc/front/dormattence/pageDorm", r -> {
            JsonArray out = new JsonArray();
            String keyword = r.param("keyword", "");
            for (JsonObject dorm : after(units(d, "1"), r.param("lastId"))) {
                if (!inFilter(d, "1", dorm, null, r.param("dormId"))
                        || !(School.str(dorm, "building") + School.str(dorm, "name")).contains(keyword)) {
                    continue;
                }
                int submitted = 0;
                for (JsonObject a : d.where("atDormAttences", "dormId", School.str(dorm, "id"))) {
                    if (School.str(a, "ruledayId").equals(r.param("ruledayId")) && today().equals(School.str(a, "date"))) {
                        submitted++;
                    }
                }
                if (r.param("isSubmit") != null && Boolean.parseBoolean(r.param("isSubmit")) != (submitted > 0)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("dorm_id", School.str(dorm, "id"));
                o.addProperty("dorm_name", School.str(dorm, "name"));
                o.addProperty("building_name", School.str(dorm, "building"));
                o.addProperty("status", submitted > 0 ? "1" : "0");
                o.addProperty("submit_count", String.valueOf(submitted));
                out.add(o);
                if (out.size() == PAGE) {
                    break;
                }
            }
            return ok(out);
        });
        s.route("/zkscapp/educationalmanage/zksc/front/dorm/listByParent", r -> {
            JsonArray out = new JsonArray();
            if ("0".equals(r.param("type"))) {
                for (JsonElement b : d.list("dmBuildings")) {
                    out.add(idName(School.str(b.getAsJsonObject(), "id"), School.str(b.getAsJsonObject(), "name")));
                }
            } else {
                JsonObject b = d.first("dmBuildings", "id", r.param("parentId"));
                for (JsonElement e : d.list("atDorms")) {
                    JsonObject dorm = e.getAsJsonObject();
                    if (b == null || School.str(b, "name").equals(School.str(dorm, "building"))) {
                        out.add(idName(School.str(dorm, "id"), School.str(dorm, "name")));
                    }
                }
            }
            return ok(out);
        });

        // ---- stay-in report: by dorm (teacherApp) and by class (teacherAppClass) ----
        s.route("/zhjxgate/dormitory/teacherAppClass/getPermission", r -> {
            JsonObject set = d.object("dmSettings");
            JsonObject o = new JsonObject();
            o.addProperty("byClass", School.num(set, "reportByClass", 1) == 1);
            o.addProperty("byDormitory", School.num(set, "reportByDormitory", 1) == 1);
            o.addProperty("week", new SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(new Date()));
            o.addProperty("today", today());
            return ok(o);
        });
        s.route("/zhjxgate/dormitory/teacherApp/reportHome", r -> reportHome(d, "1"));
        s.route("/zhjxgate/dormitory/teacherAppClass/reportHome", r -> reportHome(d, "0"));
        s.route("/zhjxgate/dormitory/teacherApp/reportList", r -> reportList(d, "1", r, false));
        s.route("/zhjxgate/dormitory/teacherAppClass/reportList", r -> reportList(d, "0", r, false));
        s.route("/zhjxgate/dormitory/teacherApp/getReportSum", r -> reportList(d, "1", r, true));
        s.route("/zhjxgate/dormitory/teacherAppClass/getReportSum", r -> reportList(d, "0", r, true));
        s.route("/zhjxgate/dormitory/teacherApp/getStudentDormDetail", r -> dormDetail(d, students(d, "1", r.param("dormId"))));
        s.route("/zhjxgate/dormitory/teacherAppClass/getStudentDormDetail", r -> dormDetail(d, students(d, "0", r.param("clazzId"))));
        s.route("/zhjxgate/dormitory/teacherApp/saveStudentDormIsAdd", r -> {
            String direction = r.param("direction");
            if (!"1".equals(direction) && !"2".equals(direction)) {
                return status(0, "请选择进出方向");
            }
            List<String> ids = new ArrayList<>();
            for (String id : r.param("studentIds", "").split(",")) {
                if (d.first("atStudents", "id", id.trim()) == null) {
                    return status(0, "学生不存在");
                }
                ids.add(id.trim());
            }
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
            for (String id : ids) {
                JsonObject rec = new JsonObject();
                rec.addProperty("studentId", id);
                rec.addProperty("direction", Integer.parseInt(direction));
                rec.addProperty("equipName", "补录");
                rec.addProperty("date", today());
                rec.addProperty("time", time);
                d.add("dmDormRecords", rec);
            }
            return status(1, "补录成功");
        });
        s.route("/zhjxgate/dormitory/teacherApp/getStudentRelationInfo", r -> {
            JsonObject st = d.first("atStudents", "id", r.param("studentId"));
            if (st == null) {
                return status(0, "学生不存在");
            }
            JsonObject master = d.first("dmClassMasters", "clazzId", School.str(st, "clazzId"));
            JsonObject o = new JsonObject();
            o.addProperty("studentName", School.str(st, "name"));
            if (master != null) {
                o.addProperty("masterName", School.str(master, "masterName"));
                o.addProperty("masterPhone", School.str(master, "masterPhone"));
            }
            JsonArray family = new JsonArray();
            for (JsonObject f : d.where("dmFamilies", "studentId", School.str(st, "id"))) {
                JsonObject one = new JsonObject();
                one.addProperty("familyName", School.str(f, "familyName"));
                one.addProperty("familyPhone", School.str(f, "familyPhone"));
                family.add(one);
            }
            o.add("familyInfoList", family);
            return ok(o);
        });
        s.route("/zhjxgate/dormitory/teacherApp/getStudentDormRecord", r -> {
            JsonObject st = d.first("atStudents", "id", r.param("studentId"));
            if (st == null) {
                return status(0, "学生不存在");
            }
            String date = day(r.param("targetDate"));
            List<JsonObject> recs = records(d, School.str(st, "id"), date);
            JsonArray info = new JsonArray();
            for (int i = recs.size() - 1; i >= 0; i--) {
                JsonObject o = new JsonObject();
                o.addProperty("headImg", School.str(st, "portrait"));
                o.addProperty("equipName", School.str(recs.get(i), "equipName"));
                o.addProperty("recordTime", date + " " + School.str(recs.get(i), "time"));
                o.addProperty("direction", School.num(recs.get(i), "direction", 0));
                info.add(o);
            }
            String begin = today();
            for (JsonElement e : d.list("dmDormRecords")) {
                String dt = School.str(e.getAsJsonObject(), "date");
                if (dt != null && dt.compareTo(begin) < 0) {
                    begin = dt;
                }
            }
            JsonObject o = new JsonObject();
            o.add("studentInfo", info);
            o.addProperty("beginDate", begin);
            o.addProperty("endDate", today());
            o.addProperty("targetDate", date);
            return ok(o);
        });

        // ---- patrol ----
        s.route("/zhjxgate/patrol/patrolmanage/getRuleDayPage", r -> ok(d.list("dmPatrolRuleDays")));
        s.route("/zhjxgate/patrol/patrolmanage/getFloorList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : d.list("dmFloors")) {
                out.add(idName(School.str(e.getAsJsonObject(), "id"), School.str(e.getAsJsonObject(), "name")));
            }
            return ok(out);
        });
        s.route("/zhjxgate/patrol/patrolmanage/getRuleTreeList", r -> {
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : d.list("dmPatrolRuleDays")) {
                JsonObject day = e.getAsJsonObject();
                String ruleId = School.str(day, "ruleId");
                if (seen.contains(ruleId)) {
                    continue;
                }
                seen.add(ruleId);
                JsonArray children = new JsonArray();
                for (JsonObject c : d.where("dmPatrolRuleDays", "ruleId", ruleId)) {
                    children.add(idName(School.str(c, "ruledayId"), School.str(c, "ruledayName")));
                }
                JsonObject o = idName(ruleId, School.str(day, "ruleName"));
                o.add("children", children);
                out.add(o);
            }
            return ok(out);
        });
        s.route("/zhjxgate/patrol/patrolmanage/getFloorView", r -> {
            String floor = r.param("floorId", "0");
            int state = r.intParam("status", 2);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : d.list("dmFloors")) {
                JsonObject f = e.getAsJsonObject();
                if (!"0".equals(floor) && !floor.equals(School.str(f, "id"))) {
                    continue;
                }
                boolean done = floorPatrolled(d, School.str(f, "id"), r.param("ruledayId"), today());
                if (state != 2 && (state == 1) != done) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("floorId", School.str(f, "id"));
                o.addProperty("floorName", School.str(f, "name"));
                o.addProperty("status", done ? "1" : "0");
                rows.add(o);
            }
            return ok(page(rows, r.intParam("currentPage", 1)));
        });
        s.route("/zhjxgate/patrol/patrolmanage/getPatrolDetail", r -> {
            String state = r.param("status", "2");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : d.where("dmPatrolPoints", "floorId", r.param("floorId"))) {
                boolean done = pointPatrolled(d, School.str(p, "id"), r.param("ruledayId"), today());
                if (!"2".equals(state) && state.equals("1") != done) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("addressName", School.str(p, "addressName"));
                o.addProperty("addressId", School.str(p, "id"));
                o.addProperty("status", done ? "1" : "0");
                rows.add(o);
            }
            JsonObject team = new JsonObject();
            team.add("data", page(rows, r.intParam("currentPage", 1)));
            return team;
        });
        s.route("/zhjxgate/patrol/patrolstatistics/getRate", r -> {
            String date = day(r.param("date"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : d.list("dmPatrolRuleDays")) {
                JsonObject day = e.getAsJsonObject();
                if (!matches(r.param("ruledayIds"), School.str(day, "ruledayId"))) {
                    continue;
                }
                int all = 0, done = 0;
                for (JsonElement p : d.list("dmPatrolPoints")) {
                    JsonObject point = p.getAsJsonObject();
                    if (!matches(r.param("floorIds"), School.str(point, "floorId"))) {
                        continue;
                    }
                    all++;
                    done += pointPatrolled(d, School.str(point, "id"), School.str(day, "ruledayId"), date) ? 1 : 0;
                }
                JsonObject o = new JsonObject();
                o.addProperty("ruleId", School.str(day, "ruleId"));
                o.addProperty("ruledayId", School.str(day, "ruledayId"));
                o.addProperty("ruleName", School.str(day, "ruleName"));
                o.addProperty("ruledayName", School.str(day, "ruledayName"));
                o.addProperty("rate", (all == 0 ? 0 : done * 100 / all) + "%");
                o.addProperty("rate_count", String.valueOf(all == 0 ? 0 : done * 100 / all));
                rows.add(o);
            }
            // the tapped column (1 rule, 2 round, 3 rate), "1" ascending and "-1" descending
            String column = r.param("sortColumn");
            java.util.Comparator<JsonObject> by = "3".equals(column)
                    ? java.util.Comparator.comparingInt(o -> School.num(o, "rate_count", 0))
                    : java.util.Comparator.comparing(o -> School.str(o, "2".equals(column) ? "ruledayName" : "ruleName"));
            if ("1".equals(r.param("sortType"))) {
                rows.sort(by);
            } else if ("-1".equals(r.param("sortType"))) {
                rows.sort(by.reversed());
            }
            return ok(page(rows, r.intParam("currentPage", 1)));
        });
        s.route("/zhjxgate/patrol/patrolstatistics/getPatrolDetail", r -> {
            String date = day(r.param("date"));
            JsonArray out = new JsonArray();
            for (JsonElement e : d.list("dmPatrolPoints")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("addressName", School.str(d.first("dmFloors", "id", School.str(p, "floorId")), "name") + School.str(p, "addressName"));
                o.addProperty("status", pointPatrolled(d, School.str(p, "id"), r.param("ruledayId"), date) ? 1 : 0);
                out.add(o);
            }
            return ok(out);
        });

        // ---- not staying ----
        s.route("/zksc/front/notStaying/list", r -> {
            JsonObject school = d.object("school");
            JsonArray grades = new JsonArray();
            for (JsonElement g : d.list("atGrades")) {
                JsonObject o = idName(School.str(g.getAsJsonObject(), "id"), School.str(g.getAsJsonObject(), "name"));
                for (JsonObject p : d.where("dmNotStayPushes", "instId", School.str(g.getAsJsonObject(), "id"))) {
                    o.addProperty("push", School.str(p, "pushTime"));
                }
                grades.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", School.str(school, "id"));
            o.addProperty("name", School.str(school, "name"));
            o.add("instList", grades);
            JsonArray out = new JsonArray();
            out.add(o);
            return ok(out);
        });
        s.route("/zksc/front/notStaying/detail", r -> {
            String start = day(r.param("startDate"));
            String end = day(r.param("endDate"));
            if (start.compareTo(end) > 0) {
                return status(0, "结束日期不能早于开始日期");
            }
            List<JsonObject> boarders = gradeBoarders(d, r.param("instId"));
            JsonArray days = new JsonArray();
            Calendar c = Calendar.getInstance();
            c.setTime(parse(start));
            for (String dt = start; dt.compareTo(end) <= 0; c.add(Calendar.DAY_OF_MONTH, 1), dt = format(c.getTime())) {
                JsonObject o = new JsonObject();
                o.addProperty("day", dt);
                o.addProperty("time", c.getTimeInMillis());
                o.addProperty("amount", notStaying(d, boarders, dt).size());
                days.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("dayNotStayingList", days);
            data.addProperty("stay", boarders.size());
            return ok(data);
        });
        s.route("/zksc/front/notStaying/save", r -> {
            if (gradeBoarders(d, r.param("instId")).isEmpty()) {
                return status(0, "该年级没有住校学生");
            }
            JsonObject push = new JsonObject();
            push.addProperty("instId", r.param("instId"));
            push.addProperty("startDate", day(r.param("startDate")));
            push.addProperty("endDate", day(r.param("endDate")));
            push.addProperty("stayingCount", r.intParam("stayingCount", 0));
            push.addProperty("pushTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            d.add("dmNotStayPushes", push);
            return status(1, "推送成功");
        });
        s.route("/zksc/front/notStaying/listClass", r -> {
            String dt = day(r.param("day"));
            JsonArray classes = new JsonArray();
            int not = 0, stay = 0;
            for (JsonObject c : d.where("atClazzes", "gradeId", r.param("instId"))) {
                List<JsonObject> boarders = classBoarders(d, School.str(c, "id"));
                int n = notStaying(d, boarders, dt).size();
                JsonObject o = idName(School.str(c, "id"), School.str(c, "name"));
                o.addProperty("notStaying", String.valueOf(n));
                o.addProperty("staying", String.valueOf(boarders.size() - n));
                classes.add(o);
                not += n;
                stay += boarders.size() - n;
            }
            JsonObject data = new JsonObject();
            data.add("clazzList", classes);
            data.addProperty("notStayingTotal", not);
            data.addProperty("stayingTotal", stay);
            return ok(data);
        });
        s.route("/zksc/front/notStaying/listStudent", r -> studentsOf(d, r, true));
        s.route("/zksc/front/notStaying/listStayingStudent", r -> studentsOf(d, r, false));
    }

    // ---- dorm attendance helpers ----

    /** The dorms (type "1") or the classes (any other type), in id order. */
    private static List<JsonObject> units(School d, String type) {
        List<JsonObject> list = objects(d.list("1".equals(type) ? "atDorms" : "atClazzes"));
        list.sort((a, b) -> School.num(a, "id", 0) - School.num(b, "id", 0));
        return list;
    }

    /** The students of a dorm (type "1") or of a class. */
    private static List<JsonObject> students(School d, String type, String unit) {
        return d.where("atStudents", "1".equals(type) ? "dormId" : "clazzId", unit);
    }

    /** Whether a dorm or class lies under the grade/class filter instId and the building/dorm filter dormId. */
    private static boolean inFilter(School d, String type, JsonObject unit, String instId, String dormId) {
        if ("1".equals(type)) {
            JsonObject b = d.first("dmBuildings", "id", dormId);
            return dormId == null || dormId.equals(School.str(unit, "id"))
                    || b != null && School.str(b, "name").equals(School.str(unit, "building"));
        }
        return instId == null || instId.equals(School.str(unit, "id")) || instId.equals(School.str(unit, "gradeId"));
    }

    /** A student's dorm attendance: 4 on leave, else the kept roll-call state (1 normal, 2 late, 0 absent), 0 when none. */
    private static int attendStatus(School d, JsonObject st, String ruledayId, String date) {
        if (onLeave(d, School.str(st, "id"), date)) {
            return 4;
        }
        int status = 0;
        for (JsonObject a : d.where("atDormAttences", "studentId", School.str(st, "id"))) {
            if (School.str(a, "ruledayId").equals(ruledayId) && date.equals(School.str(a, "date"))) {
                status = School.num(a, "status", 0);
            }
        }
        return status;
    }

    /** Students, normal, late, absent, on leave. */
    private static int[] attendCounts(School d, List<JsonObject> students, String ruledayId, String date) {
        int[] n = new int[5];
        for (JsonObject st : students) {
            n[0]++;
            int status = attendStatus(d, st, ruledayId, date);
            n[status == 1 ? 1 : status == 2 ? 2 : status == 4 ? 4 : 3]++;
        }
        return n;
    }

    private static JsonObject countsJson(int[] n) {
        JsonObject o = new JsonObject();
        o.addProperty("student_count", n[0]);
        o.addProperty("signin_count", n[1]);
        o.addProperty("later_count", n[2]);
        o.addProperty("nosignin_count", n[3]);
        o.addProperty("askforleave_count", n[4]);
        return o;
    }

    /** Present (normal or late) among those not on leave, in percent. */
    private static int rate(int[] n) {
        return n[0] - n[4] == 0 ? 0 : (n[1] + n[2]) * 100 / (n[0] - n[4]);
    }

    private static boolean onLeave(School d, String studentId, String date) {
        for (JsonObject l : d.where("atLeaves", "studentId", studentId)) {
            if (School.str(l, "startDate").compareTo(date) <= 0 && School.str(l, "endDate").compareTo(date) >= 0) {
                return true;
            }
        }
        return false;
    }

    // ---- stay-in helpers ----

    /** A student's entry/exit records on a date, oldest first. */
    private static List<JsonObject> records(School d, String studentId, String date) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rec : d.where("dmDormRecords", "studentId", studentId)) {
            if (date.equals(School.str(rec, "date"))) {
                list.add(rec);
            }
        }
        list.sort((a, b) -> School.str(a, "time").compareTo(School.str(b, "time")));
        return list;
    }

    /** "0" in the dorm now, "1" out or not back, "2" on leave. */
    private static String stayState(School d, JsonObject st) {
        if (onLeave(d, School.str(st, "id"), today())) {
            return "2";
        }
        List<JsonObject> recs = records(d, School.str(st, "id"), today());
        return !recs.isEmpty() && School.num(recs.get(recs.size() - 1), "direction", 0) == 1 ? "0" : "1";
    }

    /** In the dorm, out, on leave, students, of which out after an exit record. */
    private static int[] stayCounts(School d, List<JsonObject> students) {
        int[] n = new int[5];
        for (JsonObject st : students) {
            String state = stayState(d, st);
            n[Integer.parseInt(state)]++;
            n[3]++;
            if ("1".equals(state) && !records(d, School.str(st, "id"), today()).isEmpty()) {
                n[4]++;
            }
        }
        return n;
    }

    /** "1" every student not on leave is in, "3" none is, "2" some are. */
    private static String model(int[] n) {
        return n[1] == 0 ? "1" : n[0] == 0 ? "3" : "2";
    }

    private static JsonObject reportHome(School d, String type) {
        int full = 0, part = 0, empty = 0;
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> units = units(d, type);
        for (JsonObject u : units) {
            List<JsonObject> list = students(d, type, School.str(u, "id"));
            all.addAll(list);
            String m = model(stayCounts(d, list));
            if ("1".equals(m)) {
                full++;
            } else if ("3".equals(m)) {
                empty++;
            } else {
                part++;
            }
        }
        JsonObject byUnit = new JsonObject();
        byUnit.addProperty("full", full);
        byUnit.addProperty("part", part);
        byUnit.addProperty("empty", empty);
        byUnit.addProperty("total", units.size());
        int[] n = stayCounts(d, all);
        JsonObject byStudent = new JsonObject();
        byStudent.addProperty("stayIn", n[0]);
        byStudent.addProperty("notStayIn", n[1]);
        byStudent.addProperty("askForLeave", n[2]);
        byStudent.addProperty("leftover", n[4]);
        byStudent.addProperty("total", n[3]);
        JsonObject data = new JsonObject();
        data.add("1".equals(type) ? "byDormitory" : "byClass", byUnit);
        data.add("byStudent", byStudent);
        data.addProperty("today", today());
        return ok(data);
    }

    /** The dorms ("1") or classes with their stay-in counts under the filters; with sum, their totals. */
    private static JsonObject reportList(School d, String type, Req r, boolean sum) {
        boolean dorm = "1".equals(type);
        String last = dorm ? r.param("lastDormitoryId") : r.param("lastClazzId");
        int[] total = new int[3];
        JsonArray out = new JsonArray();
        for (JsonObject u : sum ? units(d, type) : after(units(d, type), last)) {
            String id = School.str(u, "id");
            if (dorm) {
                JsonObject b = d.first("dmBuildings", "name", School.str(u, "building"));
                if (!matches(r.param("buildId"), School.str(b, "id")) || !matches(r.param("dormId"), id)
                        || !matches(r.param("sex"), School.str(b, "sex"))
                        || r.param("dormName") != null && !School.str(u, "name").contains(r.param("dormName"))) {
                    continue;
                }
                if (r.param("instId") != null && !hasGrade(d, students(d, type, id), r.param("instId"))) {
                    continue;
                }
                if (r.param("temperType") != null && !hasTemperature(d, students(d, type, id), r.param("temperType"))) {
                    continue;
                }
            } else if (!inFilter(d, type, u, r.param("instId"), r.param("clazzId"))
                    || r.param("clazzId") != null && !r.param("clazzId").equals(id)
                    || r.param("temperType") != null && !hasTemperature(d, students(d, type, id), r.param("temperType"))) {
                continue;
            }
            int[] n = stayCounts(d, students(d, type, id));
            if (!matches(r.param("model"), model(n))) {
                continue;
            }
            for (int i = 0; i < 3; i++) {
                total[i] += n[i];
            }
            if (!sum && out.size() < PAGE) {
                JsonObject o = new JsonObject();
                o.addProperty(dorm ? "dormitoryId" : "clazzId", School.num(u, "id", 0));
                o.addProperty(dorm ? "dormitoryName" : "clazzName", (dorm ? School.str(u, "building") : "") + School.str(u, "name"));
                o.addProperty("stayIn", n[0]);
                o.addProperty("leftover", n[1]);
                o.addProperty("askForLeave", n[2]);
                out.add(o);
            }
        }
        if (sum) {
            JsonObject o = new JsonObject();
            o.addProperty("stayIn", total[0]);
            o.addProperty("leftover", total[1]);
            o.addProperty("askForLeave", total[2]);
            out.add(o);
        }
        return ok(out);
    }

    private static boolean hasGrade(School d, List<JsonObject> students, String gradeId) {
        for (JsonObject st : students) {
            if (gradeId.equals(School.str(d.first("atClazzes", "id", School.str(st, "clazzId")), "gradeId"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether a student of the list is NORMAL, ABNORMAL or NOTTESTED, as temperType asks, at the latest temperature check. */
    static boolean hasTemperature(School d, List<JsonObject> students, String temperType) {
        JsonArray checks = d.list("atTemperatureChecks");
        String check = checks.size() == 0 ? "" : School.str(checks.get(checks.size() - 1).getAsJsonObject(), "id");
        for (JsonObject st : students) {
            if (temperType.equals(School.str(AttendanceRoutes.temperatureRow(d, st, check), "temperatureType"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject dormDetail(School d, List<JsonObject> students) {
        JsonArray list = new JsonArray();
        for (JsonObject st : students) {
            JsonObject o = new JsonObject();
            o.addProperty("studentId", School.num(st, "id", 0));
            o.addProperty("studentName", School.str(st, "name"));
            o.addProperty("portrait", School.str(st, "portrait"));
            o.addProperty("status", stayState(d, st));
            list.add(o);
        }
        int[] n = stayCounts(d, students);
        JsonObject stat = new JsonObject();
        stat.addProperty("stayIn", n[0]);
        stat.addProperty("leftover", n[1]);
        stat.addProperty("askForLeave", n[2]);
        JsonObject data = new JsonObject();
        data.add("studentStayInInfo", list);
        data.addProperty("hasIsAdd", School.num(d.object("dmSettings"), "hasIsAdd", 1));
        data.add("statistics", stat);
        return ok(data);
    }

    // ---- patrol helpers ----

    private static boolean pointPatrolled(School d, String pointId, String ruledayId, String date) {
        for (JsonObject rec : d.where("dmPatrolRecords", "pointId", pointId)) {
            if (School.str(rec, "ruledayId").equals(ruledayId) && date.equals(School.str(rec, "date"))) {
                return true;
            }
        }
        return false;
    }

    /** A floor is patrolled when every patrol point on it is. */
    private static boolean floorPatrolled(School d, String floorId, String ruledayId, String date) {
        List<JsonObject> points = d.where("dmPatrolPoints", "floorId", floorId);
        for (JsonObject p : points) {
            if (!pointPatrolled(d, School.str(p, "id"), ruledayId, date)) {
                return false;
            }
        }
        return !points.isEmpty();
    }

    // ---- not-staying helpers ----

    // The not-staying statistics count the not-stays teachers add ("lnNotStays" of data/leave-notice.json)
    // over the students those are added for ("stuStudents" of data/students.json).

    /** The students of a grade who live in a dorm. */
    private static List<JsonObject> gradeBoarders(School d, String gradeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : d.where("atClazzes", "gradeId", gradeId)) {
            list.addAll(classBoarders(d, School.str(c, "id")));
        }
        return list;
    }

    private static List<JsonObject> classBoarders(School d, String clazzId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : d.where("stuStudents", "clazzId", clazzId)) {
            if (School.num(st, "dormId", 0) != 0) {
                list.add(st);
            }
        }
        return list;
    }

    /** Those of the students registered as not staying on a date. */
    private static List<JsonObject> notStaying(School d, List<JsonObject> students, String date) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : students) {
            for (JsonObject n : d.where("lnNotStays", "stuid", School.str(st, "id"))) {
                if (date.equals(School.str(n, "staydate"))) {
                    list.add(st);
                    break;
                }
            }
        }
        return list;
    }

    private static JsonObject studentsOf(School d, Req r, boolean notStaying) {
        List<JsonObject> boarders = classBoarders(d, r.param("clazzId"));
        List<JsonObject> not = notStaying(d, boarders, day(r.param("day")));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : boarders) {
            if (not.contains(st) == notStaying) {
                list.add(st);
            }
        }
        JsonObject clazz = d.first("atClazzes", "id", r.param("clazzId"));
        JsonArray page = new JsonArray();
        for (JsonObject st : after(list, r.param("lastStudentId"))) {
            JsonObject o = idName(School.str(st, "id"), School.str(st, "name"));
            o.addProperty("portrait", School.str(st, "portrait"));
            o.addProperty("className", School.str(clazz, "name"));
            page.add(o);
            if (page.size() == PAGE) {
                break;
            }
        }
        JsonObject data = new JsonObject();
        data.add("studentList", page);
        data.addProperty("total", String.valueOf(list.size()));
        return ok(data);
    }

    // ---- common ----

    private static JsonObject ok(JsonElement data) {
        JsonObject o = status(1, "");
        o.addProperty("result", 1);
        o.add("data", data);
        return o;
    }

    private static JsonObject status(int status, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("reason", reason);
        return o;
    }

    private static JsonObject idName(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id == null ? 0 : Integer.parseInt(id));
        o.addProperty("name", name);
        return o;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The rows after the one whose id is lastId (all of them when lastId is empty). */
    private static List<JsonObject> after(List<JsonObject> rows, String lastId) {
        if (lastId == null || lastId.isEmpty() || "null".equals(lastId)) {
            return rows;
        }
        for (int i = 0; i < rows.size(); i++) {
            if (lastId.equals(School.str(rows.get(i), "id"))) {
                return rows.subList(i + 1, rows.size());
            }
        }
        return new ArrayList<>();
    }

    private static JsonArray page(List<JsonObject> rows, int page) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE); i < rows.size() && i < page * PAGE; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** A filter value (one id or several joined by commas) matches when it is empty, "0" or lists value. */
    private static boolean matches(String filter, String value) {
        if (filter == null || filter.isEmpty() || "0".equals(filter) || "null".equals(filter)) {
            return true;
        }
        for (String f : filter.split(",")) {
            if (f.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static void datesFromToday(School d, String key) {
        for (JsonElement e : d.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo")) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -School.num(o, "daysAgo", 0));
                o.addProperty("date", format(c.getTime()));
                o.remove("daysAgo");
            }
        }
    }

    private static String today() {
        return format(new Date());
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static Date parse(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day);
        }
    }

    /** "2024-3-5", "2024-03-05" and "2024-03-05 08:00" all give "2024-03-05"; empty gives today. */
    private static String day(String text) {
        return text == null || text.trim().isEmpty() || "null".equals(text) ? today() : format(parse(text.trim().split(" ")[0]));
    }
}
