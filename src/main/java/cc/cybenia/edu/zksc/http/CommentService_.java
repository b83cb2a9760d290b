/*
 * Implements CommentService by sending each review operation through one RestTemplate, with the
 * session and user values held in availableHeaders attached. Methods that take an id fill a URI
 * template from a HashMap of variables, which RestTemplate expands by name and encodes. save is
 * the only call that carries a request body. Nothing assigns rootUrl, so requests go to the bare
 * paths.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.CommentClazzList;
import cc.cybenia.edu.zksc.entity.CommentList;
import cc.cybenia.edu.zksc.entity.CommentPermission;
import cc.cybenia.edu.zksc.entity.Result;

import java.util.HashMap;

import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class CommentService_
  implements CommentService
{

  private HashMap<String, String> availableHeaders = new HashMap();
  private String rootUrl = "";
  private RestTemplate restTemplate = new RestTemplate();

  public CommentService_(Context context)
  {
    // After the clear, only the form converter and DefaultHttpMessageConverter remain, and they
    // are tried in that order for each body and reply.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  public ResponseEntity<CommentPermission> canCreateNew(String studentId)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap urlVariables = new HashMap();
    urlVariables.put("studentId", studentId);
    // For studentId "42" the expanded request is /zksc/front/reviews/canCreateNew?studentId=42,
    // and the map key must match the placeholder name exactly.
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/reviews/canCreateNew?studentId={studentId}", HttpMethod.GET, entity, CommentPermission.class, urlVariables);
  }

  public ResponseEntity<Result> delete(String id)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap urlVariables = new HashMap();
    urlVariables.put("id", id);
    // Deletion is requested with GET and the id as a query variable, not with the HTTP DELETE
    // method.
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/reviews/delete?id={id}", HttpMethod.GET, entity, Result.class, urlVariables);
  }

  public String getHeader(String name)
  {
    return this.availableHeaders.get(name);
  }

  public ResponseEntity<CommentList> listByStudent(String studentId)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    HttpEntity entity = new HttpEntity(headers);
    HashMap urlVariables = new HashMap();
    urlVariables.put("studentId", studentId);
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/reviews/listByStudent?studentId={studentId}", HttpMethod.GET, entity, CommentList.class, urlVariables);
  }

  public ResponseEntity<CommentClazzList> listOrder()
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    // Takes no arguments, and its path sits under clazz rather than reviews with no query string.
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/clazz/listOrder", HttpMethod.GET, new HttpEntity(headers), CommentClazzList.class);
  }

  public ResponseEntity<Result> save(JSONObject review)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    // The review becomes the request body. FormHttpMessageConverter only writes MultiValueMap
    // bodies, so writing this JSONObject falls to DefaultHttpMessageConverter, the only other
    // converter registered.
    HttpEntity entity = new HttpEntity(review, headers);
    return this.restTemplate.exchange(this.rootUrl+""+"/zksc/front/reviews/save", HttpMethod.POST, entity, Result.class);
  }

  public void setHeader(String name, String value)
  {
    // A repeated name overwrites the earlier value, and only session and user are read back by the
    // request methods.
    this.availableHeaders.put(name, value);
  }
}
