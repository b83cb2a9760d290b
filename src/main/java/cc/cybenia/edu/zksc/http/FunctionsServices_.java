package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.SchoolCalendar;
import cc.cybenia.edu.zksc.entity.SchoolCalendars;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Client for the calendar and function-sort endpoints. Each call builds fresh headers from
 * availableHeaders and appends its path to rootUrl, so a value changed through setHeader applies
 * from the next call on.
 */
public final class FunctionsServices_ implements FunctionsServices {
   private HashMap<String, String> availableHeaders;

   private String rootUrl;

   private RestTemplate restTemplate;

   public FunctionsServices_(Context context) {
      super();

      availableHeaders = new HashMap<String, String>();

      rootUrl = "";

      restTemplate = new RestTemplate();
      // The default converter list is dropped, so only the two converters added below write
      // request bodies and read responses.
      restTemplate.getMessageConverters().clear();
      // Tried first, since RestTemplate uses list order. It writes the MultiValueMap body of
      // submitFunctions as form data.
      restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
      // Reads every response type here, because the form converter only handles MultiValueMap.
      restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());

   }

   public String getHeader(String headerName) {
      return availableHeaders.get(headerName);
   }

   public void setHeader(String headerName, String headerValue) {
      availableHeaders.put(headerName, headerValue);
   }

   public ResponseEntity<SchoolCalendars> getSchoolCals() {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      // A header never stored through setHeader comes back from the map as null.
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      // Perform the HTTP request, will return SchoolCalendars
      return restTemplate.exchange(rootUrl + "/zksc/front/calendar/listDate.htm", HttpMethod.GET, requestEntity, SchoolCalendars.class);
   }

   public ResponseEntity<SchoolCalendar[]> getSchoolCalDetail(String calendarDate) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

      Map<String, String> urlVariables = new HashMap<String, String>();
      // The key must match the {calendarDate} placeholder, because RestTemplate expands the value
      // into the query string by name.
      urlVariables.put("calendarDate", calendarDate);

      // Perform the HTTP request, will return SchoolCalendar[]
      return restTemplate.exchange(rootUrl + "/zksc/front/calendar/view.htm?calendarDate={calendarDate}", HttpMethod.GET, requestEntity, SchoolCalendar[].class, urlVariables);
   }

   public ResponseEntity<Result> submitFunctions(MultiValueMap requestParameters) {
      // Populate the headers in an HttpEntity object to use for the request
      HttpHeaders requestHeaders = new HttpHeaders();
      requestHeaders.set("session", availableHeaders.get("session"));
      requestHeaders.set("user", availableHeaders.get("user"));
      // Create a new HttpEntity for the request, using the request parameters and the headers created
      HttpEntity<?> requestEntity = new HttpEntity<Object>(requestParameters, requestHeaders);

      // Perform the HTTP request, will return Result
      return restTemplate.exchange(rootUrl + "/zksc/front/teacher/saveOrUpdateFunctionSort", HttpMethod.POST, requestEntity, Result.class);
   }
}
