/*
 * Fetches the teacher's timetable data with GET requests over a RestTemplate. setHeader fills a
 * header map. For every call, headers() turns only its "session" and "user" entries into an
 * HttpEntity without a body, so those two must be set beforehand. Date and class id are given as
 * URI template variables, which RestTemplate expands from a map into the query string.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.Date;
import cc.cybenia.edu.zksc.entity.TeacherSchedule;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Each instance keeps its own header map, so values set on another service object do not reach
 * these requests.
 */
public final class SyllabusService_ implements SyllabusService {

    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    private String rootUrl;
    private RestTemplate restTemplate;

    public SyllabusService_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // The defaults are removed so that only the form converter and
        // DefaultHttpMessageConverter, in that order, are tried when reading each answer into
        // Date, TeacherSchedule or String.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    @Override
    public String getHeader(String headerName) {
        return availableHeaders.get(headerName);
    }

    @Override
    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    /**
     * This is rebuilt for each call, so a value changed through setHeader is picked up by the next
     * request.
     */
    private HttpEntity<Object> headers() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        return new HttpEntity<Object>(httpHeaders);
    }

    //当前日期与教学周
    @Override
    public ResponseEntity<Date> getCurrentDate() {
        return restTemplate.exchange(rootUrl.concat("/zksc/front/syllabus/getCurrentDate.htm"), HttpMethod.GET, headers(), Date.class);
    }

    //教师某天的课表
    @Override
    public ResponseEntity<TeacherSchedule> getDaySchedule2(String date) {
        // The map fills {date} in the URL template, and RestTemplate encodes the value during
        // expansion, so the caller passes the date as plain text.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("date", date);
        return restTemplate.exchange(rootUrl.concat("/zksc/front/syllabus/getDaySchedule2.htm?date={date}"), HttpMethod.GET, headers(), TeacherSchedule.class, urlVariables);
    }

    //班级某天的课表
    @Override
    public ResponseEntity<TeacherSchedule> getDaySchedule2(String date, int classId) {
        // This is the same endpoint as the one-argument overload with classId added. The int is
        // boxed here and written as text when the template is expanded.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("date", date);
        urlVariables.put("classId", classId);
        return restTemplate.exchange(rootUrl.concat("/zksc/front/syllabus/getDaySchedule2.htm?date={date}&classId={classId}"), HttpMethod.GET, headers(), TeacherSchedule.class, urlVariables);
    }

    //教师任教课程
    @Override
    public ResponseEntity<String> getTeacherCourses() {
        return restTemplate.exchange(rootUrl.concat("/zksc/front/syllabus/getTeacherCourses.htm"), HttpMethod.GET, headers(), String.class);
    }
}
