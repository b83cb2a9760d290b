/*
 * Sends the scan-login requests declared by ScanLoginService through a Spring RestTemplate. Every
 * endpoint method hands its path, form fields and answer type to post. post copies only the
 * "session" and "user" entries of the header map onto the request, sends the fields as a form body
 * and converts the answer into the requested class. Values must be stored with setHeader before a
 * call for them to go out. Any other key stored in the map is kept but never sent.
 */
package cc.cybenia.edu.zksc.http;

import android.content.Context;

import cc.cybenia.android.util.DefaultHttpMessageConverter;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.ResultScanCode;
import cc.cybenia.edu.zksc.entity.ScanCodeBean;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * REST client of ScanLoginService: each call posts its fields as a form, with the stored "session"
 * and "user" values as request headers.
 */
public final class ScanLoginService_
  implements ScanLoginService
{

  /**
   * Header values by name, written by setHeader and read by post at each request, so a change
   * affects the next call.
   */
  private HashMap<String, String> availableHeaders = new HashMap<String, String>();
  private String rootUrl = "";
  private RestTemplate restTemplate = new RestTemplate();

  public ScanLoginService_(Context context)
  {
    // The default converters are removed so that only the two added below are tried, in this
    // order, to write the form body and to read the answer.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new DefaultHttpMessageConverter());
  }

  public String getHeader(String name)
  {
    return this.availableHeaders.get(name);
  }

  public void setHeader(String name, String value)
  {
    this.availableHeaders.put(name, value);
  }

  public ResponseEntity<ResultScanCode> appScanEnd(MultiValueMap<String, String> params)
  {
    return post("/zksc/front/scanlogin/appScanEnd.htm", params, ResultScanCode.class);
  }

  public ResponseEntity<ResultScanCode> appScanEndBp(MultiValueMap<String, String> params)
  {
    return post("/zkscapp/classcard/zhbpappscan/appScanEnd", params, ResultScanCode.class);
  }

  public ResponseEntity<Result> appScanOffline(MultiValueMap<String, String> params)
  {
    return post("/zkscapp/classcard/zhbpappscan/appScanOffline", params, Result.class);
  }

  public ResponseEntity<ScanCodeBean> queryZBByClass(MultiValueMap<String, String> params)
  {
    return post("/zksc/front/scanlogin/queryZBByClass.htm", params, ScanCodeBean.class);
  }

  public ResponseEntity<Result> scanLogin(MultiValueMap<String, String> params)
  {
    return post("/zksc/front/scanlogin/login.htm", params, Result.class);
  }

  public ResponseEntity<Result> scanLoginBp(MultiValueMap<String, String> params)
  {
    return post("/zkscapp/classcard/zhbpappscan/login", params, Result.class);
  }

  public ResponseEntity<Result> scanLoginCancel(MultiValueMap<String, String> params)
  {
    return post("/zksc/front/scanlogin/cancel.htm", params, Result.class);
  }

  public ResponseEntity<Result> scanLoginCancelBp(MultiValueMap<String, String> params)
  {
    return post("/zkscapp/classcard/zhbpappscan/cancel", params, Result.class);
  }

  /**
   * A fresh HttpHeaders is built for each call, so nothing carries over between requests. The path
   * is appended to rootUrl, and the body is converted to type.
   */
  private <T> ResponseEntity<T> post(String path, MultiValueMap<String, String> params, Class<T> type)
  {
    HttpHeaders headers = new HttpHeaders();
    headers.set("session", this.availableHeaders.get("session"));
    headers.set("user", this.availableHeaders.get("user"));
    return this.restTemplate.exchange(this.rootUrl.concat(path), HttpMethod.POST, new HttpEntity<Object>(params, headers), type);
  }
}
