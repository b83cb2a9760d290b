package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.GoodHabitClassOrCourse;
import cc.cybenia.edu.zksc.entity.GoodHabitStudents;
import cc.cybenia.edu.zksc.entity.GoodHabitTypes;
import cc.cybenia.edu.zksc.entity.GoodHabits;
import cc.cybenia.edu.zksc.entity.Result;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Client for the good-habit endpoints. Unlike the calendar and group clients, it sends a third
 * header, "app-version", on every request. That header is read from availableHeaders alongside
 * session and user, and every path is appended to rootUrl.
 */
public final class GoodHabitService_ implements GoodHabitService {
   private HashMap<String, String> availableHeaders;

   private String rootUrl;

   private RestTemplate restTemplate;

   public GoodHabitService_(Context context) {
      super();

      availableHeaders = new HashMap<String, String>();

      rootUrl = "";

      restTemplate = new RestTemplate();
      // Clearing the defaults leaves only the two converters added below. FormHttpMessageConverter
      // comes first so the LinkedMultiValueMap bodies of addGoodHabit and delGoodHabit are
      // form-encoded.
      restTemplate.getMessageConverters().clear();
      restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
      // Reads the response entities, which the form converter does not handle because it reads
      // only MultiValueMap.
      restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());

   }

   public String getHeader(String headerName) {
      return availableHeaders.get(headerName);
   }

   public void setHeader(String headerName, String headerValue) {
      // Replaces any earlier value under the same name. This class has no removal, so a header
      // stays until it is overwritten.
      availableHeaders.put(headerName, headerValue);
   }

   public ResponseEntity<GoodHabitClassOrCourse> getClassesOrCourses(int userIdP, int schoolIdP) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      // If the value was never stored, the map lookup returns null, as it does for session and
      // user.
      requestHeaders.set("app-version", availableHeaders.get("app-version"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      // Keys must match the placeholder names in the URL, not the P-suffixed parameter names.
      // HashMap order does not matter because expansion is done by name.
      Map<String, Integer> urlVariables = new HashMap<String, Integer>();
      urlVariables.put("schoolId", schoolIdP);
      urlVariables.put("userId", userIdP);

      // Perform the HTTP request, will return GoodHabitClassOrCourse
      return restTemplate.exchange(rootUrl + "/zkscapp/habit/clazzHabitList?userId={userId}&schoolId={schoolId}", HttpMethod.GET, requestEntity, GoodHabitClassOrCourse.class, urlVariables);
   }

   public ResponseEntity<GoodHabitStudents> getStudents(int id, boolean isZb, String keyword, int userId, int schoolId) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      requestHeaders.set("app-version", availableHeaders.get("app-version"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      Map<String, Object> urlVariables = new HashMap<String, Object>();
      // A boolean expands to the text true or false in the query.
      urlVariables.put("isZb", isZb);
      urlVariables.put("schoolId", schoolId);
      urlVariables.put("id", id);
      // Each placeholder in the URL needs a key in this map, and a missing key makes the template
      // expansion fail, so keyword is always put.
      urlVariables.put("keyword", keyword);
      urlVariables.put("userId", userId);

      // Perform the HTTP request, will return GoodHabitStudents
      return restTemplate.exchange(rootUrl + "/zkscapp/habit/studentGetHabitStudentList?id={id}&isZb={isZb}&keyword={keyword}&userId={userId}&schoolId={schoolId}", HttpMethod.GET, requestEntity, GoodHabitStudents.class, urlVariables);
   }

   public ResponseEntity<GoodHabitTypes> getSmallTypes(String from, int userIdP, int schoolIdP, String classifyType) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      requestHeaders.set("app-version", availableHeaders.get("app-version"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      // An Object map is needed because String and Integer values are mixed.
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      urlVariables.put("schoolId", schoolIdP);
      urlVariables.put("from", from);
      urlVariables.put("classifyType", classifyType);
      urlVariables.put("userId", userIdP);

      // Perform the HTTP request, will return GoodHabitTypes
      return restTemplate.exchange(rootUrl + "/zkscapp/habit/habitGetHabitList?from={from}&userId={userId}&schoolId={schoolId}&classifyType={classifyType}", HttpMethod.GET, requestEntity, GoodHabitTypes.class, urlVariables);
   }

   public ResponseEntity<GoodHabitTypes> getBigTypes(int userIdP, int schoolIdP) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      requestHeaders.set("app-version", availableHeaders.get("app-version"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      Map<String, Integer> urlVariables = new HashMap<String, Integer>();
      urlVariables.put("schoolId", schoolIdP);
      urlVariables.put("userId", userIdP);

      // Perform the HTTP request, will return GoodHabitTypes
      return restTemplate.exchange(rootUrl + "/zkscapp/habit/teacherGetHabitType?userId={userId}&schoolId={schoolId}", HttpMethod.GET, requestEntity, GoodHabitTypes.class, urlVariables);
   }

   public ResponseEntity<GoodHabits> studentStatistics(String from, int type, int dateType, String studentId, int userId, int schoolId, String lastId) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      requestHeaders.set("app-version", availableHeaders.get("app-version"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      Map<String, Object> urlVariables = new HashMap<String, Object>();
      // There are seven placeholders and seven keys, so adding a query parameter to the URL below
      // requires a matching put here.
      urlVariables.put("studentId", studentId);
      urlVariables.put("dateType", dateType);
      urlVariables.put("schoolId", schoolId);
      urlVariables.put("lastId", lastId);
      urlVariables.put("from", from);
      urlVariables.put("type", type);
      urlVariables.put("userId", userId);

      // Perform the HTTP request, will return GoodHabits
      return restTemplate.exchange(rootUrl + "/zkscapp/habit/habitStatisticsStudent?from={from}&type={type}&dateType={dateType}&studentId={studentId}&userId={userId}&schoolId={schoolId}&lastId={lastId}", HttpMethod.GET, requestEntity, GoodHabits.class, urlVariables);
   }

   public ResponseEntity<GoodHabits> classOrCourseStatistics(String from, int dateType, String id, boolean isZb, int userId, int schoolId, String lastId) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      requestHeaders.set("app-version", availableHeaders.get("app-version"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      Map<String, Object> urlVariables = new HashMap<String, Object>();
      // Uses the same keys as studentStatistics, minus studentId and type, plus id and isZb.
      urlVariables.put("dateType", dateType);
      urlVariables.put("isZb", isZb);
      urlVariables.put("schoolId", schoolId);
      urlVariables.put("lastId", lastId);
      urlVariables.put("from", from);
      urlVariables.put("id", id);
      urlVariables.put("userId", userId);

      // Perform the HTTP request, will return GoodHabits
      return restTemplate.exchange(rootUrl + "/zkscapp/habit/habitStatisticsClass?from={from}&dateType={dateType}&id={id}&isZb={isZb}&userId={userId}&schoolId={schoolId}&lastId={lastId}", HttpMethod.GET, requestEntity, GoodHabits.class, urlVariables);
   }

   /**
    * The parameters form the POST body, and nothing from them is placed in the URL.
    */
   public ResponseEntity<Result> addGoodHabit(LinkedMultiValueMap<String, String> requestParameters) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      requestHeaders.set("app-version", availableHeaders.get("app-version"));
      // Create a new HttpEntity for the request, using the request parameters and the headers created
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestParameters, requestHeaders);

      // Perform the HTTP request, will return Result
      return restTemplate.exchange(rootUrl + "/zkscapp/habit/habitAdd", HttpMethod.POST, requestEntity, Result.class);
   }

   /**
    * Uses the same headers and body handling as addGoodHabit; only the path differs.
    */
   public ResponseEntity<Result> delGoodHabit(LinkedMultiValueMap<String, String> requestParameters) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      requestHeaders.set("app-version", availableHeaders.get("app-version"));
      // Create a new HttpEntity for the request, using the request parameters and the headers created
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestParameters, requestHeaders);

      // Perform the HTTP request, will return Result
      return restTemplate.exchange(rootUrl + "/zkscapp/habit/habitDelete", HttpMethod.POST, requestEntity, Result.class);
   }
}
