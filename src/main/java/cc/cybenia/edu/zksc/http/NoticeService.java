/*
 * Declares the notice client: headers stored for later requests, a notice-type fetch returning raw
 * text, a detail fetch mapped to HomeWork, and two form-map writes returning Result.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.Result;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public interface NoticeService {
  String getHeader(String headerName);

  void setHeader(String headerName, String headerValue);

  ResponseEntity<String> getNoticeTypes();

  ResponseEntity<HomeWork> getNoticeDetail(String noticeId);

  ResponseEntity<Result> addNotice(LinkedMultiValueMap<String, String> map);

  ResponseEntity<Result> modifynoticebyid(LinkedMultiValueMap<String, String> map);

}
