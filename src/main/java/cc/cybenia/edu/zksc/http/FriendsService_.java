/*
 * Implements FriendsService with one RestTemplate, sending to two path families: /im for friend
 * and flag operations and /zksc/front for person, teacher and user data. Every method copies
 * session and user from availableHeaders into new HttpHeaders. The GET calls pass their arguments
 * as URI template variables from a HashMap, while searchContacts and updateDetail POST a form body
 * instead. rootUrl is never assigned, so paths go out without a prefix.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.FriendsResult;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Teacher;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class FriendsService_
  implements FriendsService
{

  /**
   * Any name can be stored, but the request methods read back only session and user.
   */
  private HashMap<String, String> availableHeaders = new HashMap();
  private String rootUrl = "";
  private RestTemplate restTemplate = new RestTemplate();

  public FriendsService_(Context context)
  {
    // After the clear, FormHttpMessageConverter is first in line, and the two form-posting methods
    // rely on it to encode their MultiValueMap bodies.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  public ResponseEntity<ReqResult> addFriends(String reason, String relation, String targetId)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap urlVariables = new HashMap();
    urlVariables.put("reason", reason);
    urlVariables.put("targetId", targetId);
    urlVariables.put("relation", relation);
    // Variables are matched by name, so the put order above need not follow the template. reason
    // "hi", relation "r" and targetId "7" give ?reason=hi&relation=r&targetId=7, with RestTemplate
    // percent-encoding any reserved characters.
    return this.restTemplate.exchange(this.rootUrl+""+"/im/friend/add.htm?reason={reason}&relation={relation}&targetId={targetId}", HttpMethod.GET, entity, ReqResult.class, urlVariables);
  }

  public ResponseEntity<FriendsResult> getFriendsList(String charter, Long lastId, Long topId)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap urlVariables = new HashMap();
    urlVariables.put("charter", charter);
    // topId and lastId are boxed Long values put straight into the map, and their toString forms
    // end up in the query.
    urlVariables.put("topId", topId);
    urlVariables.put("lastId", lastId);
    return this.restTemplate.exchange(this.rootUrl+""+"/im/friend/friends.htm?charter={charter}&lastId={lastId}&topId={topId}", HttpMethod.GET, entity, FriendsResult.class, urlVariables);
  }

  public String getHeader(String name)
  {
    return this.availableHeaders.get(name);
  }

  public ResponseEntity<ReqResult> getPerson()
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/person/getPerson.htm", HttpMethod.GET, new HttpEntity(headers), ReqResult.class);
  }

  public ResponseEntity<Result> setFlag(String name, int value)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap urlVariables = new HashMap();
    urlVariables.put("name", name);
    // value is boxed with Integer.valueOf because the variables map stores objects, so
    // setFlag("n", 1) requests /im/user/setflag.htm?name=n&value=1.
    urlVariables.put("value", Integer.valueOf(value));
    return this.restTemplate.exchange(this.rootUrl+""+"/im/user/setflag.htm?name={name}&value={value}", HttpMethod.GET, entity, Result.class, urlVariables);
  }

  public void setHeader(String name, String value)
  {
    // A repeated name replaces the earlier value, so the latest session and user are the ones sent
    // on the next call.
    this.availableHeaders.put(name, value);
  }

  public ResponseEntity<ReqResult> settingDis()
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    // A GET with no parameters to /im/user/setting.htm, decoded into ReqResult.
    return this.restTemplate.exchange(this.rootUrl+""+"/im/user/setting.htm", HttpMethod.GET, new HttpEntity(headers), ReqResult.class);
  }

  public ResponseEntity<Teacher[]> searchContacts(MultiValueMap<String, String> form)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    // The form is the body, and with String values FormHttpMessageConverter writes it as
    // application/x-www-form-urlencoded. The reply is decoded into a Teacher array.
    HttpEntity entity = new HttpEntity(form, headers);
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/teacher/getTeacherByName.htm", HttpMethod.POST, entity, Teacher[].class);
  }

  public ResponseEntity<ReqResult> updateDetail(MultiValueMap<String, String> form)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(form, headers);
    // The same form-body POST as searchContacts, sent to /zksc/front/user/update.htm and decoded
    // into ReqResult.
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/user/update.htm", HttpMethod.POST, entity, ReqResult.class);
  }

  public ResponseEntity<ReqResult> updateFriendsState(String prop, String value, String targetId)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap urlVariables = new HashMap();
    urlVariables.put("targetId", targetId);
    urlVariables.put("prop", prop);
    urlVariables.put("value", value);
    // All three arguments travel as query variables, so prop "p", value "1" and targetId "7" give
    // ?prop=p&value=1&targetId=7.
    return this.restTemplate.exchange(this.rootUrl+""+"/im/friend/updateFriend.htm?prop={prop}&value={value}&targetId={targetId}", HttpMethod.GET, entity, ReqResult.class, urlVariables);
  }
}
