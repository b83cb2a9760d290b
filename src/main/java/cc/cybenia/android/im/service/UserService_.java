/*
 * Sends the chat user-list request to the school server through a RestTemplate that reads answers
 * with a single converter. Header values are kept in a map filled by setHeader, and list copies
 * two of them, session and user, into each request it sends. For those headers to go out with a
 * value, setHeader must be called before list.
 */
package cc.cybenia.android.im.service;

import android.content.Context;

import cc.cybenia.android.im.IMApplication;
import cc.cybenia.android.util.DefaultHttpMessageConverter;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Client of UserService on the server the login answered with (IMApplication.APP_URL, read at call
 * time); sends the "session" and "user" headers.
 */
public final class UserService_ implements UserService {
    private HashMap<String, String> availableHeaders;

    private RestTemplate restTemplate;

    public UserService_(Context context) {
        super();
        availableHeaders = new HashMap<String, String>();
        restTemplate = new RestTemplate();
        // The default converters are removed, so DefaultHttpMessageConverter alone turns every
        // answer, including the Map of list, into objects.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    }

    public String getHeader(String headerName) {
        return availableHeaders.get(headerName);
    }

    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    public ResponseEntity<Map> list(int type) {
        HttpHeaders requestHeaders = new HttpHeaders();
        // Only the session and user entries go into the request; any other header stored through
        // setHeader is kept but never sent by this class.
        requestHeaders.set("session", availableHeaders.get("session"));
        requestHeaders.set("user", availableHeaders.get("user"));
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("type", type);
        // The {type} placeholder is filled from urlVariables, so list(2) requests APP_URL +
        // "/im/user/list.htm?type=2", using whatever APP_URL holds at that moment.
        return restTemplate.exchange(IMApplication.APP_URL + "/im/user/list.htm?type={type}", HttpMethod.GET, requestEntity, Map.class, urlVariables);
    }
}
