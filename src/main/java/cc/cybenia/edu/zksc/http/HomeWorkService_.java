/*
 * Sends the app's homework, notice, school-payment and class or student lookup requests over HTTP
 * through one Spring RestTemplate, with one public method per endpoint. Callers store header
 * values with setHeader first, and every request method then copies selected entries from that
 * shared map into fresh HttpHeaders at call time: session and user on all of them, ResultMD5 and
 * app-version on most. GET methods that take arguments fill {name} placeholders in the URL from a
 * map. POST methods send a LinkedMultiValueMap as a form body. Each returns the raw
 * ResponseEntity, whose body is either a String for the caller to parse or an entity class read by
 * the configured converters.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.edu.zksc.entity.ClassTreelistBean;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.GetOrgTeacherListBean;
import cc.cybenia.edu.zksc.entity.GetRecordListBean;
import cc.cybenia.edu.zksc.entity.GetStudentListBean;
import cc.cybenia.edu.zksc.entity.GetTeacherListBean;
import cc.cybenia.edu.zksc.entity.HomeWorkDetail;
import cc.cybenia.edu.zksc.entity.HomeWorkDetailNew;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.entity.PayMoneyDeailBean;
import cc.cybenia.edu.zksc.entity.UpdatePayStatusEntity;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Implements HomeWorkService. One instance holds a single header map and a single RestTemplate,
 * and every request method reads both, so header changes affect all later calls on the instance.
 */
public final class HomeWorkService_
    implements HomeWorkService
{

    /**
     * Filled through setHeader and read by every request method when it runs. A later setHeader
     * call changes the headers of all following requests, and a name that was never set is looked
     * up as null.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    /**
     * Joined to each endpoint path by plain string concatenation. No method in this class assigns
     * it after initialization.
     */
    private String rootUrl = "";
    /**
     * Shared by all request methods and configured once in the constructor.
     */
    private RestTemplate restTemplate;

    public HomeWorkService_(Context context) {
        restTemplate = new RestTemplate();
        // Clearing first leaves only the two converters added below. RestTemplate tries converters
        // in list order, so the form converter gets the first chance at each type and anything it
        // cannot handle falls to the second.
        restTemplate.getMessageConverters().clear();
        // Writes a MultiValueMap of strings as an application/x-www-form-urlencoded body; for
        // example, keys a=1 and b=2 become a=1&b=2. It reads only MultiValueMap, so the String and
        // entity response bodies below can only be read by the next converter.
        restTemplate.getMessageConverters().add(new org.springframework.http.converter.FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new cc.cybenia.android.util.DefaultHttpMessageConverter());
    }


    /**
     * Returns the stored value, or null if the name was never set. Lookup is by exact HashMap key,
     * so it is case-sensitive, unlike HTTP header names.
     */
    public String getHeader(String headerName) {
        return availableHeaders.get(headerName);
    }

    /**
     * Replaces any earlier value under the same name. Only session, user, ResultMD5 and
     * app-version are ever copied onto requests by this class; other names are stored but never
     * sent.
     */
    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    /**
     * GETs a creator's class homework list for one school, paged by lastId, and returns the body
     * unparsed as a String.
     */
    public ResponseEntity<String> getHomeworkClazz(int createUserId, String lastId, int school) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // A fresh HttpHeaders per call keeps one request's headers out of another, and
        // HttpHeaders.set replaces rather than appends.
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // RestTemplate expands each {name} in the URL from this map and percent-encodes the
        // values. Every placeholder needs a key here, or expansion fails with
        // IllegalArgumentException. Ints expand through their string form: createUserId 42 gives
        // createUserId=42.
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("createUserId", createUserId);
        urlVariables.put("school", school);
        urlVariables.put("lastId", lastId);
        // The query order in the template differs from the put order above, because only key names
        // link the two. A 4xx or 5xx reply makes exchange throw under RestTemplate's default error
        // handler instead of returning.
        return restTemplate.exchange((rootUrl +"/zkscapp/homework/listClassHomework?createUserId={createUserId}&lastId={lastId}&school={school}"), HttpMethod.GET, requestEntity, String.class, urlVariables);
    }

    /**
     * Same request shape and headers as getHomeworkClazz, against the unreleased-homework path.
     */
    public ResponseEntity<String> getUnpublishHomeworks(int createUserId, String lastId, int school) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("createUserId", createUserId);
        urlVariables.put("school", school);
        urlVariables.put("lastId", lastId);
        return restTemplate.exchange((rootUrl +"/zkscapp/homework/unreleaseList?createUserId={createUserId}&lastId={lastId}&school={school}"), HttpMethod.GET, requestEntity, String.class, urlVariables);
    }

    /**
     * Sends only the session and user headers, unlike most GETs here, and has the body read
     * straight into PayMoneyDeailBean by the converters.
     */
    public ResponseEntity<PayMoneyDeailBean> getDetail(String id, String schoolId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("schoolId", schoolId);
        urlVariables.put("id", id);
        return restTemplate.exchange((rootUrl +"/zhjxgate/schoolpay/teacher/getDetail?id={id}&schoolId={schoolId}"), HttpMethod.GET, requestEntity, PayMoneyDeailBean.class, urlVariables);
    }

    /**
     * Lists one class's homework filtered by keyword, with each of the five placeholders filled
     * from its own key. A keyword of "math test" is sent as keyword=math%20test.
     */
    public ResponseEntity<String> getHomeworklist(int classId, int school, String lastId, int createUserId, String keyword) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("classId", classId);
        urlVariables.put("createUserId", createUserId);
        urlVariables.put("school", school);
        urlVariables.put("lastId", lastId);
        urlVariables.put("keyword", keyword);
        return restTemplate.exchange((rootUrl +"/zkscapp/homework/classHomework?classId={classId}&school={school}&lastId={lastId}&createUserId={createUserId}&keyword={keyword}"), HttpMethod.GET, requestEntity, String.class, urlVariables);
    }

    /**
     * Same path as the two-argument overload, with an added date parameter.
     */
    public ResponseEntity<String> getHomeworklist(String date, String publishType, String lastId) {
        // Unlike the five-argument overload, this one calls a zhjxgate path and sends no class,
        // school or user values in the query.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("date", date);
        urlVariables.put("publishType", publishType);
        urlVariables.put("lastId", lastId);
        return restTemplate.exchange((rootUrl +"/zhjxgate/homework/teacher/list?date={date}&publishType={publishType}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, urlVariables);
    }

    /**
     * Same endpoint as the three-argument overload, without the date parameter.
     */
    public ResponseEntity<String> getHomeworklist(String publishType, String lastId) {
        // publishType and lastId are both strings here and are expanded into the query as given.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("publishType", publishType);
        urlVariables.put("lastId", lastId);
        return restTemplate.exchange((rootUrl +"/zhjxgate/homework/teacher/list?publishType={publishType}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, urlVariables);
    }

    /**
     * Both detail overloads read the body into HomeWorkDetailNew; this one also puts date into the
     * query.
     */
    public ResponseEntity<HomeWorkDetailNew> getHomeworkDetail(int id, String date) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("date", date);
        urlVariables.put("id", id);
        return restTemplate.exchange((rootUrl +"/zhjxgate/homework/teacher/getDetail?id={id}&date={date}"), HttpMethod.GET, requestEntity, HomeWorkDetailNew.class, urlVariables);
    }

    /**
     * Leaves date out of the query entirely, rather than sending it empty.
     */
    public ResponseEntity<HomeWorkDetailNew> getHomeworkDetail(int id) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        return restTemplate.exchange((rootUrl +"/zhjxgate/homework/teacher/getDetail?id={id}"), HttpMethod.GET, requestEntity, HomeWorkDetailNew.class, urlVariables);
    }

    /**
     * Lists the students for one homework in a class, paged by lastId, and returns the body as a
     * String.
     */
    public ResponseEntity<String> getStudentForHomework(int homeworkId, int classId, int schoolId, String lastId) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("homeworkId", homeworkId);
        urlVariables.put("classId", classId);
        // The map key is schoolid while the query parameter is school, joined through the
        // {schoolid} placeholder. Renaming only one side makes expansion fail.
        urlVariables.put("schoolid", schoolId);
        urlVariables.put("lastId", lastId);
        return restTemplate.exchange((rootUrl +"/zkscapp/homework/stuHomeworkRealseAndReadRecord?homeworkId={homeworkId}&classId={classId}&school={schoolid}&lastId={lastId}"), HttpMethod.GET, requestEntity, String.class, urlVariables);
    }

    /**
     * Also reads school through the schoolid key. Here school arrives already as a String, while
     * stuId and id are ints; the body is read into HomeWorkDetail.
     */
    public ResponseEntity<HomeWorkDetail> getPatriarchSubmitHomeworkDetail(int id, int stuId, String school) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("stuId", stuId);
        urlVariables.put("schoolid", school);
        urlVariables.put("id", id);
        return restTemplate.exchange((rootUrl +"/zkscapp/homework/homeworkStuRealseDetail?id={id}&stuId={stuId}&school={schoolid}"), HttpMethod.GET, requestEntity, HomeWorkDetail.class, urlVariables);
    }

    /**
     * The two getRecordDetaill overloads hit the same path and differ only in whether status is
     * added to the query.
     */
    public ResponseEntity<HomeWorkDetailNew> getRecordDetaill(String id, String type) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        urlVariables.put("type", type);
        return restTemplate.exchange((rootUrl +"/zhjxgate/teachernotice/teacher/getRecordDetail?id={id}&type={type}"), HttpMethod.GET, requestEntity, HomeWorkDetailNew.class, urlVariables);
    }

    public ResponseEntity<HomeWorkDetailNew> getRecordDetaill(String id, String type, String status) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        urlVariables.put("type", type);
        urlVariables.put("status", status);
        return restTemplate.exchange((rootUrl +"/zhjxgate/teachernotice/teacher/getRecordDetail?id={id}&type={type}&status={status}"), HttpMethod.GET, requestEntity, HomeWorkDetailNew.class, urlVariables);
    }

    /**
     * Has no URI variables, so it uses the exchange overload without a variables map and sends the
     * path as written.
     */
    public ResponseEntity<GetTeacherListBean> getTeacherList() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/teachernotice/teacher/getTeacherList"), HttpMethod.GET, requestEntity, GetTeacherListBean.class);
    }

    /**
     * Same shape as getTeacherList, with the body read into GetOrgTeacherListBean.
     */
    public ResponseEntity<GetOrgTeacherListBean> getOrgTeacherList() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/teachernotice/teacher/getOrgTeacherList"), HttpMethod.GET, requestEntity, GetOrgTeacherListBean.class);
    }

    /**
     * POSTs the caller's map as the form body with only the session and user headers.
     */
    public ResponseEntity<GetRecordListBean> getRecordList(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        // No Content-Type is set here; the form converter sets it when it writes the map body.
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/schoolpay/teacher/getRecordList"), HttpMethod.POST, requestEntity, GetRecordListBean.class);
    }

    /**
     * Same headers and body handling as getRecordList, against the notice release path.
     */
    public ResponseEntity<GetRecordListBean> release(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/teachernotice/teacher/releaseNoitce"), HttpMethod.POST, requestEntity, GetRecordListBean.class);
    }

    /**
     * Same shape as release, with the response also read into GetRecordListBean.
     */
    public ResponseEntity<GetRecordListBean> saveOrUpdate(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/teachernotice/teacher/saveOrUpdate"), HttpMethod.POST, requestEntity, GetRecordListBean.class);
    }

    /**
     * Posts the caller's fields to the pay-status path with only session and user headers.
     */
    public ResponseEntity<UpdatePayStatusEntity> updatePayStatus(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/schoolpay/teacher/updatePayStatus"), HttpMethod.POST, requestEntity, UpdatePayStatusEntity.class);
    }

    /**
     * Posts to the same path as the one-argument overload, but with no fields, so the server gets
     * only the two headers and an empty form.
     */
    public ResponseEntity<UpdatePayStatusEntity> updatePayStatus() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        // A new empty map still goes through the form converter, so the request carries a form
        // body with no fields.
        LinkedMultiValueMap<String, String> jsonStrs = new LinkedMultiValueMap<String, String>();
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/schoolpay/teacher/updatePayStatus"), HttpMethod.POST, requestEntity, UpdatePayStatusEntity.class);
    }

    /**
     * Sends all four headers, and the response is read into CommonResult.
     */
    public ResponseEntity<CommonResult> publish(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zkscapp/homework/releaseHomework"), HttpMethod.POST, requestEntity, CommonResult.class);
    }

    /**
     * Unlike release, this notice call sends ResultMD5 and app-version as well.
     */
    public ResponseEntity<GetRecordListBean> releaseNoitceById(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/teachernotice/teacher/releaseNoitceById"), HttpMethod.POST, requestEntity, GetRecordListBean.class);
    }

    /**
     * The addHomework, publishOne and delete calls all send all four headers and read the reply
     * into HomeWorks.
     */
    public ResponseEntity<HomeWorks> addHomework(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/homework/teacher/add"), HttpMethod.POST, requestEntity, HomeWorks.class);
    }

    public ResponseEntity<HomeWorks> publishOne(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/homework/teacher/publish"), HttpMethod.POST, requestEntity, HomeWorks.class);
    }

    public ResponseEntity<HomeWorks> delete(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/homework/teacher/delete"), HttpMethod.POST, requestEntity, HomeWorks.class);
    }

    /**
     * Posts to a notice path, but its reply is read into HomeWorks like the homework calls above.
     */
    public ResponseEntity<HomeWorks> deleteNotice(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zhjxgate/teachernotice/teacher/deleteNotice"), HttpMethod.POST, requestEntity, HomeWorks.class);
    }

    /**
     * updateHomework, deleteHomework and deleteClassHomework share one shape: four headers, a form
     * body and a CommonResult reply.
     */
    public ResponseEntity<CommonResult> updateHomework(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zkscapp/homework/updateHomework"), HttpMethod.POST, requestEntity, CommonResult.class);
    }

    public ResponseEntity<CommonResult> deleteHomework(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zkscapp/homework/deleteHomework"), HttpMethod.POST, requestEntity, CommonResult.class);
    }

    public ResponseEntity<CommonResult> deleteClassHomework(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("ResultMD5", availableHeaders.get("ResultMD5"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zkscapp/homework/deleteClassHomework"), HttpMethod.POST, requestEntity, CommonResult.class);
    }

    /**
     * Sends app-version but not ResultMD5, and the reply is read into ClassTreelistBean.
     */
    public ResponseEntity<ClassTreelistBean> getInstClass(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zkscapp/letter/getInstClass"), HttpMethod.POST, requestEntity, ClassTreelistBean.class);
    }

    /**
     * Same header set as getInstClass, with the reply read into GetStudentListBean.
     */
    public ResponseEntity<GetStudentListBean> getStudentList(LinkedMultiValueMap<String, String> jsonStrs) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        httpHeaders.set("app-version", availableHeaders.get("app-version"));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonStrs, httpHeaders);
        return restTemplate.exchange((rootUrl +"/zkscapp/letter/getStudentList"), HttpMethod.POST, requestEntity, GetStudentListBean.class);
    }

}
