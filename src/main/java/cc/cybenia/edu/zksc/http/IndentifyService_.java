/*
 * Sends requests to fixed /zksc/front endpoints through one RestTemplate and returns each reply as
 * a ResponseEntity. Callers first store values with setHeader, and every request method reads the
 * "session" and "user" entries from that map when it is called, then copies them into fresh
 * request headers. Because of this, setHeader must run before a request for those headers to carry
 * values. The GET method fills a URI template from a map of named variables. The POST methods send
 * the caller's MultiValueMap as a form body. Each URL is rootUrl with a fixed path appended.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;

import java.util.HashMap;

import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class IndentifyService_ implements IndentifyService {

  
  /**
   * Header values keyed by name. Each request method reads the session and user keys again, so a
   * later setHeader changes every later request but not one already sent.
   */
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();
  
  /**
   * Joined by concat in front of each endpoint path. concat returns a new string, so this field
   * itself is never changed by a request.
   */
  private String rootUrl = "";
  
  private RestTemplate restTemplate = new RestTemplate();
  
  /**
   * The field initializer has already built the RestTemplate with its default converters by the
   * time this body runs. clear() removes them, and exactly two converters are added in this order.
   * RestTemplate uses the first converter in the list that can handle a type.
   * FormHttpMessageConverter writes the MultiValueMap bodies of the POST methods but reads only
   * MultiValueMap, so String and entity responses fall to DefaultHttpMessageConverter. Without the
   * clear, the default converters would stay ahead of these two.
   */
  public IndentifyService_(Context context) {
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
   * Sends a GET with no body; the entity exists only to carry the two headers. exchange fills
   * {lastId} and {keyword} from the values map by name, so lastId "20" and keyword "math" give
   * list.htm?lastId=20&keyword=math. If a name in the template has no key in the map, expansion
   * throws IllegalArgumentException.
   */
  @Override
  public org.springframework.http.ResponseEntity<java.lang.String> getRewardlistBykey(java.lang.String lastId, java.lang.String keyword) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<Object>(headers);
    HashMap<String, Object> values = new HashMap<String, Object>();
    values.put("lastId",  lastId );
    values.put("keyword",  keyword );
    return restTemplate.exchange(
      rootUrl.concat("/zksc/front/reward/list.htm?lastId={lastId}&keyword={keyword}"),
      org.springframework.http.HttpMethod.GET,
      _body,
      java.lang.String.class,
       values
    );
  }

  /**
   * Posts params as the body along with the two headers. No Content-Type is set and the values are
   * Strings, so FormHttpMessageConverter writes them as an application/x-www-form-urlencoded form.
   * The reply is bound to Dict.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.Dict> getIllegalType(org.springframework.util.MultiValueMap<java.lang.String, java.lang.String> params) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.MultiValueMap<java.lang.String, java.lang.String>>(params, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zksc/front/outofline/levelTypes.htm"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.Dict.class
    );
  }

  /**
   * Same request shape as getIllegalType, sent to add.htm and read as Result. RestTemplate's
   * default error handler throws on 4xx and 5xx statuses, so a returned entity always means a
   * non-error status.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.Result> submitIllegal(org.springframework.util.MultiValueMap<java.lang.String, java.lang.String> params) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.MultiValueMap<java.lang.String, java.lang.String>>(params, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zksc/front/outofline/add.htm"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.Result.class
    );
  }

  /**
   * Posts to userdict/list.htm and binds the reply to an IndentifyType array, so the reply body
   * must be convertible to that array type.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.IndentifyType[]> getRewardType(org.springframework.util.MultiValueMap<java.lang.String, java.lang.String> params) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.MultiValueMap<java.lang.String, java.lang.String>>(params, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zksc/front/userdict/list.htm"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.IndentifyType[].class
    );
  }

  /**
   * Posts params with the session and user headers to reward/add.htm and reads the reply as
   * Result. A network failure surfaces as a RestTemplate exception rather than a returned entity.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.Result> submitReward(org.springframework.util.MultiValueMap<java.lang.String, java.lang.String> params) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.MultiValueMap<java.lang.String, java.lang.String>>(params, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zksc/front/reward/add.htm"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.Result.class
    );
  }

  /**
   * Sends exactly the request getRewardType sends: same path, method, headers, body and result
   * type.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.IndentifyType[]> getTabel(org.springframework.util.MultiValueMap<java.lang.String, java.lang.String> params) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("session",  availableHeaders.get("session") );
    headers.set("user",  availableHeaders.get("user") );
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.MultiValueMap<java.lang.String, java.lang.String>>(params, headers);
    return restTemplate.exchange(
      rootUrl.concat("/zksc/front/userdict/list.htm"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.IndentifyType[].class
    );
  }
}
