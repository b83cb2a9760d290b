/*
 * Implements DictService over one RestTemplate whose converters are replaced in the constructor.
 * Each method copies session and user from availableHeaders into new HttpHeaders. The three
 * /zkscapp/education calls also forward ResultMD5 and app-version, so those two names reach the
 * server only through those calls. Query values are passed as a HashMap and expanded into the URI
 * template by name, and because rootUrl is never assigned the paths are requested as they are.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.GetRolePermissionBean;
import cc.cybenia.edu.zksc.entity.Result;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class DictService_
  implements DictService
{

  private HashMap<String, String> availableHeaders = new HashMap();
  private String rootUrl = "";
  private RestTemplate restTemplate = new RestTemplate();

  public DictService_(Context context)
  {
    this.restTemplate.getMessageConverters().clear();
    // RestTemplate tries converters in list order, so form data is matched before the default
    // converter is asked.
    this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  public ResponseEntity<Dict[]> getAskForLeaveDict(String type)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap urlVariables = new HashMap();
    urlVariables.put("type", type);
    // A type of "course" produces exactly the request that ClassService_.getKeys sends,
    // /zksc/front/userdict/list.htm?type=course.
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/userdict/list.htm?type={type}", HttpMethod.GET, entity, Dict[].class, urlVariables);
  }

  public ResponseEntity<String> getClassBehaviorTypes(int userType, String classPerformance)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    // If these two names were never stored with setHeader, the lookup gives null for them.
    headers.set("ResultMD5", this.availableHeaders.get("ResultMD5"));
    headers.set("app-version", this.availableHeaders.get("app-version"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap urlVariables = new HashMap();
    urlVariables.put("classPerformance", classPerformance);
    // The int is boxed because the variables map holds objects, and its string form is what
    // appears in the URL.
    urlVariables.put("userType", Integer.valueOf(userType));
    // The classPerformance argument fills the dictType query parameter, so userType 2 with
    // classPerformance "a" gives ?userType=2&dictType=a.
    return this.restTemplate.exchange(this.rootUrl+""+"/zkscapp/education/listUserDict?userType={userType}&dictType={classPerformance}", HttpMethod.GET, entity, String.class, urlVariables);
  }

  public ResponseEntity<String> getCommonLabelsByType(String school, String type)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    headers.set("ResultMD5", this.availableHeaders.get("ResultMD5"));
    headers.set("app-version", this.availableHeaders.get("app-version"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap urlVariables = new HashMap();
    urlVariables.put("school", school);
    urlVariables.put("type", type);
    // The body comes back as undecoded String text, so parsing is left to the caller.
    return this.restTemplate.exchange(this.rootUrl+""+"/zkscapp/education/listLabelForm?school={school}&type={type}", HttpMethod.GET, entity, String.class, urlVariables);
  }

  public String getHeader(String name)
  {
    return this.availableHeaders.get(name);
  }

  public ResponseEntity<GetRolePermissionBean> getHomeworkSms()
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    // Uses a /zhjxgate path instead of /zksc or /zkscapp, and forwards only session and user.
    return this.restTemplate.exchange(this.rootUrl+""+"/zhjxgate/homework/teacher/getHomeworkSms", HttpMethod.GET, new HttpEntity(headers), GetRolePermissionBean.class);
  }

  public ResponseEntity<Result> getIsShowSelectLabel(String school, String type)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    headers.set("ResultMD5", this.availableHeaders.get("ResultMD5"));
    headers.set("app-version", this.availableHeaders.get("app-version"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap urlVariables = new HashMap();
    urlVariables.put("school", school);
    urlVariables.put("type", type);
    // Sends the same query as getCommonLabelsByType but to listLabelRange, and the reply is
    // decoded into Result instead of kept as text.
    return this.restTemplate.exchange(this.rootUrl+""+"/zkscapp/education/listLabelRange?school={school}&type={type}", HttpMethod.GET, entity, Result.class, urlVariables);
  }

  public void setHeader(String name, String value)
  {
    this.availableHeaders.put(name, value);
  }
}
