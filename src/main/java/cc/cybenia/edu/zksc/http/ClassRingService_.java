/*
 * Sends class ring requests through one RestTemplate set up like ClassBehaviorService_'s, with
 * form encoding and DefaultHttpMessageConverter as its only converters. Each call copies just the
 * session and user values from availableHeaders, filled by setHeader, into new HttpHeaders. The
 * class, list, teacher and great calls are GETs whose arguments fill URI template placeholders.
 * The other five methods POST the caller's LinkedMultiValueMap as a form body, two of them under a
 * /zhjxgate path instead of /zkscapp.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.GoodHabitClassOrCourse;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Teacher;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class ClassRingService_ implements ClassRingService {

    /**
     * Shared by every request method; its converters are fixed once in the constructor.
     */
    private RestTemplate restTemplate;
    /**
     * Header values by name from setHeader; the request methods read only session and user.
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Prefix concatenated before each endpoint path.
     */
    private String rootUrl;

    public ClassRingService_(Context context) {
        rootUrl = "";
        availableHeaders = new HashMap<String, String>();

        restTemplate = new RestTemplate();
        // Clearing the defaults means only the form converter and DefaultHttpMessageConverter
        // remain, consulted in that order, so each body and reply type must suit one of them.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    @Override
    public String getHeader(String headerName) {
        // Returns null for a name never stored.
        return availableHeaders.get(headerName);
    }

    @Override
    public void setHeader(String headerName, String headerValue) {
        // Replaces any earlier value; requests built after this call send the new value.
        availableHeaders.put(headerName, headerValue);
    }

    @Override
    public ResponseEntity<GoodHabitClassOrCourse> getClasses(int userId, int schoolId, String appBusType) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Unlike ClassBehaviorService_, no ResultMD5 or app-version header is added anywhere in
        // this class.
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("userId", userId);
        uriVariables.put("appBusType", appBusType);
        // The three variables fill the query by name, so userId 4, schoolId 9 and appBusType "x"
        // give classList?userId=4&schoolId=9&appBusType=x; the reply is read as
        // GoodHabitClassOrCourse.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/classList?userId={userId}&schoolId={schoolId}&appBusType={appBusType}"), HttpMethod.GET, requestEntity, GoodHabitClassOrCourse.class, uriVariables);
    }

    @Override
    public ResponseEntity<HomeWorks> getClassRingsList(int userId, int schoolId, String classId, String appBusType, String lastId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        // classId and lastId are Strings here while userId and schoolId are ints; all five are
        // expanded into the query.
        uriVariables.put("classId", classId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastId", lastId);
        uriVariables.put("userId", userId);
        uriVariables.put("appBusType", appBusType);
        // The reply is mapped to HomeWorks.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/list?userId={userId}&schoolId={schoolId}&classId={classId}&appBusType={appBusType}&lastId={lastId}"), HttpMethod.GET, requestEntity, HomeWorks.class, uriVariables);
    }

    @Override
    public ResponseEntity<Teacher> getTeacherTakeOffice(int userId, int schoolId, String appBusType, int classId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("classId", classId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("userId", userId);
        uriVariables.put("appBusType", appBusType);
        // classId arrives as an int in this call, unlike getClassRingsList, and the reply is read
        // as Teacher.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/getTeacherTakeOfficeByUserId?userId={userId}&schoolId={schoolId}&appBusType={appBusType}&classId={classId}"), HttpMethod.GET, requestEntity, Teacher.class, uriVariables);
    }

    @Override
    public ResponseEntity<Result> great(String typeId, String userId, String schoolId, String appBusType, String userName, String relation) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        // This action is a GET with no body; all six String arguments, userName and relation
        // included, are expanded and encoded into the query.
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("typeId", typeId);
        uriVariables.put("userName", userName);
        uriVariables.put("userId", userId);
        uriVariables.put("appBusType", appBusType);
        uriVariables.put("relation", relation);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/great?typeId={typeId}&userId={userId}&schoolId={schoolId}&appBusType={appBusType}&userName={userName}&relation={relation}"), HttpMethod.GET, requestEntity, Result.class, uriVariables);
    }

    @Override
    public ResponseEntity<Result> deleteClassRing(LinkedMultiValueMap<String, String> paramMap) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        // The caller's map becomes a URL-encoded form body, since every value is a String and no
        // Content-Type is set; no URI variables are used.
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(paramMap, httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/delClassRing"), HttpMethod.POST, requestEntity, Result.class);
    }

    @Override
    public ResponseEntity<Result> addClassRing(LinkedMultiValueMap<String, String> paramMap) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(paramMap, httpHeaders);
        // Same form POST as deleteClassRing, with the reply read as Result.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/addClassRing"), HttpMethod.POST, requestEntity, Result.class);
    }

    @Override
    public ResponseEntity<Result> addRedDotRecord(LinkedMultiValueMap<String, String> paramMap) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(paramMap, httpHeaders);
        // Posts the map unchanged to addRedDotRecord; the reply is the same Result type as the
        // other class ring POSTs.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/classring/addRedDotRecord"), HttpMethod.POST, requestEntity, Result.class);
    }

    @Override
    public ResponseEntity<Result> sendCard(LinkedMultiValueMap<String, String> paramMap) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(paramMap, httpHeaders);
        // This path starts with /zhjxgate instead of /zkscapp, so with the shared rootUrl prefix
        // it reaches a different path tree on the same base.
        return restTemplate.exchange(rootUrl.concat("/zhjxgate/classcardmanage/teacherapp/classperformance/sendCard"), HttpMethod.POST, requestEntity, Result.class);

    }

    @Override
    public ResponseEntity<Result> sendCardcultivation(LinkedMultiValueMap<String, String> paramMap) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(paramMap, httpHeaders);
        // Same as sendCard but under the cultivation path rather than classperformance.
        return restTemplate.exchange(rootUrl.concat("/zhjxgate/classcardmanage/teacherapp/cultivation/sendCard"), HttpMethod.POST, requestEntity, Result.class);

    }
}
