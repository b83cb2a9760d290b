/*
 * Sends authenticated GET requests for the teacher's write-record screens: class lists, the
 * students of a class, record status options, pages of records, and deletion of one record.
 * Callers store the session and user values with setHeader. Every request method then copies those
 * two entries into its own HttpHeaders, fills a map of URI variables and passes both to
 * RestTemplate.exchange, which expands the placeholders in the path and decodes the body into the
 * declared type. The header map and the RestTemplate are the only state shared across calls, so
 * setHeader must run before the first request for the headers to carry values.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.NewResult;
import cc.cybenia.edu.zksc.entity.Stu;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class WriterecordService_ implements WriterecordService {

    private RestTemplate restTemplate;

    /**
     * Holds header values by name. The request methods read only the "session" and "user" entries,
     * and get returns null for any name not yet set.
     */
    private HashMap<String,String> availableHeaders = new HashMap<String, String>();

    private String rootUrl = "";

    /**
     * The Context argument is not used here. Clearing the converter list leaves only the two added
     * below, so every response type these methods request (arrays, NewResult, String) must be
     * readable by one of them. RestTemplate tries the converters in list order, the form converter
     * first.
     */
    public WriterecordService_(Context context) {
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    @Override
    public String getHeader(String headerName) {
        // Returns null when headerName was never stored.
        return availableHeaders.get(headerName);
    }

    @Override
    public void setHeader(String headerName, String headerValue) {
        // A second call with the same name replaces the earlier value.
        availableHeaders.put(headerName, headerValue);
    }

    @Override
    public ResponseEntity<Clazz[]> getWriterecordClazzs(String schoolId, String userId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Copies the values stored through setHeader. These two lines repeat in every request
        // method, so a new header must be added to each of them.
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<>(httpHeaders);
        // Keys must match the {name} placeholders in the path exactly. RestTemplate throws
        // IllegalArgumentException when a placeholder has no entry, and it URL-encodes each value
        // while expanding.
        HashMap<String, Object> uriVariables = new HashMap<>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("userId", userId);
        // A non-2xx response surfaces as a RestClientException from the default error handler
        // rather than as a returned entity.
        return restTemplate.exchange(
                rootUrl.concat("/zkscapp/zhcp-core/app/teacher/getDataClazzList?schoolId={schoolId}&userId={userId}"),
                HttpMethod.GET, httpEntity, Clazz[].class, uriVariables);
    }

    @Override
    public ResponseEntity<Stu[]> getWriterecordStudentsByClassPage(int clazzId, String schoolId,
                                                                   String userId, String keyword, String lastCode) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<>(httpHeaders);
        HashMap<String, Object> uriVariables = new HashMap<>();
        // The int expands to its string form, so clazzId 12 becomes clazzId=12 in the query.
        // keyword and lastCode are sent exactly as given.
        uriVariables.put("clazzId", clazzId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastCode", lastCode);
        uriVariables.put("keyword", keyword);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(
                rootUrl.concat("/zkscapp/zhcp-core/app/teacher/teacherRealRecordStudentPage?clazzId={clazzId}&schoolId={schoolId}&userId={userId}&keyword={keyword}&lastCode={lastCode}"),
                HttpMethod.GET, httpEntity, Stu[].class, uriVariables);
    }

    @Override
    public ResponseEntity<Stu[]> getWriterecordStudentsByClass2(int clazzId, String schoolId, String userId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<>(httpHeaders);
        HashMap<String, Object> uriVariables = new HashMap<>();
        uriVariables.put("clazzId", clazzId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(
                rootUrl.concat("/zkscapp/zhcp-core/app/teacher/getClazzStudentPage?clazzId={clazzId}&schoolId={schoolId}&userId={userId}"),
                HttpMethod.GET, httpEntity, Stu[].class, uriVariables);
    }

    @Override
    public ResponseEntity<Dict[]> getWriterecordStatus(boolean includeAll) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<>(httpHeaders);
        HashMap<String, Object> uriVariables = new HashMap<>();
        // The boolean expands to the text true or false.
        uriVariables.put("includeAll", includeAll);
        return restTemplate.exchange(
                rootUrl.concat("/zkscapp/zhcp-core/app/teacher/getPendingStatus?includeAll={includeAll}"),
                HttpMethod.GET, httpEntity, Dict[].class, uriVariables);
    }

    @Override
    public ResponseEntity<String> getWriterecords(String status, String studentId, String lastId,
                                                  String keyword, String schoolId, String userId, boolean includeAll) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<>(httpHeaders);
        HashMap<String, Object> uriVariables = new HashMap<>();
        uriVariables.put("studentId", studentId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastId", lastId);
        uriVariables.put("includeAll", includeAll);
        uriVariables.put("keyword", keyword);
        uriVariables.put("userId", userId);
        uriVariables.put("status", status);
        // The body is returned as a raw String, so parsing is left to the caller, unlike the typed
        // array results of the other methods.
        return restTemplate.exchange(
                rootUrl.concat("/zkscapp/zhcp-core/app/teacher/teacherRealRecordPage?status={status}&studentId={studentId}&lastId={lastId}&keyword={keyword}&schoolId={schoolId}&userId={userId}&includeAll={includeAll}"),
                HttpMethod.GET, httpEntity, String.class, uriVariables);
    }

    @Override
    public ResponseEntity<NewResult> deleteWriterecord(int id, String userId, String schoolId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<>(httpHeaders);
        HashMap<String, Object> uriVariables = new HashMap<>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("id", id);
        uriVariables.put("userId", userId);
        // Deletion goes out as a GET with the record id in the query, and the server's reply is
        // decoded into NewResult.
        return restTemplate.exchange(
                rootUrl.concat("/zkscapp/zhcp-core/app/teacher/removeRealRecords?id={id}&userId={userId}&schoolId={schoolId}"),
                HttpMethod.GET, httpEntity, NewResult.class, uriVariables);
    }

}
