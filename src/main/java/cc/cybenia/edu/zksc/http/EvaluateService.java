/*
 * Declares the evaluation and appeal queries: unreviewed reports, appeal and publicity lists,
 * per-student evaluation lists, class and school student lookups, unread counts, permissions and
 * teacher ids. Most calls return the raw body as a String for the caller to parse, and only
 * getEvaluateUnreadCount, getPerMission and getTeacherId decode into Result. setHeader and
 * getHeader mirror the header store declared by the other service interfaces.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public abstract interface EvaluateService
{
  public abstract ResponseEntity<String> getAllUnreviewList(String schoolId, String userId);

  /**
   * The overloads come in pairs. The longer form adds a paging argument, lastId, as an int or a
   * String; the shorter form takes neither.
   */
  public abstract ResponseEntity<String> getAllUnreviewList(String schoolId, String userId, int lastId);

  /**
   * In this pair lastId is a String placed between schoolId and dataType, so the argument order
   * differs from pairs that append lastId at the end.
   */
  public abstract ResponseEntity<String> getCheckAppealEvaluateList(String schoolId, String dataType);

  public abstract ResponseEntity<String> getCheckAppealEvaluateList(String schoolId, String lastId, String dataType);

  public abstract ResponseEntity<String> getCheckAppealStudentList(String schoolId, String reportingId, String dataType);

  public abstract ResponseEntity<String> getCheckAppealStudentList(String schoolId, String reportingId, String lastId, String dataType);

  /**
   * schoolId and clazzId are ints here, while most other methods take schoolId as a String.
   */
  public abstract ResponseEntity<String> getClazzStudentInfo(int schoolId, int clazzId, String queryWhere);

  public abstract ResponseEntity<String> getClazzStudentInfo(int schoolId, int clazzId, String queryWhere, int lastId);

  public abstract ResponseEntity<String> getClazzes(int schoolId);

  /**
   * Mixes an int login object id with String school and user ids, and decodes the reply into
   * Result.
   */
  public abstract ResponseEntity<Result> getEvaluateUnreadCount(int loginObjId, String loginUserType, String schoolId, String userId);

  public abstract String getHeader(String name);

  public abstract ResponseEntity<String> getMyAppealEvaluateList(String schoolId);

  public abstract ResponseEntity<String> getMyAppealEvaluateList(String schoolId, String lastId);

  /**
   * Its parameters arrive as one prebuilt LinkedMultiValueMap rather than as separate arguments.
   */
  public abstract ResponseEntity<Result> getPerMission(LinkedMultiValueMap<String, String> params);

  public abstract ResponseEntity<String> getPublicityEvaluateList(String schoolId);

  public abstract ResponseEntity<String> getPublicityEvaluateList(String schoolId, String lastId);

  public abstract ResponseEntity<String> getPublicityEvaluateStudentList(String schoolId, String reportId, String userId, String loginUserType);

  /**
   * Here lastId is the second argument, ahead of reportId, userId and loginUserType.
   */
  public abstract ResponseEntity<String> getPublicityEvaluateStudentList(String schoolId, String lastId, String reportId, String userId, String loginUserType);

  public abstract ResponseEntity<String> getSchoolStudentAll(String schoolId, String userId, String keyword);

  /**
   * lastId is a String in this pair but an int in the getSchoolStudentInfo pair below, even though
   * the leading arguments are the same.
   */
  public abstract ResponseEntity<String> getSchoolStudentAll(String schoolId, String userId, String keyword, String lastId);

  public abstract ResponseEntity<String> getSchoolStudentInfo(String schoolId, String userId, String keyword);

  public abstract ResponseEntity<String> getSchoolStudentInfo(String schoolId, String userId, String keyword, int lastId);

  public abstract ResponseEntity<String> getStudentCheckAppealEvaluateList(String schoolId, String studentId, String dataType);

  public abstract ResponseEntity<String> getStudentCheckAppealEvaluateList(String schoolId, String studentId, String lastId, String dataType);

  public abstract ResponseEntity<String> getStudentEvaluateList(String schoolId, String studentId);

  public abstract ResponseEntity<String> getStudentEvaluateList(String schoolId, String studentId, String lastId);

  public abstract ResponseEntity<String> getStudentPublicEvaluateList(String schoolId, String studentId, String userId, String loginUserType);

  /**
   * lastId goes before loginUserType rather than last.
   */
  public abstract ResponseEntity<String> getStudentPublicEvaluateList(String schoolId, String studentId, String userId, String lastId, String loginUserType);

  public abstract ResponseEntity<String> getStudents(int schoolId, int clazzId);

  public abstract ResponseEntity<String> getStudents(int schoolId, int clazzId, int lastId);

  /**
   * type is an int while both ids are Strings, and the order is type, then userId, then schoolId.
   */
  public abstract ResponseEntity<Result> getTeacherId(int type, String userId, String schoolId);

  public abstract ResponseEntity<String> getUnreviewStudentList(String schoolId, String userId, int reportId);

  /**
   * reportId is an int, yet the lastId that pages this list is a String.
   */
  public abstract ResponseEntity<String> getUnreviewStudentList(String schoolId, String userId, int reportId, String lastId);

  public abstract void setHeader(String name, String value);
}
