/*
 * Implements JXGYService over one RestTemplate. Each call builds new HttpHeaders from the values
 * stored by setHeader, wraps them in an HttpEntity (together with the caller's form map for
 * POSTs), and passes that entity to exchange. The URL is rootUrl plus a fixed path. GET methods
 * pass their ids and lastId through a URI template map. POST methods send the caller's
 * LinkedMultiValueMap as the body. Calls to cultivation paths copy four stored headers: session,
 * user, ResultMD5 and app-version. The class-card and permission calls copy only session and user.
 * Nothing is cached between calls, so setHeader must come before the request it should affect.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;

import java.util.HashMap;

import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class JXGYService_ implements JXGYService {

  
  /**
   * Filled by setHeader and read by key at the start of every request. A key that was never set is
   * looked up as null when a request copies it into its headers.
   */
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();
  
  /**
   * Prefix for every endpoint. concat returns a new string, so calls never alter this field.
   */
  private String rootUrl = "";
  
  private RestTemplate restTemplate = new RestTemplate();
  
  /**
   * Drops the converters the RestTemplate was created with and installs two, in this order.
   * RestTemplate picks the first converter that can handle a type. FormHttpMessageConverter writes
   * the form bodies but reads only MultiValueMap, so String and entity replies are read by
   * DefaultHttpMessageConverter. Adding them without clear() would leave the default converters
   * consulted first.
   */
  public JXGYService_(Context context) {
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    
  }

  @Override
  public java.lang.String getHeader(java.lang.String key) {
    return availableHeaders.get(key);
  }

  @Override
  public void setHeader(java.lang.String key, java.lang.String value) {
    availableHeaders.put(key, value);
  }

  /**
   * Builds a GET with the four headers and no body. exchange then fills {createUserId}, {lastId}
   * and {school} from values by name. For example, createUserId 7, lastId "0" and school 3 yield
   * listCultivationRelease?createUserId=7&lastId=0&school=3.
   */
  @Override
  public org.springframework.http.ResponseEntity<java.lang.String> getEducationClazz(int createUserId, java.lang.String lastId, int school) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    // ResultMD5 and app-version are copied only by the cultivation calls in this class.
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    // The GET carries no body, but exchange takes the headers only through an entity, so the
    // entity holds just the headers.
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<Object>(headers);
    HashMap<String, Object> values = new HashMap<String, Object>();
    // The int is autoboxed to Integer and rendered as text when the template is expanded.
    values.put("createUserId", createUserId );
    values.put("lastId",  lastId );
    values.put("school", school );
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/listCultivationRelease?createUserId={createUserId}&lastId={lastId}&school={school}"),
      org.springframework.http.HttpMethod.GET,
      _body,
      java.lang.String.class,
       values
    );
  }

  /**
   * Same request as getEducationClazz except for the path listCultivationUnrelease, so header or
   * parameter changes must be made in both.
   */
  @Override
  public org.springframework.http.ResponseEntity<java.lang.String> getUnpublishEducations(int createUserId, java.lang.String lastId, int school) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<Object>(headers);
    HashMap<String, Object> values = new HashMap<String, Object>();
    values.put("createUserId", createUserId );
    values.put("lastId",  lastId );
    values.put("school", school );
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/listCultivationUnrelease?createUserId={createUserId}&lastId={lastId}&school={school}"),
      org.springframework.http.HttpMethod.GET,
      _body,
      java.lang.String.class,
       values
    );
  }

  /**
   * The map is looked up by name, so the order of the puts need not follow the order of the query.
   * Each of the five names in the URL must still have a key, or expansion throws.
   */
  @Override
  public org.springframework.http.ResponseEntity<java.lang.String> getEducationlist(int classId, int school, java.lang.String lastId, int createUserId, java.lang.String keyword) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<Object>(headers);
    HashMap<String, Object> values = new HashMap<String, Object>();
    values.put("classId", classId );
    values.put("createUserId", createUserId );
    values.put("school", school );
    values.put("lastId",  lastId );
    values.put("keyword",  keyword );
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/listCultivation?classId={classId}&school={school}&lastId={lastId}&createUserId={createUserId}&keyword={keyword}"),
      org.springframework.http.HttpMethod.GET,
      _body,
      java.lang.String.class,
       values
    );
  }

  /**
   * Reply bound to ClassBehaviorDetail, with the four cultivation headers sent on a bodiless GET.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.ClassBehaviorDetail> getEducationDetail(int id, int classId, java.lang.String schoolid) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<Object>(headers);
    HashMap<String, Object> values = new HashMap<String, Object>();
    values.put("classId", classId );
    // The key is "schoolid" because the template names the variable {schoolid}. The query
    // parameter actually sent is school, so schoolid "12" gives &school=12.
    values.put("schoolid",  schoolid );
    values.put("id", id );
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/cultivationDetail?id={id}&classId={classId}&school={schoolid}"),
      org.springframework.http.HttpMethod.GET,
      _body,
      cc.cybenia.edu.zksc.entity.ClassBehaviorDetail.class,
       values
    );
  }

  /**
   * Same template scheme as getEducationDetail, with cultivationId in place of id. Here schoolid
   * arrives as an int and is boxed, and the reply stays a raw String for the caller to parse.
   */
  @Override
  public org.springframework.http.ResponseEntity<java.lang.String> getStudentForEducation(int cultivationId, int classId, int schoolid) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<Object>(headers);
    HashMap<String, Object> values = new HashMap<String, Object>();
    values.put("classId", classId );
    values.put("schoolid",  schoolid );
    values.put("cultivationId", cultivationId );
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/stuCultivationRealseAndReadRecord?cultivationId={cultivationId}&classId={classId}&school={schoolid}"),
      org.springframework.http.HttpMethod.GET,
      _body,
      java.lang.String.class,
       values
    );
  }

  /**
   * Reuses ClassBehaviorDetail as the reply type, with stuId taking the place of classId in the
   * query.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.ClassBehaviorDetail> getPatriarchSubmitEducationDetail(int id, int stuId, java.lang.String schoolid) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<Object>(headers);
    HashMap<String, Object> values = new HashMap<String, Object>();
    values.put("stuId", stuId );
    values.put("schoolid",  schoolid );
    values.put("id", id );
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/cultivationStuRealseDetail?id={id}&stuId={stuId}&school={schoolid}"),
      org.springframework.http.HttpMethod.GET,
      _body,
      cc.cybenia.edu.zksc.entity.ClassBehaviorDetail.class,
       values
    );
  }

  /**
   * Posts obj as the body with the four headers. No Content-Type is set and the values are
   * Strings, so FormHttpMessageConverter encodes it as application/x-www-form-urlencoded. On a 4xx
   * or 5xx status, RestTemplate's default error handler throws instead of returning.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> publish(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/releaseCultivation"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.CommonResult.class
    );
  }

  /**
   * Same form POST as publish, but the reply is bound to ClassBehaviors instead of CommonResult.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.ClassBehaviors> addEducation(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/saveCultivation"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.ClassBehaviors.class
    );
  }

  /**
   * Same shape as publish, sent to updateCultivation. Which record is changed depends only on the
   * fields the caller puts in obj.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> updateEducation(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/updateCultivation"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.CommonResult.class
    );
  }

  /**
   * Form POST to deleteCultivation with the four cultivation headers, read as CommonResult.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> deleteEducation(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/deleteCultivation"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.CommonResult.class
    );
  }

  /**
   * Differs from deleteEducation only in its path, deleteCultivationWithClass.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> deleteEducationForClass(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/deleteCultivationWithClass"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.CommonResult.class
    );
  }

  /**
   * A cultivation-path POST whose reply type is Result rather than CommonResult.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.Result> recommend(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    headers.set("ResultMD5",  availableHeaders.get("ResultMD5") );
    headers.set("app-version",  availableHeaders.get("app-version") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zkscapp/cultivation/recommend"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.Result.class
    );
  }

  /**
   * This and the following calls target zhjxgate or perm paths and build headers from session and
   * user only. ResultMD5 and app-version are left out even when stored.
   */
  @Override
  public org.springframework.http.ResponseEntity<java.lang.String> classnoticelist(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zhjxgate/classcardmanage/teacherapp/classnotice/list"),
      org.springframework.http.HttpMethod.POST,
      _body,
      java.lang.String.class
    );
  }

  /**
   * The reply is kept as a raw String, so interpreting it is left to the caller. The query is
   * carried entirely in the form body.
   */
  @Override
  public org.springframework.http.ResponseEntity<java.lang.String> hasPermission(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zksc/front/perm/hasPermission.htm?"),
      org.springframework.http.HttpMethod.POST,
      _body,
      java.lang.String.class
    );
  }

  /**
   * Form POST with session and user headers whose list reply is returned unparsed as a String.
   */
  @Override
  public org.springframework.http.ResponseEntity<java.lang.String> classstylelist(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zhjxgate/classcardmanage/teacherapp/classstyle/list"),
      org.springframework.http.HttpMethod.POST,
      _body,
      java.lang.String.class
    );
  }

  /**
   * Form POST to classstyle/remove, read as CommonResult, with only the two headers.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> classstyleremove(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zhjxgate/classcardmanage/teacherapp/classstyle/remove"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.CommonResult.class
    );
  }

  /**
   * Mirrors classstyleremove, sent to the classnotice/remove path.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.CommonResult> classnoticeremove(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zhjxgate/classcardmanage/teacherapp/classnotice/remove"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.CommonResult.class
    );
  }

  /**
   * Sends obj to classalbum/updateName with session and user, binding the reply to HomeWorksList.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.HomeWorksList> updateName(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zhjxgate/classcardmanage/teacherapp/classalbum/updateName"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.HomeWorksList.class
    );
  }
}
