package cc.cybenia.android.im.service;

import java.util.Map;

import org.springframework.http.ResponseEntity;

/**
 * The chat user's settings on the school server (the REST service IMService reads after the chat
 * login, e.g. whether chat notices are wanted: "msgNotify").
 */
public interface UserService {

    String getHeader(String headerName);

    void setHeader(String headerName, String headerValue);

    ResponseEntity<Map> list(int type);
}
