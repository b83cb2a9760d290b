/*
 * A client for a remote education service that sends one HTTP request per call through a single
 * shared RestTemplate. Each call copies caller-supplied values from availableHeaders into a fresh
 * set of request headers, fills the {name} slots of a path template from its arguments, and
 * returns the response. Callers must store the session, user, ResultMD5 and app-version values
 * with setHeader before any request, because every request reads them at send time. Most list
 * calls come in pairs: one without lastId for the first page and an overload that adds lastId.
 * Three calls map the body to Result, and the rest return the raw String body.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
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
 * Every method except getHeader, setHeader and the constructor runs the same steps: build headers,
 * build an HttpEntity, fill a map of template variables, and call exchange. A change to the header
 * names or the root therefore has to be made in each method.
 */
public final class EvaluateService_ implements EvaluateService {

    /**
     * Header values shared by all requests and keyed by header name. setHeader writes them and
     * each request method reads them. A name that was never set reads as null.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();

    /**
     * Placed by concat in front of every request path, so it decides the host that each call
     * reaches. The shown code never assigns it again after this line.
     */
    private String rootUrl = "";

    /**
     * One instance serves every call on this object, so the converters set in the constructor
     * apply to all requests.
     */
    private RestTemplate restTemplate = new RestTemplate();

    /**
     * Sets up the converter chain once per instance. The context argument is not read in this
     * body.
     */
    public EvaluateService_(Context context) {
        // Removes RestTemplate's default converters so that only the two added below can read
        // responses and write bodies.
        restTemplate.getMessageConverters().clear();
        // Writes the LinkedMultiValueMap body that getPerMission posts, encoded as an HTML form.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        // Registered after the form converter. RestTemplate uses the first converter in the list
        // that can handle a type, so this one handles what the form converter cannot, such as the
        // String and Result responses.
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    /**
     * Returns the value last stored under this exact name, or null if it was never stored. The
     * lookup is case-sensitive because availableHeaders is a plain HashMap.
     */
    @Override
    public String getHeader(String headerName) {
        return availableHeaders.get(headerName);
    }

    /**
     * Replaces any earlier value for the same name. A value set here appears on every later
     * request whose method copies that name. Only session, user, ResultMD5 and app-version are
     * ever copied.
     */
    @Override
    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    /**
     * Fetches the class tree for one school as a raw String. The int schoolId is autoboxed into
     * the variable map.
     */
    @Override
    public ResponseEntity<String> getClazzes(int schoolId) {
        // A new HttpHeaders is built on each call, so a header changed through setHeader takes
        // effect on the next request and no earlier request is affected.
        HttpHeaders headers = new HttpHeaders();
        // The four header copies read availableHeaders at call time. A name never given to
        // setHeader passes null as the value.
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        // Raw HttpEntity with headers and no body. For GET this carries only the headers.
        HttpEntity requestEntity = new HttpEntity(headers);
        // RestTemplate fills the template's {schoolId} slot from this map by key, so the key must
        // match the placeholder exactly. The order of put calls does not matter.
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        // With schoolId 7 the path becomes /zkscapp/education/listClazzTree?schoolId=7. A 4xx or
        // 5xx status raises RestTemplate's default HttpClientErrorException or
        // HttpServerErrorException instead of returning.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/education/listClazzTree?schoolId={schoolId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * First page of a class's students, with no lastId. Called as (3, 12), it requests
     * listStudentInfo?schoolId=3&clazzId=12.
     */
    @Override
    public ResponseEntity<String> getStudents(int schoolId,int clazzId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("clazzId", clazzId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/education/listStudentInfo?schoolId={schoolId}&clazzId={clazzId}") ,HttpMethod.GET,requestEntity,String.class,uriVariables);
    }

    /**
     * Next page of the same listing. lastId is sent as an extra query value, for example (3, 12,
     * 40) adds &lastId=40. What lastId means to the server is not defined here.
     */
    @Override
    public ResponseEntity<String> getStudents(int schoolId, int clazzId, int lastId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("clazzId", clazzId);
        uriVariables.put("lastId", lastId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/education/listStudentInfo?schoolId={schoolId}&clazzId={clazzId}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Uses the same listStudentInfo endpoint as getStudents but adds queryWhere. Because
     * queryWhere is expanded as a template variable, characters such as spaces or non-ASCII text
     * are percent-encoded, not pasted raw into the URL.
     */
    @Override
    public ResponseEntity<String> getClazzStudentInfo(int schoolId, int clazzId, String queryWhere) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("clazzId", clazzId);
        uriVariables.put("queryWhere", queryWhere);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/education/listStudentInfo?schoolId={schoolId}&clazzId={clazzId}&queryWhere={queryWhere}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged form of the queryWhere search. The template orders queryWhere before lastId, while the
     * puts run the other way. Expansion is by name, so (5, 2, "ab", 9) gives
     * ...clazzId=2&queryWhere=ab&lastId=9.
     */
    @Override
    public ResponseEntity<String> getClazzStudentInfo(int schoolId, int clazzId, String queryWhere, int lastId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("clazzId", clazzId);
        uriVariables.put("lastId", lastId);
        uriVariables.put("queryWhere", queryWhere);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/education/listStudentInfo?schoolId={schoolId}&clazzId={clazzId}&queryWhere={queryWhere}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Student search on userDataRightsStudentApp, keyed by school, user and keyword. All three ids
     * are Strings here, unlike the int ids used by the class listings above.
     */
    @Override
    public ResponseEntity<String> getSchoolStudentInfo(String schoolId,String userId,String keyword) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
            // Each of the three keys must be present because the template names all three
            // placeholders. A missing key makes expansion fail before any request is sent.
            uriVariables.put("schoolId", schoolId);
        uriVariables.put("keyword", keyword);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/education/userDataRightsStudentApp?schoolId={schoolId}&userId={userId}&keyword={keyword}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged variant: lastId is an int while the other ids are Strings. For ("1", "u", "k", 20), it
     * adds &lastId=20 after keyword.
     */
    @Override
    public ResponseEntity<String> getSchoolStudentInfo(String schoolId, String userId, String keyword, int lastId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastId", lastId);
        uriVariables.put("keyword", keyword);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/education/userDataRightsStudentApp?schoolId={schoolId}&userId={userId}&keyword={keyword}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Same three parameters as getSchoolStudentInfo, but requests studentInfoSearchApp, so the two
     * methods are not interchangeable.
     */
    @Override
    public ResponseEntity<String> getSchoolStudentAll(String schoolId,String userId,String keyword) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("keyword", keyword);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/education/studentInfoSearchApp?schoolId={schoolId}&userId={userId}&keyword={keyword}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged studentInfoSearchApp call. Here lastId is a String, so the caller supplies it as text,
     * for example "20".
     */
    @Override
    public ResponseEntity<String> getSchoolStudentAll(String schoolId,String userId, String keyword, String lastId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
            Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastId", lastId);
        uriVariables.put("keyword", keyword);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/education/studentInfoSearchApp?schoolId={schoolId}&userId={userId}&keyword={keyword}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * First page from getevaluationapplist under the cpflow path, for one school and user.
     */
    @Override
    public ResponseEntity<String> getAllUnreviewList(String schoolId,String userId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/getevaluationapplist?schoolId={schoolId}&userId={userId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged variant with an int lastId appended after userId.
     */
    @Override
    public ResponseEntity<String> getAllUnreviewList(String schoolId,String userId, int lastId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastId", lastId);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/getevaluationapplist?schoolId={schoolId}&userId={userId}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Lists students from listStudentEvaluationApp for one reportId. reportId is an int and goes
     * into the query after userId.
     */
    @Override
    public ResponseEntity<String> getUnreviewStudentList(String schoolId, String userId, int reportId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("reportId", reportId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/listStudentEvaluationApp?schoolId={schoolId}&userId={userId}&reportId={reportId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged variant of the reportId listing. In this overload lastId is a String and reportId
     * stays an int.
     */
    @Override
    public ResponseEntity<String> getUnreviewStudentList(String schoolId,String userId, int reportId, String lastId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("reportId", reportId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastId", lastId);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/listStudentEvaluationApp?schoolId={schoolId}&userId={userId}&reportId={reportId}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged listEvaluationApp call. Unlike most pairs, this overload takes lastId as its second
     * parameter and is declared before the unpaged form.
     */
    @Override
    public ResponseEntity<String> getPublicityEvaluateList(String schoolId, String lastId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastId", lastId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/listEvaluationApp?schoolId={schoolId}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * First page of listEvaluationApp. Only schoolId is sent, with no user or lastId.
     */
    @Override
    public ResponseEntity<String> getPublicityEvaluateList(String schoolId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/listEvaluationApp?schoolId={schoolId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged publicityReportListApp call. The parameter order (schoolId, lastId, reportId, userId,
     * loginUserType) differs from the query order, so callers must pass arguments by position as
     * declared here.
     */
    @Override
    public ResponseEntity<String> getPublicityEvaluateStudentList(String schoolId, String lastId, String reportId,String userId,String loginUserType
                                                                  ) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("reportId", reportId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastId", lastId);
        uriVariables.put("userId", userId);
        uriVariables.put("loginUserType", loginUserType);
        // Five placeholders are filled, and lastId comes right after schoolId in the built query.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/publicityReportListApp?schoolId={schoolId}&lastId={lastId}&reportId={reportId}&userId={userId}&loginUserType={loginUserType}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Unpaged publicityReportListApp call with the same four identifying values minus lastId.
     */
    @Override
    public ResponseEntity<String> getPublicityEvaluateStudentList(String schoolId, String reportId,String userId,String loginUserType) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("reportId", reportId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("userId", userId);
        uriVariables.put("loginUserType", loginUserType);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/publicityReportListApp?schoolId={schoolId}&reportId={reportId}&userId={userId}&loginUserType={loginUserType}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged reportapplist call for one student, where lastId is the last argument and the last
     * query value.
     */
    @Override
    public ResponseEntity<String> getStudentEvaluateList(String schoolId, String studentId, String lastId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
                // Only studentId, schoolId and lastId are put, which covers the three placeholders
                // in the template below.
                Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("studentId", studentId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastId", lastId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/reportapplist?schoolId={schoolId}&studentId={studentId}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * First page of reportapplist for one student, with just schoolId and studentId.
     */
    @Override
    public ResponseEntity<String> getStudentEvaluateList(String schoolId, String studentId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
                Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("studentId", studentId);
        uriVariables.put("schoolId", schoolId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/reportapplist?schoolId={schoolId}&studentId={studentId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * First page of publicityReportSearchListApp for one student, also sending the caller's userId
     * and loginUserType.
     */
    @Override
    public ResponseEntity<String> getStudentPublicEvaluateList(String schoolId, String studentId,String userId ,String loginUserType) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("studentId", studentId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("userId", userId);
        uriVariables.put("loginUserType", loginUserType);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/publicityReportSearchListApp?schoolId={schoolId}&studentId={studentId}&userId={userId}&loginUserType={loginUserType}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged variant: lastId is the fourth parameter and sits between userId and loginUserType in
     * both the signature and the query.
     */
    @Override
    public ResponseEntity<String> getStudentPublicEvaluateList(String schoolId, String studentId,String userId , String lastId,String loginUserType) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("studentId", studentId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastId", lastId);
        uriVariables.put("userId", userId);
        uriVariables.put("loginUserType", loginUserType);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/publicityReportSearchListApp?schoolId={schoolId}&studentId={studentId}&userId={userId}&lastId={lastId}&loginUserType={loginUserType}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * First page of listQtAppealAppT, filtered by dataType. getStudentCheckAppealEvaluateList uses
     * the same endpoint with a studentId added.
     */
    @Override
    public ResponseEntity<String> getCheckAppealEvaluateList(String schoolId, String dataType) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("dataType", dataType);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/appeal/listQtAppealAppT?schoolId={schoolId}&dataType={dataType}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged listQtAppealAppT call. The template puts lastId before dataType, matching this
     * signature's order.
     */
    @Override
    public ResponseEntity<String> getCheckAppealEvaluateList(String schoolId,String lastId, String dataType) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("dataType", dataType);
        uriVariables.put("lastId", lastId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/appeal/listQtAppealAppT?schoolId={schoolId}&lastId={lastId}&dataType={dataType}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * First page of listMyAppealAppT. It sends only schoolId, and the user is identified by the
     * copied session and user headers.
     */
    @Override
    public ResponseEntity<String> getMyAppealEvaluateList(String schoolId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/appeal/listMyAppealAppT?schoolId={schoolId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged listMyAppealAppT call, adding lastId after schoolId.
     */
    @Override
    public ResponseEntity<String> getMyAppealEvaluateList(String schoolId, String lastId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("lastId", lastId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/appeal/listMyAppealAppT?schoolId={schoolId}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    
    }

    /**
     * First page of listStudentQtAppealAppT for one reportingId, filtered by dataType.
     */
    @Override
    public ResponseEntity<String> getCheckAppealStudentList(String schoolId, String reportingId, String dataType) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("dataType", dataType);
        uriVariables.put("reportingId", reportingId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/appeal/listStudentQtAppealAppT?schoolId={schoolId}&reportingId={reportingId}&dataType={dataType}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged variant: lastId is placed between reportingId and dataType in both the signature and
     * the query.
     */
    @Override
    public ResponseEntity<String> getCheckAppealStudentList(String schoolId, String reportingId, String lastId, String dataType) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("dataType", dataType);
        uriVariables.put("lastId", lastId);
        uriVariables.put("reportingId", reportingId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/appeal/listStudentQtAppealAppT?schoolId={schoolId}&reportingId={reportingId}&lastId={lastId}&dataType={dataType}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Uses the same listQtAppealAppT endpoint as getCheckAppealEvaluateList, adding studentId so
     * the query is narrowed to one student.
     */
    @Override
    public ResponseEntity<String> getStudentCheckAppealEvaluateList(String schoolId, String studentId, String dataType) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
                Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("studentId", studentId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("dataType", dataType);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/appeal/listQtAppealAppT?schoolId={schoolId}&studentId={studentId}&dataType={dataType}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * Paged per-student listQtAppealAppT call. For ("1", "s9", "30", "2") it requests
     * ...schoolId=1&studentId=s9&lastId=30&dataType=2.
     */
    @Override
    public ResponseEntity<String> getStudentCheckAppealEvaluateList(String schoolId, String studentId, String lastId, String dataType) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("studentId", studentId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("dataType", dataType);
        uriVariables.put("lastId", lastId);
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/appeal/listQtAppealAppT?schoolId={schoolId}&studentId={studentId}&lastId={lastId}&dataType={dataType}"), HttpMethod.GET, requestEntity, String.class, uriVariables);
    }

    /**
     * GET to getObjByUserId whose body is converted to Result, not returned as text. That
     * conversion depends on a registered converter that accepts Result. type is an int and is
     * placed first in the query.
     */
    @Override
    public ResponseEntity<Result> getTeacherId(int type, String userId, String schoolId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("type", type);
        uriVariables.put("userId", userId);
        // Passing Result.class asks RestTemplate to pick a converter from the chain set in the
        // constructor for this response's content type.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/education/getObjByUserId?type={type}&userId={userId}&schoolId={schoolId}"), HttpMethod.GET, requestEntity, Result.class, uriVariables);
    }

    /**
     * GET to usertasks returning Result. loginObjId is an int and the other three values are
     * Strings.
     */
    @Override
    public ResponseEntity<Result> getEvaluateUnreadCount(int loginObjId, String loginUserType, String schoolId,String userId) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity requestEntity = new HttpEntity(headers);
        Map<String, Object> uriVariables = new HashMap<String, Object>();
        uriVariables.put("loginObjId", loginObjId);
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("userId", userId);
        uriVariables.put("loginUserType", loginUserType);
        // With loginObjId 4 and loginUserType "t", the query starts with
        // loginObjId=4&loginUserType=t, followed by schoolId and userId.
        return restTemplate.exchange(rootUrl.concat("/zkscapp/cpflow/usertasks?loginObjId={loginObjId}&loginUserType={loginUserType}&schoolId={schoolId}&userId={userId}"), HttpMethod.GET, requestEntity, Result.class, uriVariables);
    }

    /**
     * POST whose body is the caller's multi-value map, used for the permission check. The response
     * is mapped to Result.
     */
    @Override
    public ResponseEntity<Result> getPerMission(LinkedMultiValueMap<String, String> param) {
        // Unlike every GET above, only session and user are copied, so ResultMD5 and app-version
        // are not sent on this request.
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user",availableHeaders.get("user"));
        // The map becomes the body, and FormHttpMessageConverter writes its String pairs as form
        // fields. A key with several values is sent as repeated fields.
        HttpEntity requestEntity = new HttpEntity(param ,headers);
        // This is the only call with no variable map. The URL has no placeholders, and its
        // trailing question mark adds no query values.
        return restTemplate.exchange(rootUrl.concat("/zksc/front/perm/hasPermission.htm?"), HttpMethod.POST, requestEntity, Result.class);
    }
}
