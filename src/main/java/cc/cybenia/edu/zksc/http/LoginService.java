/*
 * Declares a login client: a header store plus two POST calls. One builds its form from five
 * separate strings and the other sends a caller-built map. Both are read as LoginResult.
 */
package cc.cybenia.edu.zksc.http;

public interface LoginService {

  public java.lang.String getHeader(java.lang.String key);

  public void setHeader(java.lang.String key, java.lang.String value);

  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.LoginResult> login(java.lang.String type, java.lang.String loginId, java.lang.String password, java.lang.String appType, java.lang.String device);

  public org.springframework.http.ResponseEntity<cc.cybenia.edu.zksc.entity.LoginResult> changePassword(org.springframework.util.LinkedMultiValueMap<java.lang.String, java.lang.String> obj);
}
