/*
 * Declares the client contract for attendance, leave, dormitory, temperature-check, patrol and
 * score requests. Each method returns a Spring ResponseEntity whose body is raw String text, a
 * String or Data array, or one entity class. Lookups mostly take ids and dates as scalar
 * arguments, while many writes and filtered listings take a LinkedMultiValueMap of form fields
 * instead. getHeader and setHeader sit beside the request methods as a store of named header
 * values.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.AtendancesBean;
import cc.cybenia.edu.zksc.entity.AttendBean;
import cc.cybenia.edu.zksc.entity.ClassAttendanceList;
import cc.cybenia.edu.zksc.entity.ClassTemperList;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.DormitoryList;
import cc.cybenia.edu.zksc.entity.GetAbnormalDetailListBean;
import cc.cybenia.edu.zksc.entity.GetClassSigninList;
import cc.cybenia.edu.zksc.entity.GetPageDormList;
import cc.cybenia.edu.zksc.entity.GetPatrolAddressTreeBean;
import cc.cybenia.edu.zksc.entity.GetRuleDayListBean;
import cc.cybenia.edu.zksc.entity.GetperssionBean;
import cc.cybenia.edu.zksc.entity.HolidayDetail;
import cc.cybenia.edu.zksc.entity.HolidayOutSchool;
import cc.cybenia.edu.zksc.entity.HomeWorkList;
import cc.cybenia.edu.zksc.entity.LeavingDormitoryBean;
import cc.cybenia.edu.zksc.entity.PersonAttenDanceList;
import cc.cybenia.edu.zksc.entity.PostingDetailBean;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.ResultSave;
import cc.cybenia.edu.zksc.entity.StudentTemperList;
import cc.cybenia.edu.zksc.entity.TemperList;
import cc.cybenia.edu.zksc.entity.XgAdressBean;
import cc.cybenia.edu.zksc.entity.XgManagerData;
import cc.cybenia.edu.zksc.entity.XgdetaiBean;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface AskForLeaveService {

    String getHeader(String header);

    void setHeader(final String header, final String value);

    /**
     * getStudentList and getStudentListAttendance share classId, ruleId and ruledayId; the
     * attendance form adds a statisticsDate string and gives a typed ClassAttendanceList body
     * instead of raw text.
     */
    public ResponseEntity<String> getStudentList(int classId, int ruleId, int ruledayId);

    public ResponseEntity<String> getStudentView(int ruledayId);

    public ResponseEntity<String> getStudentDormDetail(int dormId);

    public ResponseEntity<String> getStudentDormDetailClass(int clazzId);

    public ResponseEntity<ClassAttendanceList> getStudentListAttendance(int classId, int ruleId, int ruledayId, String statisticsDate);

    /**
     * Takes the same four arguments as getStudentListAttendance, but the body type is AttendBean.
     */
    public ResponseEntity<AttendBean> getStudentListAtt(int classId, int ruleId, int ruledayId, String statisticsDate);

    /**
     * The two getStudentRecordList overloads differ only by a trailing int type;
     * getStudentRecordListDorm below mirrors the five-argument form with dormId in place of
     * classId.
     */
    public ResponseEntity<PersonAttenDanceList> getStudentRecordList(int classId, int studentId, String recordTime, int ruledayId);

    public ResponseEntity<PersonAttenDanceList> getStudentRecordList(int classId, int studentId, String recordTime, int ruledayId, int type);

    /**
     * list answers with raw text, while getListCallInfo, given the same kind of form map, answers
     * with a parsed HomeWorkList.
     */
    public ResponseEntity<String> list(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<HomeWorkList> getListCallInfo(LinkedMultiValueMap<String, String> postParameters);

    /**
     * getListByParent and listByParent have identical one-argument signatures and both answer with
     * raw text, so only the method name separates them.
     */
    public ResponseEntity<String> getListByParent(int type);

    public ResponseEntity<String> listByParent(int type);

    /**
     * This overload adds a parent id to getListByParent(int). The two-argument listByParent
     * below pairs with it the same way.
     */
    public ResponseEntity<String> getListByParent(int type, int parentId);

    public ResponseEntity<String> listByParent(int type, int parentId);

    /**
     * get takes its id as a String, unlike most lookups here, which take int ids.
     */
    public ResponseEntity<String> get(String id);

    /**
     * getCourseSubTime has this no-argument form and, further down, a form scoped by a schoolId
     * string.
     */
    public ResponseEntity<String> getCourseSubTime();

    /**
     * getEffectArea selects by a single record id, while getBeforeEffectArea takes form fields;
     * both bodies are arrays of Data.
     */
    public ResponseEntity<Data[]> getEffectArea(int recordId);

    public ResponseEntity<Data[]> getBeforeEffectArea(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<Result> add(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<HomeWorkList> getClassRuleDayList(LinkedMultiValueMap<String, String> postParameters);

    /**
     * getCStudentListAttendance and getWStudentListAttendance take the same type, ruleId,
     * ruledayId and statisticsDate, keyed by classId or dormId respectively;
     * getDStudentListAttendance and getDStudentListAttendanceD below repeat that split but return
     * ClassAttendanceList.
     */
    public ResponseEntity<AttendBean> getCStudentListAttendance(int classId, int type, int ruleId, int ruledayId, String statisticsDate);

    public ResponseEntity<AttendBean> getWStudentListAttendance(int dormId, int type, int ruleId, int ruledayId, String statisticsDate);

    /**
     * The body is a plain String array rather than an entity class.
     */
    public ResponseEntity<String[]> getOnePersonDates(LinkedMultiValueMap<String,String> postParameters);

    public ResponseEntity<String> getCallInfo(int classId, String courseNode, String date);

    /**
     * The Xg variant below passes ruleId and ruledayId as Strings instead of ints; both check one
     * patrol card number and return ResultSave.
     */
    public ResponseEntity<ResultSave> checkPatrolCardNo(int ruleId, int ruledayId, String patrolCardNo);

    public ResponseEntity<ResultSave> checkPatrolCardNoXg(String ruleId, String ruledayId, String patrolCardNo);

    public ResponseEntity<PersonAttenDanceList> getStudentRecordListDorm(int dormId, int studentId, String recordTime, int ruledayId, int type);

    public ResponseEntity<TemperList> getStudentCheckTemperatureList(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<DormitoryList> getReportSum(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<DormitoryList> reportList(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<GetClassSigninList> getClassSigninList(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<GetClassSigninList> getDClassSigninList(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<DormitoryList> getReportSumClass(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<DormitoryList> reportListClass(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<String> reportHome();

    public ResponseEntity<String> reportHomeClass();

    public ResponseEntity<String> getRuleDayPage();

    /**
     * getRuleDayList is overloaded three ways: no arguments gives AtendancesBean, a statisticsDate
     * gives GetRuleDayListBean, and a studentId with targetDate gives LeavingDormitoryBean, so the
     * body type depends on the overload chosen.
     */
    public ResponseEntity<AtendancesBean> getRuleDayList();

    /**
     * getStudentVacateMsg also filters by an int type and answers with Result;
     * getStudentVacateMsgs takes only studentId and answers with HolidayOutSchool.
     */
    public ResponseEntity<Result> getStudentVacateMsg(int studentId, int type);

    public ResponseEntity<HolidayOutSchool> getStudentVacateMsgs(int studentId);

    public ResponseEntity<Result> addBoarders(LinkedMultiValueMap<String, String> postParameters);

    /**
     * out and audit take scalar ids, while addBoarders, edit, auditPassOrCancel and cancel take
     * form maps.
     */
    public ResponseEntity<Result> out(int id, int studentId);

    public ResponseEntity<Result> edit(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<Result> audit(int id, int status, String reason);

    public ResponseEntity<Result> auditPassOrCancel(LinkedMultiValueMap<String, String> postParameters);

    /**
     * Both record identifiers are passed as Strings.
     */
    public ResponseEntity<HolidayDetail> getRecordDetail(String hisId, String recordId);

    public ResponseEntity<GetRuleDayListBean> getRuleDayList(String statisticsDate);

    public ResponseEntity<Result> cancel(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<AtendancesBean> getRuleTreeList();

    public ResponseEntity<ClassAttendanceList> getDStudentListAttendance(int classId, int type, int ruleId, int ruledayId, String statisticsDate);

    public ResponseEntity<GetperssionBean> getPermission();

    /**
     * getClassView takes only ruledayId; the D-prefixed getDStudentView and getDClassView add an
     * int type.
     */
    public ResponseEntity<String> getClassView(int ruledayId);

    public ResponseEntity<String> getDStudentView(int ruledayId, int type);

    public ResponseEntity<String> getDClassView(int ruledayId, int type);

    public ResponseEntity<ClassAttendanceList> getDStudentListAttendanceD(int dormId, int type, int ruleId, int ruledayId, String statisticsDate);

    public ResponseEntity<String> getCourseSubTime(String schoolId);

    /**
     * Temperature checks are reachable per class, per record id and per type;
     * getCheckTemperatureType has a no-argument form and one scoped by checkTemperatureId.
     */
    public ResponseEntity<ClassTemperList> getClazzCheckTemperatureDetail(int checkTemperatureId, int clazzId);

    public ResponseEntity<StudentTemperList> getStudentCheckTemperatureDetail(int id);

    public ResponseEntity<String> getStudentCheckTemperatureType(int id);

    public ResponseEntity<String> getCheckTemperatureType();

    public ResponseEntity<String> getListSubject(String schoolId);

    public ResponseEntity<String> getDRuleDayPage();

    public ResponseEntity<HomeWorkList> getDClassRuleDayList(LinkedMultiValueMap<String, String> postParameters);

    /**
     * pageDorm and getFloorView share a form-map argument and the GetPageDormList body type.
     */
    public ResponseEntity<GetPageDormList> pageDorm(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<GetPageDormList> getFloorView(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<LeavingDormitoryBean> getRuleDayList(int studentId, String targetDate);

    public ResponseEntity<String> getCheckTemperatureType(int checkTemperatureId);

    public ResponseEntity<XgAdressBean> getFloorList();

    /**
     * The paging values currentPage and pageSize are passed as Strings, not ints.
     */
    public ResponseEntity<PostingDetailBean> getReleaseScopeDetail(String id, String teacherName, String currentPage, String pageSize);

    public ResponseEntity<HomeWorkList> getRate(LinkedMultiValueMap<String, String> postParameters);

    public ResponseEntity<String> getStudentRelationInfo(int studentId);

    public ResponseEntity<String> getCurrentTermTime();

    /**
     * findStudentScoreOfGroup and findStudentScore share the same three String arguments and
     * raw-text body; only the method name separates them.
     */
    public ResponseEntity<String> findStudentScoreOfGroup(String studentId, String schoolId, String examId);

    public ResponseEntity<String> findStudentScore(String studentId, String schoolId, String examId);

    public ResponseEntity<XgManagerData> getXgRuleDayPage();

    public ResponseEntity<GetPatrolAddressTreeBean> getPatrolAddressTree();

    /**
     * Takes date, ruleId and ruledayId all as Strings, unlike the int rule ids used by the
     * attendance methods.
     */
    public ResponseEntity<XgdetaiBean> getPatrolDetail(String date, String ruleId, String ruledayId);

    public ResponseEntity<GetAbnormalDetailListBean> getStudentAbnormalTemperatureList(int id);

    /**
     * The Status methods come in pairs. updateDStatusAll and updateStatusAll take id as a
     * String, while updateDStatus and updateStatus take it as an int.
     */
    public ResponseEntity<Result> updateDStatusAll(String id, int status, int ruledayId, String statisticsDate);

    public ResponseEntity<Result> updateStatusAll(String id, int status, int ruledayId, String statisticsDate);

    public ResponseEntity<Result> updateDStatus(int id, int status, int ruledayId, String statisticsDate);

    public ResponseEntity<Result> updateStatus(int id, int status, int ruledayId, String statisticsDate);

}
