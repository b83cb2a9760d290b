/*
 * Sends login and password-change form POSTs through a RestTemplate limited to a form converter
 * and DefaultHttpMessageConverter, reading both replies as LoginResult. Neither request attaches
 * any headers, so values stored through setHeader are only returned by getHeader.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;

import java.util.HashMap;

import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class LoginService_ implements LoginService {

  
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();
  
  private String rootUrl = "";
  
  private RestTemplate restTemplate = new RestTemplate();
  
  public LoginService_(Context context) {
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
    
  }

  @Override
  public java.lang.String getHeader(java.lang.String key) {
    return availableHeaders.get(key);
  }

  @Override
  public void setHeader(java.lang.String key, java.lang.String value) {
    availableHeaders.put(key, value);
  }

  /**
   * Collects the arguments into a LinkedMultiValueMap, which keeps insertion order, so the form is
   * written as password, loginId, appType, type, device. add appends to a per-key list, and each
   * key gets exactly one value here. With no Content-Type given, the form converter writes
   * application/x-www-form-urlencoded.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.LoginResult> login(java.lang.String type, java.lang.String loginId, java.lang.String password, java.lang.String appType, java.lang.String device) {
    org.springframework.util.LinkedMultiValueMap<String, String> values = new org.springframework.util.LinkedMultiValueMap<String, String>();
    values.add("password",  password );
    values.add("loginId",  loginId );
    values.add("appType",  appType );
    values.add("type",  type );
    values.add("device",  device );
    return restTemplate.exchange(
      rootUrl.concat("/login/user/login.htm"),
      org.springframework.http.HttpMethod.POST,
      new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<String, String>>(values),
      cc.cybenia.edu.zksc.entity.LoginResult.class
    );
  }

  /**
   * Posts the caller's map as the body with no headers at all, so no session or user value goes
   * with it. A 4xx or 5xx status throws from exchange rather than returning.
   */
  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.LoginResult> changePassword(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj) {
    org.springframework.http.HttpEntity<?> _body = new org.springframework.http.HttpEntity<org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String>>(obj);
    return restTemplate.exchange(
      rootUrl.concat("/sso/forgetPwd/phone/changePassword"),
      org.springframework.http.HttpMethod.POST,
      _body,
      cc.cybenia.edu.zksc.entity.LoginResult.class
    );
  }
}
