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

  @Override
  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.LoginResult> login(java.lang.String type, java.lang.String loginId, java.lang.String password, java.lang.String appType, java.lang.String device) {
    HashMap<String, Object> values = new HashMap<String, Object>();
    values.put("password",  password );
    values.put("loginId",  loginId );
    values.put("appType",  appType );
    values.put("type",  type );
    values.put("device",  device );
    return restTemplate.exchange(
      rootUrl.concat("/login/user/login.htm?type={type}&loginId={loginId}&password={password}&appType={appType}&device={device}"),
      org.springframework.http.HttpMethod.GET,
      null,
      cc.cybenia.edu.zksc.entity.LoginResult.class,
       values
    );
  }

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
