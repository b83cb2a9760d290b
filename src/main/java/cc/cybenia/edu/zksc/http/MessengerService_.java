/*
 * Implements the letter client over one RestTemplate. Each method builds fresh HttpHeaders from
 * the per-instance header map, wraps them (and, for writes, the caller's form map) in an
 * HttpEntity, and makes one blocking exchange call, returning the ResponseEntity unchanged. Read
 * methods are GETs whose query placeholders are filled from a HashMap of URI variables; write
 * methods POST the form map to a fixed path. Headers are copied at call time, so setHeader must
 * run first. Under RestTemplate's default error handling, a 4xx or 5xx reply is raised as an
 * exception rather than returned.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.Messenger;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.ResultRemind;
import cc.cybenia.edu.zksc.entity.Student;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Holds no state besides the RestTemplate, the root URL and the header map, so one instance serves
 * many calls as long as its stored headers stay current.
 */
public final class MessengerService_ implements MessengerService {
  /**
   * Built once per instance in the constructor and shared by every method; its converter list is
   * replaced there.
   */
  private RestTemplate restTemplate;

  public MessengerService_(Context context) {
    this.restTemplate = new RestTemplate();

    // Clearing first drops RestTemplate's default converters, so only the two added below decide
    // how bodies are written and read. Their order matters because RestTemplate uses the first
    // converter that accepts a type.
    restTemplate.getMessageConverters().clear();
    // Writes the LinkedMultiValueMap bodies of the POST methods as form data. It reads only
    // multi-value maps, so String and entity replies fall through to the next converter.
    restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    // The only converter left to read the String, Messenger, Student[], Result and ResultRemind
    // replies, since the form converter ahead of it cannot read them.
    restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }
  /**
   * Prepended to each endpoint path; nothing in this class changes it from empty.
   */
  private String rootUrl = "";

  /**
   * Get the default header of a request
   */
  public String getHeader(String headerName) {
    // Returns null for a name that was never set.
    return availableHeaders.get(headerName);
  }

  public void setHeader(String headerName, String headerValue) {
    // Overwrites any earlier value for the same name. Headers are read when each request is built,
    // so a change applies to calls made after it.
    availableHeaders.put(headerName, headerValue);
  }
  /**
   * Shared by all methods of this instance. Only session, user, ResultMD5 and app-version are ever
   * copied onto requests, so other stored names are kept but never sent.
   */
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();

  public ResponseEntity<String> smsRemind(int userId, int school) {

    // Fresh headers per call, so nothing from one request carries into the next; a name missing
    // from the map is looked up as null.
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    // A GET carries the headers and no body.
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    // Keys must match the {name} placeholders in the URL, not the query names. RestTemplate
    // expands each placeholder from this map and URI-encodes the value; for example, userId 7 and
    // school 3 give ?userId=7&school=3.
    HashMap params = new HashMap();


    params.put("school",school);

    params.put("userId",userId);

    return restTemplate.exchange(rootUrl + "/zkscapp/letter/smsRemind?userId={userId}&school={school}" , HttpMethod.GET, requestEntity, String.class, params);
  }

  public ResponseEntity<String> getMessengerlist(int classId, int school, int currentPage,
                                                 int userId, String keyword) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    HashMap params = new HashMap();


    params.put("classId",classId);

    params.put("school",school);

    params.put("currentPage",currentPage);
    // keyword is the only free-text value here; it is URI-encoded when expanded into the query.
    params.put("keyword",keyword);

    params.put("userId",userId);



    // The reply stays a raw String for the caller to parse; a missing placeholder key would make
    // the expansion throw before any request is sent.
    return restTemplate.exchange(rootUrl + "/zkscapp/letter/listClazzLetter?classId={classId}&school={school}&currentPage={currentPage}&userId={userId}&keyword={keyword}" , HttpMethod.GET, requestEntity, String.class, params);
  }

  public ResponseEntity<Messenger> getUnpublishMessengerDetail(int id, String school) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    HashMap params = new HashMap();


    params.put("school",school);
    params.put("id",id);


    // The reply body is mapped to a Messenger by the converter set in the constructor.
    return restTemplate.exchange(rootUrl + "/zkscapp/letter/viewUnpublish?id={id}&school={school}" , HttpMethod.GET, requestEntity, Messenger.class, params);
  }

  public ResponseEntity<String> getLetterClassList(int id) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    HashMap params = new HashMap();


    params.put("id",id);


    // Only the letter id is sent; no class or school goes with this request.
    return restTemplate.exchange(rootUrl + "/zkscapp/letter/teacher/getLetterClassList?id={id}" , HttpMethod.GET, requestEntity, String.class, params);
  }

  public ResponseEntity<Messenger> getPublishMessengerDetail(int id, int classId, String schoolId) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    HashMap params = new HashMap();


    params.put("classId",classId);

    // The key is schoolid to match the {schoolid} placeholder, while the query parameter stays
    // school; for example, schoolId "12" is sent as school=12. Renaming one side without the other
    // makes the expansion fail.
    params.put("schoolid",schoolId);

    params.put("id",id);


    return restTemplate.exchange(rootUrl + "/zkscapp/letter/viewPublish?id={id}&classId={classId}&school={schoolid}" , HttpMethod.GET, requestEntity, Messenger.class, params);
  }

  public ResponseEntity<String> getStudentForMessenger(int id, int classId, int schoolId) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    HashMap params = new HashMap();


    params.put("classId",classId);

    params.put("school",schoolId);

    params.put("id",id);


    // Same parameters as getStudentForMessengerByRead; only the path differs,
    // listLetterSubmitAndReadRecord here and listLetterReadRecord there.
    return restTemplate.exchange(rootUrl + "/zkscapp/letter/listLetterSubmitAndReadRecord?id={id}&classId={classId}&school={school}" , HttpMethod.GET, requestEntity, String.class, params);
  }

  public ResponseEntity<String> getStudentForMessengerByRead(int id, int classId, int schoolId) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    HashMap params = new HashMap();


    params.put("classId",classId);

    params.put("school",schoolId);
    params.put("id",id);


    return restTemplate.exchange(rootUrl + "/zkscapp/letter/listLetterReadRecord?id={id}&classId={classId}&school={school}" , HttpMethod.GET, requestEntity, String.class, params);
  }

  public ResponseEntity<Messenger> getPatriarchSubmitMessengerDetail(int id, int studentId, String school) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    HashMap params = new HashMap();


    params.put("studentId",studentId);
    params.put("school",school);
    params.put("id",id);

    // The letter id and studentId select the record, and the reply is mapped to a Messenger.
    return restTemplate.exchange(rootUrl + "/zkscapp/letter/viewStuSubmit?id={id}&studentId={studentId}&school={school}" , HttpMethod.GET, requestEntity, Messenger.class, params);
  }

  public ResponseEntity<Student[]> getVoteResultList(int id, int classId, String schoolId,
                                                     String voteStatus) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    HashMap params = new HashMap();


    params.put("classId",classId);

    params.put("school",schoolId);
    // voteStatus is sent as given, and the reply is read into a Student array rather than a
    // String.
    params.put("voteStatus",voteStatus);

    params.put("id",id);


    return restTemplate.exchange(rootUrl + "/zkscapp/letter/listLetterVotes?id={id}&classId={classId}&school={school}&voteStatus={voteStatus}" , HttpMethod.GET, requestEntity, Student[].class, params);
  }

  public ResponseEntity<String> getMessengerClazz(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    // For POSTs the form map is the body and the same copied headers go alongside. No content type
    // is set here, so the form converter chooses it when writing the map.
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    // Posts to the same path as getUnpublishMessengers; only the form fields the caller puts in
    // the map tell the two requests apart.
    return restTemplate.exchange(rootUrl + "/zkscapp/letter/teacher/list" , HttpMethod.POST, requestEntity, String.class);
  }

  public ResponseEntity<String> getUnpublishMessengers(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    return restTemplate.exchange(rootUrl + "/zkscapp/letter/teacher/list" , HttpMethod.POST, requestEntity, String.class);
  }

  public ResponseEntity<Result> publish(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    // The reply is mapped to Result; checking it for success is left to the caller.
    return restTemplate.exchange(rootUrl + "/zkscapp/letter/publish" , HttpMethod.POST, requestEntity, Result.class);
  }

  public ResponseEntity<Result> addMessenger(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    return restTemplate.exchange(rootUrl + "/zkscapp/letter/save" , HttpMethod.POST, requestEntity, Result.class);
  }

  public ResponseEntity<Result> updateMessenger(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    return restTemplate.exchange(rootUrl + "/zkscapp/letter/update" , HttpMethod.POST, requestEntity, Result.class);
  }

  public ResponseEntity<Result> deleteMessenger(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    // Same path as deleteMessengerForClass; the map contents are the only difference between the
    // two requests.
    return restTemplate.exchange(rootUrl + "/zkscapp/letter/delete" , HttpMethod.POST, requestEntity, Result.class);
  }

  public ResponseEntity<ResultRemind> resendRemind(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    // Unlike the other writes, the reply is mapped to ResultRemind.
    return restTemplate.exchange(rootUrl + "/zkscapp/letter/resendRemind" , HttpMethod.POST, requestEntity, ResultRemind.class);
  }

  public ResponseEntity<Result> deleteMessengerForClass(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    return restTemplate.exchange(rootUrl + "/zkscapp/letter/delete" , HttpMethod.POST, requestEntity, Result.class);
  }

}
