/*
 * Implements the repair client under /zkscapp/repair with a RestTemplate whose converters are
 * reset to form writing plus DefaultHttpMessageConverter. Every method copies only the session and
 * user headers from the per-instance map into fresh HttpHeaders, so other stored names are never
 * sent. GETs fill query placeholders from a HashMap, and POSTs send the caller's form map as the
 * body. Each call returns the ResponseEntity unchanged, and RestTemplate's default error handling
 * raises 4xx and 5xx replies as exceptions.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.ReportFix;
import cc.cybenia.edu.zksc.entity.ReportFixs;
import cc.cybenia.edu.zksc.entity.Result;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class ReportFixService_ implements ReportFixService {
  private RestTemplate restTemplate;

  public ReportFixService_(Context context) {
    this.restTemplate = new RestTemplate();

    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }
  private String rootUrl = "";

  /**
   * Get the default header of a request
   */
  public String getHeader(String headerName) {
    return availableHeaders.get(headerName);
  }

  public void setHeader(String headerName, String headerValue) {
    availableHeaders.put(headerName, headerValue);
  }
  /**
   * Read at request time, so setHeader must come before the calls that need session or user.
   */
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();

  public ResponseEntity<ReportFixs> list(int school, int currentPage,
                                         String status) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    HashMap params = new HashMap();


    // Keys match the placeholders; for example, school 3, currentPage 2 and status "0" expand to
    // ?school=3&currentPage=2&status=0.
    params.put("school",school);

    params.put("currentPage",currentPage);
    params.put("status",status);


    return restTemplate.exchange(rootUrl + "/zkscapp/repair/list?school={school}&currentPage={currentPage}&status={status}" , HttpMethod.GET, requestEntity, ReportFixs.class, params);
  }

  public ResponseEntity<ReportFix> getReportFixDetail(int id, String userId, String school) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    HashMap params = new HashMap();


    params.put("school",school);
    params.put("id",id);
    // userId is a String here, unlike the int ids elsewhere; it is expanded as given.
    params.put("userId",userId);


    return restTemplate.exchange(rootUrl + "/zkscapp/repair/view?id={id}&userId={userId}&school={school}" , HttpMethod.GET, requestEntity, ReportFix.class, params);
  }

  public ResponseEntity<Result> add(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    // Form fields come from the caller, and the reply maps to Result.
    return restTemplate.exchange(rootUrl + "/zkscapp/repair/add" , HttpMethod.POST, requestEntity, Result.class);
  }

  public ResponseEntity<Result> manage(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    // This method posts to the record path, not to a path named manage.
    return restTemplate.exchange(rootUrl + "/zkscapp/repair/record" , HttpMethod.POST, requestEntity, Result.class);
  }

}
