/*
 * Declares the session check, home page counts and flags, and device token removal calls, each
 * answered in Spring's ResponseEntity. delDeviceToken takes its form fields in a
 * LinkedMultiValueMap, the same shape StudentService uses for its own delDeviceToken.
 */
package cc.cybenia.edu.zksc.http;

import cc.cybenia.edu.zksc.entity.GetAmountBean;
import cc.cybenia.edu.zksc.entity.HomePageData;
import cc.cybenia.edu.zksc.entity.IsShowBean;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.TeachernoticeReadnumBean;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Session check and home page data; SynService_ is the implementation.
 */
public interface SynService {

    String getHeader(String key);

    void setHeader(String key, String value);

    ResponseEntity<ReqResult> asySession();

    ResponseEntity<Result[]> getHomepage();

    ResponseEntity<TeachernoticeReadnumBean> getNoReadCount();

    ResponseEntity<GetAmountBean> getAmount();

    ResponseEntity<IsShowBean> getIsShow();

    ResponseEntity<HomePageData> getBacklogAndSchedule();

    ResponseEntity<String> getHomepageFunction();

    ResponseEntity<String> delDeviceToken(LinkedMultiValueMap<String, String> requestParam);
}
