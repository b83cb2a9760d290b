/*
 * Fetches the class list, the course-type user dictionary and a role check with GET requests, and
 * decodes each reply into entity objects. Each request method builds fresh HttpHeaders from the
 * session and user values that callers stored earlier through setHeader, so a changed value takes
 * effect on the next call. Nothing assigns rootUrl, so each URL is just the path string.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.Result;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ClassService_
  implements ClassService
{

  /**
   * Any name may be stored here, but the request methods read back and send only session and user.
   */
  private HashMap<String, String> availableHeaders = new HashMap();
  private String rootUrl = "";
  private RestTemplate restTemplate = new RestTemplate();

  public ClassService_(Context context)
  {
    // Clearing removes RestTemplate's built-in converters and leaves only the two added next,
    // which are tried in list order.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  public String getHeader(String name)
  {
    return this.availableHeaders.get(name);
  }

  public void setHeader(String name, String value)
  {
    this.availableHeaders.put(name, value);
  }

  public ResponseEntity<Clazz[]> list()
  {
    HttpHeaders headers = new HttpHeaders();
    // If setHeader has not yet stored session or user, the map lookup returns null for that
    // header.
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/clazz/list.htm", HttpMethod.GET, new HttpEntity(headers), Clazz[].class);
  }

  public ResponseEntity<Dict[]> getKeys()
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    // The query fixes type to course, while DictService_.getAskForLeaveDict calls the same path
    // with a type chosen by the caller.
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/userdict/list.htm?type=course", HttpMethod.GET, new HttpEntity(headers), Dict[].class);
  }

  public ResponseEntity<Result> checkRole()
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/outofline/checkRole.htm", HttpMethod.GET, new HttpEntity(headers), Result.class);
  }
}
