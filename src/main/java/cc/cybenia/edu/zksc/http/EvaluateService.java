package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Evaluation and appeal queries. Most calls return the raw response body as a String for the
 * caller to parse.
 */
public abstract interface EvaluateService
{
  public abstract ResponseEntity<String> getAllUnreviewList(String schoolId, String clazzId);

  /**
   * The overloads come in pairs. The longer form adds a paging argument, either an int page or a
   * String lastId; the shorter form takes neither.
   */
  public abstract ResponseEntity<String> getAllUnreviewList(String schoolId, String clazzId, int page);

  public abstract ResponseEntity<String> getCheckAppealEvaluateList(String schoolId, String type);

  public abstract ResponseEntity<String> getCheckAppealEvaluateList(String schoolId, String type, String lastId);

  public abstract ResponseEntity<String> getCheckAppealStudentList(String schoolId, String clazzId, String type);

  public abstract ResponseEntity<String> getCheckAppealStudentList(String schoolId, String clazzId, String type, String lastId);

  /**
   * Here schoolId and clazzId are ints, while most other calls take them as Strings.
   */
  public abstract ResponseEntity<String> getClazzStudentInfo(int schoolId, int clazzId, String type);

  public abstract ResponseEntity<String> getClazzStudentInfo(int schoolId, int clazzId, String type, int page);

  public abstract ResponseEntity<String> getClazzes(int schoolId);

  /**
   * getEvaluateUnreadCount and getTeacherId take a userType and return a parsed Result rather than
   * raw text.
   */
  public abstract ResponseEntity<Result> getEvaluateUnreadCount(int userType, String schoolId, String clazzId, String studentId);

  public abstract String getHeader(String name);

  public abstract ResponseEntity<String> getMyAppealEvaluateList(String studentId);

  public abstract ResponseEntity<String> getMyAppealEvaluateList(String studentId, String lastId);

  /**
   * The parameters come as a ready-built multi-value map rather than as separate arguments.
   */
  public abstract ResponseEntity<Result> getPerMission(LinkedMultiValueMap<String, String> params);

  public abstract ResponseEntity<String> getPublicityEvaluateList(String schoolId);

  public abstract ResponseEntity<String> getPublicityEvaluateList(String schoolId, String lastId);

  public abstract ResponseEntity<String> getPublicityEvaluateStudentList(String schoolId, String clazzId, String studentId, String type);

  public abstract ResponseEntity<String> getPublicityEvaluateStudentList(String schoolId, String clazzId, String studentId, String type, String lastId);

  public abstract ResponseEntity<String> getSchoolStudentAll(String schoolId, String gradeId, String type);

  public abstract ResponseEntity<String> getSchoolStudentAll(String schoolId, String gradeId, String type, String lastId);

  public abstract ResponseEntity<String> getSchoolStudentInfo(String schoolId, String studentId, String type);

  public abstract ResponseEntity<String> getSchoolStudentInfo(String schoolId, String studentId, String type, int page);

  public abstract ResponseEntity<String> getStudentCheckAppealEvaluateList(String schoolId, String studentId, String type);

  public abstract ResponseEntity<String> getStudentCheckAppealEvaluateList(String schoolId, String studentId, String type, String lastId);

  public abstract ResponseEntity<String> getStudentEvaluateList(String schoolId, String studentId);

  public abstract ResponseEntity<String> getStudentEvaluateList(String schoolId, String studentId, String lastId);

  public abstract ResponseEntity<String> getStudentPublicEvaluateList(String schoolId, String clazzId, String studentId, String type);

  public abstract ResponseEntity<String> getStudentPublicEvaluateList(String schoolId, String clazzId, String studentId, String type, String lastId);

  public abstract ResponseEntity<String> getStudents(int schoolId, int clazzId);

  public abstract ResponseEntity<String> getStudents(int schoolId, int clazzId, int page);

  public abstract ResponseEntity<Result> getTeacherId(int userType, String schoolId, String studentId);

  public abstract ResponseEntity<String> getUnreviewStudentList(String schoolId, String clazzId, int type);

  public abstract ResponseEntity<String> getUnreviewStudentList(String schoolId, String clazzId, int type, String lastId);

  public abstract void setHeader(String name, String value);
}
