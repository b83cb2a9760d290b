/*
 * Declares a client made of a header store (getHeader and setHeader) plus request methods that
 * each return a ResponseEntity. Each body is either a raw String or an entity type. List and
 * detail lookups take their ids, class, school and lastId as plain parameters. Create, update,
 * delete and class-card calls take a LinkedMultiValueMap, which the implementation sends unchanged
 * as the form body.
 */
package cc.cybenia.edu.zksc.http;

public interface JXGYService {

  public java.lang.String getHeader(java.lang.String key);

  public void setHeader(java.lang.String key, java.lang.String value);

  /**
   * createUserId为创建人id，school 为学校id
   */
  public org.springframework.http.ResponseEntity<java.lang.String> getEducationClazz(int createUserId, java.lang.String lastId, int school);

  /**
   * 未发布的素质教育，使用该接口获取
   */
  public org.springframework.http.ResponseEntity<java.lang.String> getUnpublishEducations(int createUserId, java.lang.String lastId, int school);

  /**
   * Sent as a GET with classId, school, lastId, createUserId and keyword in the query string.
   * Unlike the two list calls above, it also narrows by classId and keyword.
   */
  public org.springframework.http.ResponseEntity<java.lang.String> getEducationlist(int classId, int school, java.lang.String lastId, int createUserId, java.lang.String keyword);

  /**
   * schoolid is a String here, while getStudentForEducation takes it as an int. In both cases the
   * implementation sends it as the school query parameter.
   */
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.ClassBehaviorDetail> getEducationDetail(int id, int classId, java.lang.String schoolid);

  public org.springframework.http.ResponseEntity<java.lang.String> getStudentForEducation(int cultivationId, int classId, int schoolid);

  /**
   * stuId 学生id ，id 素质教育id
   */
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.ClassBehaviorDetail> getPatriarchSubmitEducationDetail(int id, int stuId, java.lang.String schoolid);

  /**
   * obj goes out as the form body exactly as given, so its keys must be the field names the
   * endpoint reads.
   */
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> publish(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);

  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.ClassBehaviors> addEducation(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);

  /**
   * 修改记录
   */
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> updateEducation(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);

  /**
   * 删除素质教育记录
   */
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> deleteEducation(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);

  /**
   * 删除班级下发布的素质教育记录
   */
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> deleteEducationForClass(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);

  /**
   * The reply type is Result, not the CommonResult used by the other mutations in this interface.
   */
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.Result> recommend(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);

  /**
   * 公告列表
   */
  public org.springframework.http.ResponseEntity<java.lang.String> classnoticelist(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);

  /**
   * In the implementation, this call and the class-card calls after it send only the session and
   * user headers, not ResultMD5 or app-version.
   */
  public org.springframework.http.ResponseEntity<java.lang.String> hasPermission(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);

  public org.springframework.http.ResponseEntity<java.lang.String> classstylelist(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);

  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> classstyleremove(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);

  /**
   * 公告删除
   */
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> classnoticeremove(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);

  /**
   * The reply from classalbum/updateName is bound to HomeWorksList, so that type must match what
   * the endpoint returns.
   */
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.HomeWorksList> updateName(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);
}
