/*
 * Wraps eight fixed server endpoints behind one RestTemplate: seven are GETs with no body and one
 * is a form POST. Each request method builds fresh HttpHeaders by copying the "session" and "user"
 * entries from the map that setHeader fills. Those values must therefore be stored before a call,
 * and a later setHeader affects only later requests. Each URL is rootUrl with a constant path
 * appended, and the reply body is converted to the declared type by the converters installed in
 * the constructor. With RestTemplate's default error handler, 4xx and 5xx replies throw instead of
 * returning.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.GetAmountBean;
import cc.cybenia.edu.zksc.entity.HomePageData;
import cc.cybenia.edu.zksc.entity.IsShowBean;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.TeachernoticeReadnumBean;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class SynService_ implements SynService {

    /**
     * Header values read by every request method at call time; keys other than "session" and
     * "user" can be stored, but no method here sends them.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    /**
     * Prefix joined in front of each path by concat; it starts empty and nothing in this class
     * assigns it, so each request URL is just the constant path.
     */
    private String rootUrl = "";
    private RestTemplate restTemplate;

    /**
     * Replaces RestTemplate's default converters with only these two, and the order matters
     * because RestTemplate uses the first converter that accepts a type. MultiValueMap request
     * bodies are therefore written as form fields by FormHttpMessageConverter, and the reply types
     * used here are left to DefaultHttpMessageConverter.
     */
    public SynService_(Context context) {
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    @Override
    public String getHeader(String key) {
        return availableHeaders.get(key);
    }

    @Override
    public void setHeader(String key, String value) {
        availableHeaders.put(key, value);
    }

    /**
     * Sends only the two stored headers and no body; the caller reads the outcome from the
     * ReqResult body or from the status on the returned entity.
     */
    @Override
    public ResponseEntity<ReqResult> asySession() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/zksc/web/logintest.htm"), HttpMethod.GET, httpEntity, ReqResult.class);
    }

    /**
     * The reply is mapped to an array, so the body is a Result[] with one element per item the
     * server sends, possibly none.
     */
    @Override
    public ResponseEntity<Result[]> getHomepage() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/zksc/front/perm/getPermission"), HttpMethod.GET, httpEntity, Result[].class);
    }

    //获取未读信息
    @Override
    public ResponseEntity<TeachernoticeReadnumBean> getNoReadCount() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/zhjxgate/teachernotice/teacher/getNoReadCount"), HttpMethod.GET, httpEntity, TeachernoticeReadnumBean.class);
    }

    @Override
    public ResponseEntity<GetAmountBean> getAmount() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/zhjxgate/schoolpay/teacher/getAmount"), HttpMethod.GET, httpEntity, GetAmountBean.class);
    }

    @Override
    public ResponseEntity<IsShowBean> getIsShow() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/zhjxgate/schoolpay/teacher/getIsShow"), HttpMethod.GET, httpEntity, IsShowBean.class);
    }

    @Override
    public ResponseEntity<HomePageData> getBacklogAndSchedule() {
       HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);
       return restTemplate.exchange(rootUrl.concat("/zksc/front/home/latestPendingMatter.htm"), HttpMethod.GET, httpEntity, HomePageData.class);
    }

    /**
     * Unlike getHomepage, the body is kept as a raw String, leaving parsing to the caller.
     */
    @Override
    public ResponseEntity<String> getHomepageFunction() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/zksc/front/perm/getPermissionNew"),
                HttpMethod.GET, httpEntity, String.class);
    }

    /**
     * Sends requestParam as the POST body; because it is a MultiValueMap, FormHttpMessageConverter
     * writes it as form fields, and the reply comes back as a raw String.
     */
    @Override
    public ResponseEntity<String> delDeviceToken(LinkedMultiValueMap<String, String> requestParam) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("session", availableHeaders.get("session"));
        httpHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(requestParam, httpHeaders);
        return restTemplate.exchange(rootUrl.concat("/zhjxgate/umpush/push/delDeviceToken"),
                HttpMethod.POST, httpEntity, String.class);
    }

}
