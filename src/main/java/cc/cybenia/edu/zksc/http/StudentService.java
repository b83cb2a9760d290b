/*
 * Declares the REST calls of the student, class and attendance screens, each answering with
 * Spring's ResponseEntity. The body is a typed entity, an array of entities, or a raw String that
 * the caller parses itself. Calls come in two shapes: fixed arguments passed one by one, or a map
 * of form fields that the caller fills. In the second shape, the field names live with the caller.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.CalltheRollBean;
import cc.cybenia.edu.zksc.entity.CalltheRollCardBean;
import cc.cybenia.edu.zksc.entity.Classalbum;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Detail;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.ExamDetail;
import cc.cybenia.edu.zksc.entity.ExaminationBean;
import cc.cybenia.edu.zksc.entity.GetImOpenBean;
import cc.cybenia.edu.zksc.entity.GetRolePermissionBean;
import cc.cybenia.edu.zksc.entity.GetUserinBean;
import cc.cybenia.edu.zksc.entity.NoPayBean;
import cc.cybenia.edu.zksc.entity.Permission;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.TeacherNoticeRootBean;
import cc.cybenia.edu.zksc.entity.Team;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * REST calls of the student, class and attendance screens; StudentService_ is the implementation
 * that MyApplication hands the root URL and headers.
 */
public interface StudentService {

    String getHeader(String headerName);

    void setHeader(String headerName, String headerValue);

    /**
     * The answer is a raw String, so the caller does its own parsing of the body.
     */
    ResponseEntity<String> isHaveLevel(int schoolId, int studentId, int examId);

    /**
     * Unlike the other calls, this one takes the session and user values as arguments, next to the
     * header accessors above.
     */
    ResponseEntity<GetUserinBean> getUserinfo(String userId, String session, String user);

    ResponseEntity<NoPayBean> getNopayMoney();

    ResponseEntity<GetRolePermissionBean> getRolePermission();

    ResponseEntity<cc.cybenia.edu.zksc.entity.Entity> loadAlbumSize(String classId);

    ResponseEntity<Result> checkTotalSize(String classId, int fileSize);

    /**
     * Three student queries share keyword, clazz and type. This one adds a version string. The two
     * queryStudentList2 overloads add a course type and a course, and the longer overload also
     * adds a qrcode.
     */
    ResponseEntity<Student[]> queryStudentList(String keyword, String clazz, int type, String version);

    ResponseEntity<Student[]> queryStudentList2(String keyword, String clazz, int type, int courseType, String course);

    ResponseEntity<Student[]> queryStudentList2(String keyword, String clazz, int type, int courseType, String course, String qrcode);

    ResponseEntity<Result> attendance(String clazz, String student, String ruleIds, String typestatus, String type);

    ResponseEntity<ExaminationBean> getExamplanList(int planId);

    ResponseEntity<Result> attendanceForClass(String clazz, String type);

    ResponseEntity<Team> queryClazzAndDorm2();

    /**
     * getBehaviorsUp takes the last id and create time already held, and getBehaviorsDown takes
     * the first ones, so a caller needs both ends of the list it has loaded.
     */
    ResponseEntity<String> getBehaviorsUp(String studentId, String locationDate, String schoolId, int typeId, int lastId, String lastCreateTime);

    ResponseEntity<String> getBehaviorsDown(String studentId, String locationDate, String schoolId, int typeId, int firstId, String firstCreateTime);

    ResponseEntity<String> getBehaviorTypes();

    ResponseEntity<cc.cybenia.edu.zksc.entity.Permission> isSeeBehavior(String key);

    ResponseEntity<String> getClazzsByCourse(int userId, int school, int courseId);

    /**
     * getClassTree is overloaded: one form takes a subject id string, the other takes user, school
     * and a type number.
     */
    ResponseEntity<String> getClassTree(String subjectId);

    ResponseEntity<String> getClazzsForClassBehavior(int userId, int school);

    ResponseEntity<String> getClassTree(int userId, int school, int type);

    ResponseEntity<String> getClazzCountByCourse(int userId, int school, int courseId);

    ResponseEntity<String> getTeacherClassList(int userId, int school);

    ResponseEntity<String> getClasses(int schoolId);

    ResponseEntity<ExamDetail> getExamDetail(int studentId, int schoolId, int examIds);

    ResponseEntity<StudentCard> getStudentDetail(String card);

    ResponseEntity<ReqResult> getNotStayInfo(String studentId);

    ResponseEntity<Detail> getDataPermission();

    ResponseEntity<Result> notStayOut(int partakeId);

    ResponseEntity<Student[]> queryStudent(MultiValueMap<String, String> urlVariables);

    /**
     * These calls take a LinkedMultiValueMap, a concrete class, so callers cannot pass just any
     * MultiValueMap here.
     */
    ResponseEntity<String> saveLog(LinkedMultiValueMap<String, String> urlVariables);

    ResponseEntity<GetImOpenBean> getImOpen();

    ResponseEntity<String> addDeviceToken(LinkedMultiValueMap<String, String> urlVariables);

    ResponseEntity<String> delDeviceToken(LinkedMultiValueMap<String, String> urlVariables);

    /**
     * ScanLoginService also has appScanEndBp, where the answer is read as a ResultScanCode; here
     * the same name reads it as a Result.
     */
    ResponseEntity<Result> appScanEndBp(LinkedMultiValueMap<String, String> urlVariables);

    ResponseEntity<Result> classalbumadd(MultiValueMap<String, String> urlVariables);

    ResponseEntity<Result> remove(MultiValueMap<String, String> urlVariables);

    /**
     * Several queries come in pairs. One binds the body to entities, and its WithString or
     * ForString twin returns the raw text, for example queryAllStudent and
     * queryAllStudentWithString.
     */
    ResponseEntity<String> queryStudentForString(MultiValueMap<String, String> urlVariables);

    ResponseEntity<Student[]> queryAllStudent(MultiValueMap<String, String> urlVariables);

    ResponseEntity<String> queryAllStudentWithString(MultiValueMap<String, String> urlVariables);

    ResponseEntity<String> getStudentList(MultiValueMap<String, String> urlVariables);

    ResponseEntity<String> queryAllStudentWithComment(MultiValueMap<String, String> urlVariables);

    ResponseEntity<Student[]> queryStudentByDorm(MultiValueMap<String, String> urlVariables);

    ResponseEntity<String> queryStudentByDormWithString(MultiValueMap<String, String> urlVariables);

    ResponseEntity<Result> attendance2(MultiValueMap<String, String> urlVariables);

    ResponseEntity<Team> queryClazzAndDorm(MultiValueMap<String, String> urlVariables);

    ResponseEntity<Team> getPatrolDetail(MultiValueMap<String, String> urlVariables);

    ResponseEntity<TeacherNoticeRootBean> getRecordList(MultiValueMap<String, String> urlVariables);

    ResponseEntity<CalltheRollBean> getDormStudentAttence(MultiValueMap<String, String> urlVariables);

    ResponseEntity<CalltheRollCardBean> getPatrolDormStudents(MultiValueMap<String, String> urlVariables);

    ResponseEntity<Classalbum> classalbumlist(MultiValueMap<String, String> urlVariables);

    ResponseEntity<String> queryClazzAndDormWithString(MultiValueMap<String, String> urlVariables);

    ResponseEntity<String> getClassAndDormList(MultiValueMap<String, String> urlVariables);

    ResponseEntity<String> queryAllClazzWithString(MultiValueMap<String, String> urlVariables);

    ResponseEntity<Result> isPermission(MultiValueMap<String, String> urlVariables);

    ResponseEntity<Dict[]> attenceRules(MultiValueMap<String, String> urlVariables);

    ResponseEntity<String> getHierarchyForString(MultiValueMap<String, String> urlVariables);

    ResponseEntity<Clazz[]> getDorms(MultiValueMap<String, String> urlVariables);

}
