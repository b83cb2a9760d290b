/*
 * Implements the notice client over a RestTemplate whose converters are reset to form writing plus
 * DefaultHttpMessageConverter for replies. Each method copies stored headers from the per-instance
 * map into fresh HttpHeaders and makes one exchange under /zksc/front/notice, a different prefix
 * from the zkscapp paths of the other clients. Only getNoticeTypes sends ResultMD5 and
 * app-version; the other three send session and user alone, so values stored under those two names
 * do not reach them.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.Result;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class NoticeService_ implements NoticeService {
  private RestTemplate restTemplate;

  public NoticeService_(Context context) {
    this.restTemplate = new RestTemplate();

    // Clearing first leaves only the two converters below. The form converter writes the POST maps
    // and cannot read replies, so the second one reads them.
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
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();

  public ResponseEntity<String> getNoticeTypes() {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
    headers.set("app-version", availableHeaders.get("app-version"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);

    // No URI variables are needed, so exchange is called without a variable map.
    return restTemplate.exchange(rootUrl + "/zksc/front/notice/getNoticeTypes" , HttpMethod.GET, requestEntity, String.class);
  }

  public ResponseEntity<HomeWork> getNoticeDetail(String noticeId) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    HttpEntity<?> requestEntity = new HttpEntity(headers);
    HashMap params = new HashMap();


    // noticeId is a String expanded into the {noticeId} placeholder; a missing key in this map
    // would make the expansion throw.
    params.put("noticeId",noticeId);


    return restTemplate.exchange(rootUrl + "/zksc/front/notice/content.htm?noticeId={noticeId}" , HttpMethod.GET, requestEntity, HomeWork.class, params);
  }

  public ResponseEntity<Result> addNotice(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    // The form map is written as the POST body, sent with only the two headers above.
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    return restTemplate.exchange(rootUrl + "/zksc/front/notice/createnotice" , HttpMethod.POST, requestEntity, Result.class);
  }

  public ResponseEntity<Result> modifynoticebyid(LinkedMultiValueMap<String, String> map) {

    HttpHeaders headers = new HttpHeaders();
    headers.set("session", availableHeaders.get("session"));
    headers.set("user", availableHeaders.get("user"));
    HttpEntity<?> requestEntity = new HttpEntity(map, headers);

    // Same header set and body handling as addNotice; only the path differs.
    return restTemplate.exchange(rootUrl + "/zksc/front/notice/modifynoticebyid" , HttpMethod.POST, requestEntity, Result.class);
  }

}
