/*
 * Implements GroupSevice with one RestTemplate that sends GET requests for group members,
 * settings, details and teacher lists. Callers store header values through setHeader. Each request
 * method copies the stored session and user values into its headers, then expands named
 * placeholders in a URL that starts with rootUrl. Responses are converted only by the
 * FormHttpMessageConverter and DefaultHttpMessageConverter registered in the constructor, so each
 * result type must be one those converters can read.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.Group;
import cc.cybenia.edu.zksc.entity.GroupResult;
import cc.cybenia.edu.zksc.entity.GroupUserPage;
import cc.cybenia.edu.zksc.entity.Teacher;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GroupSevice_ implements GroupSevice {
   /**
    * Header values keyed by name. The requests read only the session and user entries, so other
    * names can be stored and returned by getHeader but are not sent.
    */
   private HashMap<String, String> availableHeaders;

   /**
    * Prefix for every request URL. With the empty value set in the constructor, the request path
    * is used alone, for example /im/group/view.htm?groupId=7, with no scheme or host.
    */
   private String rootUrl;

   private RestTemplate restTemplate;

   public GroupSevice_(Context context) {
      super();

      availableHeaders = new HashMap<String, String>();

      rootUrl = "";

      restTemplate = new RestTemplate();
      // The default converters are removed first, so only the two added below decide how bodies
      // are written and responses are read. Their order sets which converter is tried first.
      restTemplate.getMessageConverters().clear();
      restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
      restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());

   }

   public String getHeader(String headerName) {
      return availableHeaders.get(headerName);
   }

   public void setHeader(String headerName, String headerValue) {
      availableHeaders.put(headerName, headerValue);
   }

   public ResponseEntity<GroupUserPage> getGroupUsers(int currentPageP, int pageSizeP, int groupIdP, String nameP) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      // These two headers are copied from availableHeaders on every call, so a setHeader made
      // after construction takes effect on the next request.
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      // Placeholders are matched by key, not by order. With currentPage 2, pageSize 20, groupId 5
      // and name "abc", the URL becomes
      // /im/group/users.htm?currentPage=2&pageSize=20&groupId=5&name=abc.
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      urlVariables.put("groupId", groupIdP);
      urlVariables.put("name", nameP);
      urlVariables.put("pageSize", pageSizeP);
      urlVariables.put("currentPage", currentPageP);

      // Perform the HTTP request, will return GroupUserPage
      return restTemplate.exchange(rootUrl + "/im/group/users.htm?currentPage={currentPage}&pageSize={pageSize}&groupId={groupId}&name={name}", HttpMethod.GET, requestEntity, GroupUserPage.class, urlVariables);
   }

   public ResponseEntity<GroupResult> SetGroup(Integer Id) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      // The Integer Id is stored under the groupId key, so SetGroup(12) requests
      // /im/group/setting.htm?groupId=12.
      Map<String, Integer> urlVariables = new HashMap<String, Integer>();
      urlVariables.put("groupId", Id);

      // Perform the HTTP request, will return GroupResult
      return restTemplate.exchange(rootUrl + "/im/group/setting.htm?groupId={groupId}", HttpMethod.GET, requestEntity, GroupResult.class, urlVariables);
   }

   public ResponseEntity<Group> getGroupInfo(Integer Id) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      Map<String, Integer> urlVariables = new HashMap<String, Integer>();
      urlVariables.put("groupId", Id);

      // Perform the HTTP request, will return Group
      return restTemplate.exchange(rootUrl + "/im/group/view.htm?groupId={groupId}", HttpMethod.GET, requestEntity, Group.class, urlVariables);
   }

   public ResponseEntity<Teacher[]> exportPhone(String Id) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      // Unlike the group calls, the id here is a String and the path is under /zksc/front/teacher.
      // The response body is read as an array of Teacher.
      Map<String, String> urlVariables = new HashMap<String, String>();
      urlVariables.put("id", Id);

      // Perform the HTTP request, will return Teacher[]
      return restTemplate.exchange(rootUrl + "/zksc/front/teacher/getTeacherByGroupId.htm?id={id}", HttpMethod.GET, requestEntity, Teacher[].class, urlVariables);
   }
}
