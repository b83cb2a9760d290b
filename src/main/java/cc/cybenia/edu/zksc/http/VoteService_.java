/*
 * Client for a group of activity endpoints. Five calls are GETs whose arguments fill URI template
 * variables, and one POST sends form fields. Every call builds its URL by appending a path to
 * rootUrl and copies header values out of the map filled by setHeader. The detail, delete, result
 * and range calls copy ResultMD5 and app-version in addition to session and user. All calls share
 * one RestTemplate with a fixed two-converter list.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.HomeWorkDetail;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.VoteRange;
import cc.cybenia.edu.zksc.entity.VoteResult;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class VoteService_
    implements cc.cybenia.edu.zksc.http.VoteService
{

    /**
     * Read at call time by every request. Four calls also read the ResultMD5 and app-version keys,
     * so those keys must be set for their headers to carry values.
     */
    private HashMap<String, String> availableHeaders;
    private String rootUrl;
    private RestTemplate restTemplate;

    public VoteService_(Context context)
    {
        availableHeaders = new HashMap();
        rootUrl = "";
        restTemplate = new RestTemplate();
        // Only the form converter and DefaultHttpMessageConverter are consulted, in that order,
        // for bodies and replies.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    public String getHeader(String key)
    {
        return availableHeaders.get(key);
    }

    public void setHeader(String key, String value)
    {
        availableHeaders.put(key, value);
    }

    public ResponseEntity<HomeWorks> list(String lastId, String userId, String schoolId)
    {
        // This call and add send only the session and user headers; the other GETs send two more.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/zkscapp/activity/teacherActivityList?lastId={lastId}&userId={userId}&schoolId={schoolId}").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        HttpEntity request = new HttpEntity(headers);
        HashMap uriVariables = new HashMap();
        uriVariables.put("schoolId", schoolId);
        // Placeholders are filled by name, so the order of the put calls does not matter.
        uriVariables.put("lastId", lastId);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(url, HttpMethod.GET, request, HomeWorks.class, uriVariables);
    }

    public ResponseEntity<HomeWorkDetail> getVoteDetail(int id, String userId, String schoolId)
    {
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/zkscapp/activity/teacherDetails?id={id}&userId={userId}&schoolId={schoolId}").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        // Read from the same map as session and user; a key never set yields null.
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity request = new HttpEntity(headers);
        HashMap uriVariables = new HashMap();
        uriVariables.put("schoolId", schoolId);
        // id is boxed and expanded from its string form. For example, id 7 and userId u1 give
        // teacherDetails?id=7&userId=u1&schoolId=... after rootUrl.
        uriVariables.put("id", id);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(url, HttpMethod.GET, request, HomeWorkDetail.class, uriVariables);
    }

    public ResponseEntity<Result> delVote(int id, String userId, String schoolId)
    {
        // A deletion carried out through a GET query string; the reply is decoded into Result.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/zkscapp/activity/teacherDelete?id={id}&userId={userId}&schoolId={schoolId}").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity request = new HttpEntity(headers);
        HashMap uriVariables = new HashMap();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("id", id);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(url, HttpMethod.GET, request, Result.class, uriVariables);
    }

    public ResponseEntity<VoteResult> getVoteResult(int id, String userId, String schoolId)
    {
        // Sends the same four headers and three variables as getVoteDetail, but decodes the reply
        // into VoteResult.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/zkscapp/activity/teacherActivityDetails?id={id}&userId={userId}&schoolId={schoolId}").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity request = new HttpEntity(headers);
        HashMap uriVariables = new HashMap();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("id", id);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(url, HttpMethod.GET, request, VoteResult.class, uriVariables);
    }

    public ResponseEntity<VoteRange> getVoteRange(String userId, String schoolId)
    {
        // The only lookup without an id; it sends the same four headers as getVoteDetail.
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/zkscapp/activity/teacherClassList?userId={userId}&schoolId={schoolId}").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        headers.set("ResultMD5", availableHeaders.get("ResultMD5"));
        headers.set("app-version", availableHeaders.get("app-version"));
        HttpEntity request = new HttpEntity(headers);
        HashMap uriVariables = new HashMap();
        uriVariables.put("schoolId", schoolId);
        uriVariables.put("userId", userId);
        return restTemplate.exchange(url, HttpMethod.GET, request, VoteRange.class, uriVariables);
    }

    public ResponseEntity<Result> add(LinkedMultiValueMap<String, String> multivaluemap)
    {
        String url = (new StringBuilder(String.valueOf(rootUrl))).append("/zkscapp/activity/teacherAdd").toString();
        HttpHeaders headers = new HttpHeaders();
        headers.set("session", availableHeaders.get("session"));
        headers.set("user", availableHeaders.get("user"));
        // Every value is a String and no content type is set, so the form converter writes the map
        // as url-encoded form fields.
        HttpEntity request = new HttpEntity(multivaluemap, headers);
        // No URI variables are passed; a non-2xx status throws from the default error handler.
        return restTemplate.exchange(url, HttpMethod.POST, request, Result.class);
    }
}
