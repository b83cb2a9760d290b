/*
 * Implements BestowService over Spring's RestTemplate: each method copies the stored session and
 * user header values into a fresh HttpHeaders, wraps them in an HttpEntity, and calls exchange
 * against a fixed path appended to rootUrl. Methods taking scalar arguments use GET with those
 * arguments expanded into URI template variables, and notStayList GETs with none; methods taking a
 * MultiValueMap POST it as a form body. The header map is the only state the calls share, so
 * setHeader for session and user must precede the requests that need them, and a later setHeader
 * changes what every later call sends.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.NotStayDetail;
import cc.cybenia.edu.zksc.entity.NotStayList;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Students;
import cc.cybenia.edu.zksc.entity.UrgentStay;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * One RestTemplate serves every call; failure statuses surface as exceptions from exchange under
 * RestTemplate's default error handler rather than as returned entities.
 */
public final class BestowService_ implements BestowService {
    private RestTemplate restTemplate;
    /**
     * Header values keyed by name; only the session and user entries are read when building
     * requests, and a key never set yields null from get.
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Joined to every request path by plain string concatenation, and each path begins with a
     * slash, so a value ending in a slash would produce a double slash. No method here reassigns
     * it after the constructor.
     */
    private String rootUrl;

    public BestowService_(final Context context) {
        this.availableHeaders = new HashMap<String, String>();
        this.rootUrl = "";
        this.restTemplate = new RestTemplate();
        // Clearing first drops RestTemplate's default converters, so only the two added below take
        // part in reading and writing bodies.
        this.restTemplate.getMessageConverters().clear();
        // Listed first so the MultiValueMap bodies of the POST methods are written as form data by
        // this converter; it cannot read entity classes such as Result or UrgentStay, so those
        // responses fall to the next converter.
        this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        // As the only other registered converter, this one alone can read the typed response
        // bodies, including Result, UrgentStay, Students and String[].
        this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    /**
     * Returns null for a header name that was never set.
     */
    @Override
    public String getHeader(final String header) {
        return this.availableHeaders.get(header);
    }

    /**
     * Replaces any earlier value for the name; the change applies to every request made
     * afterwards.
     */
    @Override
    public void setHeader(final String header, final String value) {
        this.availableHeaders.put(header, value);
    }

    @Override
    public ResponseEntity<UrgentStay> bestowDetail(final String checkId, final String lastId, final String stayDate, final String ids) {
        final HttpHeaders headers = new HttpHeaders();
        // Only session and user are forwarded; any other names stored through setHeader are not
        // sent by this method or its siblings.
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        // A headers-only entity: the GET requests here send no body.
        final HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        final HashMap<String, String> urlVariables = new HashMap<String, String>();
        // Put order does not matter, because exchange resolves each {name} in the template by
        // looking it up in this map.
        urlVariables.put("lastId", lastId);
        urlVariables.put("ids", ids);
        urlVariables.put("checkId", checkId);
        urlVariables.put("stayDate", stayDate);
        // With checkId "7", lastId "0" and ids "3", the query reads checkId=7&lastId=0, then the
        // stayDate value, then ids=3, each value URI-encoded on expansion.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/studentUrgentStayNight/applyList.htm?checkId={checkId}&lastId={lastId}&stayDate={stayDate}&ids={ids}", HttpMethod.GET, requestEntity, UrgentStay.class, urlVariables);
    }

    @Override
    public ResponseEntity<UrgentStay> refuseList(final int checkId) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        // Integer values are turned into text during template expansion, so checkId 42 yields
        // refuseList.htm?checkId=42.
        final HashMap<String, Integer> urlVariables = new HashMap<String, Integer>();
        urlVariables.put("checkId", checkId);
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/studentUrgentStayNight/refuseList.htm?checkId={checkId}", HttpMethod.GET, requestEntity, UrgentStay.class, urlVariables);
    }

    @Override
    public ResponseEntity<Students> getNotStayinList(final String stayDate, final String ids, final String type) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        final HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("stayDate", stayDate);
        urlVariables.put("ids", ids);
        urlVariables.put("type", type);
        // Unlike most paths here, this one sits under /zhjxgate/action, as do savenotstayovernight
        // and delete.
        return this.restTemplate.exchange(this.rootUrl + "/zhjxgate/action/zksc/front/notStaying/getNotStayinList?stayDate={stayDate}&ids={ids}&type={type}", HttpMethod.GET, requestEntity, Students.class, urlVariables);
    }

    @Override
    public ResponseEntity<NotStayList> notStayList() {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        // With no arguments, this uses the exchange overload that takes no variables map.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/notStaying/list", HttpMethod.GET, requestEntity, NotStayList.class);
    }

    @Override
    public ResponseEntity<NotStayDetail> notStayingDetail(final String startDate, final String endDate, final String instId) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        final HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("instId", instId);
        urlVariables.put("endDate", endDate);
        urlVariables.put("startDate", startDate);
        // startDate, endDate and instId go into the query as the caller gave them, so any date
        // formatting is up to the caller.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/notStaying/detail?startDate={startDate}&endDate={endDate}&instId={instId}", HttpMethod.GET, requestEntity, NotStayDetail.class, urlVariables);
    }

    @Override
    public ResponseEntity<ReqResult> notStayingSave(final String startDate, final String endDate, final String instId, final String stayingCount) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        final HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("instId", instId);
        urlVariables.put("endDate", endDate);
        urlVariables.put("stayingCount", stayingCount);
        urlVariables.put("startDate", startDate);
        // Sends the save as a GET with all four values in the query string, so nothing travels in
        // a request body.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/notStaying/save?startDate={startDate}&endDate={endDate}&instId={instId}&stayingCount={stayingCount}", HttpMethod.GET, requestEntity, ReqResult.class, urlVariables);
    }

    @Override
    public ResponseEntity<ReqResult> listClass(final String day, final String instId) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        final HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("instId", instId);
        urlVariables.put("day", day);
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/notStaying/listClass?day={day}&instId={instId}", HttpMethod.GET, requestEntity, ReqResult.class, urlVariables);
    }

    @Override
    public ResponseEntity<ReqResult> listStayingStudent(final String day, final String clazzId, final String lastStudentId) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        final HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("lastStudentId", lastStudentId);
        urlVariables.put("clazzId", clazzId);
        urlVariables.put("day", day);
        // Takes the same three variables as listNotStayingStudent; the two differ only in path.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/notStaying/listStayingStudent?day={day}&clazzId={clazzId}&lastStudentId={lastStudentId}", HttpMethod.GET, requestEntity, ReqResult.class, urlVariables);
    }

    @Override
    public ResponseEntity<ReqResult> listNotStayingStudent(final String day, final String clazzId, final String lastStudentId) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<Object> requestEntity = new HttpEntity<Object>(headers);
        final HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("lastStudentId", lastStudentId);
        urlVariables.put("clazzId", clazzId);
        urlVariables.put("day", day);
        // This method requests the listStudent path, not a path named after the method.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/notStaying/listStudent?day={day}&clazzId={clazzId}&lastStudentId={lastStudentId}", HttpMethod.GET, requestEntity, ReqResult.class, urlVariables);
    }

    @Override
    public ResponseEntity<Result> urgencyAddBestow(final MultiValueMap<String, String> data) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        // The form map becomes the body; with no content type set, FormHttpMessageConverter writes
        // it URL-encoded because every value of a MultiValueMap<String, String> is a String.
        final HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(data, headers);
        // POST paths carry no template variables, so everything the server needs travels in data.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/studentUrgentStayNight/apply.htm", HttpMethod.POST, requestEntity, Result.class);
    }

    @Override
    public ResponseEntity<Result> AddBestowWithIfCanRequest(final MultiValueMap<String, String> data) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(data, headers);
        // Posts to savestayovernight.htm under /zksc/front/student, a different path group from
        // the urgent-stay apply call above.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/student/savestayovernight.htm", HttpMethod.POST, requestEntity, Result.class);
    }

    @Override
    public ResponseEntity<Result> savenotstayovernight(final MultiValueMap<String, String> data) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(data, headers);
        return this.restTemplate.exchange(this.rootUrl + "/zhjxgate/action/zksc/front/notStaying/savenotstayovernight", HttpMethod.POST, requestEntity, Result.class);
    }

    @Override
    public ResponseEntity<Result> audit(final MultiValueMap<String, String> data) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(data, headers);
        // audit and checkStatus both post into the studentUrgentStayNight group and both answer
        // with Result.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/studentUrgentStayNight/doCheck.htm", HttpMethod.POST, requestEntity, Result.class);
    }

    @Override
    public ResponseEntity<Result> checkStatus(final MultiValueMap<String, String> data) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(data, headers);
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/studentUrgentStayNight/checkStatus.htm", HttpMethod.POST, requestEntity, Result.class);
    }

    @Override
    public ResponseEntity<Students> queryStayover(final MultiValueMap<String, String> data) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(data, headers);
        // Same form-POST shape as the Result calls, but the body is read as Students.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/student/querystayover.htm", HttpMethod.POST, requestEntity, Students.class);
    }

    @Override
    public ResponseEntity<Result> delData(final MultiValueMap<String, String> data) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(data, headers);
        // delData and delete post to different paths: removestayover.htm here and
        // notStaying/delete below.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/student/removestayover.htm", HttpMethod.POST, requestEntity, Result.class);
    }

    @Override
    public ResponseEntity<Result> delete(final MultiValueMap<String, String> data) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(data, headers);
        return this.restTemplate.exchange(this.rootUrl + "/zhjxgate/action/zksc/front/notStaying/delete", HttpMethod.POST, requestEntity, Result.class);
    }

    @Override
    public ResponseEntity<String[]> getOnePersonDate(final MultiValueMap<String, String> data) {
        final HttpHeaders headers = new HttpHeaders();
        headers.set("session", this.availableHeaders.get("session"));
        headers.set("user", this.availableHeaders.get("user"));
        final HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(data, headers);
        // The response body is read as a String array by the second registered converter.
        return this.restTemplate.exchange(this.rootUrl + "/zksc/front/student/querystaybystu.htm", HttpMethod.POST, requestEntity, String[].class);
    }
}
